/*
 * Runs one Douyin OAuth round through the ByteDance open SDK from a lazily created singleton.
 * authorize() configures the SDK whenever the client key changes, then sends a user_info request
 * with a fresh random state. It keeps that state and the caller's callback in fields.
 * handleResponse() checks the response type and state, reports the outcome to that callback and
 * clears both fields; handleErrorIntent() reports a failure and clears only the callback. A
 * response that arrives with no pending authorize() finds no callback to notify.
 */
package com.welbevo.stsdk.douyin;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.welbevo.stsdk.douyin.activity.STDouYinEntryActivity;
import com.welbevo.stsdk.douyin.service.STOpenImageService;
import com.welbevo.stsdk.douyin.service.STOpenNetworkService;

import java.security.SecureRandom;

public class DouYinAuthHelper {

    public static final String META_DOUYIN_LOGIN_CLIENT_KEY = "DOUYIN_LOGIN_CLIENT_KEY";

    private static DouYinAuthHelper instance;

    public interface AuthCallback {
        void onSuccess(String authCode);

        void onCancel();

        void onError(String msg);

        void onDouYinUnInstall();
    }

    private String initializedClientKey;
    /**
     * Set just before the request is sent, and cleared on send failure, on an exception, or in
     * handleResponse's finally; a second authorize() overwrites the first caller's callback.
     */
    private AuthCallback authCallback;
    private String pendingState;

    private static String newState() {
        // 16 random bytes become 32 lowercase hex characters; masking with 0xff keeps each byte in
        // 0..255, so -1 prints as ff.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static DouYinAuthHelper getInstance() {
        if (instance == null) {
            instance = new DouYinAuthHelper();
        }
        return instance;
    }

    public void authorize(Activity activity, String clientKey, AuthCallback callback) {
        // An empty key fails at once, without touching the SDK or the stored callback.
        if (TextUtils.isEmpty(clientKey)) {
            if (callback != null) {
                callback.onError("抖音参数未配置，请稍后重试");
            }
            return;
        }

        try {
            // initializedClientKey is updated only after initConfig returns, so a throw leaves it
            // unchanged and the next call retries the setup.
            if (!TextUtils.equals(initializedClientKey, clientKey)) {
                DouYinOpenSDKConfig config = new DouYinOpenSDKConfig.Builder()
                        .context(activity.getApplicationContext())
                        .clientKey(clientKey)
                        .networkService(new STOpenNetworkService())
                        .imageService(new STOpenImageService())
                        .build();
                DouYinOpenApiFactory.initConfig(config);
                initializedClientKey = clientKey;
            }

            DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
            if (douYinOpenApi == null) {
                if (callback != null) {
                    callback.onError("抖音授权初始化失败，请稍后重试");
                }
                return;
            }

            Authorization.Request request = new Authorization.Request();
            request.scope = "user_info";
            // The state is kept so handleResponse can reject a response that doesn't echo it back.
            request.state = newState();
            pendingState = request.state;
            request.callerLocalEntry = STDouYinEntryActivity.class.getName();

            // The callback is stored before sending because it is used later by handleResponse,
            // not by this call.
            authCallback = callback;
            boolean sent = douYinOpenApi.authorize(request);
            if (!sent) {
                if (callback != null) {
                    callback.onError("拉起抖音授权失败，请稍后重试");
                }
                authCallback = null;
            }
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError("拉起抖音授权异常，请稍后重试，E:" + throwable.getMessage());
            }
            authCallback = null;
        }
    }

    public void handleResponse(DouYinOpenApi douYinOpenApi, BaseResp baseResp) {
        try {
            // 2 为授权响应类型
            if (baseResp.getType() != 2) {
                if (authCallback != null) {
                    authCallback.onError("抖音回调类型错误，请稍后重试");
                }
                return;
            }

            if (baseResp.isSuccess()) {
                // The cast relies on the type check above.
                Authorization.Response authResponse = (Authorization.Response) baseResp;
                // A missing pending state also fails, so a success with no authorize() in flight
                // is rejected.
                if (TextUtils.isEmpty(pendingState) || !TextUtils.equals(pendingState, authResponse.state)) {
                    if (authCallback != null) {
                        authCallback.onError("抖音授权校验失败，请稍后重试");
                    }
                    return;
                }
                String authCode = authResponse.authCode;
                if (TextUtils.isEmpty(authCode)) {
                    if (authCallback != null) {
                        authCallback.onError("抖音授权码为空，请稍后重试");
                    }
                    return;
                }

                if (authCallback != null) {
                    authCallback.onSuccess(authCode);
                }
                return;
            }

            int errorCode = baseResp.errorCode;
            String errorMsg = baseResp.errorMsg;

            // Cancel is tested before the error-code cases, so a user cancel never reaches
            // onError.
            if (baseResp.isCancel()) {
                if (authCallback != null) {
                    authCallback.onCancel();
                }
                return;
            }

            // Code -22 goes to onDouYinUnInstall only when the API is present and also reports the
            // app as not installed; otherwise it falls through to onError.
            if (errorCode == -22 && douYinOpenApi != null && !douYinOpenApi.isAppInstalled()) {
                if (authCallback != null) {
                    authCallback.onDouYinUnInstall();
                }
                return;
            }

            // An empty message is replaced by the code: for example, code -1 gives errorCode=-1.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "errorCode=" + errorCode;
            }
            if (authCallback != null) {
                authCallback.onError(errorMsg);
            }
        } catch (Throwable throwable) {
            if (authCallback != null) {
                authCallback.onError("抖音授权异常，请稍后重试，E:" + throwable.getMessage());
            }
        } finally {
            // Runs on every path, including the early returns, so each response ends the pending
            // round.
            authCallback = null;
            pendingState = null;
        }
    }

    public void handleErrorIntent() {
        // Unlike handleResponse, this leaves pendingState set.
        if (authCallback != null) {
            authCallback.onError("抖音授权回调异常，请稍后重试");
            authCallback = null;
        }
    }
}
