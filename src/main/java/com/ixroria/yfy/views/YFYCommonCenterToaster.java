/*
 * Shows a short toast with the given text in the middle of the screen, using a custom layout. The
 * work is posted through the SDK's runOnMainThread. One static Toast is kept, so each new call
 * cancels the toast still on screen before building its replacement. Empty or null text leaves the
 * current toast alone, and any error is swallowed.
 */
package com.ixroria.yfy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;

public class YFYCommonCenterToaster {
    /**
     * Read and replaced only inside the runnable posted to runOnMainThread.
     */
    private static Toast sToast;

    public static void show(final Context context, final String text) {
        try {
            YFYSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returning here leaves an earlier toast visible, because cancelling only
                        // happens further down.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Cancelling first means a second call within the short duration replaces
                        // the first toast instead of waiting behind it.
                        if (sToast != null) {
                            sToast.cancel();
                            sToast = null;
                        }
                        sToast = new Toast(context);
                        View inflate = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "toast_common_center_yfy"), null);

                        TextView textView = inflate.findViewById(ResourceUtils.getId(context, "yfy_toast_center_message"));
                        // The cast needs the message view's parent to be a LinearLayout; otherwise
                        // the outer catch absorbs the error and no toast appears.
                        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        textView.setLayoutParams(textViewParams);
                        textView.setText(text);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        textView.setLineSpacing(0f, 1.3f);
                        // This is caught on its own so that a failure here still lets the toast
                        // show in its default position.
                        try {
                            sToast.setGravity(Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sToast.setDuration(Toast.LENGTH_SHORT);
                        sToast.setView(inflate);
                        sToast.show();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {

        }

    }
}
