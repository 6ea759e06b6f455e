package com.selvabex.sdk.plugin.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixroria.yfy.manager.YFYVersionUpdateActionManager;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.utils.android.library.utils.ToastUtils;
import com.selvabex.sdk.download.Downloader;
import com.selvabex.sdk.download.InstallUtils;
import com.selvabex.sdk.listener.IVersionUpdateOutSideActionListener;

public class VersionUtils {
	private static VersionUtils instance = null;

	protected Downloader apkDownloader;
	UpdateDialog dialog;

	public static VersionUtils getInstance() {
		if (instance == null) {
			instance = new VersionUtils();
		}
		return instance;
	}

	/**
	 * The update button was disabled before this call. Each path below enables it again: an
	 * outside handler taking over, the browser path, or the Downloader's error or success
	 * callback.
	 */
	private void toDownload(final Activity context, final int silent, final Dialog dialog, final TextView rightBtnTv, final NewVersion version) {
		IVersionUpdateOutSideActionListener listener = YFYVersionUpdateActionManager.getInstance().getVersionUpdateOutSideActionListener();
		if (listener != null) {
			// 外部行为已自己处理时不走默认流程
			if (listener.onOutSideAction(context, version)) {
				rightBtnTv.setEnabled(true);
				return;
			}
		}

		if(version.type == 1 ){
			//type 为1时，用外部浏览下载
			InstallUtils.openBrowserToDownload(context, version.url);
			rightBtnTv.setEnabled(true);
			return;
		}
		
		// The downloader is stored so that onActivityResult can forward results to it.
		apkDownloader = new Downloader(context, version, new Downloader.OnDownloadError() {

			@Override
			public void onError(String errorMessage) {

				if (!TextUtils.isEmpty(errorMessage)) {
					ToastUtils.show(context, errorMessage);
				}
				rightBtnTv.setEnabled(true);
			}

			@Override
			public void onSuccess() {
				rightBtnTv.setEnabled(true);
			}
		});
	}

	public void checkUpdate(final Context context, final CheckVersionTask.CheckListner checkListner) {
		// A null context ends the check without calling the listener at all.
		if (context == null) {
			LOG.i("checkUpdate context is null");
			return;
		}
		CheckVersionTask task = new CheckVersionTask(context);
		task.setCheckListener(checkListner);
		AsyncExecutor executor = new AsyncExecutor();
		executor.execute(task);
	}

	public void dismissAllDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void onActivityResult() {
		if (apkDownloader != null) {
			apkDownloader.onResult();
		}
	}

	public UpdateDialog showUpdateDialog(final Activity context, final NewVersion version) {
		// A null version shows nothing, and the caller gets null instead of a dialog.
		if (version == null) {
			LOG.i("showUpdataDialod version = null");
			return null;
		}

		LOG.i("showUpdataDialod version = " + version.toString());
		final int silent = version.silent;

		if (1 == silent) {
			dialog = new UpdateDialogForce(context, version);
		} else {
			dialog = new UpdateDialog(context, version);
		}

		// The listener is attached after show, and the dialog's null check ignores any click made
		// before that.
		dialog.show();
		if (dialog != null) {
			dialog.setDialogListener(new UpdateDialog.InternalUpdateDialogListener() {
				@Override
				public void update(final Dialog dialog, final TextView rightBtnTv, final NewVersion version) {
					rightBtnTv.setEnabled(false);
					toDownload(context, silent, dialog, rightBtnTv, version);
				}
			});
		}

		return dialog;
	}

}
