package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;

import com.dravovik.crashsight.crashreport.NativeInterface;

/**
 * What an OOM report needs to know of the last run. OOM reports come from the native library,
 * which is not shipped, so the foreground state is not kept.
 */
public class OomInfoManager {
    private static OomInfoManager instance;
    public static boolean lastAnr = false;

    public static synchronized void initOomInfo(NativeInterface nativeInterface, Context context) {
        if (instance == null) {
            instance = new OomInfoManager();
        }
    }

    public static synchronized OomInfoManager getInstance() {
        return instance;
    }

    public void setAppForegroundLast(boolean foreground) {
    }
}
