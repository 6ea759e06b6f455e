/*
 * A full-screen loading dialog, with a rotating image, that cannot be cancelled. Callers use
 * showDialog on the main thread to create and show it. showDialog returns null when called off the
 * main thread or on failure. dismissDialog closes the dialog from any thread, posting through
 * runOnMainThread when needed. Full-screen handling is applied in the constructor and again on
 * every window focus change. The rotation is started both in the constructor and in show.
 */
package com.ixroria.yfy.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.YFYSDKFullScreenUtils;

public class YFYUniversalLoadingDialog extends Dialog {
    /**
     * Kept for the resource lookups in startLoadingAnimation.
     */
    private final Context context;

    public YFYUniversalLoadingDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "yfy_sdk_universal_loading_dialog_style"));
        this.context = context;
        try {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            YFYSDKFullScreenUtils.fullScreenDialogOnCreate(this);
            setContentView(ResourceUtils.getLayoutId(context, "dialog_yfy_universal_loading"));
            // This first start happens before the dialog is shown; show() starts the rotation
            // again once the window is up.
            startLoadingAnimation();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.gravity = Gravity.CENTER;
                    // Darkens whatever is behind the dialog by 45%, on a scale where 0 means no
                    // dimming and 1 means fully dark.
                    attributes.dimAmount = 0.45f;
                    window.setAttributes(attributes);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static void dismissDialog(final YFYUniversalLoadingDialog dialog) {
        // Accepting null lets callers pass the result of showDialog straight in, even when that
        // call returned null.
        if (dialog == null) return;
        try {
            // Off the main thread the dismiss is posted; on the main thread it runs directly.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                YFYSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                        } catch (Throwable ignored) {
                        }
                    }
                });
            } else {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public static YFYUniversalLoadingDialog showDialog(Context context) {
        if (context == null) return null;
        try {
            // Unlike dismissDialog, there is no hop to the main thread here: calls from other
            // threads get null and no dialog is shown.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return null;
            }
            YFYUniversalLoadingDialog dialog = new YFYUniversalLoadingDialog(context);
            dialog.show();
            return dialog;
        } catch (Throwable ignored) {
        }
        return null;
    }


    /**
     * Looks up the view in the content set by the constructor; if the view or animation is
     * missing, the error is swallowed and the dialog shows without rotating.
     */
    private void startLoadingAnimation() {
        try {
            ImageView loadingImageView = findViewById(ResourceUtils.getId(context, "yfy_universal_loading_iv"));
            Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getAnimId(context, "yfy_universal_loading_rotate"));
            loadingImageView.startAnimation(loadingAnimation);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The full-screen state is reapplied on each focus change before the base handling runs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        YFYSDKFullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        // The rotation starts again after super.show(), so each show call restarts it on the
        // visible window.
        super.show();
        startLoadingAnimation();
    }
}
