/*
 * Thin logging wrapper that sends messages to the shared LOG utility under one fixed tag, dropping
 * null or empty strings and null JSON objects without logging anything.
 */
package com.selvabex.sdk.extra;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;

import org.json.JSONObject;

public class SDKLog {
    private static final String TAG = "YFYSDK_L";

    public static void d(String msg) {
        // Null or empty text returns early so no blank entries reach the log; the other string
        // levels follow the same rule.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LOG.d(TAG, msg);
    }

    public static void e(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LOG.e(TAG, msg);
    }

    public static void i(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LOG.i(TAG, msg);
    }

    /**
     * A JSON object is logged at info level as its string form.
     */
    public static void json(JSONObject msg) {
        if (msg == null) {
            return;
        }
        LOG.i(TAG, msg.toString());
    }

    public static void w(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LOG.w(TAG, msg);
    }
}
