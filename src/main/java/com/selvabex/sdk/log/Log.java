package com.selvabex.sdk.log;

import android.content.Context;

import com.utils.android.library.log.LOG;

/**
 * SDK log: prints through LOG (logcat, behind LOG's switch).
 */
public class Log {

    public static void init(Context context) {
        // logcat needs no set-up; kept as the SDK's start hook
    }

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.e(tag, msg);
    }

    public static void destory() {
        // nothing held
    }
}
