package com.welbevo.stsdk.utils;

import com.selvabex.sdk.plugin.YFYAnalytics;

/**
 * Hands the SDK's log events to the platform's analytics plugin.
 */
public class STLogEventInvoke {

    public static void customLog(String text, String event) {
        YFYAnalytics.getInstance().customLog(text, event);
    }

    public static void customLogError(String text, String event) {
        YFYAnalytics.getInstance().customLogError(text, event);
    }
}
