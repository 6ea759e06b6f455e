/*
 * Shows a non-cancelable permission explanation dialog. Its positive button opens the system
 * app-details settings page for this package, and its negative button dismisses the dialog and
 * calls an optional cancel callback. The Builder collects texts and substitutes Chinese defaults
 * for any null or empty value before constructing the dialog.
 */
package com.selvabex.sdk.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The dialog object itself is the click listener for both buttons, and onClick tells them apart by
 * the which code.
 */
public class AppSettingDialog implements DialogInterface.OnClickListener {
    private String mRationale;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private String mTitle;
    private Context mContext;

    private OnCancelClick onCancelClick;

    public AppSettingDialog(Context context, String rationale, String title, String positionButtonText, String negativeButtonText, OnCancelClick onCancelClick) {
        this.mContext = context;
        this.mRationale = rationale;
        this.mTitle = title;
        this.mPositiveButtonText = positionButtonText;
        this.mNegativeButtonText = negativeButtonText;
        this.onCancelClick = onCancelClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            // The "package" URI built from mContext's package name targets this app's own entry in
            // system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mContext.startActivity(intent);
        } else if (which == Dialog.BUTTON_NEGATIVE) {
            dialog.dismiss();
            // The callback is optional; a null one only dismisses.
            if (onCancelClick != null)
                onCancelClick.onCancel();
        }
    }

    public AlertDialog show() {
        // Because setCancelable(false) is set, back presses and outside touches do not close the
        // dialog, so only the two buttons can. The already-shown AlertDialog is returned.
        return new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButtonText, this)
                .setNegativeButton(mNegativeButtonText, this)
                .show();
    }

    public static class Builder {
        private Context mContext;
        private String mRationale;
        private String mTitle;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private OnCancelClick onCancelClick;

        /**
         * These defaults apply in build() to each text left null or empty.
         */
        private String DEFAULT_TITLE = "权限申请";
        private String DEFAULT_RATIONAL = "app正常运行需要一些权限，请在设置页面允许相关权限";
        private String DEFAULT_POSITIVE_BUTTON_TEXT = "设置";
        private String DEFAULT_NEGATIVE_BUTTON_TEXT = "取消";

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty. For example, setTitle("") still
         * yields the default title, while the cancel callback passes through unchanged even if
         * null.
         */
        public AppSettingDialog build() {
            return new AppSettingDialog(mContext, TextUtils.isEmpty(mRationale) ? DEFAULT_RATIONAL : mRationale,
                    TextUtils.isEmpty(mTitle) ? DEFAULT_TITLE : mTitle,
                    TextUtils.isEmpty(mPositiveButtonText) ? DEFAULT_POSITIVE_BUTTON_TEXT : mPositiveButtonText,
                    TextUtils.isEmpty(mNegativeButtonText) ? DEFAULT_NEGATIVE_BUTTON_TEXT : mNegativeButtonText,
                    onCancelClick);
        }

        public Builder setRationale(String rationale) {
            this.mRationale = rationale;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setPositionButtonText(String positionButton) {
            this.mPositiveButtonText = positionButton;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButton) {
            this.mNegativeButtonText = negativeButton;
            return this;
        }

        public Builder setOnCancelClick(OnCancelClick onCancelClick){
            this.onCancelClick = onCancelClick;
            return this;
        }
    }

    /**
     * Called after the negative button has dismissed the dialog.
     */
    public interface OnCancelClick{
        void onCancel();
    }
}
