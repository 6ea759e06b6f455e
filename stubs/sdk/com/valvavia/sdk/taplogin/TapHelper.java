// Stand-in for the TapTap login helper (its SDK is not served; a sign-in service is not rebuilt).
// TapTap sign-in is not available here: every login attempt reports an error.
package com.valvavia.sdk.taplogin;

import android.app.Activity;
import android.content.Context;

public class TapHelper {
    private static final TapHelper sInstance = new TapHelper();

    public interface TapLoginCallback {
        void onSuccess(String data);

        void onCancel();

        void onError(String error);
    }

    public static TapHelper getInstance() {
        return sInstance;
    }

    public void tapInit(Context context, String clientId) {
    }

    public void tapLogin(Activity activity, TapLoginCallback callback) {
        callback.onError("TapTap登录在此不可用");
    }
}
