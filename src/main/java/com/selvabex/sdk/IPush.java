package com.selvabex.sdk;

public interface IPush extends IPlugin {

    /**
     * Type code for the push plugin.
     */
    int PLUGIN_TYPE = 3;

    void startPush();

    void stopPush();

    /**
     * 添加标签
     *
     * @param tag     标签值
     */
    void addTags(String... tag);


    /**
     * 移除标签
     */
    void removeTags(String... tag);

    /**
     * 添加别名
     *
     * @param alias 别名值
     */
    void addAlias(String alias);


    /**
     * 移除别名
     */
    void removeAlias(String alias);

    /**
     * 定时推送
     */
    void scheduleNotification(String content);
}
