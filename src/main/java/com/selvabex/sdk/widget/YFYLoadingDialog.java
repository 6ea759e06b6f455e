/*
 * Shows a small, non-cancelable, borderless dialog containing only a spinning YFYLoadingView
 * tinted with the theme colour. Its content and window attributes are built in code when the
 * dialog is created, not from a layout file.
 */
package com.selvabex.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.utils.android.library.utils.STTools;
import com.selvabex.sdk.utils.ResourceUtils;

public class YFYLoadingDialog extends AlertDialog {

    public YFYLoadingDialog(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    private void init(Context context) {

        // Neither the back key nor an outside touch closes it, so the code that shows it must
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The spinner is 24dp, tinted with the color_theme resource, which is looked up by name.
        int loadingSize = STTools.dip2px(context, 24f);
        int loadingColor = context.getResources().getColor(
                ResourceUtils.getColorIdentifier("color_theme", context));

        YFYLoadingView outterLoadingView = new YFYLoadingView(context, loadingSize, loadingColor);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        int layoutSize = STTools.dip2px(context, 96f);

        int loadingViewMargin = STTools.dip2px(context, 21f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        // 21dp margins on every side of the spinner.
        params.setMargins(loadingViewMargin, loadingViewMargin, loadingViewMargin, loadingViewMargin);
        layout.addView(outterLoadingView, params);

        setContentView(layout);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The transparent window background leaves only the spinner and its margins visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = STTools.dip2px(context, 72f); // 宽度
        lp.height = STTools.dip2px(context, 72f); // 高度

        // The 72dp values above are overwritten here. The window wraps its content, which gives
        // about 24 + 2 × 21 = 66dp on each side.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is built here because the window and content view are set up when the dialog
        // is created.
        init(getContext());
    }

}
