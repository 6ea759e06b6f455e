package com.welbevo.stsdk.login.bean;

import com.google.gson.Gson;

/**
 * Start data of a captcha check, handed to the captcha as its first-step JSON.
 */
public class VerifyStartBean {
    private int success;
    private String gt;
    private String challenge;
    private boolean new_captcha;

    public String toJsString() {
        return new Gson().toJson(this);
    }
}
