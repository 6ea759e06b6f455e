/*
 * Draws a draggable floating ball in the activity's window through WindowManager, plus a side
 * strip holding one shortcut item. The constructor converts the sizes to pixels, prepares the
 * window parameters and a Handler, then builds the views and adds them to the window. Touch
 * handling moves the window with the finger. On release it snaps the ball to the nearer screen
 * edge, treats a small movement as a tap, and saves the position to preferences. Five seconds
 * after creation or after a release, runnableTask swaps in a narrower edge icon on the side where
 * the ball sits. Taps on the ball or the item open the configured URL through STSDK, but only for
 * a logged-in user.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;

public class FloatViewV2 {

    /**
     * Fallback sizes in dp, used when the size resources can't be read or parsed.
     */
    private final int DEFAULT_HEIGHT = 40;
    private final int DEFAULT_WIDTH = 40;
    private final int DEFAULT_FLOAT_LEFT_RIGHT_WIDTH = 23;
    private Activity mContext;
    private LinearLayout rootView;
    private WindowManager mManager;
    private WindowManager.LayoutParams mParams;
    private ImageView floatImage, floatRedSpot;
    /**
     * Sizes are in pixels once the constructor has run. The screen size is filled in by
     * createFloatView, and xInParam/yInParam hold the window position at touch-down.
     */
    private int screen_widht, screen_height, floateHeight = 46, floateWidth = 46, floatLeftRightWidth = 23, xInParam, yInParam;
    private Handler mHandler;
    private View floatView;
    private LinearLayout extendLayout;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN. Both drag offsets and tap detection are
     * measured from them.
     */
    private float xDownInScreen, yDownInScreen;


    private FloatConfig mFloatConfig;


    /**
     * If any of the three size resources is missing or not a number, all three sizes fall back to
     * the defaults. initFloatWindow must run before createFloatView, because that method writes
     * into mParams and posts to mHandler.
     */
    public FloatViewV2(Activity mContext) {
        this.mContext = mContext;
        try {
            String width = ResourceUtil.getString(mContext, "st_float_icon_width");
            String height = ResourceUtil.getString(mContext, "st_float_icon_height");
            String left_width = ResourceUtil.getString(mContext, "st_float_left_right_width");

            float icon_width = Float.parseFloat(width);
            float icon_height = Float.parseFloat(height);
            float left_right_width = Float.parseFloat(left_width);

            floateWidth = STTools.dip2px(mContext, icon_width);
            floateHeight = STTools.dip2px(mContext, icon_height);
            floatLeftRightWidth = STTools.dip2px(mContext, left_right_width);
        } catch (Throwable t) {
            floateWidth = STTools.dip2px(mContext, DEFAULT_WIDTH);
            floateHeight = STTools.dip2px(mContext, DEFAULT_HEIGHT);
            floatLeftRightWidth = STTools.dip2px(mContext, DEFAULT_FLOAT_LEFT_RIGHT_WIDTH);
        }

        initFloatWindow();
        createFloatView();

    }


    /**
     * With START|TOP gravity, x and y are offsets from the window's top-left. NOT_FOCUSABLE leaves
     * key input with the activity, and NOT_TOUCH_MODAL passes touches outside the ball to the
     * windows behind. The Handler binds to the calling thread's Looper, so construction must
     * happen on a looper thread.
     */
    private void initFloatWindow() {
        mManager = mContext.getWindowManager();
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mHandler = new Handler();
    }


    /**
     * Docks the ball by where the image currently sits on screen. For example, with a screen 1080
     * wide and the image at x=300, 300 < 540, so the left icon is loaded and x becomes 0. The
     * strip's padding mirrors the chosen side.
     */
    private Runnable runnableTask = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            floatImage.getLocationOnScreen(location);
            int x = location[0];
            if (x < screen_widht / 2) {
                Picasso.get().load(mFloatConfig.getLeft_icon()).resize(floatLeftRightWidth, floateHeight).into(floatImage);
                mParams.x = 0;
                if (extendLayout != null) {
                    extendLayout.setPadding(0, 0, dip2px(mContext, 12), 0);
                }
            } else {
                Picasso.get().load(mFloatConfig.getRight_icon()).resize(floatLeftRightWidth, floateHeight).into(floatImage);
                mParams.x = screen_widht;
                if (extendLayout != null) {
                    extendLayout.setPadding(dip2px(mContext, 6), 0, dip2px(mContext, 0), 0);
                }
            }
            if (rootView != null) {
                // Clears the background drawable that was set when the ball was created or tapped.
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                mManager.updateViewLayout(rootView, mParams);
            }
        }
    };

    /**
     * 创建浮动按钮
     */
    private void createFloatView() {
        mManager = mContext.getWindowManager();

        mFloatConfig = FloatDataManager.getInstance(mContext).getFloatData();
        // Without a config, or if the views already exist, nothing is added to the window and no
        // timer is posted.
        if (floatView != null || mFloatConfig == null)
            return;

        screen_widht = mManager.getDefaultDisplay().getWidth();
        screen_height = mManager.getDefaultDisplay().getHeight();

        try {
            String y = ResourceUtil.getString(mContext, "st_float_icon_y_offset_radio");
            float levelOffsetRadio = Float.parseFloat(y);
            // For example, with height 1920, ratio 0.5 and ball height 120: 960 - 60 = 900, which
            // centres the ball at the ratio line. The fallback for 1920 is 320.
            mParams.y = (int) (screen_height * levelOffsetRadio) - floateHeight / 2;
        } catch (Throwable t) {
            mParams.y = screen_height / 6;
        }

        int tempX = SharePreferenceManager.getInstance(mContext).getParamsX();
        int tempY = SharePreferenceManager.getInstance(mContext).getParamsY();
        // A saved position replaces both x and the computed y only when neither stored value
        // equals 10086. Otherwise the side comes from a resource; Boolean.parseBoolean gives false
        // for anything but "true", so an odd value puts the ball on the left.
        if (tempX != 10086 && tempY != 10086) {
            mParams.x = tempX;
            mParams.y = tempY;
        } else {
            try {
                String v = ResourceUtil.getString(mContext, "st_float_icon_right");
                boolean isRight = Boolean.parseBoolean(v);
                if (isRight) {
                    mParams.x = screen_widht;
                } else {
                    mParams.x = 0;
                }
            } catch (Throwable t) {
                mParams.x = screen_widht + mParams.width;
            }
        }

        // Holds the ball view and the strip side by side. The order of the children is swapped on
        // release so that the ball stays at the outer edge.
        rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, floateHeight));
        rootView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "shape_float_bg"));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layout_index = ResourceUtil.getLayoutId(mContext, "float_extend_view");
        // If the layout is missing, nothing is added to the window and no touch handling is
        // installed.
        if (layout_index <= 0) {
            Log.e("float view v2", "float_extend_view layout not found");
            return;
        }

        floatView = inflater.inflate(layout_index, null);
        floatImage = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "float_image"));
        floatRedSpot = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "float_red_spot"));

        extendLayout = new LinearLayout(mContext);
        extendLayout.setOrientation(LinearLayout.HORIZONTAL);
        extendLayout.setPadding(0, 0, dip2px(mContext, 12), 0);
        extendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        extendLayout.setGravity(Gravity.CENTER_VERTICAL);

        LOG.i("", "浮标图片" + mFloatConfig.getIcon());

        Picasso.get().load(mFloatConfig.getIcon()).resize(floateWidth, floateHeight).into(floatImage);


        View floatItemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "float_item_view"), null);
        ImageView floatItemImage = (ImageView) floatItemView.findViewById(ResourceUtil.getId(mContext, "float_item_image"));
        final ImageView floatItemRedSpot = (ImageView) floatItemView.findViewById(ResourceUtil.getId(mContext, "float_item_red_spot"));

        Picasso.get().load(mFloatConfig.getIcon()).resizeDimen(ResourceUtil.getDimenId(mContext, "float_item_width"), ResourceUtil.getDimenId(mContext, "float_item_height")).into(floatItemImage);
        floatItemRedSpot.setVisibility(View.GONE);

        // The item requires a login before it opens the URL. Hiding its red spot also records the
        // hide time under that URL.
        floatItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance(mContext).hasLogin()) {
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                STSDK.getInstance().doFloat(mFloatConfig.getUrl());

                if (floatItemRedSpot.getVisibility() == View.VISIBLE) {
                    floatItemRedSpot.setVisibility(View.GONE);
                    SharePreferenceManager.getInstance(mContext).setFloatItemRedSpotHideTime(mFloatConfig.getUrl(), System.currentTimeMillis());
                }

            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(mContext.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(mContext, "float_item_margin_left")), 0, 0, 0);

        floatItemView.setLayoutParams(lp);
        extendLayout.addView(floatItemView);

        // Ball first, strip second suits a ball on the left. The strip starts hidden.
        rootView.removeAllViews();
        rootView.addView(floatView);
        rootView.addView(extendLayout);
        extendLayout.setVisibility(View.GONE);
        mManager.addView(rootView, mParams);

        // DOWN cancels any pending dock and restores the full icon. MOVE shifts the window by the
        // finger's travel. UP snaps the ball to an edge, checks for a tap, re-arms the dock timer
        // and saves the position.
        floatImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (floatView == null) {
                    return true;
                }

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (mHandler != null) {
                                mHandler.removeCallbacks(runnableTask);
                            }

                            Picasso.get().load(mFloatConfig.getIcon()).resize(floateWidth, floateHeight).into(floatImage);
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();
                            xInParam = mParams.x;
                            yInParam = mParams.y;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            float xInScreen = event.getRawX();
                            float yInScreen = event.getRawY();
                            // For example, x was 0 at down, and the finger moved from raw x 500 to
                            // 560, so x becomes 60.
                            mParams.x = (int) (xInParam + xInScreen - xDownInScreen);


                            LOG.d("ACTION_MOVE", "xInParam:" + xInParam);
                            LOG.d("ACTION_MOVE", "xInScreen:" + xInScreen);
                            LOG.d("ACTION_MOVE", "xDownInScreen:" + xDownInScreen);
                            LOG.d("ACTION_MOVE", "mParams.x:" + mParams.x);

                            mParams.y = (int) (yInParam + yInScreen - yDownInScreen);
                            if (rootView != null) {
                                mManager.updateViewLayout(rootView, mParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            float xUpInScreen = event.getRawX();
                            float yUpInScreen = event.getRawY();

                            if (rootView != null) {
                                rootView.removeAllViews();
                            }

                            // The side is chosen by the finger's release x, unlike runnableTask,
                            // which uses the image's position.
                            if (xUpInScreen < screen_widht / 2) {
                                mParams.x = 0;
                                if (rootView != null) {
                                    rootView.addView(floatView);
                                    rootView.addView(extendLayout);
                                }
                            } else {
                                mParams.x = screen_widht;
                                if (rootView != null) {
                                    rootView.addView(extendLayout);
                                    rootView.addView(floatView);
                                }
                            }
                            if (rootView != null) {
                                mManager.updateViewLayout(rootView, mParams);
                            }

                            // Under 10 px of travel on both axes counts as a tap, not a drag.
                            if (Math.abs(xUpInScreen - xDownInScreen) < 10
                                    && Math.abs(yUpInScreen - yDownInScreen) < 10
                                    && rootView != null) {
                                rootView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "shape_float_bg"));
                                floatClick();
                            }

                            // The timer is re-armed only while the strip is hidden, so the ball
                            // isn't docked under an open strip.
                            if (extendLayout.getVisibility() == View.GONE && mHandler != null) {
                                mHandler.postDelayed(runnableTask, 5000);
                            }

                            // Saved so that the next createFloatView restores this spot through
                            // getParamsX and getParamsY.
                            SharePreferenceManager.getInstance(mContext).setParamsX(mParams.x);
                            SharePreferenceManager.getInstance(mContext).setParamsY(mParams.y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Consuming every event means the image never reaches any click listener; taps are
                // detected above instead.
                return true;
            }
        });


        try {
            // First dock, 5 seconds after creation.
            mHandler.postDelayed(runnableTask, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Once floatView is null, the touch listener ignores further events. If removeView throws, the
     * exception is logged and every field keeps its value.
     */
    public void removeFloatView() {
        try {
            mManager.removeView(rootView);
            rootView = null;
            floatView = null;
            mHandler = null;
            mManager = null;
        } catch (Exception e) {
            Log.e("host FloatView", "removeFloatView exception");
            e.printStackTrace();
        }
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up. For example, 12 dp at density 2.75 gives 33 + 0.5, which truncates to
        // 33.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The click is reported for analytics before the login check, so it is reported even for users
     * who aren't logged in. Failures in reporting are ignored.
     */
    private void floatClick() {

        try {
            STAnalyticsEventInvoke.reportClickEvent(mContext, floatImage, "登录", "点击", "悬浮球", "打开页面");
        } catch (Throwable t) {
        }

        if (!UserManager.getInstance(mContext).hasLogin()) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mFloatConfig == null) {
            return;
        }
        STSDK.getInstance().doFloat(mFloatConfig.getUrl());
    }


}
