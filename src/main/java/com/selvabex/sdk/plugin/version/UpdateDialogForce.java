/*
 * Forced-update version of the dialog. The left button becomes an exit action, the back key no
 * longer cancels, and both click listeners from init are replaced.
 */
package com.selvabex.sdk.plugin.version;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.view.View;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;

public class UpdateDialogForce extends UpdateDialog {

	public UpdateDialogForce(Context context, NewVersion version) {
		super(context, version);
		String leftBtnString = context.getString(ResourceUtils.getStringIdentifier("exit", context));
		leftBtnTv.setText(leftBtnString);
		// Overrides the setCancelable(true) made in init.
		setCancelable(false);

		leftBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				try {
					// Finishes the activity held by YFYSDK, which may differ from the context the
					// dialog was built with.
					Activity ctx = YFYSDK.getInstance().getContext();
					if (ctx != null && !ctx.isFinishing()) {
						ctx.finish();
					}
				} catch (Throwable ex) {

				}
				try {
					// Kills the process after finishing the activity, so the app cannot go on
					// running the old build.
					Process.killProcess(Process.myPid());
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Like the parent's handler, it leaves the dialog open; the listener receives this forced
		// dialog.
		rightBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogListener != null ){
					dialogListener.update(UpdateDialogForce.this, rightBtnTv, mVersion);
				}
				try {
					Context mContext = getActivity();
					Activity act = (mContext instanceof Activity ? (Activity) mContext : null);
					String extra = mVersion != null ? "-v" + mVersion.versionName : "";
					ExtraInnerYFYSDK.getInstance().onClickEvent(act, v, "更新弹窗", "点击", "更新弹窗", "立即更新" + extra, null);
				} catch (Throwable e) {

				}
			}
		});
	}

}
