/*
 * A dialog that cannot be cancelled and shows a queue message with a tappable text. Tapping the
 * text hides it, starts the frame animation in the image view, and closes the dialog after a
 * random wait of 10 to 30 seconds. The content is built in onCreate before super.onCreate runs.
 * Any failure during setup closes the dialog at once.
 */
package com.ixroria.yfy.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.utils.ResourceUtils;

import java.util.Random;

public class YFYQueueLoadingDialog extends Dialog {
    public YFYQueueLoadingDialog(Context context) {
        // The style is looked up by name at runtime through ResourceUtils.
        super(context, ResourceUtils.getStyleId(context, "Queue_Loading_Dialog_yfy"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            final Context context = getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            getWindow().setGravity(Gravity.CENTER);
            // requestFeature must run before content is set on the window, which is why it comes
            // ahead of setContentView here.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Together with the next line, this stops back presses and outside taps from closing
            // it, so only the timed dismiss or an error path closes the dialog.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            getWindow().setBackgroundDrawableResource(ResourceUtils.getDrawableId(context, "bg_dialog_window_queue_loading_yfy"));
            View view = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "dialog_yfy_queue_loading"), null, false);
            getWindow().setContentView(view);
            final ImageView queueImageView = view.findViewById(ResourceUtils.getId(context, "yfy_queue_amin_imageview"));
            final TextView queueIKnowText = view.findViewById(ResourceUtils.getId(context, "yfy_queue_i_know_text"));
            queueIKnowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabling the view blocks repeated taps, which would otherwise start the
                        // animation again and schedule more dismiss callbacks.
                        v.setEnabled(false);
                        queueIKnowText.setVisibility(View.INVISIBLE);
                        queueImageView.setVisibility(View.VISIBLE);
                        // The cast needs the image view's drawable to be an AnimationDrawable.
                        AnimationDrawable animationDrawable = (AnimationDrawable) queueImageView.getDrawable();
                        animationDrawable.start();
                        // nextInt(21) returns 0 to 20, so randomNumber is 10 to 30; for example, 0
                        // gives 10 and 20 gives 30.
                        final int randomNumber = new Random().nextInt(21) + 10;
                        LOG.i("randomNumber : " + randomNumber);
                        // The dismiss is posted to the main looper after randomNumber times 1000
                        // milliseconds, so 17 becomes 17000 ms.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    YFYQueueLoadingDialog.this.dismiss();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            }
                        }, randomNumber * 1000);

                    } catch (Exception ignored) {
                        // Any Exception above, including a failed cast, closes the dialog at once
                        // rather than leaving the user stuck with no way out.
                        YFYQueueLoadingDialog.this.dismiss();
                    }
                }
            });
        } catch (Throwable e) {
            try {
                dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // This runs after setup whether setup succeeded or failed.
        super.onCreate(savedInstanceState);
    }


}
