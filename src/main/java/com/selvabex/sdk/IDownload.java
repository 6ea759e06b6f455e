/*
 * Download plugin contract, identified by plugin type 6.
 */
package com.selvabex.sdk;

public interface IDownload extends IPlugin {

    int PLUGIN_TYPE = 6;

    /**
     * 下载
     */
    void download(String url, boolean showDialog, boolean isSilentDownload);
}
