package com.valvavia.analytics.android.sdk.request;

/**
 * Callback pair for an HTTP request; implementations receive either the status code and body, or
 * an error code and message.
 */
public abstract class HTTPRequestHandler {

    /**
     * 请求成功时执行
     *
     * @param statusCode HTTP Status Code
     * @param response   服务器返回数据
     */
    public abstract void onSuccess(int statusCode, String response);

    /**
     * 请求失败时执行
     *
     * @param code  错误码
     * @param error 错误信息
     */
    public abstract void onFailure(int code, String error);

}
