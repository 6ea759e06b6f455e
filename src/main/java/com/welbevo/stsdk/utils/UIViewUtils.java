/*
 * Flags a click as fast when it comes within 1200 ms of the previous one, tracked in a single
 * static shared by all callers.
 */
package com.welbevo.stsdk.utils;

public class UIViewUtils {

    private static long lastClickTime = 0;
    //判断是否快速点击
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = false;
        if (currentTime - lastClickTime <= 1200) {
            isFastClick = true;
        }
        // Updated even for fast clicks, so taps 1 s apart keep counting as fast.
        lastClickTime = currentTime;
        return isFastClick;
    }
}
