package com.dravovik.crashsight.crashreport.common.utils;

import android.util.Log;

/**
 * Log lines meant for the app's developer: always shown.
 */
public class CLog {
    public static final String TAG = "CrashSightLog";

    public static void info(String msg, Object... args) {
        Log.i(TAG, ELog.format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, ELog.format(msg, args));
    }
}
