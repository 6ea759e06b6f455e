/*
 * Plain holder of one saved account: uid, display name, token and login type. All four are strings
 * that start null, and the accessors neither check nor change a value. The class has no logic of
 * its own.
 */
package com.welbevo.stsdk.db;

/**
 * One saved account of the quick-login list.
 */
public class DBUserBean {
    private String uid;
    private String showUser;
    private String token;
    private String loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
