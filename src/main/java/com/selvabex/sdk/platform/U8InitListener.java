/*
 * Result callbacks to the game for init, login (carrying a UToken), pay, addiction query and
 * real-name checks, each with an int code, plus logout and account switch.
 */
package com.selvabex.sdk.platform;

import com.selvabex.sdk.verify.UToken;

public interface U8InitListener {
    void onInitResult(int resultCode, String msg);

    void onLoginResult(int resultCode, UToken token);

    void onPayResult(int resultCode, String msg);

    void onQueryAddictionResult(int resultCode, String msg);

    void onRealNameResult(int resultCode, String msg);
    /**
     *  登出回调
     */
    void onLogout();

    /**
     * 切换账号登录回调
     */
    @Deprecated
    void onSwitchAccount(UToken token);
}
