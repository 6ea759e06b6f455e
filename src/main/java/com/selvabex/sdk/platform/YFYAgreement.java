/*
 * Gates SDK start-up on the user's privacy agreement. showAgreement stores the caller's listener
 * in a lazily created singleton. It then either calls onAgree at once, when getAgreeReport returns
 * 1, or shows a YFYAgreementDialog. onAgree and onRefused forward to the stored listener, so
 * showAgreement must run before them. Any exception from the listener, including the one raised
 * when none was stored, is caught and printed.
 */
package com.selvabex.sdk.platform;

import android.app.Activity;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.widget.YFYAgreementDialog;

/**
 * 隐私合规，用户同意才能初始化
 */
public class YFYAgreement {
    private static YFYAgreement instance;
    private YFYAgreementListener mAgreementListner;
    private YFYAgreementDialog agreementDialog = null;
    public static YFYAgreement getInstance() {
        if (instance == null) {
            instance = new YFYAgreement();
        }
        return instance;
    }

    public void onAgree() {
        try{
            mAgreementListner.onAgree();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onRefused() {
        try{
            mAgreementListner.onRefused();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showAgreement(Activity context, YFYAgreementListener agreementListener) {
        mAgreementListner = agreementListener;
        YFYSDK.getInstance().getUrlReport();
        if (YFYSDK.getInstance().getAgreeReport() == 1) {
            mAgreementListner.onAgree();
        }else {
            agreementDialog = new YFYAgreementDialog(context);
            agreementDialog.show();
            LOG.i("[YFY SDK]", "显示用户隐私协议");
        }
    }
}
