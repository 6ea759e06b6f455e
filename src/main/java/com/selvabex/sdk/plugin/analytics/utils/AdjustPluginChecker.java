/*
 * Holds back the data SDK's initialisation until both the Google ad id and the Adjust ad id are
 * set in ValvaviaDataAPI, waiting at most GET_AD_ID_MAX_WAIT_TIME. init stores the callback and
 * check decides whether to wait. When the Adjust class is absent, both ids are already present, or
 * an exception occurs, it calls back at once. Otherwise it arms a main-looper timer and registers
 * a listener with GoogleAdJustIdListenerManager, and sWaitFinished lets only the first of the two
 * call back. init must run before check, since a null callback is silently skipped.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.manager.GoogleAdJustIdListenerManager;
import com.valvavia.analytics.android.sdk.manager.IGoogleAdJustAllGetListener;
import com.utils.android.library.log.LOG;

public class AdjustPluginChecker {
    private final static String TAG = "ST_Analytics_Plugin";

    /**
     * Maximum wait of 3000 ms before the timeout runnable gives up waiting for the ids.
     */
    private static final long GET_AD_ID_MAX_WAIT_TIME = 3 * 1000;

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class AdjustPluginCheckerHolder {
        private static final AdjustPluginChecker sInstance = new AdjustPluginChecker();
    }

    public static AdjustPluginChecker getInstance() {
        return AdjustPluginCheckerHolder.sInstance;
    }

    private AdjustPluginChecker() {
    }

    public interface OnAdIdCheckCallback {
        void onCheckFinish();
    }

    private OnAdIdCheckCallback onAdIdCheckCallback;

    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private Handler sTimerHandler = new Handler(Looper.getMainLooper());

    /**
     * True means no wait is pending. check sets it false before waiting, and compareAndSet(false,
     * true) admits exactly one finisher. For example, if the listener fires at 1200 ms, it flips
     * the flag and calls back; the timer was already removed. If the ids never arrive, the
     * runnable flips it at 3000 ms, and a later listener call finds true and does nothing.
     */
    private final AtomicBoolean sWaitFinished = new AtomicBoolean(true);

    /**
     * Timeout path: it stops the timer, then calls back only if the listener has not already won
     * the flag.
     */
    private Runnable sTimerRunnable = () -> {
        try {
            LOG.i(TAG, "获取GoogleAdId和AdJustAdId超出最大等待时间 : " + GET_AD_ID_MAX_WAIT_TIME
                    + "ms,直接返回让数据部SDK开始初始化");
            stopGetTimerDelay();
            if (onAdIdCheckCallback != null && sWaitFinished.compareAndSet(false, true)) {
                onAdIdCheckCallback.onCheckFinish();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Replaces any earlier callback; check and the timeout runnable read this field at the moment
     * they finish.
     */
    public void init(OnAdIdCheckCallback onAdIdCheckCallback) {
        this.onAdIdCheckCallback = onAdIdCheckCallback;
    }

    /**
     * Each path below calls onCheckFinish exactly once. On the waiting path both the listener
     * and the timeout can fire; each stops the timer first, and only the first of them calls back.
     */
    public void check() {
        // Captured once and read by the listener later to log the total elapsed wait.
        long beginTime = System.currentTimeMillis();
        try {
            if (isHasAdJustPlugin()) {
                String googleAdId = ValvaviaDataAPI.sharedInstance().getGoogleAdId();
                String adjustAdId = ValvaviaDataAPI.sharedInstance().getAdjustAdId();
                // Waiting is needed when either id is still empty; both must be non-empty to call
                // back at once.
                if (TextUtils.isEmpty(googleAdId) || TextUtils.isEmpty(adjustAdId)) {
                    // Reset before the timer is armed so that the timer and the listener can race
                    // for the single callback.
                    sWaitFinished.set(false);
                    startGetTimerDelay();
                    GoogleAdJustIdListenerManager.getInstance().addOnGoogleAdJustAllGetListener(new IGoogleAdJustAllGetListener() {
                        @Override
                        public void onGoogle_Adjust_All_Get(String googleAdId, String adjustAdId) {
                            try {
                                LOG.i(TAG, "【观察者监听】" + "GoogleAdId和AdJustAdId" + " 已经设置好给数据部SDK了 "
                                        + "googleAdId = " + googleAdId + "adjustAdId = " + adjustAdId
                                        + "，数据部SDK可以直接初始化SDK了"
                                        + " 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                                stopGetTimerDelay();
                                if (onAdIdCheckCallback != null && sWaitFinished.compareAndSet(false, true)) {
                                    onAdIdCheckCallback.onCheckFinish();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                } else {
                    LOG.i(TAG, "【内存监听】 " + "GoogleAdId和AdJustAdId" + " 已经设置好给数据部SDK了 "
                            + "googleAdId = " + googleAdId + "adjustAdId = " + adjustAdId
                            + "，数据部SDK可以直接初始化SDK了"
                            + " 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                    // Immediate path: no timer is armed, so sWaitFinished is not consulted.
                    if (onAdIdCheckCallback != null) {
                        onAdIdCheckCallback.onCheckFinish();
                    }
                }
            } else {
                LOG.i(TAG, "无AdJust Plugin插件,数据部SDK可以直接初始化SDK了"
                        + " 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                // No Adjust class on the classpath means there is no Adjust id to wait for.
                if (onAdIdCheckCallback != null) {
                    onAdIdCheckCallback.onCheckFinish();
                }
            }
        } catch (Throwable throwable) {
            LOG.i(TAG, "检测异常,数据部SDK可以直接初始化SDK了"
                    + " 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
            if (onAdIdCheckCallback != null) {
                onAdIdCheckCallback.onCheckFinish();
            }
        }
    }

    private void startGetTimerDelay() {
        try {
            sTimerHandler.postDelayed(sTimerRunnable, GET_AD_ID_MAX_WAIT_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopGetTimerDelay() {
        try {
            sTimerHandler.removeCallbacks(sTimerRunnable);
            // Clears every callback and message queued on this private handler, not only the
            // timeout runnable.
            sTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isHasAdJustPlugin() {
        boolean isHasAdJustPlugin = false;
        try {
            // Class.forName throws when the Adjust SDK class is absent, and the empty catch then
            // leaves the result false.
            if (Class.forName("com.adjust.sdk.Adjust") != null) {
                isHasAdJustPlugin = true;
            } else {
                isHasAdJustPlugin = false;
            }
        } catch (Throwable e) {
        }
        return isHasAdJustPlugin;
    }
}
