/*
 * Runs SDK work on a single daemon thread named CS_ASYNC_TASK through a
 * ScheduledThreadPoolExecutor, so tasks execute one at a time in order of their due time. Posting
 * is synchronized and refuses null tasks, tasks after the executor is shut down, and tasks once
 * the queue holds maxNumInWaitList entries; the boolean result tells the caller whether the task
 * was accepted.
 */
package com.dravovik.crashsight.crashreport.common.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background worker: one thread running normal tasks in order, at most maxNumInWaitList waiting.
 */
public class AsyncTaskHandler {
    private static AsyncTaskHandler instance;
    private final ScheduledThreadPoolExecutor executor;
    /**
     * Compared with the executor's queue size, which also counts delayed tasks still waiting for
     * their time.
     */
    private int maxNumInWaitList = 1000;

    protected AsyncTaskHandler() {
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "CS_ASYNC_TASK");
                // Daemon, so pending SDK tasks never keep the process alive.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized AsyncTaskHandler getInstance() {
        if (instance == null) {
            instance = new AsyncTaskHandler();
        }
        return instance;
    }

    public boolean postANormalTask(Runnable task) {
        return postANormalTaskDelay(task, 0);
    }

    public synchronized boolean postANormalTaskDelay(Runnable task, long delay) {
        if (task == null || !isServiceAvailable()) {
            return false;
        }
        if (executor.getQueue().size() >= maxNumInWaitList) {
            ELog.warn("[AsyncTaskHandler] wait list is full (%d), task dropped", maxNumInWaitList);
            return false;
        }
        // Negative delays are raised to 0, so such a task runs as soon as the thread is free.
        executor.schedule(task, Math.max(0, delay), TimeUnit.MILLISECONDS);
        return true;
    }

    public boolean isServiceAvailable() {
        return !executor.isShutdown();
    }

    /**
     * A value of 0 or below makes every later post fail, because the queue size is always at least
     * 0.
     */
    public synchronized void setMaxNumInWaitList(int max) {
        maxNumInWaitList = max;
    }
}
