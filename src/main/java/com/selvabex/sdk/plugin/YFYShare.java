/*
 * Holds a share plugin that PluginFactory creates for type code 4 and forwards calls to it. init
 * must run before the other methods. Until then, or if the factory returns null, isSupport returns
 * false and both share overloads only log.
 */
package com.selvabex.sdk.plugin;

import android.util.Log;

import com.selvabex.sdk.IShare;
import com.selvabex.sdk.base.PluginFactory;

public class YFYShare {
    private IShare sharePlugin;
    /**
     * 单例实例
     */
    private static YFYShare instance;

    private YFYShare() {
    }

    /**
     * Lazily creates a single instance, so one init call sets the plugin for all callers.
     */
    public static YFYShare getInstance() {
        if (instance == null) {
            instance = new YFYShare();
        }
        return instance;
    }

    /**
     * 判断分享插件是否已经初始化了
     */
    private boolean isPluginInited() {
        if (sharePlugin == null) {
            Log.e("YFYSDK", "The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    public void init() {
        // Each call overwrites the field with the factory's latest result.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(4);
    }

    /**
     * 插件是否支持。
     */
    public boolean isSupport(String method) {
        if (isPluginInited()) {
            return sharePlugin.isSupportMethod(method);
        }
        return false;
    }

    /**
     * 分享
     */
    public void share(int positionId) {
        // The overloads are chosen by argument type: an int position ID here, a local image path
        // below.
        if (isPluginInited()) {
            sharePlugin.share(positionId);
        } else {
            Log.e("", "已调用了分享api，分包之后才能分享");
        }
    }

    /**
     * 分享本地图片
     *
     * @param imagePath 分享图片的本地路径
     */
    public void share(String imagePath) {
        if (isPluginInited()) {
            sharePlugin.share(imagePath);
        } else {
            Log.e("", "已调用了分享api，分包之后才能分享");
        }
    }

}
