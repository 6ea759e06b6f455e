package com.selvabex.sdk.plugin;

import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.log.Log;

/**
 * Singleton around the analytics plugin (type 5). The custom logs go to the plugin whenever it
 * exists; the account calls only where the plugin supports them.
 */
public class YFYAnalytics {

    private static YFYAnalytics instance;

    private IAnalytics analyticsPlugin;

    private YFYAnalytics() {
    }

    public static YFYAnalytics getInstance() {
        if (instance == null) {
            instance = new YFYAnalytics();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
    }

    private boolean isSupport(String method) {
        if (analyticsPlugin == null) {
            Log.e("YFYSDK", "The analytics plugin is not inited or inited failed.");
            return false;
        }
        return analyticsPlugin.isSupportMethod(method);
    }

    public void customLog(String msg, String type) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(msg, type);
        }
    }

    /** An error log: the message goes as the throwable's text. */
    public void customLogError(String msg, String type) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(new Throwable(msg), type);
        }
    }

    public void login(String uid) {
        if (isSupport("login")) {
            analyticsPlugin.login(uid);
        }
    }

    public void loginChannel(String channelUid) {
        if (isSupport("loginChannel")) {
            analyticsPlugin.loginChannel(channelUid);
        }
    }

    public void logout() {
        if (isSupport("logout")) {
            analyticsPlugin.logout();
        }
    }
}
