/*
 * Reports two analytics events for the GM客服 floating ball through the analytics SDK's shared
 * instance. One is a click tied to the clicked view. The other is an exposure sent as a custom
 * event with category, action, label and value properties. Failures are caught and printed, so the
 * caller is never interrupted.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.view.View;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.selvabex.sdk.YFYSDK;

import org.json.JSONObject;

/**
 * gm客服数据上报
 */
public class YFYPluginAnalyticsUtils {

    public static void reportFloatGMClick(View view) {
        try {
            ValvaviaDataAPI.sharedInstance().onEvent(YFYSDK.getInstance().getContext(), view, "悬浮球", "点击", "GM客服", "GM客服悬浮球");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportFloatGMExposure() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("category", "悬浮球");
            properties.put("action", "曝光");
            properties.put("label", "GM客服");
            properties.put("value", "GM客服悬浮球");
            ValvaviaDataAPI.sharedInstance().customizeReport("exposure", properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
