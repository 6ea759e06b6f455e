/*
 * A ProgressDialog for download progress that adds nothing beyond the constructor taking a
 * context.
 */
package com.selvabex.sdk.download;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
