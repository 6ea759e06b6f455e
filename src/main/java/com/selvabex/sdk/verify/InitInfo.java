/*
 * Holds the result of the init request as plain fields filled by setters, with a few derived
 * checks that the caller reads. Fixed codes decide success and whether the question entry shows,
 * and the currency is normalised so it never becomes null.
 */
package com.selvabex.sdk.verify;

import org.json.JSONObject;

/**
 * 初始化接口结果. errorCode 200 means success.
 */
public class InitInfo {

    /**
     * Stays 0 until set, so a fresh object reports isSuccess() as false.
     */
    private int errorCode;
    private String errorMsg;
    private int loginStatsCode;
    private String loginMsg;
    private int question_show;
    private String question_url;
    /**
     * Starts empty, and setCurrency turns null into empty, so get_InnerCc_Cy and getCurrency never
     * return null.
     */
    private String currency = "";
    private int allow_notice;
    private int online_ver;
    private JSONObject jsonData;

    public boolean isSuccess() {
        return errorCode == 200;
    }

    public boolean isShowQuestion() {
        // Only the value 1 turns the question entry on; 0, 2 or any other number leaves it off.
        return question_show == 1;
    }

    /** The server's currency; "CUSTOM" means the game sets several currencies. */
    public String get_InnerCc_Cy() {
        return currency;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public void setLoginStatsCode(int loginStatsCode) { this.loginStatsCode = loginStatsCode; }
    public void setLoginMsg(String loginMsg) { this.loginMsg = loginMsg; }
    public void setQuestion_show(int question_show) { this.question_show = question_show; }
    public String getQuestion_url() { return question_url; }
    public void setQuestion_url(String question_url) { this.question_url = question_url; }
    public String getCurrency() { return currency; }
    /**
     * A null from the server becomes "" so callers can compare the currency without a null check.
     */
    public void setCurrency(String currency) { this.currency = currency == null ? "" : currency; }
    public int getAllow_notice() { return allow_notice; }
    public void setAllow_notice(int allow_notice) { this.allow_notice = allow_notice; }
    public int getOnline_ver() { return online_ver; }
    public void setOnline_ver(int online_ver) { this.online_ver = online_ver; }
    public JSONObject getJsonData() { return jsonData; }
    public void setJsonData(JSONObject jsonData) { this.jsonData = jsonData; }
}
