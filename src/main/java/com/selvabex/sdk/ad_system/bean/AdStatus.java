package com.selvabex.sdk.ad_system.bean;

/**
 *  页面状态
 */
public enum AdStatus {
    //广告展示成功
    AD_SHOW,
    //广告点击
    AD_CLICK,
    //广告被关闭
    AD_CLOSE,
    //跳过广告
    AD_VIDEO_SKIP,
    //视频播放完成
    AD_VIDEO_COMPLETE,
    //异常
    AD_VIDEO_ERROR,
    //奖励
    AD_REWARD,
}
