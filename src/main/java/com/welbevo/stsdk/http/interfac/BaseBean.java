package com.welbevo.stsdk.http.interfac;

/**
 * Envelope of the ShengTian API answers: {code, msg, data}; code 200 means success.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
