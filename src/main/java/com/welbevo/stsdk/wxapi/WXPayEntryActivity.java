package com.welbevo.stsdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

/**
 * WeChat pay entry: WeChat hands its pay result to <package>.wxapi.WXPayEntryActivity (an alias of
 * this one in the manifest); the result goes on to the cashier through STWXPayResultNotify.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, SDKMatrix.WX_APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            STWXPayResultNotify.getInstance().notifyResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK, baseResp.errCode, baseResp.errStr);
        }
    }
}
