package com.welbevo.stsdk.utils;

public class Utils {

    /**
     * The error text shown to the user: the message with its kind and code, e.g. "密码错误(S:1002)".
     */
    public static String formatOnErrorString(String codeType, int code, String msg) {
        return msg + "(" + codeType + ":" + code + ")";
    }
}
