// Stand-in for the Geetest OneLogin one-click login SDK (not served): its callbacks.
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject jsonObject);

    public void onPrivacyClick(String name, String url) {
    }

    public void onLoginButtonClick() {
    }

    public void onSwitchButtonClick() {
    }

    public void onBackButtonClick() {
    }

    public void onRequestTokenSecurityPhone(String phone) {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onLoginLoading() {
    }

    public void onPrivacyCheckBoxClick(boolean checked) {
    }
}
