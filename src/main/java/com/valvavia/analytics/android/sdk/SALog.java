/*
 * Static logging helpers: the info methods check a flag that ValvaviaDataAPI.enableLog sets, while
 * the error method writes under the SDK tag every time.
 */
package com.valvavia.analytics.android.sdk;

import android.util.Log;

/**
 * The SDK's log: info lines print only after enableLog(true), errors always.
 */
public class SALog {
    private static final String TAG = "AppTrack SDK";
    /**
     * Package-private so ValvaviaDataAPI can switch it; it starts off, so info lines are dropped
     * until it is enabled.
     */
    static boolean enableLog = false;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enableLog) {
            Log.i(tag, msg, tr);
        }
    }

    public static void e(String msg) {
        // Has no flag check, so errors show even when logging is off.
        Log.e(TAG, msg);
    }
}
