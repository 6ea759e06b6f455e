/*
 * Keeps one list of app foreground/background listeners shared by the whole process and passes
 * each state change on to them. Callers register or unregister listeners, and whatever detects the
 * app switching state calls one of the two notify methods, which call every listener in the order
 * they were registered.
 */
package com.selvabex.sdk.plugin.event.lifecycle;

import com.selvabex.sdk.plugin.event.listener.YFYPluginAppStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：YFYPlugin AppStatus
 * 描述：统一下发前台后台状态
 */
public class YFYPluginAppStatusManager {

    private static YFYPluginAppStatusManager sInstance;

    private List<YFYPluginAppStatusListener> appStatusListeners = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns that same object afterwards; the null
     * check has no locking.
     */
    public static YFYPluginAppStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginAppStatusManager();
        }
        return sInstance;
    }

    /**
     * 注册应用前台后台状态监听
     *
     * @param yfyPluginAppStatusListener YFYPluginAppStatusListener
     */
    public void register(YFYPluginAppStatusListener yfyPluginAppStatusListener) {
        try {
            if (yfyPluginAppStatusListener != null) {
                if (appStatusListeners != null) {
                    // The contains check uses equals, so registering the same listener twice
                    // leaves one entry, and it is notified once per change.
                    if (!appStatusListeners.contains(yfyPluginAppStatusListener)) {
                        appStatusListeners.add(yfyPluginAppStatusListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解注册前台后台状态监听
     *
     * @param yfyPluginAppStatusListener YFYPluginAppStatusListener
     */
    public void unRegister(YFYPluginAppStatusListener yfyPluginAppStatusListener) {
        try {
            if (yfyPluginAppStatusListener != null) {
                if (appStatusListeners != null) {
                    if (appStatusListeners.contains(yfyPluginAppStatusListener)) {
                        // Only listeners already in the list reach remove; a null or unknown
                        // listener is ignored.
                        appStatusListeners.remove(yfyPluginAppStatusListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用切换到前台
     */
    public void notifyAppStatusOnBecameForeground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                // Because the try wraps the whole loop, an exception from one listener ends the
                // loop, and later listeners miss that change.
                for (YFYPluginAppStatusListener appStatusListener : appStatusListeners) {
                    appStatusListener.onBecameForeground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用切换到后台
     */
    public void notifyAppStatusOnBecameBackground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                for (YFYPluginAppStatusListener appStatusListener : appStatusListeners) {
                    appStatusListener.onBecameBackground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
