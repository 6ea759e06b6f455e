package com.welbevo.stsdk.utils;

import android.content.Context;

import com.welbevo.stsdk.base.util.device.DeviceUtil;

public class VALVAVIAUtils {

    /**
     * True when the manifest meta-data TAP_CAMPFIRE_TEST_MODE is "true".
     */
    public static boolean isTapCampfireTestMode(Context context) {
        return "true".equals(DeviceUtil.getMeteData(context, "TAP_CAMPFIRE_TEST_MODE"));
    }

    /**
     * The address a browser payment returns to; SDKSchemeEmptyActivity answers its scheme.
     */
    public static String getSDKScheme(Context context) {
        return "stsdk" + context.getPackageName().replace(".", "") + "://pay";
    }
}
