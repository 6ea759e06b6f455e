/*
 * Polls the event pull API for a logged-in user on a fixed interval plus a random extra wait, and
 * hands the results to YFYPluginEventHandler. start() makes one request at once, which also sets
 * the next wait, then starts a one-second ticker on the main looper. Each tick counts seconds and
 * fires another request once the count reaches that wait. A listener registered with
 * YFYPluginAppStatusManager pauses the ticker in the background and resumes it in the foreground
 * without resetting the count. Requests and timer starts are skipped while the user id is empty or
 * loopInterval is not positive, so setLoopInterval must be called before start().
 */
package com.selvabex.sdk.plugin.event.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.baselogic.YFYPluginAsyncExecutor;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.api.YFYPluginEventApiTask;
import com.selvabex.sdk.plugin.event.lifecycle.YFYPluginAppStatusManager;
import com.selvabex.sdk.plugin.event.listener.YFYPluginAppStatusListener;
import com.selvabex.sdk.plugin.event.listener.YFYPluginEventApiListener;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 功能：YFYPlugin EventController
 * 描述：Event EventController
 */
public class YFYPluginEventController {

    private static YFYPluginEventController sInstance;
    /**
     * Base wait between polls, compared against the tick count; zero or a negative value turns
     * polling off.
     */
    private long loopInterval = 0;//轮询间隔
    private Handler handler;
    private Runnable runnable;
    /**
     * Set on each request to loopInterval plus a random extra; it stays 0 until the first request,
     * and the ticker stops itself while it is 0.
     */
    private long delayMillis;//本次请求间隔（轮询间隔加随机延迟）
    /**
     * Ticks since the last request; kept across background pauses so the countdown resumes where
     * it left off.
     */
    private int currentSecond;//当前定时器已经走了多长时间 单位s
    private static final long ONE_SECOND_DURATION = 1000;//1 * 1000毫秒
    private YFYPluginEventApiListener yfyPluginEventApiListener;
    private YFYPluginAsyncExecutor yfyPluginAsyncExecutor;

    private YFYPluginEventController() {
        try {
            handler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    //固定以秒走
                    long startTime = SystemClock.uptimeMillis();
                    currentSecond++;
                    YFYPluginLogger.log("YFYPluginEventController 倒计时 "
                            + "delayMillis = " + delayMillis
                            + " currentSecond = " + currentSecond);
                    // A request fires when the tick count reaches delayMillis: loopInterval 60
                    // plus a random extra of 5 gives a request on the 65th tick, then the count
                    // restarts at 0.
                    if (delayMillis > 0 && currentSecond >= delayMillis
                            && delayMillis >= loopInterval) {
                        YFYPluginLogger.log("Event时间间隔到了，进行接口请求>>");
                        directConductEventApi();
                        currentSecond = 0;
                    }
                    if (delayMillis > 0 && delayMillis >= loopInterval) {
                        // Reschedules to the next whole second of uptime so ticks don't drift:
                        // startTime 12345 gives 12345 + 1000 - 345 = 13000.
                        long endTime = startTime + ONE_SECOND_DURATION
                                - (startTime % ONE_SECOND_DURATION);
                        handler.postAtTime(this, endTime);
                    } else {
                        // With no wait set by an earlier request, the ticker stops instead of
                        // rescheduling.
                        stop();
                    }
                }
            };
            yfyPluginEventApiListener = new YFYPluginEventApiListener() {
                @Override
                public void onSuccess(final List<YFYPluginEventModel> yfyPluginEventModelList) {
                    try {
                        // Results go to the event handler on the UI thread; a null or empty list
                        // is dropped.
                        YFYSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (yfyPluginEventModelList != null
                                            && yfyPluginEventModelList.size() > 0) {
                                        YFYPluginLogger.log("YFYPluginEventApiListener Method  onSuccess");
                                        //Event Pull Api 网络请求成功  处理event事件
                                        YFYPluginEventHandler.getInstance().handler(
                                                yfyPluginEventModelList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    YFYPluginLogger.log("YFYPluginEventApiListener Method onFailed"
                            + " ErrorCode = " + errorCode
                            + " ErrorMessage = " + errorMessage);
                    // A failure still runs the handler, with null and on the calling thread, so it
                    // dispatches a null floating-ball event.
                    YFYPluginEventHandler.getInstance().handler(null);
                }
            };


            // Registered once, when the singleton is built, so the controller follows app state
            // for the rest of the process.
            YFYPluginAppStatusManager.getInstance().register(new YFYPluginAppStatusListener() {
                @Override
                public void onBecameForeground() {
                    try {
                        String Uid = YFYPluginManager.getInstance().getFUseUID();
                        if (TextUtils.isEmpty(Uid)) {
                            YFYPluginLogger.log("Uid Is Empty 不进行轮询");
                            return;
                        }
                        if (loopInterval <= 0) {
                            YFYPluginLogger.log("loopInterval <= 0 不进行轮询");
                            return;
                        }
                        // currentSecond is kept, so a countdown paused at 40 of 65 seconds fires
                        // 25 seconds after the app returns.
                        internalStartTimer();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBecameBackground() {
                    YFYPluginLogger.log("Event " + " onBecameBackground <<后台>> 停止定时器，定时器已经走了多久 >>" + currentSecond);
                    internalStopTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static YFYPluginEventController getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginEventController();
        }
        return sInstance;
    }

    public void setLoopInterval(long loopQuery) {
        this.loopInterval = loopQuery;
    }

    /**
     * 请求Event Api并开启定时器
     */
    public void start() {
        YFYPluginLogger.log("登录成功，Event Api 请求，并开启计时器");
        // Clears the count and any pending tick so that calling start() again doesn't stack
        // tickers.
        stop();
        // This request sets delayMillis before the ticker's first tick checks it.
        directConductEventApi();
        internalStartTimer();
        // The first tick runs a second later, so this reset still comes before it.
        currentSecond = 0;
    }

    /**
     * 停止定时器
     */
    public void stop() {
        //重置当前时间
        currentSecond = 0;
        internalStopTimer();
    }

    /**
     * 启动定时器
     */
    private void internalStartTimer() {
        try {
            String Uid = YFYPluginManager.getInstance().getFUseUID();
            if (TextUtils.isEmpty(Uid)) {
                YFYPluginLogger.log("Uid Is Empty 不进行轮询");
                return;
            }
            if (loopInterval <= 0) {
                YFYPluginLogger.log("loopInterval <= 0 不进行轮询");
                return;
            }
            // Removing first keeps at most one tick pending.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, ONE_SECOND_DURATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭定时器
     */
    private void internalStopTimer() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时器 runnable 直接执行事件
     */
    public void directConductEventApi() {
        try {
            String Uid = YFYPluginManager.getInstance().getFUseUID();
            if (TextUtils.isEmpty(Uid) || loopInterval <= 0) {
                YFYPluginLogger.log("Method start() Uid Is Empty Or loopInterval <= 0  Stop Runnable <<>>");
                // Also drops the pending tick, so polling stops once the user id is gone or the
                // interval is cleared.
                handler.removeCallbacks(runnable);
            } else {
                YFYPluginLogger.log("Method start() " + "requestEventApi <<>>");
                requestEventApi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求event api接口
     */
    private void requestEventApi() {
        final long randomDelayMillis = YFYPluginEventUtils.getRandomDelayMillis();
        delayMillis = loopInterval + randomDelayMillis;
        YFYPluginLogger.log("Event Pull Api Begin To Request");
        YFYPluginEventApiTask yfyPluginEventApiTask = new YFYPluginEventApiTask();
        yfyPluginEventApiTask.setYfyPluginEventApiListener(yfyPluginEventApiListener);
        if (yfyPluginAsyncExecutor == null) {
            // One single-thread executor is created on the first request and reused for later
            // ones, so requests run off the main thread.
            yfyPluginAsyncExecutor = new YFYPluginAsyncExecutor(Executors.newSingleThreadExecutor());
        }
        yfyPluginAsyncExecutor.execute(yfyPluginEventApiTask);
    }
}
