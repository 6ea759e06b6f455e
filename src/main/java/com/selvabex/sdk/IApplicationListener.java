/*
 * Declares the Application lifecycle hooks a listener receives: create, attachBaseContext,
 * configuration change and terminate.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Description:Application相关生命周期
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
