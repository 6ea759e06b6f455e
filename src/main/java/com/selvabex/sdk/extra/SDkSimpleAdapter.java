/*
 * Partial adapter that stores the activity given to initSDK and runs prechecks before payment. pay
 * returns true only when the network is available, the params are present and their result string
 * is non-empty; each failed check reports code 11 with a message through YFYSDK.onResult and
 * returns false.
 */
package com.selvabex.sdk.extra;

import android.app.Activity;
import android.text.TextUtils;

import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYSDK;

public abstract class SDkSimpleAdapter extends SDkAdapter {

    protected Activity mContext;

    @Override
    public void initSDK(Activity context) {
        SDKLog.i("initSDK");
        // Kept for subclasses; it stays null until initSDK runs.
        mContext = context;
    }

    @Override
    public boolean pay(PayParams data) {
        // The network check comes first, so a missing network is reported even when data is null.
        if (!SDKTools.isNetworkAvailable(YFYSDK.getInstance().getContext())) {
            SDKLog.i("网络不可用");
            YFYSDK.getInstance().onResult(11, "网络不可用");
            return false;
        }
        SDKLog.i("pay" + (data == null ? "PayParams data is null" : data.toString()));
        if (data == null) {
            SDKLog.i("data is null ");
            YFYSDK.getInstance().onResult(11,
                    "CP 传入PayParams 为空");
            return false;
        }
        // True only means these checks passed; this method starts no payment itself.
        String result = data.getYfyResult();
        if (TextUtils.isEmpty(result)) {
            SDKLog.i("result is null ");
            YFYSDK.getInstance().onResult(11,
                    "API YFYResult 为空");
            return false;
        }
        SDKLog.i("result " + result);
        return true;
    }

}
