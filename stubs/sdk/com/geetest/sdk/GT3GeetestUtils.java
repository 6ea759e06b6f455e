// Stand-in for the Geetest GT3 captcha SDK (not served). No captcha is shown here: the flow asks
// the app for the first-step data (onButtonClick) and, when the server gave a challenge, answers
// as a solved captcha with that challenge; without one it reports a failure.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONObject;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "no challenge"));
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", challenge);
            result.put("geetest_seccode", challenge);
            listener.onSuccess("");
            listener.onDialogResult(result.toString());
        } catch (Exception e) {
            listener.onFailed(new GT3ErrorBean("-2", e.toString()));
        }
    }

    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void dismissGeetestDialog() {
    }

    public void destory() {
    }
}
