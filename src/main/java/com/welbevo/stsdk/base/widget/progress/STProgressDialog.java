/*
 * Shows a small centered progress dialog with a spinner, a message line and an optional countdown
 * label, all built from style, layout, drawable and id resources looked up by name through
 * ResourceUtil. The static show factories configure an instance, show it and return it. The timer
 * factory builds the STProgressDialogWithTimer subclass instead and leaves the window size to the
 * theme. The views exist only after onCreate runs on the first show, so a message set earlier is
 * kept in mMessage and applied there. A positive mTimer is likewise passed to setTimerText, which
 * does nothing here and is overridden by the timer subclass.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STProgressDialog extends Dialog {
    protected int mCount;
    protected ProgressBar mProgress;
    protected TextView mMessageView;
    protected TextView mTimerTv;
    /**
     * Seconds left on the countdown; the subclass sets it, and onCreate shows the label only when
     * it is above zero.
     */
    protected int mTimer;

    private CharSequence mMessage;

    private STProgressDialog(Context context, int theme) {
        super(context,
                ResourceUtil.getStyleId(context, "Theme_Dialog_Progress"));
    }

    public STProgressDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "Theme_Dialog_Progress"));
    }

    public static STProgressDialog show(Context context,
                                        boolean cancelable) {
        return show(context, cancelable, null, null);
    }

    public static STProgressDialog show(Context context, boolean cancelable,
                                        String message) {
        return show(context, cancelable, message, null);
    }

    public static STProgressDialog show(Context context, boolean cancelable, CharSequence message,
                                        DialogInterface.OnCancelListener cancelListener) {
        STProgressDialog dialog = new STProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The first show() runs onCreate, so the message and flags set above reach freshly
        // inflated views; the window size is changed only after that.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed window size: 120 for the width and 110 for the height, each passed through
        // STTools.dip2px.
        lp.width = STTools.dip2px(context, 120);
        lp.height = STTools.dip2px(context, 110);

        dialogWindow.setAttributes(lp);
        return dialog;
    }

    public static STProgressDialog show(Context context, boolean cancelable, int timer,
                                        STProgressDialogWithTimer.OnTimerListener timerListener, CharSequence msg, DialogInterface.OnCancelListener cancelListener) {
        // setTimer starts counting before show(), and onCreate then puts the current count on the
        // label.
        STProgressDialogWithTimer dialog = new STProgressDialogWithTimer(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnTimerListener(timerListener);
        dialog.setTimer(timer);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        getWindow().setGravity(Gravity.CENTER);
        // requestFeature must come before setContentView; Android throws if content has already
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(context, "progress_dialog_bg"));
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,"view_progress_dialog"), null, false);
        // A non-null mProgress is what the setters below take as the sign that the views exist.
        mProgress = (ProgressBar) view.findViewById(ResourceUtil.getId(context, "progress"));
        mMessageView = (TextView) view.findViewById(ResourceUtil.getId(context, "p_message"));
        mTimerTv = (TextView) view.findViewById(ResourceUtil.getId(context, "p_timer"));
        getWindow().setContentView(view);

        // Text given to setMessage before show() was held in mMessage and is applied now.
        if (mMessage != null) {
            setMessage(mMessage);
        }
        if (mTimer > 0) {
            setTimerText(mTimer);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Before onCreate the text is only held; after it, the text goes to the message view, which is
     * made visible if the layout had hidden it.
     */
    public void setMessage(CharSequence message) {
        if (mProgress != null) {
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * Like setMessage, but it also hides the spinner so only text remains; before onCreate it only
     * holds the text, and the spinner is still shown later.
     */
    public void resetMessage(CharSequence message) {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * Swaps the spinner for a drawable above the message text, 12 pixels apart; before onCreate it
     * has no effect, because nothing is held for later.
     */
    public void setMessageDrawable(Drawable drawable) {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            mMessageView.setCompoundDrawablePadding(12);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Empty hook that onCreate calls when mTimer is above zero; STProgressDialogWithTimer
     * overrides it to show the count.
     */
    protected void setTimerText(int timer) {
    }

}
