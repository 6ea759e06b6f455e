// Stand-in for the Geetest OneLogin one-click login SDK (not served). There is no SIM card or
// carrier here, so no pre-token is ever valid and every token request answers a failure.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper sInstance = new OneLoginHelper();

    public static OneLoginHelper with() {
        return sInstance;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public void init(Context context, String appId) {
    }

    public void preGetToken(String phone, int timeout, AbstractOneLoginListener listener) {
        fail(listener);
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        fail(listener);
    }

    public void dismissAuthActivity() {
    }

    private static void fail(final AbstractOneLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject metadata = new JSONObject().put("desc", "无可用的SIM卡，无法使用本机号码一键登录");
                    listener.onResult(new JSONObject().put("status", 500).put("metadata", metadata));
                } catch (Exception ignored) {
                }
            }
        });
    }
}
