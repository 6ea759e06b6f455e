/*
 * Builds a warning that can't be cancelled, with two buttons that each pass the click straight to
 * the listener given to the constructor: the positive button calls onConfirm and the negative one
 * calls onCancel.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Warns that the password is weak and offers to change it.
 */
public class WeakPsdDialog extends AlertDialog {

    public interface OnDialogLister {
        void onCancel();

        void onConfirm();
    }

    public WeakPsdDialog(Context context, final OnDialogLister lister) {
        super(context);
        // Back presses and outside taps are ignored, so the user must choose one of the two
        // buttons.
        setCancelable(false);
        setMessage("您的密码过于简单，存在被盗风险，建议立即修改密码");
        setButton(BUTTON_POSITIVE, "去修改", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lister.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "暂不修改", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lister.onCancel();
            }
        });
    }
}
