/*
 * Writes each message at info level through the LOG library under one fixed tag.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import com.utils.android.library.log.LOG;

public class YFYPluginLogger {

    private static final String TAG = "YFYPluginLogger";

    public static void log(String content) {
        LOG.i(TAG, content);
    }

}
