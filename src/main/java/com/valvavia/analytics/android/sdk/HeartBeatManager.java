/*
 * Lazily created singleton that sends periodic "appheart" events from a one-thread scheduled
 * executor. start enables heartbeats and schedules the first one with no delay. background records
 * the time and shuts the executor down. foreground reschedules it so that the gap between
 * heartbeats still matches the interval despite the time spent away, and stop disables it. Each of
 * these reads the interval in seconds from ValvaviaDataAPI, and a value of zero or less blocks
 * scheduling and reporting. Each report is tracked once for every instance that allInstances
 * supplies.
 */
package com.valvavia.analytics.android.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * app 心跳管理
 */
public class HeartBeatManager {

    private static final boolean DEBUG_MODE = true;
    private static final String LOG_TAG = "HeartBeatManager";
    private static final String THREAD_HEART_BEAT_TIMER = "SA.THREAD_HEART_BEAT_TIMER";
    private ScheduledExecutorService singleThreadExecutor;

    private int initialDelay = 0;
    /**
     * Holds the elapsedRealtime of the last background() call. A value of 0 means background() has
     * never run, which foreground treats as the first entry into the app.
     */
    private long toBackgroundTimeMillis = 0;
    private boolean isHeartEnable = false;

    private HeartBeatManager() {
    }

    public static HeartBeatManager getInstance() {
        return HeartBeatManager.HeartBeatHolder.sInstance;
    }
    private static class HeartBeatHolder {
        private static final HeartBeatManager sInstance = new HeartBeatManager();
    }

    public void start(){
        initialDelay = 0;
        isHeartEnable = true;
        internalStartTimer();
    }

    public void stop(){
        isHeartEnable = false;
        internalStopTimer();
    }

    public void foreground(boolean isSessionTimeOut){
        // On the first foreground, before any background call, there is nothing to resume, so the
        // timer is left to start().
        if (toBackgroundTimeMillis == 0){
            log("First Enter App #Unnecessary Exec");
            return;
        }
        if (!isHeartEnable){
            log("isHeartEnable Disable #Unnecessary Exec");
            return;
        }

        int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        if (confAppHeartInterval <= 0){
            log("Conf Period Illegal#Unnecessary Exec");
            return;
        }

        // After a session timeout the timer restarts with a full interval as its initial delay
        // rather than firing at once.
        if (isSessionTimeOut){
            log("SessionTimeOut #Exec Now");
            internalStopTimer();
            initialDelay = confAppHeartInterval;
            internalStartTimer();
        }else {
            // Whole seconds spent in background, truncated. For example, with a 60 s interval and
            // 25.9 s away, diff is 25, so the next heartbeat is due in 60 − 25 = 35 s. After 90 s
            // away, diff ≥ 60 and the heartbeat fires immediately.
            int diff = (int)((SystemClock.elapsedRealtime() - toBackgroundTimeMillis)/1000);
            if (diff < confAppHeartInterval){
                log("Diff Less Than Conf Period #Exec After Diff> "+diff);
                // The executor must be stopped first, because internalStartTimer leaves an
                // executor that is still running untouched and would ignore the new initialDelay.
                internalStopTimer();
                initialDelay = confAppHeartInterval - diff;
                internalStartTimer();
            }else {
                log("Diff More Than Conf Period #Exec Now Diff> "+diff);
                internalStopTimer();
                initialDelay = 0;
                internalStartTimer();
            }
        }
    }

    public void background(){
        toBackgroundTimeMillis = SystemClock.elapsedRealtime();
        // Because the elapsedRealtime clock keeps counting during deep sleep, the diff computed in
        // foreground includes time the device spent asleep.
        internalStopTimer();
    }

    /**
     * Sends one heartbeat immediately, independent of the timer, and only if heartbeats are
     * enabled and the interval is positive.
     */
    public void sessionTimeOutReportData(){
        if (!isHeartEnable){
            log("isHeartEnable Disable #Do not Report");
            return;
        }

        int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        if (confAppHeartInterval <= 0){
            log("Conf Period Illegal#Do not Report");
            return;
        }

        log("Session Time Out Report App Heart Data");
        reportData();
    }

    private void internalStartTimer(){
        try {
            int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            if (confAppHeartInterval <= 0){
                log("Conf Period Illegal#Unnecessary Exec");
                return;
            }
            //避免多次创建
            if(isShutdown()){
                singleThreadExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryWithName(THREAD_HEART_BEAT_TIMER));
                // Fixed rate means runs are spaced by the period from their scheduled start times.
                // The first run comes after initialDelay seconds.
                singleThreadExecutor.scheduleAtFixedRate(new ScheduleAtFixedRateRunnable(), initialDelay, confAppHeartInterval, TimeUnit.SECONDS);
                log("Timer  Exec # Delay> "+initialDelay+" Period> "+confAppHeartInterval);
            }else {
                log("Timer is Running#Need Not Exec Repeat");
            }
        } catch (Exception ignored) {
        }
    }

    private void internalStopTimer(){
        try {
            if (singleThreadExecutor != null) {
                // Under the default policy, shutdown cancels future periodic runs. Nulling the
                // field makes isShutdown true, so the next start builds a fresh executor.
                singleThreadExecutor.shutdown();
                singleThreadExecutor = null;
            }
        } catch (Throwable ignored) {
        }
    }

    private boolean isShutdown(){
        return singleThreadExecutor == null || singleThreadExecutor.isShutdown();
    }

    private static void reportData() {
        ValvaviaDataAPI.allInstances(new ValvaviaDataAPI.InstanceProcessor() {
            @Override
            public void process(final ValvaviaDataAPI valvaviaDataAPI) {
                try {
                    int confAppHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
                    JSONObject properties = new JSONObject();
                    // heart_gap is written first, so an app-heart property with the same key
                    // overwrites it in the copy loop below.
                    properties.put("heart_gap", confAppHeartInterval);
                    JSONObject appHeartEventProperties = ValvaviaDataAPI.sharedInstance().getAppHeartEventProperties();
                    if (appHeartEventProperties != null) {
                        Iterator<String> superPropertiesIterator = appHeartEventProperties.keys();
                        while (superPropertiesIterator.hasNext()) {
                            String key = superPropertiesIterator.next();
                            Object value = appHeartEventProperties.get(key);
                            properties.put(key, value);
                        }
                    }
                    JSONObject eventProperties = new JSONObject();
                    // The merged properties are sent as a single JSON string under
                    // event_properties rather than as nested fields.
                    eventProperties.put("event_properties", properties.toString());
                    valvaviaDataAPI.track("appheart", eventProperties);
                } catch (Exception ex) {
                    log("Send AppHeart Data Exception> " + ex.getMessage());
                }
            }
        });
    }

    private static void log(String logS) {
        // DEBUG_MODE is a compile-time true, so every log call writes to Logcat.
        if (DEBUG_MODE) {
            Log.i(LOG_TAG, logS);
        }
    }

    private static class ThreadFactoryWithName implements ThreadFactory {
        private final String name;

        ThreadFactoryWithName(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, name);
        }
    }

    private static class ScheduleAtFixedRateRunnable implements Runnable {
        @Override
        public void run() {
            log("Timer Runnable Report App Heart Data");
            reportData();
        }
    }

}
