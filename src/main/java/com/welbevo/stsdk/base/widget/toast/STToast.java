/*
 * Shows a short, centered toast with a custom layout found through ResourceUtil, with at most one
 * on screen at a time. show can be called from any thread: off the main thread it posts the work
 * to the main looper, since ts builds views and a Toast. The static sToast keeps the last toast so
 * ts can cancel it before showing the next. Every error is swallowed, so a failed toast never
 * reaches the caller.
 */
package com.welbevo.stsdk.base.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STToast {
    private static Toast sToast;

    public static void show(final Context context, final String text) {
        try {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isMainThread) {
                ts(context, text);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ts(context, text);
                    }
                });
            }
        } catch (Throwable throwable) {
        }
    }

    private static void ts(Context context, String text) {
        try {

            // Null or empty text shows nothing and leaves the current toast in place.
            if (TextUtils.isEmpty(text)) return;
            // Cancelling the previous toast first stops rapid calls from queueing toasts one after
            // another.
            if (sToast != null) {
                sToast.cancel();
                sToast = null;
            }

            sToast = new Toast(context);
            View convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"toast_common_center_st"), null);
            TextView toast_msg = (TextView) convertView.findViewById(ResourceUtil.getId(context,"st_toast_center_message"));
            // The cast expects the message view to sit in a LinearLayout; a ClassCastException
            // here is caught below, and no toast is shown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toast_msg.getLayoutParams();
            toast_msg.setLayoutParams(layoutParams);
            toast_msg.setText(text);
            toast_msg.setGravity(Gravity.CENTER_HORIZONTAL);
            toast_msg.setLineSpacing(0, 1.3f);
            // Kept in its own try so that a failure to position the toast still lets it show in
            // its default place.
            try {
                sToast.setGravity(Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.setView(convertView);
            sToast.show();
        } catch (Throwable t) {

        }
    }

}
