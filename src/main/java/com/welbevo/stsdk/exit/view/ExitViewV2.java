/*
 * Builds the exit panel from a layout found by resource name and routes its three buttons. Cancel
 * and close only finish the host activity. Exit clears the cached dialog URLs, finishes the
 * activity, and reports CODE_EXIT to the SDK result callback 500 ms later.
 */
package com.welbevo.stsdk.exit.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.valvavia.haizhua.jswebbridge.library.commen.ShowDialogCacheUrl;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;

/**
 * @Description: 游戏退出面板
 */

public class ExitViewV2 extends BaseView implements View.OnClickListener {

	private static final String TAG = "ExitView";
	private ImageView closebtn;
	private Button canclebtn, exitbtn;
	private View convertView;
	private boolean isIntime;

	public ExitViewV2(Context context) {
		super(context);
	}

	@Override
	public void init(LayoutInflater inflater) {
		LOG.i(TAG, "init");
		// With this view as root and attach on, inflate adds the layout to this view and returns
		// the view itself.
		convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "view_exit_v_two"), this);

		canclebtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "exit_left_btn"));
		exitbtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "exit_right_btn"));
		closebtn = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "closebtn"));

		canclebtn.setOnClickListener(this);
		exitbtn.setOnClickListener(this);
		closebtn.setOnClickListener(this);

		canclebtn.setText(ResourceUtil.getString(getContext(), "cancel"));
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// IDs are looked up by name at runtime instead of R constants, so each branch compares
		// against a fresh lookup rather than using a switch.
		if (i == ResourceUtil.getId(getContext(), "exit_left_btn")) {
			finish();

		} else if (i == ResourceUtil.getId(getContext(), "exit_right_btn")) {
			try {
				ShowDialogCacheUrl.clean();
				Handler mHandler = new Handler();
				// 延迟通知退出结果
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
					}
				}, 500);
			} catch (Exception e) {
				// If cleaning or scheduling throws, the exit is reported at once instead of after
				// the delay.
				STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
			}
			LOG.i(TAG, "退出");
			finish();

		} else if (i == ResourceUtil.getId(getContext(), "closebtn")) {
			finish();
		}
	}

}
