package com.selvabex.sdk.ad_system.reward.implement;

import com.selvabex.sdk.YFYResultInfo;

/**
 * The callback's resultInfo may be a failure built by YFYRewardCtrAd (code 80005) rather than by
 * the plugin.
 */
public interface IRewardAdListener {
    /**
     *  激励视频展示结果
     * @param resultInfo 展示结果
     * @param cpCallbackId cp 回调ID
     * @param cpCustomParams cp自定义参数
     */
    void onRewardedAdResult(YFYResultInfo resultInfo, String cpCallbackId, String cpCustomParams);

}
