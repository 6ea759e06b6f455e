/*
 * Application lifecycle listener whose only work is to register the channel's HTTP injection
 * listener when the base context is attached; the other hooks do nothing.
 */
package com.selvabex.sdk.plugin.cn.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selvabex.sdk.IApplicationListener;

/**
 * 在 attachBaseContext 阶段注册网络注入器
 */
public class CnChannelApplicationProxy implements IApplicationListener {
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        CnChannelHttpInjection.init();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
