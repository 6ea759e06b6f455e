/*
 * Acts as the single entry point for QQ and WeChat login. It stores the app ids given to init in
 * ThirdLoginConfig, lazily builds one QQLogin and one WXLogin from them, and relays every result
 * from those classes and the WeChat entry activity to one registered ThirdLoginListener. Call
 * order matters: init must run before the first login or install check, because each login object
 * reads its app id only when it is built. The listener must also be set before results arrive, or
 * they are dropped.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valvavia.sdk.thirdlogin.activity.ThirdLoginConfig;

public class ThirdLoginHelper {
    private static ThirdLoginHelper instance;

    private ThirdLoginListener thirdLoginListener;

    private QQLogin qqLogin;
    private WXLogin wxLogin;

    private ThirdLoginHelper() {

    }

    /**
     * Creates the single instance on the first call; QQLogin, WXLogin and the WeChat entry
     * activity all report results through it.
     */
    public static ThirdLoginHelper getInstance() {
        if (null == instance) {
            instance = new ThirdLoginHelper();
        }

        return instance;
    }

    /**
     * 登录前初始化配置参数
     * @param qqAppid
     * @param wxAppid
     */
    public void init(String qqAppid, String wxAppid) {
        ThirdLoginConfig.QQ_APPID = qqAppid;
        ThirdLoginConfig.WX_APPID = wxAppid;
    }

    /**
     * 第三方登录回调监听
     * @param thirdLoginListener
     */
    public void setThirdLoginListener(ThirdLoginListener thirdLoginListener) {
        this.thirdLoginListener = thirdLoginListener;
    }

    /**
     * ActivityResult转给QQSdk
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ uses activity results; if no QQLogin has been built yet, the result is not
        // forwarded.
        if (null != qqLogin) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * QQ登录
     * @param activity
     */
    public void loginQQ(Activity activity) {
        if (null == qqLogin) {
            qqLogin = new QQLogin(ThirdLoginConfig.QQ_APPID);
        }

        qqLogin.login(activity);
    }

    /**
     * 微信登录
     * @param activity
     */
    public void loginWx(Activity activity) {
        if (null == wxLogin) {
            wxLogin = new WXLogin(ThirdLoginConfig.WX_APPID);
        }

        wxLogin.login(activity);
    }

    /**
     * Any other type, including null, gives false.
     */
    public boolean isInstall(Activity activity, ThirdLoginType loginType) {
        if (loginType == ThirdLoginType.QQ) {
            return isInstallQQ(activity);
        }else if (loginType == ThirdLoginType.WX) {
            return isInstallWX(activity);
        }

        return false;
    }

    private boolean isInstallQQ(Activity activity) {
        // An unset QQ app id returns false before any QQLogin is built.
        if (TextUtils.isEmpty(ThirdLoginConfig.QQ_APPID)) {
            return false;
        }

        if (null == qqLogin) {
            qqLogin = new QQLogin(ThirdLoginConfig.QQ_APPID);
        }

        return qqLogin.isInstall(activity);
    }

    private boolean isInstallWX(Activity activity) {
        if (null == wxLogin) {
            wxLogin = new WXLogin(ThirdLoginConfig.WX_APPID);
        }

        return wxLogin.isInstall(activity);
    }

    /**
     * 授权成功
     * @param code
     * @param info
     * @param loginType
     */
    public void authSuccess(int code, String info, ThirdLoginType loginType) {
        // With no listener set, the result is dropped without any notice.
        if (null == thirdLoginListener) {
            return;
        }

        thirdLoginListener.onLoginSuccess(code, info, loginType);
    }

    /**
     * 授权失败
     * @param code
     * @param errorMsg
     * @param debugErrorMsg
     * @param loginType
     */
    public void authFailed(int code, String errorMsg, String debugErrorMsg, ThirdLoginType loginType) {
        // As with success, a failure is dropped when no listener is set.
        if (null == thirdLoginListener) {
            return;
        }

        thirdLoginListener.onLoginFailure(code, errorMsg, debugErrorMsg, loginType);
    }
}
