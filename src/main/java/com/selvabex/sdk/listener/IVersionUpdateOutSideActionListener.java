package com.selvabex.sdk.listener;

import android.app.Activity;

import com.selvabex.sdk.plugin.version.NewVersion;

/**
 * 版本更新时跳转到外部Info时的回调(谷歌等第三方渠道版本)
 */
public interface IVersionUpdateOutSideActionListener {
    /**
     * @param activity 当前Activity，用户可通过该Activity拉起谷歌官网和google-play
     * @param newVersion 代表releaseMarket与releasePageUrl
     *                   releaseMarket : 代表第三方渠道的google-play的URL地址
     *                   releasePageUrl: 代表第三方渠道的Info官网URL地址
     */
    boolean onOutSideAction(Activity activity,NewVersion newVersion);
}
