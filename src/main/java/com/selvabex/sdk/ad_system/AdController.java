/*
 * Holds one shared instance that passes ad status events to registered listeners and forwards
 * reward ad requests to a single YFYRewardCtrAd it creates on first use. Listeners sit in an
 * ArrayList in the order they were registered, and notifyAdStatusChange calls them in that order.
 * Both paths catch and log or print their exceptions instead of passing them to the caller.
 */
package com.selvabex.sdk.ad_system;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.ad_system.bean.AdStatus;
import com.selvabex.sdk.ad_system.implement.OnAdStatusChangeListener;
import com.selvabex.sdk.ad_system.reward.YFYRewardCtrAd;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdController {

    /**
     * Ad状态变化的通知接收器
     */
    private final List<OnAdStatusChangeListener> onAdStatusChangeListeners = new ArrayList<>();

    /**
     * Ad广告奖励 机制 广告请求 Object
     */
    private YFYRewardCtrAd yfyRewardCtrAd;

    private AdController() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the instance
     * exactly once.
     */
    private static class AdControllerHolder {
        private static final AdController sInstance = new AdController();
    }

    public static AdController getInstance() {
        return AdControllerHolder.sInstance;
    }

    /**
     * 添加 Ad状态变化的通知接收器
     */
    public void addOnAdStatusChangeToListeners(OnAdStatusChangeListener onAdStatusChangeListener) {
        try {
            // Null and already-registered listeners are skipped; contains uses equals, so adding
            // the same listener twice keeps one entry.
            if (onAdStatusChangeListener != null && !onAdStatusChangeListeners.contains(onAdStatusChangeListener)) {
                onAdStatusChangeListeners.add(onAdStatusChangeListener);
            }
            // Logged even when nothing was added because the listener was null or already present.
            LOG.i("YFY_REWARD_AD", "成功添加Ad状态监听到观察者接收器");
        } catch (Throwable e) {
            LOG.i("YFY_REWARD_AD", "添加Ad状态监听到观察者接收器 异常 = " + e.getMessage());
        }
    }

    /**
     * 通知 Ad状态变化的通知接收器
     *
     * @param adStatus      广告事件 类型
     * @param adPlacementId 广告位
     * @param adSourceId    广告Id
     * @param adnType       渠道商的类型
     * @param ecpm          广告价格
     */
    public void notifyAdStatusChange(AdStatus adStatus,
                                     String adUnionType,
                                     String adPlacementId,
                                     String adSourceId,
                                     String adType,
                                     String adnType,
                                     float ecpm,
                                     String extension) {

        try {

            if (!onAdStatusChangeListeners.isEmpty()) {
                // A listener throwing here is logged by message and skipped, so later listeners
                // still receive this event.
                for (OnAdStatusChangeListener statusChangeListener : onAdStatusChangeListeners) {
                    // The null check is there even though the add method never stores null.
                    if (statusChangeListener != null) {
                        try {
                            // All eight arguments are passed through unchanged, in the same order
                            // as this method's parameters.
                            statusChangeListener.onChange(adStatus, adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm, extension);
                        } catch (Throwable e) {
                            LOG.i("YFY_REWARD_AD", "通知Ad观察者接收器 异常 = " + e.getMessage());
                        }
                    }
                }
            }
            // Logged after the loop even when no listeners are registered or one of them threw.
            LOG.i("YFY_REWARD_AD", "成功通知Ad观察者接收器 adStatus = " + adStatus +
                    " adUnionType = " + adUnionType +
                    " adPlacementId = " + adPlacementId +
                    " adSourceId = " + adSourceId +
                    " adType = " + adType +
                    " adnType = " + adnType +
                    " ecpm = " + ecpm +
                    " extension = " + extension);
        } catch (Throwable e) {
            LOG.i("YFY_REWARD_AD", "通知Ad观察者接收器 异常 = " + e.getMessage());
        }
    }

    /**
     * Ad广告请求
     */
    public void showRewardAd(String capID, String passParams, IRewardAdListener iRewardAdListener) {
        try {
            // If the constructor throws, the field stays null and the next call tries to create it
            // again.
            if (yfyRewardCtrAd == null) {
                yfyRewardCtrAd = new YFYRewardCtrAd();
            }
            // Exceptions from creation or from showRewardAd are caught and printed, not passed to
            // the caller.
            yfyRewardCtrAd.showRewardAd(capID, passParams, iRewardAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
