/*
 * Forwards click events to ValvaviaDataAPI.onEvent and buffers them while the analytics SDK is
 * still its empty implementation. init registers a listener, only when Constants.VERSION_CODE is
 * 4110 or higher, whose click callback feeds reportClickEvent. Before initialization, events go
 * into pendingEvents, and one background scheduler checks every second. When the SDK becomes real
 * it flushes the queue; after more than 10 s it clears the queue and sets gaveUp. The
 * pendingEvents monitor orders queuing against flushing.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.app.Activity;
import android.view.View;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.ValvaviaDataAPIEmptyImplementation;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.listener.IAnalyticsDataReportListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class STAnalyticsEventReporter {

    /**
     * Guarded by its own monitor; holds clicks captured before the SDK is ready, in arrival order.
     */
    private final List<PendingEvent> pendingEvents = new ArrayList<>();

    /**
     * Set lazily by isInitialized or by onSdkInitialized and never cleared.
     */
    private boolean initialized = false;
    /**
     * Ensures at most one scheduler is ever created, however many events are queued.
     */
    private boolean watcherStarted = false;
    /**
     * Only affects events that arrive while the SDK is still empty. isInitialized is checked
     * first, so if the SDK becomes real later, events are sent again.
     */
    private boolean gaveUp = false;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile STAnalyticsEventReporter instance;

    private STAnalyticsEventReporter() {
    }

    public static STAnalyticsEventReporter getInstance() {
        if (instance == null) {
            synchronized (STAnalyticsEventReporter.class) {
                if (instance == null) {
                    instance = new STAnalyticsEventReporter();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Listener registration is skipped on lower version codes, and any failure while
        // registering is swallowed.
        if (Constants.VERSION_CODE >= 4110) {
            try {
                ExtraInnerYFYSDK.getInstance()
                        .addAnalyticsDataReportListener(new IAnalyticsDataReportListener() {
                            @Override
                            public void onClickEvent(Activity activity,
                                                     View clickView,
                                                     String category,
                                                     String action,
                                                     String label,
                                                     String value,
                                                     Map<Object, Object> extra) {
                                LOG.i(TAG,
                                        "观察期接收到 点击事件 activity = " + activity
                                                + " clickView = " + clickView
                                                + " category = " + category
                                                + " action = " + action
                                                + " label = " + label
                                                + " value = " + value
                                                + " extra = " + extra);
                                reportClickEvent(activity, clickView, category, action, label, value);
                            }


                            // Custom events are received but deliberately not forwarded.
                            @Override
                            public void onCustomEvent(String eventName, JSONObject properties, Map<Object, Object> extra) {
                            }
                        });
            } catch (Throwable ignored) {
            }
        }
    }

    private static final String TAG = "STAnalyticsEventReporter";

    /**
     * Every Throwable is swallowed, so a reporting failure never reaches the clicking code.
     */
    public void reportClickEvent(Activity activity, View clickView, String category, String action, String label, String value) {
        try {
            if (isInitialized()) {
                LOG.i(TAG, "EventReporter: SDK 点击上报==  activity = " + activity
                        + " clickView = " + clickView
                        + " category = " + category
                        + " action = " + action
                        + " label = " + label
                        + " value = " + value);

                ValvaviaDataAPI.sharedInstance().onEvent(activity, clickView, category, action, label, value);
            } else {
                if (gaveUp) {
                    LOG.i(TAG, "EventReporter: SDK 未初始化且已超时，事件丢弃 activity = " + activity
                            + " clickView = " + clickView
                            + " category = " + category
                            + " action = " + action
                            + " label = " + label
                            + " value = " + value);
                    return;
                }
                // Re-reading initialized inside the lock pairs with onSdkInitialized, which sets
                // the flag before taking this lock to flush, so an event queued here is still
                // picked up by that flush.
                synchronized (pendingEvents) {
                    if (initialized) {
                        ValvaviaDataAPI.sharedInstance().onEvent(activity, clickView, category, action, label, value);
                        return;
                    }
                    pendingEvents.add(new PendingEvent(activity, clickView, category, action, label, value));
                }
                // Called after each queued event; only the first call starts the scheduler.
                startInitWatcher();
            }
        } catch (Throwable ignored) {
        }
    }

    private boolean isInitialized() {
        if (!initialized) {
            // Any shared instance other than the empty implementation counts as initialized, and
            // the result is cached once true.
            initialized = !(ValvaviaDataAPI.sharedInstance() instanceof ValvaviaDataAPIEmptyImplementation);
        }
        return initialized;
    }

    private void startInitWatcher() {
        if (watcherStarted) {
            return;
        }
        watcherStarted = true;

        // Single-threaded, so polls never overlap each other.
        final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        final long startTime = System.currentTimeMillis();

        // First check runs immediately, then 1 s after each run ends. With this spacing, the
        // timeout is first seen on roughly the eleventh check.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        onSdkInitialized();
                        // Shutting down from inside the task stops further runs once the flush is
                        // done.
                        scheduler.shutdown();
                        return;
                    }

                    // Strict comparison against 10 000 ms measured from when the watcher started,
                    // not from the first queued event.
                    if (System.currentTimeMillis() - startTime > 10000) {
                        synchronized (pendingEvents) {
                            pendingEvents.clear();
                        }
                        // watcherStarted stays true, so no new watcher is created after giving up.
                        gaveUp = true;
                        scheduler.shutdown();
                        LOG.i(TAG, " 等待10000ms后, Analytics SDK 仍未初始化完成，丢弃事件缓存(初始化超时)");
                        return;
                    }

                    LOG.i(TAG, "Analytics SDK 未初始化完成，等待中...");
                } catch (Throwable ignored) {
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }


    private void onSdkInitialized() {
        initialized = true;
        flushPendingEvents();
    }

    private void flushPendingEvents() {
        try {
            LOG.i(TAG, "Analytics SDK 初始化完成，刷新PendingEvents...");
            synchronized (pendingEvents) {
                // Weak references may have been cleared by now, in which case onEvent receives a
                // null activity or view.
                for (PendingEvent e : pendingEvents) {
                    Activity act = e.getActivity();
                    View v = e.getView();
                    ValvaviaDataAPI.sharedInstance().onEvent(act, v, e.category, e.action, e.label, e.value);
                }
                // Cleared after sending, under the same lock, so no event is sent twice by this
                // flush.
                pendingEvents.clear();
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Uses weak references so a queued event does not keep an Activity or View alive while waiting
     * up to 10 s.
     */
    private static class PendingEvent {
        WeakReference<Activity> activityRef;
        WeakReference<View> viewRef;
        String category;
        String action;
        String label;
        String value;

        PendingEvent(Activity activity, View clickView, String category, String action, String label, String value) {
            this.activityRef = activity == null ? null : new WeakReference<>(activity);
            this.viewRef = clickView == null ? null : new WeakReference<>(clickView);
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }

        Activity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }

        View getView() {
            return viewRef == null ? null : viewRef.get();
        }
    }
}
