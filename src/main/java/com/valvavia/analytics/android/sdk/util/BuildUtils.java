/*
 * Builds a device description by concatenating board, model, brand and other Build fields plus OS
 * version values with no separators, and caches it in a static field so later calls return the
 * first result.
 */
package com.valvavia.analytics.android.sdk.util;

import android.os.Build;
import android.text.TextUtils;

public class BuildUtils {
    private static String buildInfo = null;

    /**
     * 获取手机指纹信息
     */
    public static String getBuildFingerPrint() {

        // A non-empty cached value is returned as is, so the Build fields are read only until the
        // first result is stored.
        if (!TextUtils.isEmpty(buildInfo)) {
            return buildInfo;
        }

        StringBuilder info = new StringBuilder();

        // Each field has its own try so one failing read drops only that field, not the whole
        // string.
        try {
            info.append(Build.BOARD);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.DEVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.MANUFACTURER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.HARDWARE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.FINGERPRINT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.append(Build.HOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // TIME and SDK_INT are numbers and are appended as decimal digits.
            info.append(Build.TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //系统版本号
        try {
            info.append(Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //系统预览版本的名字
        try {
            info.append(Build.VERSION.CODENAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //与编译系统相关的内部版本字符串
        try {
            info.append(Build.VERSION.INCREMENTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //系统SDK版本号
        try {
            info.append(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Field order fixes the result; reordering the appends changes the string for the same
        // device.
        buildInfo = info.toString();
        return buildInfo;
    }
}
