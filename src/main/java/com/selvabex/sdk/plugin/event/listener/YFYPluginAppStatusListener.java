package com.selvabex.sdk.plugin.event.listener;

/**
 * 功能：YFYPlugin AppStatusListener
 * 描述：统一下发前台后台状态
 */
public interface YFYPluginAppStatusListener {

    /**
     * 切换到前台
     */
    void onBecameForeground();


    /**
     * 切换到后台
     */
    void onBecameBackground();
}
