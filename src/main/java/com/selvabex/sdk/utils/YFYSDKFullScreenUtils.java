package com.selvabex.sdk.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Keeps a full-screen game's system bars hidden while a dialog is shown: the dialog window takes
 * the immersive flags when it is created and again whenever it gains focus.
 */
public class YFYSDKFullScreenUtils {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void fullScreenDialogOnCreate(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static void fullScreenDialogWindowFocusChanged(Dialog dialog, boolean hasFocus) {
        if (hasFocus) {
            fullScreenDialogOnCreate(dialog);
        }
    }
}
