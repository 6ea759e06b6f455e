/*
 * Keeps the first child of a window's content frame sized to the visible part of the window, so an
 * on-screen keyboard does not cover it. A static entry point builds an instance whose constructor
 * finds that child, registers a global-layout listener and keeps the child's FrameLayout params.
 * On each layout pass the listener measures the visible frame; when its height has changed, it
 * sets the child's height and requests layout. The listener holds the instance, so callers need no
 * reference to it.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * webview会遇到输入框被软键盘遮挡问题
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    private int usableHeightPrevious;
    /**
     * Same object as the child's layout params, so changing its height takes effect on the next
     * layout; it stays null if the child had no params.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    public static void assistDialog(Dialog dialog) {
        new AndroidBug5497Workaround(dialog);
    }

    private AndroidBug5497Workaround(Activity activity) {
        if (activity != null) {
            try {
                // The cast throws if the content view is not a FrameLayout, and the catch below
                // then leaves the window untouched; the content view must already be set or there
                // is no child to watch.
                FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);

                if(mChildOfContent != null) {
                    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
                    if(mChildOfContent.getLayoutParams() != null){
                        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AndroidBug5497Workaround(Dialog dialog) {
        if (dialog != null) {
            try {
                FrameLayout content = (FrameLayout) dialog.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);

                if(mChildOfContent != null) {
                    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
                    if(mChildOfContent.getLayoutParams() != null){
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
            // usableHeightPrevious starts at 0, so the first layout pass always runs the resize;
            // later passes skip it until the visible height changes.
            if (usableHeightNow != usableHeightPrevious) {
                //usableHeightSansKeyboard - h小于屏幕高度的1/4时,可看成软键盘隐藏时该变的高度,h>屏幕1/4时,可看成软键盘显示的高度。
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (frameLayoutParams != null) {
                    // A drop of more than a quarter of the root height is read as a keyboard.
                    // Example: root 2000, visible 1200, difference 800 > 500, so the child gets
                    // 1200; with visible 1900 the difference is 100, under 500, and the child gets
                    // the full 2000.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        // keyboard probably just became visible
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    } else {
                        // keyboard probably just became hidden
                        frameLayoutParams.height = usableHeightSansKeyboard;
                    }
                }
                if(mChildOfContent != null) {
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
        if(mChildOfContent != null) {
            mChildOfContent.getWindowVisibleDisplayFrame(r);
        }
        // Height of the visible frame in pixels; an untouched empty Rect gives 0.
        return (r.bottom - r.top);
    }
}
