package com.valvavia.analytics.android.sdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * URL编码工具类
 */
public class InnerURLEncoder {

    private InnerURLEncoder() {
    }

    /**
     * url 编码
     *
     * @param s 待编码的字符串
     * @return 编码后的字符串
     */
    public static String encode(String s) {
        // Null and empty input both yield an empty string.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        return rawUrlEncoder(s);
    }

    /**
     * 原生 URL 编码
     *
     * @param value 待编码的字符串
     * @return 编码后的字符串
     */
    public static final String rawUrlEncoder(String value) {
        try {
            // Form encoding turns spaces into "+", which is replaced with %20; a literal "+" is
            // already encoded as %2B, so it is unaffected.
            return URLEncoder.encode(value).replace("+", "%20");
        } catch (Exception e) {
            return URLEncoder.encode(value);
        }
    }

}
