/*
 * Screen helpers that only forward: dp2px to STTools.dip2px, and getStatusBarHeight to the static
 * method of YFYPluginWebViewActivity.
 */
package com.welbevo.stsdk.base.util;

import android.content.Context;

import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWebViewActivity;

public class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        return STTools.dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return YFYPluginWebViewActivity.getStatusBarHeight(context);
    }
}
