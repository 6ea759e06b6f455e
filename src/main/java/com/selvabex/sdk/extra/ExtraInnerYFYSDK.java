package com.selvabex.sdk.extra;

import android.app.Activity;
import android.view.View;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.listener.IAnalyticsDataReportListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Process-wide registry that fans analytics events out to every registered listener, in
 * registration order.
 */
public class ExtraInnerYFYSDK {
    //单例模式
    private static volatile ExtraInnerYFYSDK instance = null;

    //事件上报观察者监听器
    private final List<IAnalyticsDataReportListener> iAnalyticsDataReportListeners;
    //构造函数
    private ExtraInnerYFYSDK() {
        //初始化事件上报观察者监听器
        iAnalyticsDataReportListeners = new CopyOnWriteArrayList<>();
    }
    /**
     * 获取单例模式对象
     * @return  对象
     */
    public static ExtraInnerYFYSDK getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (ExtraInnerYFYSDK.class) {
                if (instance == null) {
                    instance = new ExtraInnerYFYSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 注册用户行为事件上报观察者监听器
     *
     * @param iAnalyticsDataReportListener 观察者监听器
     */
    public void addAnalyticsDataReportListener(IAnalyticsDataReportListener iAnalyticsDataReportListener) {
        try {
            LOG.i("STAnalyticsEventReporter", "注册事件上报观察者接收器");
            // Null and already-registered listeners are ignored, so each listener gets each event
            // at most once.
            if ((iAnalyticsDataReportListener != null) && !iAnalyticsDataReportListeners.contains(iAnalyticsDataReportListener)) {
                iAnalyticsDataReportListeners.add(iAnalyticsDataReportListener);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 用户点击事件
     *
     * @param view  需要观察的视图
     */
    public void onClickEvent(Activity activity, View view, String category, String action, String label, String description, Map<Object, Object> parameter) {
        try {
            // With no listeners registered, events are dropped without error.
            if (!iAnalyticsDataReportListeners.isEmpty()) {
                // The list is copy-on-write, so adding a listener while this loop runs is safe.
                for (IAnalyticsDataReportListener iAnalyticsDataReportListener : iAnalyticsDataReportListeners) {
                    // A listener that throws is logged and delivery continues to the rest.
                    try {
                        iAnalyticsDataReportListener.onClickEvent(activity, view, category, action, label, description, parameter);
                    } catch (Throwable t) {
                        LOG.i("STAnalyticsEventReporter", "onClickEvent listener error: " + t);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }


    /**
     * 用户相关操作自定义事件
     *
     * @param key        自定义事件标识
     * @param content    自定义事件内容
     * @param parameters 自定义事件参数
     */
    public void onCustomEvent(String key, JSONObject content, Map<Object, Object> parameters) {
        try {
            if (!iAnalyticsDataReportListeners.isEmpty()) {
                // Same delivery rule as click events: a throwing listener is logged and the rest
                // still receive the event.
                for (IAnalyticsDataReportListener iAnalyticsDataReportListener : iAnalyticsDataReportListeners) {
                    try {
                        iAnalyticsDataReportListener.onCustomEvent(key, content, parameters);
                    } catch (Throwable t) {
                        LOG.i("STAnalyticsEventReporter", "onCustomEvent listener error: " + t);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
}
