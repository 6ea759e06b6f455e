/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard leaves
 * visible. assistActivity attaches a global layout listener to the first child of
 * android.R.id.content, and that listener keeps the helper object alive. On each layout pass,
 * possiblyResizeChildOfContent compares the visible display frame height with the root view
 * height, sets the child's layout height to match, then requests a new layout.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android Bug 5497 的解决方法：通过 assistActivity 让 Activity 的内容布局随软键盘调整高度
 */
public class YFYPlugin_AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new YFYPlugin_AndroidBug5497Workaround(activity);
    }

    private YFYPlugin_AndroidBug5497Workaround(Activity activity) {
        if (activity != null) {
            try {
                mChildOfContent = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (mChildOfContent != null){
                    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
                    if(mChildOfContent.getLayoutParams() != null) {
                        // The cast needs FrameLayout.LayoutParams. Any other type throws into the
                        // catch below, frameLayoutParams stays null, and later passes only request
                        // a layout.
                        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void possiblyResizeChildOfContent() {
        try {
            int usableHeightNow = computeUsableHeight();
            // Skips the work when the visible height is the same as on the last pass, including
            // the pass set off by this method's own requestLayout.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (null != frameLayoutParams) {
                    // A gap of more than a quarter of the root height counts as a keyboard. With a
                    // 2000 px root and 1200 px visible, 800 > 500, so the height becomes 1200;
                    // with 1900 px visible, 100 ≤ 500, so the height goes back to 2000.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        // 键盘可能导致
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    } else {
                        // 返回全屏布局
                        frameLayoutParams.height = usableHeightSansKeyboard;
                    }
                }
                if (mChildOfContent != null) {
                    mChildOfContent.requestLayout();
                }
                usableHeightPrevious = usableHeightNow;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();

        if (mChildOfContent != null) {
            mChildOfContent.getWindowVisibleDisplayFrame(r);
        }
        // Without a content child the Rect stays all zero, so the height returned is 0.
        return (r.bottom - r.top);
    }
}
