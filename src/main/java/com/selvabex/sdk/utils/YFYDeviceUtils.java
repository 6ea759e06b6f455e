/*
 * Caches the app version name from DeviceUtil and returns "UNKNOWN" when none is found. An empty
 * result is not kept, so the lookup runs again on the next call.
 */
package com.selvabex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.utils.android.library.utils.DeviceUtil;

public class YFYDeviceUtils {
    private static String sAppVersion;

    public static String getAppVersionField(Context context) {
        if (TextUtils.isEmpty(sAppVersion)) {
            sAppVersion = DeviceUtil.getVersionName(context);
        }

        return TextUtils.isEmpty(sAppVersion) ? "UNKNOWN" : sAppVersion;
    }

    public static String getOsField() {
        return "Android";
    }
}
