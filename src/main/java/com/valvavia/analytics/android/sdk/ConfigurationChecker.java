/*
 * Treats the basic configuration as valid only when SensorsDataUtils reports that the context
 * holds the INTERNET permission.
 */
package com.valvavia.analytics.android.sdk;

import android.content.Context;

import com.valvavia.analytics.android.sdk.util.SensorsDataUtils;

class ConfigurationChecker {
    public static boolean checkBasicConfiguration(Context context) {
        return SensorsDataUtils.checkHasPermission(context, "android.permission.INTERNET");
    }
}
