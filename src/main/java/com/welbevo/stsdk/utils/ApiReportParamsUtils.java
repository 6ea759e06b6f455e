/*
 * Adds shared fields to a report parameter map in place: android_id only when the caller has not
 * supplied one, then os and app_version, which replace any existing entries.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * API上报参数工具类
 */
public class ApiReportParamsUtils {

    /**
     * 添加上报通用参数，便于日志系统统一
     *
     * @param context 上下文
     * @param params  参数Map，上报参数可通过它添加，例如：params.put("xxx", "xxx");
     */
    public static void appendApiReportParameters(Context context, HashMap<String, Object> params) {
        if (params == null) {
            return;
        }

        // Any failure is swallowed, so a call can leave the map only partly filled.
        try {
            if(!params.containsKey("android_id")) {
                params.put("android_id", StSystemIdentifierTools.getAndroid(context));
            }
            params.put("os", STDeviceUtils.getOsField());
            params.put("app_version", STDeviceUtils.getAppVersionField(context));
        } catch (Throwable ignored) {
        }
    }
}
