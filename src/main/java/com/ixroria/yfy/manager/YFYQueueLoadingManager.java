/*
 * Shows the queue dialog on the UI thread of an Activity and calls the listener's onFinish when
 * that dialog is dismissed; a null listener is allowed on every path. The single shared instance
 * holds no state of its own.
 */
package com.ixroria.yfy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixroria.yfy.impl.OnQueueLoadingFinishListener;
import com.ixroria.yfy.views.YFYQueueLoadingDialog;

/**
 * Shows the server-queue dialog and tells the listener when it closes. With no screen to show it
 * on, the listener is told at once.
 */
public class YFYQueueLoadingManager {

    private static YFYQueueLoadingManager instance;

    private YFYQueueLoadingManager() {
    }

    public static synchronized YFYQueueLoadingManager getInstance() {
        if (instance == null) {
            instance = new YFYQueueLoadingManager();
        }
        return instance;
    }

    public void showQueueLoadingDialog(final Context context, final OnQueueLoadingFinishListener listener) {
        // A plain Context or a finishing Activity can't host a dialog, so onFinish runs right away
        // on the caller's thread instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YFYQueueLoadingDialog dialog = new YFYQueueLoadingDialog(context);
                // onFinish comes only from dismissal, on the UI thread, so a dialog that is never
                // dismissed never tells the listener.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
