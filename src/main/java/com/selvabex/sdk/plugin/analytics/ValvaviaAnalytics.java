/*
 * Bridges the analytics plugin interface to two singletons. Account events (login, channel login,
 * logout) go to both ValvaviaAnalyticsSdk and ValvaviaLogPluginSDK, role entry goes only to
 * ValvaviaAnalyticsSdk, and the level, task, purchase and custom-event callbacks do nothing.
 * Custom logs go to the log plugin. Until its isHasInit returns true, they are held in a bounded
 * FIFO queue, and the next log call made after that reports its own message first and then drains
 * the queue in arrival order. Every queue access locks pendingLogs, and exceptions are caught and
 * logged here rather than thrown to the caller.
 */
package com.selvabex.sdk.plugin.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.utils.Arrays;

import java.util.LinkedList;
import java.util.Map;

/**
 * sdk断点数据采集
 */
public class ValvaviaAnalytics implements IAnalytics {

    private final String TAG = "ST_Analytics_Bridge";
    /**
     * The only names isSupportMethod accepts; other interface calls are reported as unsupported.
     */
    private String[] supportMethodName = {"logout", "login", "loginChannel",};


    /**
     * Queue cap: once 80 entries are held, the oldest is dropped before each append, so the queue
     * never grows past 80.
     */
    private static final int MAX_CACHE_SIZE = 80;

    /**
     * Entries hold message, type and level in arrival order; every read and write happens inside
     * synchronized (pendingLogs).
     */
    private final LinkedList<PendingLog> pendingLogs = new LinkedList<>();

    /**
     * The activity is not kept; construction only writes a log line.
     */
    public ValvaviaAnalytics(Activity context) {
        LOG.i(TAG, "ValvaviaAnalytics 有参");
    }

    @Override
    public boolean isSupportMethod(String name) {
        return Arrays.contain(supportMethodName, name);
    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void startTask(String task, String taskType) {

    }

    @Override
    public void failTask(String task) {

    }

    @Override
    public void finishTask(String task) {

    }

    @Override
    public void pay(double amount, int count) {

    }

    @Override
    public void buy(String item, int count, double price) {

    }

    @Override
    public void use(String item, int count, double price) {

    }

    @Override
    public void bonus(String item, int count, double price, int source) {

    }

    @Override
    public void login(String userID) {
        // Forwards the user ID to the analytics SDK first and then to the log plugin.
        ValvaviaAnalyticsSdk.getInstance().login(userID);
        ValvaviaLogPluginSDK.getInstance().login(userID);
    }

    @Override
    public void loginChannel(String channelUserInfo) {
        ValvaviaAnalyticsSdk.getInstance().loginChannel(channelUserInfo);
        ValvaviaLogPluginSDK.getInstance().loginChannel(channelUserInfo);
    }

    @Override
    public void logout() {
        ValvaviaAnalyticsSdk.getInstance().logout();
        ValvaviaLogPluginSDK.getInstance().logout();
    }

    @Override
    public void levelup(int level) {

    }

    @Override
    public void enter(UserExtraData userExtraData) {
        ValvaviaAnalyticsSdk.getInstance().enter(userExtraData);
    }

    @Override
    public void customLog(Throwable throwable, String type) {
        // Only the throwable's message is kept, tagged level "error"; a null throwable throws
        // here, and the catch below drops that log.
        try {
            String log = throwable.getMessage();
            if (ValvaviaLogPluginSDK.getInstance().isHasInit()) {
                // The current message is sent before the flush, so it reaches the plugin ahead of
                // older cached entries.
                reportLog(log, type, "error");
                flushPendingLogs();
            } else {
                LOG.i(TAG, "LogPlugin SDK 还未完成初始化完成->加入缓存 type: " + type + "log:" + log);
                synchronized (pendingLogs) {
                    // 超过最大缓存数量，移除最早的记录
                    if (pendingLogs.size() >= MAX_CACHE_SIZE) {
                        // Example: with 80 entries queued, the 81st call removes the first entry
                        // and appends the new one, so the size stays 80.
                        pendingLogs.removeFirst();
                    }
                    pendingLogs.addLast(new PendingLog(log, type, "error"));
                }
            }

        } catch (Throwable e) {
            LOG.i(TAG, "customLog exception: " + e.getMessage());
        }
    }

    @Override
    public void customeEvent(String eventId, Map map) {

    }

    @Override
    public void customLog(String log, String type) {
        // Same flow as the throwable variant, but with the given text and level "info".
        try {
            if (ValvaviaLogPluginSDK.getInstance().isHasInit()) {
                reportLog(log, type, "info");
                flushPendingLogs();
            } else {
                LOG.i(TAG, "LogPlugin SDK 还未完成初始化完成->加入缓存 type: " + type + "log:" + log);
                synchronized (pendingLogs) {
                    // 超过最大缓存数量，移除最早的记录
                    if (pendingLogs.size() >= MAX_CACHE_SIZE) {
                        pendingLogs.removeFirst();
                    }
                    pendingLogs.addLast(new PendingLog(log, type, "info"));
                }
            }

        } catch (Throwable e) {
            LOG.i(TAG, "customLog exception: " + e.getMessage());
        }
    }

    /**
     * 从 LogPlugin SDK 未初始化缓存的日志上报到 LogPlugin 平台
     */
    public void flushPendingLogs() {
        try {
            // Returns without touching the queue, so the cached entries wait for a later call once
            // the plugin is ready.
            if (!ValvaviaLogPluginSDK.getInstance().isHasInit()) {
                return;
            }
            synchronized (pendingLogs) {
                // Drains the whole queue while holding the lock; a concurrent customLog that needs
                // to cache blocks until the drain ends.
                while (!pendingLogs.isEmpty()) {
                    PendingLog item = pendingLogs.removeFirst();
                    String type = item.type;
                    String data = item.log;
                    String log_level = item.level;
                    LOG.i(TAG, "LogPlugin SDK 上报缓存日志 type: " + type + "  log:" + data + "  level:" + log_level);
                    // reportLog catches its own errors, so an entry that fails is still removed
                    // and the loop goes on to the next.
                    reportLog(data, type, log_level);
                }
            }
        } catch (Throwable e) {
            LOG.e(TAG, "flushPendingLogs exception: " + e.getMessage());
        }
    }

    /**
     * 上报单条日志到 LogPlugin 平台
     */
    private void reportLog(String log, String type, String level) {
        try {
            String business = "";
            // Example: type "yfy_pay" gives business "yfy"; a null type, "" or "login" gives
            // "channel".
            if (TextUtils.isEmpty(type) || !type.startsWith("yfy_")) {
                business = "channel";
            } else {
                business = "yfy";
            }

            ValvaviaLogPluginSDK.getInstance().log(log, type, business, level);
            LOG.i(TAG, "reportLog log:" + log + " type:" + type + " business:" + business + "  level:" + level);
        } catch (Throwable e) {
            // Fallback when the four-argument call throws: the single-string form with the type as
            // a prefix. Type "net" and log "timeout" give "net:timeout"; an empty type sends the
            // log alone.
            try {
                String logContent = (!TextUtils.isEmpty(type) ? type + ":" : "") + log;
                ValvaviaLogPluginSDK.getInstance().log(logContent);
                LOG.i(TAG, "log:" + logContent);
            } catch (Throwable e2) {
                LOG.e(TAG, "reportLog exception: " + e2.getMessage());
            }
        }
    }

    /**
     * 暂存的日志记录
     */
    private static class PendingLog {
        final String log;
        final String type;
        final String level;

        PendingLog(String log, String type, String level) {
            this.log = log;
            this.type = type;
            this.level = level;
        }
    }
}
