package com.welbevo.stsdk.http.widget;

import android.content.Context;

import com.welbevo.stsdk.base.widget.progress.STProgressDialog;

/**
 * The request loading dialog: the SDK's progress dialog.
 */
public class ProgressDialog extends STProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
