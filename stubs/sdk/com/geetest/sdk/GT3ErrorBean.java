// Stand-in for the Geetest GT3 captcha SDK (not served): a captcha failure.
package com.geetest.sdk;

public class GT3ErrorBean {
    private final String errorCode;
    private final String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return "{errorCode=" + errorCode + ", errorDesc=" + errorDesc + "}";
    }
}
