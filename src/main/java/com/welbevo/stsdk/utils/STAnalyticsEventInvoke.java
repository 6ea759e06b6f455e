package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.view.View;

import com.selvabex.sdk.extra.ExtraInnerYFYSDK;

/**
 * Hands the SDK screens' click events to the platform's analytics.
 */
public class STAnalyticsEventInvoke {

    public static void reportClickEvent(Activity activity, View view, String category, String action, String label, String value) {
        ExtraInnerYFYSDK.getInstance().onClickEvent(activity, view, category, action, label, value, null);
    }
}
