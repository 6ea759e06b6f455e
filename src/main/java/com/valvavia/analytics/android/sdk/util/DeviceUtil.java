/*
 * Provides the device's ANDROID_ID and package lookups, both cached in static fields. getAndroid
 * returns the id only when DeviceIDInspect accepts it, and setAndroidId supplies one when the
 * cache is empty or rejected. getPackageInfo memoizes results per package name, failed lookups
 * included.
 */
package com.valvavia.analytics.android.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.gzuliyujiang.oaid.util.DeviceIDInspect;

import java.util.HashMap;

/**
 * 获取设备的唯一属性值
 */
public class DeviceUtil {

    private static String androidId;
    private static PackageInfo packageInfo;
    private static final HashMap<String, PackageInfo> packageMap = new HashMap<>();


    /**
     * 默认获取ANDROID_ID的方法
     *
     * @param context 上下文
     * @return 有效的ANDROID_ID，无效或获取失败时返回空字符串
     */
    @SuppressLint("HardwareIds")
    public static String getAndroid(Context context) {

        // A cached non-empty id is rechecked but not re-read, so a rejected one keeps yielding an
        // empty string until setAndroidId replaces it.
        if (!TextUtils.isEmpty(androidId)) {
            if (DeviceIDInspect.isAndroidIDValid(androidId)) {
                return androidId;
            } else {
                return "";
            }
        }

        try {
            Log.i("AppTrack SDK", "method call com.valvavia.analytics.android.sdk.utilDeviceUtil.getAndroid");

            // The raw value is cached before validation, so an invalid one is stored too.
            androidId = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (DeviceIDInspect.isAndroidIDValid(androidId)) {
                return androidId;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void setAndroidId(String aId) {
        // A valid existing id is kept, and an invalid candidate is ignored.
        if (TextUtils.isEmpty(androidId) || !DeviceIDInspect.isAndroidIDValid(androidId)) {
            if (DeviceIDInspect.isAndroidIDValid(aId)) {
                androidId = aId;
            }
        }
    }

    /**
     * 获取包信息
     *
     * @param context 上下文
     * @param packge  包名
     * @param flags   标志
     * @return 包信息
     */
    public static PackageInfo getPackageInfo(Context context, String packge, int flags) {
        // The key is only the package name, so later calls with other flags get the first call's
        // result; a missing package is cached as null and not looked up again.
        synchronized (Object.class) {
            if (packageMap.containsKey(packge)) {
                packageInfo = packageMap.get(packge);
            } else {
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(packge, flags);
                    packageMap.put(packge, packageInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    packageMap.put(packge, null);
                    packageInfo = null;
                }
            }
        }
        return packageInfo;
    }

}
