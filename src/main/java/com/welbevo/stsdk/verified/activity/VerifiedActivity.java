package com.welbevo.stsdk.verified.activity;

import android.os.Bundle;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;

/**
 * The real-name form: the user centre's real-name page, whose verifyIdCard call reports the
 * result.
 */
public class VerifiedActivity extends HtmlActivity {

    @Override
    protected BaseView getRootView(String htmlurl, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putString("html_url", FloatDataManager.getInstance(this).getFloatData().getUrl() + "#/realName");
        return new HtmlView(that, extras);
    }
}
