/*
 * Shows the SDK login screen: onCreate builds a LoginView, sets it as the content, hands it this
 * activity and then calls setAnim.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.LoginView;

public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("LoginActivity", "onCreate");
        contentView = new LoginView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }

}
