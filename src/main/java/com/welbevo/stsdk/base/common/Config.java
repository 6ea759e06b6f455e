package com.welbevo.stsdk.base.common;

/**
 * Texts shared by the SDK's HTTP layer.
 */
public class Config {

    public static String string_http_not_200_with_code(int code) {
        return "服务器异常，错误码：" + code;
    }
}
