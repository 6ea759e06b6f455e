/*
 * Shows a non-cancelable alert built from an inflated layout with one button and a scrolling
 * message, where the button's label and its effect both depend on the chosen Action. Call
 * setAction before showDialog so that the label matches. With RETRY, a click dismisses the dialog
 * and calls the registered TipsDialogListener. With EXIT, the default, a click kills the process.
 */
package com.selvabex.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;

public class TipDialog{

    public enum Action {
        /**
         * 退出游戏
         */
        EXIT,
        /**
         * 重试
         */
        RETRY
    }

    /**
     * 上下文, this或activity
     */
    protected Context mContext;
    /**
     * Defaults to EXIT, so a dialog that never gets setAction terminates the app when its button
     * is clicked.
     */
    private Action action = Action.EXIT;

    public TipDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null argument is ignored and the previous action is kept. Returns this so calls can be
     * chained, as in new TipDialog(ctx).setAction(Action.RETRY).showDialog(msg).
     */
    public TipDialog setAction(Action action) {
        if (action != null) {
            this.action = action;
        }
        return this;
    }

    /**
     * 监听器适配器
     */
    protected TipsDialogListener dialogListener;

    /**
     * set listener
     *
     * @param listener TipsDialogListener
     */
    public void setDialogListener(TipsDialogListener listener) {
        dialogListener = listener;
    }


    /**
     * 展示对话框
     *
     * @param content 内容
     */
    public void showDialog(String content) {
        // Each call builds and shows a new dialog. The layout, view ids and strings are all looked
        // up by resource name through ResourceUtils.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mContext, AlertDialog.THEME_HOLO_LIGHT);
        View view = View.inflate(mContext,
                ResourceUtils.getLayoutIdentifier("dialog_init_failed_yfy", mContext), null);
        TextView button = (TextView) view.findViewById(ResourceUtils.getIdIdentifier
                ("tip_button", mContext));
        TextView contentView = (TextView) view.findViewById(ResourceUtils.getIdIdentifier
                ("tip_content", mContext));

        // Scrolling movement lets a long message scroll inside the TextView instead of being cut
        // off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        int actionId ;
        if (action == Action.RETRY){
            actionId =  ResourceUtils.getStringIdentifier("init_retry", mContext);
        }else{
            actionId =ResourceUtils.getStringIdentifier("exit", mContext);
        }
        button.setText(mContext.getResources().getString(actionId));
        button.setSelected(true);
        // A null or empty message leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        builder.setView(view);
        // With cancel disabled, the back key cannot close the dialog, so the button is the only
        // way out.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // The listener reads the action field when the click happens, not when the dialog is
        // built. A setAction call made after showDialog therefore changes the behaviour but not
        // the label already shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Any Throwable from the listener or from exiting the process is swallowed; the
                // dialog has already been dismissed by then.
                try {
                    if (action == Action.RETRY) {
                        /*retry init*/
                        if (dialogListener != null) {
                            dialogListener.buttonClick();
                        }
                    } else {
                        /*close the game*/
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                } catch (Throwable throwable) {
                }
            }
        });
        // Any failure to show is swallowed, so the caller gets no signal that the dialog never
        // appeared.
        try {
            dialog.show();
        } catch (Throwable throwable) {
        }
    }

    /**
     * 监听器适配器
     *
     */
    public interface TipsDialogListener {
        /**
         * convert in the middle of the button as the click event
         */
        void buttonClick();
    }

}
