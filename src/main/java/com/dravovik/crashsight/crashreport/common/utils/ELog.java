/*
 * Writes the SDK's printf-style messages to logcat under the tag CrashSight; warn and error always
 * print, and their Throwable forms print the full stack trace. format is also used by CLog and
 * never throws.
 */
package com.dravovik.crashsight.crashreport.common.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's own log, printf style; debug and info lines show only when isEnable (debug mode) is on.
 */
public class ELog {
    public static final String TAG = "CrashSight";
    public static boolean isEnable = false;

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            // Locale.US keeps numbers formatted alike on every device; a pattern that does not
            // match its arguments falls back to the raw message.
            return String.format(Locale.US, msg, args);
        } catch (Throwable e) {
            return msg;
        }
    }

    public static void debug(String msg, Object... args) {
        if (isEnable) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void info(String msg, Object... args) {
        if (isEnable) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void warn(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
