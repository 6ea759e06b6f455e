/*
 * Runs QQ authorization through the Tencent SDK and reports each outcome to the ThirdLoginHelper
 * singleton. login lazily builds one Tencent instance and one IUiListener, then starts the SDK
 * login. The result comes back through the host activity's onActivityResult, which the helper
 * forwards here, and the SDK hands it to that same listener. The listener turns a non-empty JSON
 * response into authSuccess with code 200 and every other outcome into authFailed, so callers see
 * results only through the helper's listener.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class QQLogin {
    private final String TAG = "QQLogin";

    private final String mAppId;
    private Tencent tencent;
    private IUiListener qqListener;

    public QQLogin(String appId) {
        this.mAppId = appId;
    }

    /**
     * 授权登陆
     * @param activity
     */
    public void login(Activity activity) {
        // A null or empty app id fails at once with code -1 and no SDK call.
        if (TextUtils.isEmpty(mAppId)) {
            Log.e(TAG, "没有配置QQ appId");
            ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "客户端未配置QQ APP_ID", ThirdLoginType.QQ);
            return;
        }

        // The SDK instance and the listener are built on the first login and then reused, so
        // onActivityResult passes data to the same listener that login registered.
        if (tencent == null) {
            tencent = Tencent.createInstance(mAppId, activity);
        }

        if (qqListener == null) {
            qqListener = initUiListener();
        }

        tencent.login(activity, "all", qqListener);
    }

    /**
     * QQ是否安装
     * @param activity
     * @return
     */
    public boolean isInstall(Activity activity) {
        if (TextUtils.isEmpty(mAppId)) {
            Log.e(TAG, "没有配置QQ appId");
            return false;
        }
        // Builds a separate SDK instance just for this check and leaves the cached field
        // untouched, so calling this before login does not prepare login.
        Tencent tencent = Tencent.createInstance(mAppId, activity);
        return tencent.isQQInstalled(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the activity result to the SDK along with the listener set by login, so the SDK
        // can deliver the outcome to onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    private IUiListener initUiListener() {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (response == null) {
                    ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "授权结果返回NULL", ThirdLoginType.QQ);
                    return;
                }

                if (response instanceof JSONObject) {
                    JSONObject jsonResponse = (JSONObject) response;
                    // An empty JSON object counts as a failure, just like a null response or one
                    // that is not a JSONObject.
                    if (0 == jsonResponse.length()) {
                        ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "授权结果返回LENGTH=0", ThirdLoginType.QQ);
                        return;
                    }

                    try {
                        // Adds the QQ app id used for authorization to the result; if put throws,
                        // success is still reported without it.
                        jsonResponse.put("appid", mAppId);
                    }catch (Exception e) {
                        Log.e(TAG, "回传qq app id error");
                    }
                    ThirdLoginHelper.getInstance().authSuccess(HttpURLConnection.HTTP_OK, jsonResponse.toString(), ThirdLoginType.QQ);

                } else {
                    ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "授权结果返回非JSON", ThirdLoginType.QQ);
                }
            }

            @Override
            public void onError(UiError uiError) {
                String debugErrorMsg = "QQ授权结果,uiError=" + uiError;
                ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", debugErrorMsg, ThirdLoginType.QQ);
            }

            @Override
            public void onCancel() {
                // Cancellation uses code -2, apart from the -1 used for every other failure, so
                // listeners can tell the two cases apart.
                ThirdLoginHelper.getInstance().authFailed(-2, "取消授权", "用户手动取消", ThirdLoginType.QQ);
            }

            @Override
            public void onWarning(int warningCode) {
                // Warnings are only logged and produce no listener callback.
                Log.i(TAG,"onWarning:" + warningCode);
            }
        };
    }
}
