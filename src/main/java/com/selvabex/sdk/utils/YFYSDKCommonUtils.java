/*
 * Provides helpers that turn a Throwable into text and that decide, from the FX_AREA_CODE SDK
 * parameter, whether the SDK runs in an overseas area. isOverseaArea simply delegates to the
 * retry-mode check.
 */
package com.selvabex.sdk.utils;

import android.text.TextUtils;

import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class YFYSDKCommonUtils {

    private final static String KEY_FX_AREA_CODE = "FX_AREA_CODE";

    /**
     * Throwable 异常信息
     */
    public static String getThrowableMsg(Throwable e) {
        if (e == null) {
            return "";
        }

        // Prints the full stack trace into a string. If that fails, it falls back to the
        // throwable's toString.
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);

            return stringWriter.toString();
        } catch (Exception ex) {
            return e.toString();
        }
    }

    /** 是否海外地区: FX_AREA_CODE set and not CN */
    public static boolean isOverseaArea() {
        return isOverseaInitFailRetryMode();
    }

    /**
     * 判断海外地区使用哪种SDK 初始化失败的重试模式
     */
    public static boolean isOverseaInitFailRetryMode(){
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            if (params != null && params.contains(KEY_FX_AREA_CODE)) {
                String areaCode = params.getString(KEY_FX_AREA_CODE);
                if (TextUtils.isEmpty(areaCode)) {
                    return false;
                }

                // Trims and upper-cases the value with Locale.ROOT, so " cn " counts as "CN" and
                // gives false, while "us" gives true. A missing parameter, an empty value or any
                // thrown error gives false.
                areaCode = areaCode.trim().toUpperCase(Locale.ROOT);

                return !TextUtils.isEmpty(areaCode) && !"CN".equals(areaCode);
            }
        }catch (Throwable e){

        }

        return false;
    }
}
