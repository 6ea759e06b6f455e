/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, and only while the
 * static switch is on. The two-argument forms fold the caller's tag into the text and then hand
 * off to the one-argument forms, which hold the single switch check.
 */
package com.utils.android.library.log;

import android.util.Log;

/**
 * @describe: 封装logcat日志输出，可以添加一些格式化信息
 */
public class LOG {
    /**
     * Starts as false, so nothing is logged until setLogSwitch(true) is called. Being public and
     * static, it applies to the whole process.
     */
    public static boolean logSwitch; // 日志开关

    private static final String TAG = "st sdk log";

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    public static void setLogSwitch(boolean mLogSwitch) {
        logSwitch = mLogSwitch;
    }

    public static void d(String msg) {
        if (logSwitch) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        // Example: d("Pay", "ok") logs "from:Pay,ok". The formatting runs even when the switch is
        // off.
        d(String.format("from:%s,%s", tag, msg));
    }

    public static void e(String msg) {
        if (logSwitch) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(String.format("from:%s,%s", tag, msg));
    }

    public static void i(String msg) {
        if (logSwitch) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        i(String.format("from:%s,%s", tag, msg));
    }

    public static void w(String msg) {
        if (logSwitch) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        w(String.format("from:%s,%s", tag, msg));
    }

}
