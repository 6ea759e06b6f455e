/*
 * Callbacks the game implements. STSDK.onResult calls every method except onInitSuccess and
 * onInitFailed, and the same object is passed to SDKMatrix.init.
 */
package com.welbevo.stsdk.opensdk.platform;

public interface STSDKListener {

    void onInitSuccess();

    void onInitFailed(int code, String msg);

    void onLoginSuccess(String json);

    void onLoginFailed(int errorCode, String errorMsg);

    void onStartSwitchAccount();

    void onPaySuccess(String json);

    void onPayFailed(int errorCode, String errorMsg);

    void onExit();

    void onRealNameSuccess(String json);

    void onLogoutSuccess();
}
