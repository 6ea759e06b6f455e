/*
 * Returns the device's manufacturer, brand and model strings straight from android.os.Build.
 */
package com.selvabex.sdk.utils;

import android.os.Build;

/**
 * 设备厂商、品牌、型号
 */
public class GUtils {

    public static String getMf() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
