/*
 * Shows a short text toast centred on screen, using an inflated custom layout, after handing the
 * work to the main thread through YFYSDK. Only one toast is kept in the static field, so each call
 * cancels the previous toast and rapid calls replace messages rather than queue them. Null or
 * empty text is ignored, and any failure inside is caught and dropped, so callers never see an
 * exception.
 */
package com.selvabex.sdk.plugin.baselogic;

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

public class YFYPluginCenterToaster {

    private static Toast sToast;

    public static void show(final Context context, final String text) {
        try {
            YFYSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }

                        // Cancelling and dropping the earlier toast before creating the new one
                        // keeps at most one message on screen at a time.
                        if (null != sToast) {
                            sToast.cancel();
                            sToast = null;
                        }

                        sToast = new Toast(context);

                        View convertView = LayoutInflater.from(context).inflate(
                                ResourceUtils.getLayoutId(context, "yfy_plugin_global_center_toast"), null);
                        TextView toast_msg = (TextView) convertView.findViewById(ResourceUtils.getId(context, "yfy_plugin_global_center_toast_message"));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toast_msg.getLayoutParams();
                        toast_msg.setLayoutParams(layoutParams);

                        toast_msg.setText(text);
                        toast_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                        toast_msg.setLineSpacing(0f, 1.3f);

                        try {
                            sToast.setGravity(Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sToast.setDuration(Toast.LENGTH_SHORT);
                        sToast.setView(convertView);
                        sToast.show();
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }
}
