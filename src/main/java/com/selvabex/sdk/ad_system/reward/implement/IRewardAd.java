package com.selvabex.sdk.ad_system.reward.implement;

/**
 * 激励视频
 *
 */
public interface IRewardAd {
    /**
     * Shared log tag for the wrapper and the plugin.
     */
    String LOG_TAG = "YFY_REWARD_AD";

    /**
     * Key used to ask PluginFactory for the reward plugin. Changing it means the plugin is no
     * longer found.
     */
    int PLUGIN_TYPE = 10;

    /**
     * 展示激励视频
     *
     * @param cpId           cp 回调ID
     * @param cpCustomParams cp 自定义参数  会在回调中带回，原样返回
     */
    void showRewardAd(String cpId, String cpCustomParams, IRewardAdListener iRewardAdListener);
}
