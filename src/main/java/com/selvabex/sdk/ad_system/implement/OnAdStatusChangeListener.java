package com.selvabex.sdk.ad_system.implement;

import com.selvabex.sdk.ad_system.bean.AdStatus;

/**
 * 广告播放状态监听
 */
public interface OnAdStatusChangeListener {

    /**
     * 广告状态回调
     *
     * @param pageStatus  页面状态 {@link AdStatus}
     * @param errorCode  状态码（后台广告源状态）
     * @param status resultInfo.status
     * @param msg resultInfo.msg
     * @param extra resultInfo.extra
     * @param info 附加信息
     * @param moneySum resultInfo.moneySum
     * @param json resultInfo.json
     */
    void onChange(AdStatus pageStatus, String errorCode, String status, String msg, String extra, String info, float moneySum, String json);
}
