package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;

import com.dravovik.crashsight.crashreport.NativeInterface;

/**
 * What an OOM report needs to know of the last run: whether the app was in the foreground and
 * whether an ANR was reported.
 */
public class OomInfoManager {
    private static OomInfoManager instance;
    public static boolean lastAnr = false;
    private final NativeInterface nativeInterface;
    private final Context context;
    private boolean appForegroundLast = true;

    private OomInfoManager(NativeInterface nativeInterface, Context context) {
        this.nativeInterface = nativeInterface;
        this.context = context;
    }

    public static synchronized void initOomInfo(NativeInterface nativeInterface, Context context) {
        if (instance == null) {
            instance = new OomInfoManager(nativeInterface, context);
        }
    }

    public static synchronized OomInfoManager getInstance() {
        return instance;
    }

    public void setAppForegroundLast(boolean foreground) {
        this.appForegroundLast = foreground;
    }

    public boolean isAppForegroundLast() {
        return appForegroundLast;
    }
}
