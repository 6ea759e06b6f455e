/*
 * Wraps the user plugin as a lazily created singleton. init asks PluginFactory for the plugin.
 * Every later call first goes through isPluginInited, which logs an error and makes the call do
 * nothing when no plugin is held. Callers must run init before the other methods for any of them
 * to reach a plugin.
 */
package com.selvabex.sdk.plugin;

import android.app.Activity;

import com.selvabex.sdk.IUser;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.log.Log;

/**
 * Singleton around the user plugin (type 1). Without a plugin every call only logs, and
 * isSupport answers false.
 */
public class U8User {

    private static U8User instance;

    private IUser userPlugin;

    private U8User() {
    }

    /**
     * Built on the first call; later calls return the same object, so the plugin set by init is
     * shared by every caller.
     */
    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    /** Creates the plugin again on every call, which is how a failed channel init is retried. */
    public void init() {
        // A null from the factory makes every later call a logged no-op until a later init returns
        // a plugin.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }

    /**
     * Shared guard for the public calls: it returns false and logs when init has not run or the
     * factory returned null.
     */
    private boolean isPluginInited() {
        if (userPlugin == null) {
            Log.e("YFYSDK", "The user plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    /**
     * Short-circuits, so a missing plugin gives false without asking isSupportMethod.
     */
    public boolean isSupport(String method) {
        return isPluginInited() && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isPluginInited()) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (isPluginInited()) {
            userPlugin.logout();
        }
    }

    public void switchLogin() {
        if (isPluginInited()) {
            userPlugin.switchLogin();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (isPluginInited()) {
            userPlugin.submitExtraData(data);
        }
    }

    public void showFloat(Activity activity) {
        if (isPluginInited()) {
            userPlugin.showFloat(activity);
        }
    }

    public void isOpenFloat(boolean isOpen) {
        if (isPluginInited()) {
            userPlugin.isOpenFloat(isOpen);
        }
    }

    public void dismissFloat() {
        if (isPluginInited()) {
            userPlugin.dismissFloat();
        }
    }

    public void showAccountCenter() {
        if (isPluginInited()) {
            userPlugin.showAccountCenter();
        }
    }

    public void exit() {
        if (isPluginInited()) {
            userPlugin.exit();
        }
    }

    /** 防沉迷查询: the plugin calls it queryAntiAddiction. */
    public void queryAddiction() {
        if (isPluginInited()) {
            userPlugin.queryAntiAddiction();
        }
    }

    public void realNameRegister() {
        if (isPluginInited()) {
            userPlugin.realNameRegister();
        }
    }
}
