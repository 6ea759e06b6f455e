/*
 * Lazily created singleton that drives heartbeats from a one-second tick posted on the main
 * thread's Handler. Each tick increments currentSecond. When the counter reaches the configured
 * interval, the tick sends an "appheart" event and then resets the counter, unless background
 * reporting is off and the app is not in the foreground. start sends one heartbeat and starts
 * ticking from zero, and stop sends a final one and halts ticking. background pauses ticking
 * without clearing the count, and foreground resumes it; both do nothing while background
 * heartbeat reporting is enabled, so ticking then runs continuously. Each event carries heart_gap,
 * event_duration and, after a session timeout, the session id.
 */
package com.valvavia.analytics.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * app 心跳管理
 * 在心跳内添加时间间隔参数
 */
public class HeartBeatManagerN {

    private static final String TAG = "HeartBeatManagerN";
    private boolean isHeartEnable = false;

    private static final long ONE_SECOND_DURATION = 1000;

    /**
     * Ticks since the last heartbeat or reset. Pausing in background keeps this value, so an
     * unexpired session resumes counting from it.
     */
    private int currentSecond;

    /**
     * Cleared only by background(), so the first foreground after launch is skipped and start()
     * must begin the heartbeat.
     */
    private boolean isFirstInApp = true;

    /**
     * Bound to the main looper, so every tick, and every reportData call made from a tick, runs on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 倒计时，每秒执行一次
     * 1、开启心跳时，会立刻发送心跳，然后开启定时器；
     * 2、压倒后台，会关闭定时器；
     * 3、回到前台，如果session失效，先发送心跳，再开启定时器；
     * 4、计时达到心跳间隔时发送心跳。
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long uptimeMillis = SystemClock.uptimeMillis();
            int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            // With an interval of zero or less, this comparison holds on every tick. reportData
            // then returns without sending, so the counter simply resets each second.
            currentSecond++;
            log("倒计时 currentSecond >>" + currentSecond);
            //时间间隔到了
            if (currentSecond >= confAppHeartInterval) {
                if (ValvaviaDataAPI.sharedInstance().isAppHeartBackgroundEnable()) {
                    log("app后台是否上报心跳开关为true,心跳时间间隔到了，发送数据>>");
                    // Passing -1 adds no sessionId, because only values greater than 0 are added
                    // in reportData.
                    reportData(-1);
                } else {
                    boolean appForeground = SensorsAnalyticsAppProcessUtils.isAnalyticsIsAppForeground();
                    if (appForeground) {
                        log("app后台是否上报心跳开关为false,且目前监测为前台状态，心跳时间间隔到了，发送数据>>");
                        reportData(-1);
                    } else {
                        log("app后台是否上报心跳开关为false,但目前监测为后台状态，虽然心跳时间间隔到了，但不能发送数据>>");
                    }
                }

                //无论发送与否，都要清零
                currentSecond = 0;
            }
            // Snaps to the next whole second of uptime. For example, uptimeMillis 12345 gives
            // 12345 − 345 + 1000 = 13000. Using the time captured before reporting keeps slow
            // reports from shifting the schedule.
            long nextCurrentTime = uptimeMillis - uptimeMillis % 1000 + ONE_SECOND_DURATION;

            // postAtTime takes a time on the SystemClock.uptimeMillis base, which is the clock
            // read at the top of run.
            handler.postAtTime(this, nextCurrentTime);
        }

    };


    private HeartBeatManagerN() {
    }

    public static HeartBeatManagerN getInstance() {
        return HeartBeatHolder.sInstance;
    }

    private static class HeartBeatHolder {
        private static final HeartBeatManagerN sInstance = new HeartBeatManagerN();
    }

    /**
     * 开启心跳，立刻发送数据，并开启定时器
     */
    public void start() {
        //心跳未开启时才启动
        if (!isHeartEnable) {
            log("开启心跳，发送数据，并开启定时器>>");
            // The flag must be set before reportData, because reportData returns early while
            // heartbeats are disabled.
            isHeartEnable = true;
            //立刻触发一条心跳
            reportData(-1);
            //定时器务必要从0开始计时，开启定时器
            currentSecond = 0;
            // internalStartTimer removes any pending tick before posting, so the first tick comes
            // one second after start.
            internalStartTimer();
        }
    }

    /**
     * 停止心跳，立刻发送一条心跳，并关闭定时器
     */
    public void stop() {
        //心跳开着时才停止
        if (isHeartEnable) {
            log("停止心跳，立刻上报一条心跳并关闭定时器>>");
            // The final heartbeat is sent before isHeartEnable is cleared, otherwise reportData's
            // guard would drop it.
            reportData(-1);
            isHeartEnable = false;
            //定时器归位并关闭这个定时器
            currentSecond = 0;
            internalStopTimer();
        }

    }


    /**
     * 从后台回前台，只需要判断session是否过期。
     * 1、如果当前判断session过期，则先立刻发送一条心跳，然后开启定时器；
     * 2、如果session没有过期，则只需要开启定时器。
     * <p>
     * 注意事项：首次进入前台时不做处理，心跳由 start() 手动开启。
     *
     * @param mContext         用于读取 session id
     * @param isSessionTimeOut session 是否已过期
     */
    public void foreground(Context mContext, boolean isSessionTimeOut) {
        try {
            boolean appHeartBackgroundEnable = ValvaviaDataAPI.sharedInstance().isAppHeartBackgroundEnable();
            if (appHeartBackgroundEnable) {
                log("应用到前台 app后台是否上报心跳开关为true, 应用进程前后台生命周期失效，忽略心跳前台逻辑");
                return;
            }
            if (isFirstInApp) {
                log("第一次进app前台，手动启动，不需要再触发");
                return;
            }

            //没开心跳，可以退出了
            if (!isHeartEnable) {
                log("未开启心跳###");
                return;
            }
            int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            //时间间隔没有设置或者非法，不予处理
            if (confAppHeartInterval <= 0) {
                log("时间间隔设置<=0###");
                return;
            }

            if (isSessionTimeOut) {
                log("session过期，先发一条，再开启定时器");
                //session 过期，先发送一次，再重启定时器
                long sessionId = MSharedPreferenceHelper.getInstance(mContext).getLong("key_session_id_v2", 0);
                // Session id 0, the stored default, is not added to the event because reportData
                // adds only ids greater than 0.
                reportData(sessionId);
                //定时器归位
                currentSecond = 0;
            } else {
                log("session没有过期，定时器再开启");
                //session 没过期，直接重启定时器
            }
            // Runs in both branches. Without a timeout, currentSecond keeps the count it had when
            // the app went to background.
            internalStartTimer();
        } catch (Exception e) {

        }
    }


    /**
     * 压倒后台，停掉定时器
     */
    public void background() {
        // Set before the background-enabled check, so even when background reporting is enabled,
        // the next foreground is no longer treated as the first.
        isFirstInApp = false;
        //开启后台上报心跳时，忽略后台逻辑
        boolean appHeartBackgroundEnable = ValvaviaDataAPI.sharedInstance().isAppHeartBackgroundEnable();
        if (appHeartBackgroundEnable) {
            SALog.i(TAG, "应用到后台 app后台是否上报心跳开关为true, 应用进程前后台生命周期失效，忽略心跳后台逻辑");
            return;
        }
        log("压倒后台   定时器已经走了多久 >> " + currentSecond);

        internalStopTimer();
    }


    private void internalStartTimer() {
        try {
            //没开心跳，可以退出了
            if (!isHeartEnable) {
                log("未开启心跳###");
                return;
            }
            int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            //时间间隔没有设置或者非法，不予处理
            if (confAppHeartInterval <= 0) {
                log("时间间隔设置<=0###");
                return;
            }
            //间隔时间为一秒一次调用
            handler.removeCallbacks(runnable);
            // Removing the callback first leaves at most one pending tick, so repeated starts
            // never double the tick rate.
            handler.postDelayed(runnable, ONE_SECOND_DURATION);
        } catch (Exception ignored) {
        }
    }

    private void internalStopTimer() {
        try {
            // Cancels only the pending tick. currentSecond is left as it is, so a later resume can
            // continue from it.
            handler.removeCallbacks(runnable);
        } catch (Throwable ignored) {
        }
    }

    /**
     * sessionId is added to the event only when it is greater than 0. Callers pass -1 to omit it.
     */
    private void reportData(final long sessionId) {
        //没开心跳，可以退出了
        if (!isHeartEnable) {
            log("未开启心跳###");
            return;
        }
        int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        //时间间隔没有设置或者非法，不予处理
        if (confAppHeartInterval <= 0) {
            log("时间间隔设置<=0###");
            return;
        }
        log("发送数据》》  reportData");
        ValvaviaDataAPI.allInstances(new ValvaviaDataAPI.InstanceProcessor() {
            @Override
            public void process(final ValvaviaDataAPI valvaviaDataAPI) {
                try {
                    //时间心跳间隔
                    int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
                    JSONObject properties = new JSONObject();
                    properties.put("heart_gap", confAppHeartInterval);
                    log("上报 currentSecond >>" + currentSecond);
                    // currentSecond is read inside process, not copied when reportData is called,
                    // so the value sent is whatever the counter holds when process runs.
                    properties.put("event_duration", currentSecond);
                    JSONObject appHeartEventProperties = ValvaviaDataAPI.sharedInstance().getAppHeartEventProperties();
                    if (appHeartEventProperties != null) {
                        Iterator<String> superPropertiesIterator = appHeartEventProperties.keys();
                        while (superPropertiesIterator.hasNext()) {
                            String key = superPropertiesIterator.next();
                            Object value = appHeartEventProperties.get(key);
                            properties.put(key, value);
                        }
                    }
                    if (sessionId > 0) {
                        properties.put("sessionId", sessionId);
                    }
                    JSONObject eventProperties = new JSONObject();
                    // As in the other heartbeat sender, the merged properties travel as one JSON
                    // string under event_properties.
                    eventProperties.put("event_properties", properties.toString());
                    valvaviaDataAPI.track("appheart", eventProperties);
                } catch (Exception ex) {
                    log("发送数据异常 > " + ex.getMessage());
                }
            }
        });
    }

    private static void log(String logS) {
        SALog.i(TAG, logS);
    }

}
