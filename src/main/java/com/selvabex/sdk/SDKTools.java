/*
 * isNetworkAvailable holds for any network type but 0 and isWlanAvailable only for type 1;
 * isNullOrEmpty also treats whitespace-only text such as "  " as empty.
 */
package com.selvabex.sdk;

import android.content.Context;

import com.utils.android.library.utils.DeviceUtil;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.getNetworkType(context) != 0;
    }

    public static boolean isWlanAvailable(Context context) {
        return DeviceUtil.getNetworkType(context) == 1;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
