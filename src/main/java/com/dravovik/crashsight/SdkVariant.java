package com.dravovik.crashsight;

import java.util.List;

/**
 * Name prefix of the SDK's database, preference and file names, and the extra SDK version entries.
 */
public class SdkVariant {
    public static List<VersionInfoBean> versionInfoBeans = null;

    public static String namePrefix() {
        return "";
    }
}
