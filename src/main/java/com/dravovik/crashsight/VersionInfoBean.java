package com.dravovik.crashsight;

/**
 * One SDK version entry sent in the request's reserved map.
 */
public class VersionInfoBean {
    public String versionKey;
    public String version;
}
