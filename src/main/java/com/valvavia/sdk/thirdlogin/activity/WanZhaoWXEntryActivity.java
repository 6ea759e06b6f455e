/*
 * Receives WeChat's authorization response and turns it into a ThirdLoginHelper callback. onCreate
 * builds an IWXAPI with the stored WeChat app id and hands it the launch intent, which leads to a
 * call to onResp. onResp maps the response's errCode to success or failure, checks the returned
 * state against the one WXLogin stored, and then finishes the activity whatever the outcome.
 */
package com.valvavia.sdk.thirdlogin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WanZhaoWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WanZhaoWXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If creating the API or handling the intent throws, the trace is printed and no
            // result callback runs from here.
            IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdLoginConfig.WX_APPID, true);
            api.handleIntent(this.getIntent(), this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            Log.i(TAG, "微信授权结果 country = " + sendAuthResp.country + " state = " + sendAuthResp.state + " url = " + sendAuthResp.url);

            // Denial (-4) and cancel (-2) both map to code -2, success (0) maps to 200, and any
            // other errCode maps to -1 with every response field in the debug message.
            switch (sendAuthResp.errCode) {
                case -4:
                    ThirdLoginHelper.getInstance().authFailed(-2, "授权失败", "用户手动拒绝授权", ThirdLoginType.WX);
                    break;
                case -2:
                    ThirdLoginHelper.getInstance().authFailed(-2, "取消授权", "用户手动取消", ThirdLoginType.WX);
                    break;
                case 0:
                    String expectedState = ThirdLoginConfig.WX_AUTH_STATE;
                    // A response is refused if its state differs from the latest stored one or if
                    // no state is stored. For example, a response to an older request fails once a
                    // newer login has replaced the state.
                    if (expectedState == null || !expectedState.equals(sendAuthResp.state)) {
                        ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", "授权结果state不匹配", ThirdLoginType.WX);
                        break;
                    }
                    // Clearing the state after a match means a second response carrying the same
                    // state is refused.
                    ThirdLoginConfig.WX_AUTH_STATE = null;
                    try {
                        JSONObject resObject = new JSONObject();
                        resObject.put("wxCode", sendAuthResp.code);
                        resObject.put("wxCountry", sendAuthResp.country);
                        resObject.put("wxUrl", sendAuthResp.url);
                        resObject.put("wxState", sendAuthResp.state);
                        resObject.put("appid", ThirdLoginConfig.WX_APPID);
                        ThirdLoginHelper.getInstance().authSuccess(HttpURLConnection.HTTP_OK, resObject.toString(), ThirdLoginType.WX);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    String debugErrorMsg = "微信授权结果,errCode=" + sendAuthResp.errCode + ",errStr=" + sendAuthResp.errStr +
                            ",country=" + sendAuthResp.country + ",state=" + sendAuthResp.state + ",code=" + sendAuthResp.code + ",url=" + sendAuthResp.url;
                    ThirdLoginHelper.getInstance().authFailed(-1, "授权失败", debugErrorMsg, ThirdLoginType.WX);
                    break;
            }
        }else {
            // Any response other than an auth response is reported as a cancellation with code -2.
            ThirdLoginHelper.getInstance().authFailed(-2, "取消授权", "授权结果非SendAuth.Resp对象", ThirdLoginType.WX);
        }

        // Runs after every branch, so the activity closes once the response has been handled.
        finish();
    }
}
