/*
 * Returns the device's Android ID and caches the first non-empty result in a static field, so
 * later calls skip the lookup. It tries DeviceUtil.getAndroid first; only if that throws does it
 * fall back to a direct settings read that has its own cache.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;

public class StAnalyticsPluginUtils {
    private static final String TAG = "StAnalyticsPluginUtils";

    private static String sAndroidId;
    private static String sAndroidId_With_Case_Exception;

    public static String getAndroid(Context context) {
        // 减少调用 android_id 次数, 直接缓存
        if (!TextUtils.isEmpty(sAndroidId)) {
            LOG.i(TAG, "getAndroid With Before Cache");
            return sAndroidId;
        }

        try {
            // An empty result is stored and returned but, by the check above, not reused.
            String androidID_With_Hi_ZHua_Util = DeviceUtil.getAndroid(context);
            sAndroidId = androidID_With_Hi_ZHua_Util;
            LOG.i(TAG, "getAndroid androidID_With_Hi_ZHua_Util");
            return androidID_With_Hi_ZHua_Util;
        } catch (Throwable e) {
            // 尝试一次兜底
            String androidID_With_Exception_Util = getAndroidWithException(context);
            sAndroidId = androidID_With_Exception_Util;
            LOG.i(TAG, "getAndroid androidID_With_Exception_Util");
            return androidID_With_Exception_Util;
        }
    }

    private static String getAndroidWithException(Context context)  {
        // 已经捕获过该异常, 直接缓存以下
        if (!TextUtils.isEmpty(sAndroidId_With_Case_Exception)) {
            return sAndroidId_With_Case_Exception;
        }
        
        String androidID_With_Exception_Util = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sAndroidId_With_Case_Exception = androidID_With_Exception_Util;
        return androidID_With_Exception_Util;
    }
}
