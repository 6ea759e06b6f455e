/*
 * Two-button agreement prompt whose message joins the user_agreement and privacy_agreement string
 * resources. Only the positive button reaches the listener set through setListener; the negative
 * button just closes the dialog.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * Asks the user to accept the user agreement and privacy policy before logging in.
 */
public class AgreementDialog extends AlertDialog {

    public enum LabelType {
        PHONE_LOGIN
    }

    public interface Listener {
        void confirm();
    }

    /**
     * Read when the user clicks, not when the dialog is built, so it can be set at any time before
     * the click; if it is unset, the click only dismisses the dialog.
     */
    private Listener listener;

    public AgreementDialog(Context context, LabelType labelType) {
        super(context);
        setTitle("温馨提示");
        setMessage("请阅读并同意" + ResourceUtil.getString(context, "user_agreement") + "和"
                + ResourceUtil.getString(context, "privacy_agreement"));
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
        // A null listener means this button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "不同意", (OnClickListener) null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
