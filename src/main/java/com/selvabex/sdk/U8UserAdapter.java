/*
 * Gives each of these IUser calls a body that only writes its name, plus any argument, to SDKLog,
 * so a channel plugin overrides just the calls it supports. Any IUser methods not defined here are
 * left to subclasses.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.extra.SDKLog;

/**
 * Base of the user plugins: the calls a channel does not need default to a log line.
 */
public abstract class U8UserAdapter implements IUser {

    @Override
    public void login() {
        SDKLog.i("login");
    }

    @Override
    public void loginCustom(String loginParamsStr) {
        // The argument is appended with no separator, so the whole login parameter text lands in
        // the log right after the word loginCustom.
        SDKLog.i("loginCustom" + loginParamsStr);
    }

    @Override
    public void logout() {
        SDKLog.i("logout");
    }

    @Override
    public void switchLogin() {
        SDKLog.i("switchLogin");
    }

    @Override
    public void showFloat(Activity activity) {
        SDKLog.i("showFloat");
    }

    @Override
    public void isOpenFloat(boolean isOpen) {
        SDKLog.i("isOpenFloat" + isOpen);
    }

    @Override
    public void dismissFloat() {
        SDKLog.i("dismissFloat");
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        SDKLog.i("submitExtraData");
    }

    @Override
    public void postGiftCode(String code) {
        SDKLog.i("postGiftCode" + code);
    }
}
