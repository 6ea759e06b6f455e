/*
 * Shows and hides one loading dialog for the whole app, kept in a single static field. Both
 * operations run inside runnables handed to YFYSDK's runOnMainThread, so the field is read and
 * written there, not on the caller's thread. A show while a dialog is held does nothing. A hide
 * clears the field, so the next show builds a new dialog for the activity it is given.
 */
package com.selvabex.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.widget.YFYLoadingDialog;

public class ProgressDialogUtil {
    /**
     * The dialog currently held, or null; only showProgressDialog sets it and only
     * hideProgressDialog clears it.
     */
    private static YFYLoadingDialog progressDialog = null;

    public static void hideProgressDialog() {
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is held, for example on a second hide in a row or when the show was
                // skipped.
                if (ProgressDialogUtil.progressDialog == null) {
                    return;
                }
                try {
                    ProgressDialogUtil.progressDialog.dismiss();
                    // Cleared after dismiss; if dismiss throws, the reference is cleared in the
                    // catch as well so later show calls are not blocked.
                    ProgressDialogUtil.progressDialog = null;
                } catch (Exception e) {
                    Log.e("yfy_progress", "关闭进度框错误");
                    ProgressDialogUtil.progressDialog = null;
                }
            }
        });
    }

    public static void showProgressDialog(final Activity context) {
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A repeat show while a dialog is held returns without replacing it, so only
                    // one dialog exists.
                    if (ProgressDialogUtil.progressDialog != null) {
                        return;
                    }

                    if (context == null) {
                        return;
                    }

                    // No dialog is built on an activity that is already finishing.
                    if (context.isFinishing()) {
                        return;
                    }

                    // The field is assigned before show(); if show() throws, the field still holds
                    // the dialog, and later shows return early until a hide runs.
                    ProgressDialogUtil.progressDialog = new YFYLoadingDialog(context);
                    ProgressDialogUtil.progressDialog.show();
                } catch (Exception e) {
                    Log.e("yfy_progress", "显示进度框出错");
                }
            }
        });
    }
}
