/*
 * Routes forum requests to one IForum plugin, looked up from PluginFactory when the object is
 * built, with SimpleDefaultForum as the fallback. Every public call first checks that a plugin is
 * set, logging an error and doing nothing if not. The scene methods also answer an empty scene ID
 * through the listener before the plugin is reached.
 */
package com.selvabex.sdk.forum;

import android.text.TextUtils;
import android.util.Log;

import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

public class YFYForum {
    /**
     * Created lazily without synchronization; YFYForumPlatform builds its own separate YFYForum,
     * so two facades with two plugin objects can exist.
     */
    private static YFYForum instance = null;
    private IForum forumPlugin;

    public static  YFYForum getInstance() {
        if(instance == null) {
            instance = new YFYForum();
        }

        return instance;
    }

    public YFYForum() {
        // The plugin is looked up once here when the facade is built, not on each call.
        init();
    }

    private boolean isPluginInited() {
        if(forumPlugin == null) {
            Log.e("YFYSDK","The forum plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }


    /**
     * * 是否支持论坛功能
     * 用于检测SDK是否支持论坛功能
     *
     * @param listener 返回存在结果
     */
    public void isSupportBBS(CheckSupportListener listener) {
        if (isPluginInited()) {
            forumPlugin.isSupportBBS(listener);
        }
    }

    /**
     * * 论坛功能是否支持场景
     * 用于检测SDK是否支持场景功能
     *
     * @param params   sceneID 论坛的场景ID，用于识别不同场景
     * @param listener 返回存在结果，SceneID为空时回调onFailure
     */
    public void isSupportScene(ForumBean params, CheckSupportListener listener) {
        if (isPluginInited()) {
            // params is read without a null check; a null or empty scene ID gets onFailure and the
            // plugin is never asked.
            if(TextUtils.isEmpty(params.getSceneID())) {
                listener.onFailure("SceneID为空");
                return;
            }
            forumPlugin.isSupportScene(params, listener);
        }
    }

    /**
     * * 打开论坛功能
     * 用于打开论坛功能
     *
     * @param params   论坛参数
     * @param listener 返回打开回调结果
     */
    public void openBBS(ForumBean params, ForumListener listener) {
        if (isPluginInited()) {
            forumPlugin.openBBS(params, listener);
        }
    }

    /**
     * * 打开论坛场景功能
     * 用于打开论坛场景功能
     *
     * @param params   论坛参数，需包含sceneID 场景ID
     * @param listener 返回打开回调结果，SceneID为空时回调onError
     */
    public void openBBSScene(ForumBean params, ForumListener listener) {
        if (isPluginInited()) {
            if(TextUtils.isEmpty(params.getSceneID())) {
                // Same early rejection as isSupportScene, reported through onError on the open
                // listener.
                listener.onError("SceneID为空");
                return;
            }
            forumPlugin.openBBSScene(params, listener);
        }
    }

    public void closeBBS(String type, ForumListener listener) {
        if (isPluginInited()) {
            forumPlugin.closeBBS(type, listener);
        }
    }

    /**
     * 获取论坛插件，未引入论坛插件时使用默认实现
     */
    public void init() {
        // The cast expects the factory to return an IForum for this type; a null result means no
        // forum plugin was found and the fallback is used.
        this.forumPlugin = (IForum) PluginFactory.getInstance().initPlugin(IForum.PLUGIN_TYPE);
        if (forumPlugin == null) {
            this.forumPlugin = new SimpleDefaultForum();
        }
    }

    /**
     * 是否支持对应method
     * @param methodName method name
     * @return boolean
     */
    public boolean isSupport(String methodName){
        if (isPluginInited()) {
            return forumPlugin.isSupportMethod(methodName);
        }
        // With no plugin set, no method counts as supported.
        return false;
    }
}
