/*
 * inject wraps the window's content view in a SwipeLayout at the same index in its parent, so the
 * layout sees touches before the screen's own views. A downward move takes over the gesture and
 * moves the content with the finger. On release the activity either finishes or the content slides
 * back into place.
 */
package com.welbevo.stsdk.widget.swipe;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets the user drag a screen down to close it: the content follows the finger and the activity
 * finishes when it is let go past a third of its height. A list that can still scroll up keeps
 * the drag.
 */
public class SwipeBackNode {
    private final Activity activity;

    public SwipeBackNode(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns without change when there is no content view or it is already wrapped, so a second
     * call doesn't add another layer.
     */
    public void inject(SwipeBackDirection direction) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (content == null || content.getParent() instanceof SwipeLayout) {
            return;
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        parent.removeView(content);
        SwipeLayout layout = new SwipeLayout(activity);
        layout.addView(content);
        parent.addView(layout, index, content.getLayoutParams());
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private float downX, downY;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * On a press it records the raw start point and clears dragging. On a move it takes over
         * only when the finger has gone down more than the touch slop, further down than sideways,
         * and no scrollable view under the start point can still scroll up. Example: slop 16, dy
         * 30, dx 10 and no such list gives dragging true.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getRawY() - downY;
                dragging = dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)
                        && !canScrollUp(this, (int) downX, (int) downY);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = getChildAt(0);
            // Upward movement is clamped to 0, so the content never rises above its place. Where
            // no child takes the press, this layout receives the whole gesture here directly, so
            // the content follows the finger without the slop test.
            float dy = Math.max(0, ev.getRawY() - downY);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationY(dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // The release threshold is a third of the layout height: at 1800 px, letting
                    // go past 600 px finishes the activity.
                    if (dy > getHeight() / 3f) {
                        activity.finish();
                    } else {
                        content.animate().translationY(0).start();
                    }
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Depth-first search of the views under screen point (x, y). The layout itself is left out
         * of the scroll check so that only descendants count, and -1 asks whether a view can
         * scroll toward its top.
         */
        private boolean canScrollUp(View view, int x, int y) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            if (x < loc[0] || y < loc[1] || x >= loc[0] + view.getWidth() || y >= loc[1] + view.getHeight()) {
                return false;
            }
            if (view != this && view.canScrollVertically(-1)) {
                return true;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (canScrollUp(group.getChildAt(i), x, y)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
