/*
 * Gives an IU8SDKListener whose every callback does nothing, so a caller can extend it and
 * override only the callbacks it cares about.
 */
package com.selvabex.sdk.base;

import com.selvabex.sdk.verify.UToken;

/**
 * 空实现的默认接口回调
 */
public class DefaultU8SDKListener implements IU8SDKListener {
    @Override
    public void onResult(int isSuccess, String msg) {

    }

    @Override
    public void onLoginResult(String state) {

    }

    @Override
    public void onAuthResult(UToken uToken) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSwitchAccount() {

    }

    @Override
    public void onSwitchAccount(String state) {

    }
}
