/*
 * Wraps a reward-video ad plugin that is looked up once at construction, and forwards show
 * requests to it. If no plugin was found or the lookup threw, showRewardAd instead reports code
 * 80005 to the caller's listener and shows a toast.
 */
package com.selvabex.sdk.ad_system.reward;

import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAd;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.base.PluginFactory;

public class YFYRewardCtrAd {
    /**
     * Stays null when the lookup fails, so each showRewardAd call checks it before use.
     */
    private IRewardAd iRewardAd;

    public YFYRewardCtrAd() {
        try {
            LOG.i(IRewardAd.LOG_TAG, "开始实例化激励视频广告插件");
            // A plugin of another type would throw ClassCastException on this cast; the catch
            // below absorbs it and leaves the field null.
            this.iRewardAd = (IRewardAd)
                    PluginFactory.getInstance().initPlugin(IRewardAd.PLUGIN_TYPE);
            if (iRewardAd == null) {
                LOG.i(IRewardAd.LOG_TAG, "广告插件未被插件实现");
            } else {
                LOG.i(IRewardAd.LOG_TAG, "广告插件已经被插件成功实现");
            }
        } catch (Exception e) {
            LOG.d(IRewardAd.LOG_TAG, "开始实例化激励视频广告插件异常 Exception:" + e.getMessage());
        }
    }

    /**
     * 展示激励视频
     *
     * @param cpId           cp 回调ID
     * @param cpCustomParams cp 自定义参数  会在回调中带回，原样返回
     */
    public void showRewardAd(String cpId, String cpCustomParams, IRewardAdListener iRewardAdListener) {
        try {
            if (iRewardAd != null) {
                iRewardAd.showRewardAd(cpId, cpCustomParams, iRewardAdListener);
            } else {
                if (iRewardAdListener != null) {
                    String errorMsg = "Reward Ad Error Reason : iRewardAd IMPL Empty";
                    // With a null listener nothing is reported and no toast is shown. cpId and
                    // cpCustomParams come back unchanged, beside code 80005 and an empty third
                    // value.
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(80005, errorMsg, ""),
                            cpId,
                            cpCustomParams);
                    YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(),
                            errorMsg);
                }
            }
        } catch (Exception e) {
            if (iRewardAdListener != null) {
                // Anything thrown in the try ends up here: from the plugin, or from this method's
                // own listener call and toast. It is reported with the same code 80005 and the
                // exception message.
                String errorMsg = "Reward Ad Error Reason : Exception = " + e.getMessage();
                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(80005, errorMsg, ""),
                        cpId,
                        cpCustomParams);
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(),
                        errorMsg);
            }
        }
    }
}
