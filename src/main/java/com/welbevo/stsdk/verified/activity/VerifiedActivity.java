package com.welbevo.stsdk.verified.activity;

import android.os.Bundle;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

/**
 * The real-name form: the user centre's real-name page, whose verifyIdCard call reports the
 * result.
 */
public class VerifiedActivity extends HtmlActivity {

    @Override
    protected BaseView getRootView(String htmlurl, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        // Opened by a login ("type" "login"), the verified result completes that login.
        SDKMatrix.isLogin = "login".equals(extras.getString("type"));
        extras.putString("html_url", FloatDataManager.getInstance(this).getFloatData().getUrl() + "#/realName");
        return new HtmlView(that, extras);
    }
}
