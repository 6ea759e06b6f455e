package com.dravovik.crashsight.crashreport.common.utils;

/**
 * Cloud switch for copying user logs into the native record; there is no native library here.
 */
public class LogUtil {
    public static void setRecordNative(boolean record) {
    }
}
