/*
 * Shows a progress dialog whose message, optional drawable and timer can be set before or after it
 * is created. Before onCreate, the setters only store their values, because mProgress is still
 * null. onCreate inflates the layout, binds the views, replays any stored values through the same
 * setters, and then calls super.onCreate. Once created, the setters update the views directly.
 */
package com.selvabex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;

public class YFYProgressDialog extends Dialog {

    protected ProgressBar mProgress;
    protected TextView mMessageView;
    protected TextView mTimerTv;
    protected int mCount;
    protected int mTimer;
    private CharSequence mMessage;
    /**
     * Records whether the stored message came from resetMessage, which hides the progress bar, or
     * from setMessage, which keeps it.
     */
    private boolean mMessageReset;
    private Drawable mMessageDrawable;

    public YFYProgressDialog(Context context) {
        this(context, ResourceUtils.getStyleId(context, "Theme_Dialog_Progress"));
    }


    private YFYProgressDialog(Context context, int theme) {
        super(context, ResourceUtils.getStyleId(context, "Theme_Dialog_Progress"));
    }

    protected YFYProgressDialog setTimerText(int second) {
        return this;
    }

    /**
     * The window is configured and filled before super.onCreate. requestFeature must come before
     * any content is added to the window, or Android throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                ResourceUtils.getDrawableId(context, "bg_dialog_window_yfy"));
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, "view_progress_dialog_yfy"), null, false);
        mProgress = (ProgressBar) view.findViewById(ResourceUtils.getId(context, "progress"));
        mMessageView = (TextView) view.findViewById(ResourceUtils.getId(context, "p_message"));
        mTimerTv = (TextView) view.findViewById(ResourceUtils.getId(context, "p_timer"));
        getWindow().setContentView(view);

        // The views are bound by now, so the setters apply the stored values to them instead of
        // storing them again.
        if (mMessage != null) {
            if (mMessageReset) {
                resetMessage(mMessage);
            } else {
                setMessage(mMessage);
            }
        }

        if (mMessageDrawable != null) {
            setMessageDrawable(mMessageDrawable);
        }

        if (mTimer > 0) {
            setTimerText(mTimer);
        }

        super.onCreate(savedInstanceState);
    }


    /**
     * 重置消息
     *
     * @param message 信息
     * @return this
     */
    public YFYProgressDialog resetMessage(CharSequence message) {
        // A null mProgress means the dialog is not created yet. In that case the message is stored
        // and replayed later. For example, calling setMessage("A") and then resetMessage("B")
        // before showing displays B with the bar hidden.
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
            mMessageReset = true;
        }
        return this;
    }

    /**
     * 增加消息
     *
     * @param message 信息
     * @return this
     */
    public YFYProgressDialog setMessage(CharSequence message) {
        // Unlike resetMessage, this leaves the progress bar visible and only shows and updates the
        // message text.
        if (mProgress != null) {
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
            mMessageReset = false;
        }
        return this;
    }

    /**
     * 增加消息drawable
     *
     * @param drawable drawable
     * @return this
     */
    public YFYProgressDialog setMessageDrawable(Drawable drawable) {
        // Before onCreate the drawable is only stored, like the message setters.
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            // The drawable sits above the text with 12 pixels of padding, and the progress bar is
            // hidden.
            mMessageView.setCompoundDrawablePadding(12);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            mMessageDrawable = drawable;
        }
        return this;
    }

}
