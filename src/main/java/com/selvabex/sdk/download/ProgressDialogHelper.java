/*
 * Factory for preconfigured ProgressDialogs. Both public methods share the setup from initDialog
 * (light Holo theme, non-cancelable, determinate, with a loading message) and then only set the
 * spinner or horizontal style.
 */
package com.selvabex.sdk.download;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    public static ProgressDialog getSpinnerProgressDialog(Context context) {
        ProgressDialog dialog = initDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    public static ProgressDialog getHorizontalProgressDialog(Context context) {
        ProgressDialog dialog = initDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return dialog;
    }

    /**
     * Nothing here calls show(), so callers must display the dialog themselves.
     */
    private static ProgressDialog initDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setMessage("加载中...");
        return dialog;
    }
}
