/*
 * Shows the exit panel: on creation it sets an ExitViewV2 as the content, gives that view a
 * reference back to this activity so its buttons can close it, then applies the base transition
 * animation.
 */
package com.welbevo.stsdk.exit.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.exit.view.ExitViewV2;

/**
 * 退出窗口的Activity
 * */
public class ExitActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.i("ExitActivity", "onCreate");
		getIntent().getExtras();

		contentView = new ExitViewV2(that);
		setContentView(contentView);
		contentView.setBaseActivity(this);
		setAnim();
	}
}
