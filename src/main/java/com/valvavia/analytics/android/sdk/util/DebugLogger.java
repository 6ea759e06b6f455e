/*
 * Writes messages to the Android log under one fixed tag; info and debug use Log.i and Log.d,
 * while warn and error both use Log.e.
 */
package com.valvavia.analytics.android.sdk.util;

import android.util.Log;

/**
 * 用于调试时打印所需的日志信息
 */
public class DebugLogger {

    private static final boolean DEBUG_MODE = true;
    private static final String LOG_TAG = "STAnalytics_Debug";

    public static void info(String paramString) {
        Log.i(LOG_TAG, paramString);
    }

    public static void debug(String paramString) {
        Log.d(LOG_TAG, paramString);
    }

    public static void warn(String paramString) {
        Log.e(LOG_TAG, paramString);
    }

    public static void error(String paramString) {
        Log.e(LOG_TAG, paramString);
    }

}
