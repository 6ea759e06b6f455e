/*
 * Singleton holding the push plugin. init fetches it from PluginFactory, and startPush and
 * stopPush forward to it only when it is non-null. Calls made before init, or with no configured
 * plugin, do nothing.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.IPush;
import com.selvabex.sdk.base.PluginFactory;

/**
 * Singleton around the push plugin (type 3); null when none is configured.
 */
public class YFYPush {

    private static YFYPush instance;

    private IPush pushPlugin;

    private YFYPush() {
    }

    public static YFYPush getInstance() {
        if (instance == null) {
            instance = new YFYPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }

    /**
     * Unlike the user wrapper, a missing plugin is not logged here.
     */
    public void startPush() {
        if (pushPlugin != null) {
            pushPlugin.startPush();
        }
    }

    public void stopPush() {
        if (pushPlugin != null) {
            pushPlugin.stopPush();
        }
    }
}
