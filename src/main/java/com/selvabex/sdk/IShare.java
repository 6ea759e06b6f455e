package com.selvabex.sdk;

public interface IShare extends IPlugin {

    /**
     * Type code for the share plugin.
     */
    int PLUGIN_TYPE = 4;

    /**
     * 调用SDK平台分享接口
     *
     * @param sharePlatId 平台id
     */
    void share(int sharePlatId);

    /**
     * 调用SDK平台分享接口
     *
     * @param shareParamsStr 分享参数JSON格式字符串
     */
    void share(String shareParamsStr);
}
