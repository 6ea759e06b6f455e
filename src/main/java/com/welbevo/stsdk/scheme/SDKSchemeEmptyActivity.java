/*
 * Activity with no content that logs its creation and new intents, then closes itself as soon as
 * it resumes.
 */
package com.welbevo.stsdk.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;

/**
 * 空页面，onResume时直接关闭自身
 */
public class SDKSchemeEmptyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("WJBridgeWebViewClient", "SDKSchemeEmptyActivity onCreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.i("WJBridgeWebViewClient", "SDKSchemeEmptyActivity onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.i("WJBridgeWebViewClient", "SDKSchemeEmptyActivity onNewIntent");
        try {
            // Runs on every resume, so the activity closes as soon as it becomes visible; any
            // exception is only printed.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
