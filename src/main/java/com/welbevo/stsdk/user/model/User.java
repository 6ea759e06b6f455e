/*
 * Serializable model of a logged-in user, mostly string fields, with a nested AllowBean holding
 * egt, elt and content values. Plain getters and setters hold the state. toJsString builds a
 * JSON-like object text from nine of the fields and embeds AllowBean's own toString output under
 * the allow key.
 */
package com.welbevo.stsdk.user.model;

import java.io.Serializable;

/**
 * 用户登录信息Model
 */
public class User implements Serializable {

    private String uid;
    private String passport;
    private String token;
    private String is_adult;
    private String fcm;
    /**
     * Nested object; toJsString writes it through AllowBean.toString rather than as a quoted
     * string.
     */
    private AllowBean allow;
    private String login_type;

    /**
     * An int, unlike most fields, so toJsString writes it as a bare number; it is 0 when never
     * set.
     */
    private int last_time;

    private String show_user;

    private int is_first;
    private String phone;
    private int login;
    private String p;
    private String sdkShowUser;

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassport() {
        return this.passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_adult() {
        return this.is_adult;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public String getFcm() {
        return this.fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public AllowBean getAllow() {
        return this.allow;
    }

    public void setAllow(AllowBean allow) {
        this.allow = allow;
    }

    public String getLogin_type() {
        return this.login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public int getLast_time() {
        return this.last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getLogin() {
        return this.login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getIs_first() {
        return this.is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public String getP() {
        return this.p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getShow_user() {
        return this.show_user;
    }

    public void setShow_user(String show_user) {
        this.show_user = show_user;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSdkShowUser() {
        return this.sdkShowUser;
    }

    public void setSdkShowUser(String sdkShowUser) {
        this.sdkShowUser = sdkShowUser;
    }

    //注意：json中尽量不用有json特殊符号
    public String toJsString() {
        // Builds the text by hand, inserting each value verbatim without escaping, so a null
        // String field appears as the word null inside quotes. Only uid, passport, token,
        // is_adult, fcm, allow, last_time, show_user and login_type are written; is_first, phone,
        // login, p and sdkShowUser are left out. Example: uid "42", every other string null, allow
        // null and last_time 0 give
        // {"uid":"42","passport":"null",...,"allow":null,"last_time":0,...,"login_type":"null"}.
        StringBuilder userStr = new StringBuilder();
        userStr.append("{");

        userStr.append("\"uid\":\"");
        userStr.append(this.uid);
        userStr.append("\"");

        userStr.append(",\"passport\":\"");
        userStr.append(this.passport);
        userStr.append("\"");

        userStr.append(",\"token\":\"");
        userStr.append(this.token);
        userStr.append("\"");

        userStr.append(",\"is_adult\":\"");
        userStr.append(this.is_adult);
        userStr.append("\"");

        userStr.append(",\"fcm\":\"");
        userStr.append(this.fcm);
        userStr.append("\"");

        // The allow value is an object literal produced by AllowBean.toString, or null when unset,
        // so it is appended without surrounding quotes.
        userStr.append(",\"allow\":");
        userStr.append(this.allow); //json不加引号

        userStr.append(",\"last_time\":"); //json不加引号
        userStr.append(this.last_time);

        userStr.append(",\"show_user\":\"");
        userStr.append(this.show_user);
        userStr.append("\"");

        userStr.append(",\"login_type\":\"");
        userStr.append(this.login_type);
        userStr.append("\"");

        userStr.append("}");
        return userStr.toString();
    }

    /**
     * 用户允许状态
     *
     */
    public static class AllowBean implements Serializable {

        private String egt;
        private String elt;
        private String content;

        public String getEgt() {
            return this.egt;
        }

        public void setEgt(String egt) {
            this.egt = egt;
        }

        public String getElt() {
            return this.elt;
        }

        public void setElt(String elt) {
            this.elt = elt;
        }

        public String getContent() {
            return this.content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * 注意：json中尽量不用有json特殊符号
         */
        @Override
        public String toString() {
            // Produces a three-key object with every value quoted, and a null field becomes the
            // quoted word null. Example: egt "18", elt null and content "x" give
            // {"egt":"18","elt":"null","content":"x"}. User.toJsString relies on this form to
            // embed the value without quotes.
            return "{\"egt\":\"" + this.egt + "\",\"elt\":\"" + this.elt +
                    "\",\"content\":\"" + this.content + "\"}";
        }
    }
}
