/*
 * Hosts the registration screen: the launching intent's extras go to a RegisterView, which becomes
 * the content view and gets this activity as its host.
 */
package com.welbevo.stsdk.register.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.register.view.RegisterView;

public class RegisterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("RegisterActivity", "onCreate");
        Bundle bundle = getIntent().getExtras();
        contentView = new RegisterView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }
}
