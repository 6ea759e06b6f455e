/*
 * Singleton whose init fetches the download plugin from PluginFactory and keeps the result, which
 * may be null, in downloadPlugin.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.IDownload;
import com.selvabex.sdk.base.PluginFactory;

/**
 * Singleton around the download plugin (type 6); null when none is configured.
 */
public class YFYDownload {

    private static YFYDownload instance;

    private IDownload downloadPlugin;

    private YFYDownload() {
    }

    public static YFYDownload getInstance() {
        if (instance == null) {
            instance = new YFYDownload();
        }
        return instance;
    }

    /**
     * Each call replaces any plugin fetched before.
     */
    public void init() {
        downloadPlugin = (IDownload) PluginFactory.getInstance().initPlugin(IDownload.PLUGIN_TYPE);
    }
}
