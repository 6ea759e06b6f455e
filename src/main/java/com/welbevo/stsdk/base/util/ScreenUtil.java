package com.welbevo.stsdk.base.util;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        return STTools.dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
