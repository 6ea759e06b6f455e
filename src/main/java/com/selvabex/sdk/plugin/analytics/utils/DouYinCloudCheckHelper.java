/*
 * Holds back the analytics plugin's start until the DouYinYunGameSDK plugin reports, via
 * reflection, that its post-init work is done, or until a timeout passes. check() stores the
 * Checker and calls back at once when the DYY_APP_ID parameter is empty, when the plugin class
 * cannot be loaded, or when the status query already returns true. Otherwise it starts a
 * main-thread Handler poll. Each poll re-queries the status and calls back once it is true, or
 * once more than 15 s have passed since polling began. callback() latches haveCallBacked, so the
 * Checker runs at most once for the singleton's lifetime.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

import java.lang.reflect.Method;

/**
 * Analytics 插件在初始化的时候，会依赖抖音云游戏插件是否初始化好，所以在此需要延迟一下在初始化
 * 由于目前接入的抖音云游戏，分两种情况，一种是初始化完成之后，在去做会去做另一个事情(doAnotherThingWhenInitAfter), 反之则不需要这样做
 * 这里需要做容错，超出一定的时间，直接不等待抖音云插件候初始化 (这里设置是15s)
 */
public class DouYinCloudCheckHelper {
    private static final String TAG = "DouYinCloudCheckHelper";
    /**
     * Poll interval in milliseconds; against MAX_WAIT of 15 000 ms this allows roughly 300 polls
     * before the timeout path is taken.
     */
    private static final int GAP = 50;
    private static final int MAX_WAIT = 15 * 1000;

    /**
     * Created eagerly at class load, so every caller shares the same timer state and callback
     * latch.
     */
    private static DouYinCloudCheckHelper sInstance = new DouYinCloudCheckHelper();

    /**
     * Bound to the main looper, so the polling runnable and any callback it triggers run on the
     * main thread whatever thread called check().
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only when polling starts, so the 15 s limit is measured from that moment and not from
     * entry into check().
     */
    private long beforeCheckTime;
    /**
     * Never reset, so a later check() call with a new Checker will not invoke it once any callback
     * has fired.
     */
    private boolean haveCallBacked;
    /**
     * Overwritten on every check() call; callback() always uses the most recent Checker.
     */
    private Checker mChecker;

    public static DouYinCloudCheckHelper getInstance() {
        return sInstance;
    }

    private DouYinCloudCheckHelper() {
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The comparison is strict, so the timeout fires on the first poll after more than 15
            // 000 ms have elapsed, for example at about 15 050 ms.
            if (System.currentTimeMillis() - beforeCheckTime > MAX_WAIT) {
                LOG.i(TAG, "超出最大等待抖音云插件初始化最大时间，直接回调");
                stopTimerAndCallback();
                return;
            }
            if (doAnotherThingWhenInitAfter()) {
                LOG.i(TAG, "等待时间内，抖音云插件初始化完成，回调 diff时间差 : "
                        + (System.currentTimeMillis() - beforeCheckTime));
                stopTimerAndCallback();
                return;
            }

            LOG.i(TAG, "轮训等待 cost : " + +(System.currentTimeMillis() - beforeCheckTime));
            // Re-posts itself, so the chain continues until one of the two branches above returns.
            handler.postDelayed(this, GAP);
        }
    };

    /**
     * A null checker makes callback() do nothing and leaves haveCallBacked false, so a later call
     * can still deliver a callback.
     */
    public void check(Checker checker) {
        this.mChecker = checker;

        if (!hasDouYinPluginConfig()) {
            LOG.i(TAG, "没有抖音云游戏插件配置，直接回调出去");
            callback();
            return;
        }

        if (!hasDouYinPluginClass()) {
            LOG.i(TAG, "没有抖音云游戏插件的类，直接回调出去");
            callback();
            return;
        }

        if (doAnotherThingWhenInitAfter()) {
            LOG.i(TAG, "已经初始化了抖音云游戏插件，直接回调出去");
            callback();
            return;
        }

        // Polling starts only here; the three early returns above skip the timer entirely.
        beforeCheckTime = System.currentTimeMillis();
        handler.postDelayed(runnable, GAP);
    }

    /**
     * Invokes the callback before the timer is cleared. removeCallbacksAndMessages(null) then
     * drops every message pending on this handler. Any exception from the Checker is swallowed
     * here.
     */
    private void stopTimerAndCallback() {
        try {
            callback();
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    private boolean hasDouYinPluginConfig() {
        boolean hasDouYinPluginConfig = false;
        try {
            // Any throw while reading the parameters counts as no configuration, because the flag
            // keeps its false default.
            String dyyAppid = YFYSDK.getInstance().getSDKParams().getString("DYY_APP_ID");
            hasDouYinPluginConfig = !TextUtils.isEmpty(dyyAppid);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return hasDouYinPluginConfig;
    }

    private boolean hasDouYinPluginClass() {
        boolean hasDouYinPluginClass = false;
        try {
            // Class.forName throws when the class is absent rather than returning null, so the
            // false result comes from the catch path.
            Class clazz = Class.forName("com.selvabex.sdk.plugin.douyinyun.DouYinYunGameSDK");
            hasDouYinPluginClass = clazz != null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return hasDouYinPluginClass;
    }

    // 通过反射询问抖音云插件是否已完成初始化后的操作，查询失败时视为已完成
    private boolean doAnotherThingWhenInitAfter() {
        // Defaults to true, so a missing method or a failed call lets the caller proceed instead
        // of waiting.
        boolean isDoAnotherThingWhenInitAfter = true;
        try {
            Class clazz = Class.forName("com.selvabex.sdk.plugin.douyinyun.DouYinYunGameSDK");
            if (clazz != null) {
                Method getInstanceMethod = clazz.getMethod("getInstance");
                Object instance = getInstanceMethod.invoke(clazz);

                Method method = clazz.getMethod("isDoAnotherThingWhenInitAfter");
                if (method != null) {
                    method.setAccessible(true);
                    // A null return cannot be unboxed and throws. The catch then returns the true
                    // default.
                    isDoAnotherThingWhenInitAfter = (boolean) method.invoke(clazz.cast(instance));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return isDoAnotherThingWhenInitAfter;
        }
        return isDoAnotherThingWhenInitAfter;
    }

    private void callback() {
        if (haveCallBacked) {
            return;
        }
        if (mChecker != null) {
            // The flag is set before call(), so a re-entrant callback triggered from inside call()
            // is ignored.
            haveCallBacked = true;
            LOG.i(TAG, "直接回调出去>>>>，开始初始化数据部SDK吧~");
            mChecker.call();
        }
    }

    public interface Checker {
        void call();
    }
}
