/*
 * Shows a dialog that cannot be cancelled and tells a player their login is banned. It displays
 * the player's uid, the end time of the ban and a localized reason looked up by number. showDialog
 * is the entry point: it builds and shows the dialog on the main thread. The constructor applies
 * the style and full-screen setup, inflates the layout, and calls renderViews to fill the texts
 * and wire the confirm button. Most steps catch and drop any Throwable, so a missing resource
 * leaves that part blank instead of failing.
 */
package com.ixroria.yfy.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.YFYSDKCommonUtils;
import com.selvabex.sdk.utils.YFYSDKFullScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YFYBanLoginDialog extends Dialog {
    /**
     * Called from the confirm button's click handler, after the dialog's dismiss has run or been
     * posted.
     */
    public interface OnConfirmClickListener {
        /**
         * 提示框上“确认”按钮点击回调
         */
        void onConfirmClick();
    }

    public YFYBanLoginDialog(Context ctx, String uid, long limitEndTime, int limitReasonEnum, OnConfirmClickListener onConfirmClickListener) {
        super(ctx, ResourceUtils.getStyleId(ctx, "yfy_sdk_common_dialog_style"));
        try {
            // Back presses and outside taps are ignored, so the confirm button is the only path in
            // this class that closes the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            YFYSDKFullScreenUtils.fullScreenDialogOnCreate(this);
            setContentView(ResourceUtils.getLayoutId(ctx, "dialog_yfy_ban_login"));
            renderViews(ctx, uid, limitEndTime, limitReasonEnum, onConfirmClickListener);
        } catch (Throwable e) {
        }
    }

    private void renderViews(final Context ctx, String uid, long limitEndTime, int limitReasonEnum, final OnConfirmClickListener onConfirmClickListener) {

        try {
            View confirmTV = findViewById(ResourceUtils.getId(ctx, "yfy_ban_click_confirm_tv"));
            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //---------- hide dialog
                    try {
                        // Dismiss must happen on the main thread. Off it, the dismiss is posted
                        // through the SDK, and the listener below may then run before the dialog
                        // is actually gone.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            YFYSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dismiss();
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                        } else {
                            dismiss();
                        }
                    } catch (Throwable e) {
                    }
                    //---------- click confirm
                    try {
                        // A null listener is allowed; the dialog is still dismissed.
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onConfirmClick();
                        }
                    } catch (Throwable e) {
                    }
                }
            });

            // Picks the button background by region: the "hw" drawable for overseas, otherwise the
            // "cn" one.
            confirmTV.setBackground(ctx.getResources().getDrawable(ResourceUtils.getDrawableId(ctx, YFYSDKCommonUtils.isOverseaArea() ? "bg_shape_button_common_hw_yfy" : "bg_shape_button_common_cn_yfy")));
        } catch (Throwable e) {
        }

        try {
            TextView uidTv = (TextView) findViewById(ResourceUtils.getId(ctx, "yfy_ban_uid_tv"));
            TextView limitEndTimeTv = (TextView) findViewById(ResourceUtils.getId(ctx, "yfy_ban_time_tv"));
            TextView limitReasonTv = (TextView) findViewById(ResourceUtils.getId(ctx, "yfy_ban_reason_tv"));

            uidTv.setText(TextUtils.isEmpty(uid) ? "" : uid);
            try {
                // limitEndTime is taken as seconds since the epoch and scaled to milliseconds. For
                // example, 3600 becomes 3,600,000 ms, shown as "1970-01-01 01:00" when the
                // device's default zone is UTC.
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(limitEndTime * 1000L));
                limitEndTimeTv.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);
            } catch (Throwable e) {
            }
            String reason = "";
            try {
                // The resource name is built from the reason number, so 3 looks up
                // "yfy_ban_login_reason_3". If that throws, reason_0 is used, and if that also
                // fails the reason stays empty.
                reason = ctx.getString(ResourceUtils.getStringId(ctx, "yfy_ban_login_reason_" + limitReasonEnum));
            } catch (Throwable e) {
                try {
                    reason = ctx.getString(ResourceUtils.getStringId(ctx, "yfy_ban_login_reason_0"));
                } catch (Throwable e1) {
                }
            }
            limitReasonTv.setText(TextUtils.isEmpty(reason) ? "" : reason);
        } catch (Throwable e) {
        }
    }

    /**
     * 展示提示框
     *
     * @param limitReasonEnum            玩家封禁原因类型
     */
    public static void showDialog(final Context ctx, final String uid, final long limitEndTime, final int limitReasonEnum, final OnConfirmClickListener onConfirmClickListener) {
        // With no context nothing is shown and the listener is never called.
        if (ctx == null) {
            return;
        }

        try {
            // The dialog must be created and shown on the main thread, so calls from other threads
            // are posted there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                YFYSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new YFYBanLoginDialog(ctx, uid, limitEndTime, limitReasonEnum, onConfirmClickListener).show();
                    }
                });
            } else {
                new YFYBanLoginDialog(ctx, uid, limitEndTime, limitReasonEnum, onConfirmClickListener).show();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the full-screen setup on each focus change before the default handling.
        YFYSDKFullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
