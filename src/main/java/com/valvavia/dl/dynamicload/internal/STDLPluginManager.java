/*
 * Lazily created singleton that starts an activity or a service from an STDLIntent. It sets the
 * intent's component to the intent's plugin class and logs the class name before starting. The
 * context passed to getInstance is not kept.
 */
package com.valvavia.dl.dynamicload.internal;

import android.content.ComponentName;
import android.content.Context;

import com.valvavia.dl.utils.LOG;

/**
 * 启动 STDLIntent 指明的页面或服务。插件类都在本应用内，直接按类启动。
 */
public class STDLPluginManager {
    private static STDLPluginManager sInstance;

    /**
     * synchronized makes concurrent first calls share one instance instead of each creating its
     * own.
     */
    public static synchronized STDLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new STDLPluginManager();
        }
        return sInstance;
    }

    public void startPluginActivity(Context context, STDLIntent intent) {
        // Changes the caller's intent in place and replaces any component set before.
        intent.setClass(context, intent.getPluginClass());
        LOG.i("STDLPluginManager", "startPluginActivity " + intent.getPluginClass().getName());
        context.startActivity(intent);
    }

    public ComponentName startPluginService(Context context, STDLIntent intent) {
        intent.setClass(context, intent.getPluginClass());
        LOG.i("STDLPluginManager", "startPluginService " + intent.getPluginClass().getName());
        // Returns what startService returns: the started service's component, or null when no such
        // service exists.
        return context.startService(intent);
    }
}
