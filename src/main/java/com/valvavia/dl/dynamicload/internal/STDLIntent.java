/*
 * An Intent that also carries the class to start; STDLPluginManager turns that class into the
 * intent's explicit component.
 */
package com.valvavia.dl.dynamicload.internal;

import android.content.Intent;

/**
 * 指明要启动的插件类的 Intent，由 STDLPluginManager 启动。
 */
public class STDLIntent extends Intent {
    private Class<?> pluginClass;

    /**
     * Leaves pluginClass null, so setPluginClass must be called before the intent reaches
     * STDLPluginManager, which calls getName on the class.
     */
    public STDLIntent() {
    }

    public STDLIntent(String pluginPackage, Class<?> pluginClass) {
        // 插件包名不用：插件类都在本应用内
        this.pluginClass = pluginClass;
    }

    public void setPluginClass(Class<?> pluginClass) {
        this.pluginClass = pluginClass;
    }

    public Class<?> getPluginClass() {
        return pluginClass;
    }
}
