/*
 * Builds an alert that can't be cancelled, whose message names the login type and whose single
 * positive button calls a listener. The listener is read when the button is clicked, so setting it
 * any time before the click is enough.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that the saved login has expired; confirming goes back to the login choices.
 */
public class ExpiredDialog extends AlertDialog {

    public interface OnExpireListener {
        void onConfirm();
    }

    private OnExpireListener listener;

    /**
     * With cancelling off, back presses and outside taps don't close the dialog, so the user has
     * to leave through the button.
     */
    public ExpiredDialog(Context context, String loginType) {
        super(context);
        setCancelable(false);
        setMessage("您的" + typeName(loginType) + "登录已过期，请重新登录");
        setButton(BUTTON_POSITIVE, "重新登录", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Maps the login type code to the name shown in the message. Codes "2" to "5" each have their
     * own name; null and every other code fall back to the generic account word.
     */
    private static String typeName(String loginType) {
        if ("2".equals(loginType)) {
            return "微信";
        } else if ("3".equals(loginType)) {
            return "QQ";
        } else if ("4".equals(loginType)) {
            return "手机号";
        } else if ("5".equals(loginType)) {
            return "TapTap";
        }
        return "账号";
    }

    public void setExpireListener(OnExpireListener listener) {
        this.listener = listener;
    }
}
