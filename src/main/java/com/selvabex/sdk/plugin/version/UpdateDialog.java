/*
 * Builds the update prompt from the dialog_update_yfy layout and fills it with the version's
 * description, package size and version name. Only the (Context, NewVersion) constructor calls
 * init; the other two construct an empty dialog whose views stay null. The context is kept through
 * a weak reference, and init gives up if that context is gone. The left button dismisses the
 * dialog, while the right button only passes the dialog, the button and the version to the
 * InternalUpdateDialogListener. The caller sets that listener after construction. Both clicks also
 * send a click event, and errors from it are ignored.
 */
package com.selvabex.sdk.plugin.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.utils.DisplayUtils;
import com.selvabex.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class UpdateDialog extends Dialog {
	TextView leftBtnTv;
	TextView rightBtnTv;
	TextView updateContentTv;
	TextView update_apk_size_yfy;
	TextView update_content_title;
	protected NewVersion mVersion;
	private WeakReference<Context> activityWeakReference;
	protected InternalUpdateDialogListener dialogListener;

	public UpdateDialog(Context context) {
		this(context, ResourceUtils.getStyleIdentifier("no_title_yfy", context));
	}

	/**
	 * Chains through the theme constructor, which stores the weak reference, then stores it again
	 * before init runs.
	 */
	public UpdateDialog(Context context, NewVersion version) {
		this(context);
		this.activityWeakReference = new WeakReference<Context>(context);
		this.mVersion = version;
		init();
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		activityWeakReference = new WeakReference<Context>(context);
	}

	/**
	 * If the context has been collected, the dialog is dismissed and every view field stays null.
	 */
	private void init() {
		final Context mContext = getActivity();
		if (mContext == null) {
			dismiss();
			return;
		}
		View view = View.inflate(mContext, ResourceUtils.getLayoutIdentifier("dialog_update_yfy", mContext), null);
		this.leftBtnTv = (TextView) view.findViewById(ResourceUtils.getIdIdentifier("button_left_yfy", mContext));
		this.rightBtnTv = (TextView) view.findViewById(ResourceUtils.getIdIdentifier("button_right_yfy", mContext));
		this.updateContentTv = (TextView) view.findViewById(ResourceUtils.getIdIdentifier("update_content_yfy", mContext));
		this.update_apk_size_yfy = (TextView) view.findViewById(ResourceUtils.getIdIdentifier("update_apk_size_yfy", mContext));
		this.update_content_title = (TextView) view.findViewById(ResourceUtils.getIdIdentifier("update_content_title_yfy", mContext));
		this.updateContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

		String leftBtnString = mContext.getString(ResourceUtils.getStringIdentifier("update_later", mContext));
		this.leftBtnTv.setText(leftBtnString);

		this.rightBtnTv.setSelected(true);
		
		// With no version, the three text views keep whatever their layout provides.
		if (this.mVersion != null) {
			this.updateContentTv.setText(this.mVersion.desc);
		}
		
		if (this.mVersion != null) {
			// The resource is used as a format string with one argument, so a pattern such as
			// "Size: %s" with size "12MB" shows "Size: 12MB".
			String pack_size = mContext.getString(ResourceUtils.getStringIdentifier("update_package_size", mContext));
			this.update_apk_size_yfy.setText(String.format(pack_size, this.mVersion.size));
		}
		
		if (this.mVersion != null) {
			String game_version = mContext.getString(ResourceUtils.getStringIdentifier("game_version_update", mContext));
			this.update_content_title.setText(String.format(game_version, this.mVersion.versionName));
		}

		leftBtnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing happens before the event call, so an analytics failure cannot keep
				// the dialog open.
				dismiss();
				try {
					Activity act = (mContext instanceof Activity ? (Activity) mContext : null);
					String extra = mVersion != null ? " - v" + mVersion.versionName : "";
					ExtraInnerYFYSDK.getInstance().onClickEvent(act, v, "更新弹窗", "点击", "更新弹窗", "稍后更新" + extra, null);
				} catch (Throwable e) {

				}
			}
		});
		// This button does not dismiss the dialog; closing it, or keeping it open, is left to the
		// listener.
		rightBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogListener != null ){
					dialogListener.update(UpdateDialog.this, rightBtnTv, mVersion);
				}
				try {
					Activity act = (mContext instanceof Activity ? (Activity) mContext : null);
					String extra = mVersion != null ? "-v" + mVersion.versionName : "";
					ExtraInnerYFYSDK.getInstance().onClickEvent(act, v, "更新弹窗", "点击", "更新弹窗", "立即更新" + extra, null);
				} catch (Throwable e) {

				}
			}
		});

		// The back key may close the normal dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		setDialogWindow(UpdateDialog.this);

	}

	/**
	 * Returns null when no reference was stored or the context has been collected.
	 */
	public Context getActivity() {
		if (activityWeakReference != null) {
			return activityWeakReference.get();
		}
		return null;
	}

	public void setDialogListener(InternalUpdateDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	protected void setDialogWindow(final Dialog dialog) {
		Window bgWindow = dialog.getWindow();
		if (bgWindow != null) {
			WindowManager.LayoutParams attr = bgWindow.getAttributes();
			attr.gravity = Gravity.CENTER;
			// A landscape screen (width greater than height) gets a 447dp wide window and a
			// portrait screen gets 325dp; the height wraps the content.
			int width = DisplayUtils.width() > DisplayUtils.height() ? DisplayUtils.dp2px(447) : DisplayUtils.dp2px(325f);
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			bgWindow.setLayout(width, height);
			bgWindow.setAttributes(attr);
			// A transparent window background leaves only the layout's own background visible.
			bgWindow.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	public static interface UpdateDialogListener {
		void update(AlertDialog alertDialog, TextView rightBtn, NewVersion versionUpdate);
	}

	public static interface InternalUpdateDialogListener {
		void update(Dialog alertDialog, TextView rightBtn, NewVersion versionUpdate);
	}

	@Override
	public void show() {
		// A dialog that is already showing is dismissed first, so a repeated call shows it once
		// again rather than twice.
		if (this.isShowing()) {
			this.dismiss();
		}
		super.show();
	}
}
