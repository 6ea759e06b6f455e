/*
 * Starts WeChat authorization through the WeChat open SDK and guards it with a random state value.
 * login creates and registers one IWXAPI on first use, stores a fresh state in
 * ThirdLoginConfig.WX_AUTH_STATE, and sends the auth request. The answer arrives later in
 * WanZhaoWXEntryActivity, which compares the returned state with the stored value.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvavia.sdk.thirdlogin.activity.ThirdLoginConfig;

import java.security.SecureRandom;

public class WXLogin {
    private final String TAG = "WXLogin";
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    private final String appID;
    private IWXAPI wxApi;

    public WXLogin(String wxAppID) {
        this.appID = wxAppID;
    }

    public void login(Activity activity) {
        // An empty app id fails at once with code -1, as in QQLogin.
        if (TextUtils.isEmpty(appID)) {
            Log.e(TAG, "没有配置微信 appId");
            ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "客户端未配置微信 APP_ID", ThirdLoginType.WX);
            return;
        }

        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appID, false);
            wxApi.registerApp(appID);
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request gets a new state that replaces any earlier one, so only a response to the
        // most recent request can match.
        req.state = newState();
        ThirdLoginConfig.WX_AUTH_STATE = req.state;
        if (!wxApi.sendReq(req)) {
            ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "微信授权请求发送失败", ThirdLoginType.WX);
        }
    }

    /**
     * Turns 16 random bytes into 32 lowercase hex characters, two per byte. Masking with 0xff
     * keeps negative bytes positive, so byte -1 becomes 255 and prints as "ff", and byte 10 prints
     * as "0a".
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public boolean isInstall(Activity activity) {
        if (TextUtils.isEmpty(appID)) {
            Log.e(TAG, "没有配置微信 appId");
            return false;
        }

        // Like QQLogin.isInstall, this check uses a fresh API object and leaves the registered
        // wxApi field unset.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appID, false);
        return wxApi.isWXAppInstalled();
    }
}
