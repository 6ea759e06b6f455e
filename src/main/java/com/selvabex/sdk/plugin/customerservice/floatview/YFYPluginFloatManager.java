/*
 * Shows a float ball on the current activity. showFloat reads the stored FloatConfig, builds the
 * ball into the activity's content view when none exists for that activity, and sets the unread
 * badge. The ball and badge views are shared state: destroyFloat clears them at once and removes
 * the view from its parent later, on the view's queue. refreshFloatRedPointCount changes the badge
 * only while a ball exists.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.sdk.plugin.customerservice.utils.ImageLoader;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginAnalyticsUtils;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginSharePreferenceManager;
import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWebViewActivity;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;

/**
 * The customer-service float ball: the stored config's icon on the game's screen, with the count
 * of unread messages; a tap opens the service page.
 */
public class YFYPluginFloatManager {

    /**
     * A stored position marker: when either saved coordinate equals it, the ball is placed at the
     * start edge, centred vertically, instead of at the saved margins.
     */
    private static final int DEFAULT_POSITION = 10086;

    private static YFYPluginFloatManager instance;

    /**
     * Null while no ball is shown; its context is compared with the activity to tell when the
     * screen has changed.
     */
    private FrameLayout floatView;
    private TextView redPoint;

    private YFYPluginFloatManager() {
    }

    public static synchronized YFYPluginFloatManager getInstance() {
        if (instance == null) {
            instance = new YFYPluginFloatManager();
        }
        return instance;
    }

    /**
     * Returns at once for a null or finishing activity; the rest runs on the UI thread because it
     * creates and changes views.
     */
    public void showFloat(final Activity activity, long newMsgCount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FloatConfig config = YFYPluginSharePreferenceManager.getInstance(activity).getFloatData();
                // With no stored config the ball must not show, so any existing one is removed.
                if (config == null) {
                    destroyFloat();
                    return;
                }
                // A ball built for another activity is torn down and rebuilt here. Exposure is
                // reported only when a ball is newly made, not on each count update.
                if (floatView == null || floatView.getContext() != activity) {
                    destroyFloat();
                    createFloat(activity, config);
                    YFYPluginAnalyticsUtils.reportFloatGMExposure();
                }
                setCount(newMsgCount);
            }
        });
    }

    private void createFloat(final Activity activity, final FloatConfig config) {
        // 48 dp in pixels: at density 3.0 this is 144 px, and the badge below takes half of it, 72
        // px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        floatView = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        floatView.addView(icon, new FrameLayout.LayoutParams(size, size));
        ImageLoader.getInstance().load(activity, config.getIcon(), icon, 0, size, size);

        redPoint = new TextView(activity);
        redPoint.setTextColor(Color.WHITE);
        redPoint.setTextSize(10);
        redPoint.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint.setBackground(dot);
        // The badge sits in the top-end corner of the icon.
        floatView.addView(redPoint, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.TOP | Gravity.END));

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YFYPluginAnalyticsUtils.reportFloatGMClick(v);
                YFYPluginWebViewActivity.start(activity, config.getUrl(), true);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int x = YFYPluginSharePreferenceManager.getInstance(activity).getParamsX();
        int y = YFYPluginSharePreferenceManager.getInstance(activity).getParamsY();
        // Saved margins are used only when neither coordinate is the marker value; for example x
        // 200, y 300 puts the ball 200 px from the left and 300 px from the top.
        if (x == DEFAULT_POSITION || y == DEFAULT_POSITION) {
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            params.leftMargin = x;
            params.topMargin = y;
        }
        // Added last to the content view, so it draws over the views already there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatView, params);
        YFYPluginLogger.log("客服悬浮球 显示");
    }

    /**
     * Posts to the view's queue so that any thread may call it. A count that arrives while no ball
     * exists is dropped.
     */
    public void refreshFloatRedPointCount(final long count) {
        if (floatView != null) {
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    setCount(count);
                }
            });
        }
    }

    /**
     * Above 99 shows "99+", so 150 becomes "99+" and 5 shows "5". Zero or a negative count hides
     * the badge.
     */
    private void setCount(long count) {
        if (redPoint != null) {
            redPoint.setText(count > 99 ? "99+" : String.valueOf(count));
            redPoint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The fields are cleared first so that the next showFloat builds afresh. Removal from the
     * parent is posted to the view's queue, so it may run after this method returns.
     */
    public void destroyFloat() {
        final FrameLayout view = floatView;
        floatView = null;
        redPoint = null;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        }
    }
}
