package com.selvabex.sdk;

/**
 * 返回给游戏的结果: code 200 成功, 其他为错误码; data 为结果数据.
 */
public class YFYResultInfo {

    private final int code;
    private final String msg;
    private final String data;

    public YFYResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
