/*
 * Shows the password-recovery screen: on creation it sets a FindPsdView as the content, gives that
 * view a reference back to this activity, then applies the base transition animation.
 */
package com.welbevo.stsdk.findpsd.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.findpsd.view.FindPsdView;

/**
 * Description:找回密码
 */

public class FindPsdActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("FindPsdActivity", "onCreate");
        contentView = new FindPsdView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }

}
