package com.selvabex.sdk.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels and dp conversion, from the system display metrics.
 */
public class DisplayUtils {

    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int height() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
