/*
 * Base class for channel adapters: it leaves initialization, payment and lifecycle setup abstract
 * and gives every IExtraUser method a default that only writes the method name to SDKLog at info
 * level.
 */
package com.selvabex.sdk.extra;

import android.app.Activity;

import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;

public abstract class SDkAdapter implements IExtraUser {

    public abstract void initSDK(Activity context);

    /**
     * Returns whether the payment request was accepted; SDkSimpleAdapter returns false when one of
     * its prechecks fails.
     */
    public abstract boolean pay(PayParams data);

    public abstract void initLifeCycle();

    @Override
    public void postGiftCode(String giftCode) {
        // The code is appended with no separator, e.g. "ABC" logs "postGiftCodeABC" and null logs
        // "postGiftCodenull".
        SDKLog.i("postGiftCode" + giftCode);
    }

    @Override
    public void loginCustom(String loginSDk) {
        SDKLog.i("loginCustom" + loginSDk);
    }

    @Override
    public void login() {
        SDKLog.i("login");
    }

    @Override
    public void switchLogin() {
        SDKLog.i("switchLogin");
    }

    @Override
    public void logout() {
        SDKLog.i("logout");

    }

    @Override
    public boolean showAccountCenter() {
        SDKLog.i("showAccountCenter");
        // By default no account center is shown, so false is returned.
        return false;
    }

    @Override
    public void exit() {
        SDKLog.i("exit");

    }

    @Override
    public void submitExtraData(UserExtraData data) {
        SDKLog.i("submitExtraData");

    }

    @Override
    public void realNameRegister() {
        SDKLog.i("realNameRegister");

    }

    @Override
    public void queryAntiAddiction() {
        SDKLog.i("queryAntiAddiction");

    }
}
