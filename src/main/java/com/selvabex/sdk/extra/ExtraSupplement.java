/*
 * Holds two string constants that tag HTTP failures, one for timeouts and one for any other
 * exception.
 */
package com.selvabex.sdk.extra;

public class ExtraSupplement {


    /***HTTP通信超时异常*/
    public static final String HTTP_REQUEST_NATIVE_TIMEOUT_EXCEPTION = "exception_request_http_timed_out";
    /***HTTP通信其他异常*/
    public static final String HTTP_REQUEST_NATIVE_OTHER_EXCEPTION = "exception_request_http_other_exception";
}
