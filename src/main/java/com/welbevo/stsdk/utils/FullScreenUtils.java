/*
 * Puts an Activity or Dialog window into immersive full screen. The OnCreate helpers remove the
 * title, set the fullscreen flag, hide the status and navigation bars, let content extend into
 * display cutouts and schedule a relayout after 300 ms. The WindowFocusChanged helpers hide the
 * bars again with sticky immersion whenever the window regains focus. The OnCreate helpers must
 * run before content is set, and every failure is caught, so no call throws.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏相关工具方法
 */
public class FullScreenUtils {

    /**
     * 全屏Activity onCreate方法中调用此方法
     *
     * @param activity 上下文
     */
    public static void fullScreenActivityOnCreate(final Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            // Android accepts window features only before content is added, so calling this after
            // setContentView throws, and the outer catch skips every remaining step.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            final View decorView = activity.getWindow().getDecorView();
            // Non-sticky immersive mode here; the focus handler later switches to
            // IMMERSIVE_STICKY, so bars the user swipes in hide again by themselves.
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);

            // Own try block, so a failure on the cutout attributes still lets the delayed relayout
            // below be scheduled.
            try {
                final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // API 30 and up uses ALWAYS, API 28 and 29 use SHORT_EDGES, and older releases
                // leave the attribute unchanged because the field was added in API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                activity.getWindow().setAttributes(attributes);
            } catch (Throwable ignored) {
            }

            // Runs once, 300 ms after the call, to lay the decor view out again after the flags
            // and attributes above were applied.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        decorView.requestLayout();
                    }
                    catch (Throwable ignored) {
                    }
                }
            }, 300);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 全屏Activity onWindowFocusChanged方法中调用此方法
     *
     * @param activity 上下文
     * @param hasFocus window是否有焦点
     */
    public static void fullScreenActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activity == null) {
            return;
        }

        try {
            // 19 is the first API level with the immersive flags; when focus is lost nothing
            // changes.
            if (hasFocus && Build.VERSION.SDK_INT >= 19) {
                // Set again on every focus gain because the system can clear the hiding flags
                // while bars are shown or the window is unfocused.
                int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏Dialog onCreate方法中调用此方法
     *
     * @param dialog 上下文
     */
    public static void fullScreenDialogOnCreate(final Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            // Must run before the dialog's content is set; a failure here goes to the outer catch
            // and skips the remaining steps.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            final View decorView = dialog.getWindow().getDecorView();
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(flags);

            // Unlike the activity helper, the dialog uses SHORT_EDGES on every level from API 28
            // up and has no inner try, so a failure here also cancels the delayed relayout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(attributes);
            }

            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        decorView.requestLayout();
                    }
                    catch (Throwable ignored) {
                    }
                }
            }, 300);
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 全屏Dialog onWindowFocusChanged方法中调用此方法
     *
     * @param dialog 上下文
     * @param hasFocus window是否有焦点
     */
    public static void fullScreenDialogWindowFocusChanged(Dialog dialog, boolean hasFocus) {
        if (dialog == null) {
            return;
        }

        try {
            if (hasFocus && Build.VERSION.SDK_INT >= 19) {
                int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                dialog.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
