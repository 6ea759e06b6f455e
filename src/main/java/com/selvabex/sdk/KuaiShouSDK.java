/*
 * Wraps the TurboAgent tracking library in a single instance created on the first getInstance
 * call. init reads the app id and app name from YFYSDK's SDK params and the channel from its pid.
 * initSDK then checks them, calls TurboAgent.init and only then sets hasKuaiShou. Every report
 * method returns early while that flag is false, so calls made before a successful init are silent
 * no-ops. Exceptions from parsing or from the agent are caught inside each method and never reach
 * the caller.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.utils.android.library.log.LOG;

/**
 * 快手sdk
 */
public class KuaiShouSDK {

    private static final String TAG = "YFY_KuaiShouSDK";

    /**
     * False until TurboAgent.init has returned; nothing ever resets it.
     */
    private boolean hasKuaiShou = false;

    private static KuaiShouSDK instance;

    public static KuaiShouSDK getInstance() {
        if (instance == null) {
            // Created on first call and returned to every later caller.
            instance = new KuaiShouSDK();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            //初始化快手的sdk
            String AppId = YFYSDK.getInstance().getSDKParams().getString("ST_KUAISHOU_APPID");
            String AppName = YFYSDK.getInstance().getSDKParams().getString("ST_KUAISHOU_APP_NAME");
            String Channel = YFYSDK.getInstance().getYFYPid();
            // Debug is always passed as true. Any exception thrown while reading params or
            // initialising is logged below and leaves hasKuaiShou false.
            initSDK(context, AppId, AppName, Channel, true);
        } catch (Exception e) {
            LOG.i(TAG, "初始化快手sdk失败");
        }
    }

    private void initSDK(Context context, String appId, String AppName, String channel, boolean debug) {
        // A missing app id or app name skips init and keeps every event disabled; only a missing
        // channel has a fallback.
        if (TextUtils.isEmpty(appId)) {
            LOG.i(TAG, "没有配置快手appid，不初始化快手sdk");
            return;
        }
        if (TextUtils.isEmpty(AppName)) {
            LOG.i(TAG, "没有配置快手appName，不初始化快手sdk");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            LOG.i(TAG, "没有配置快手channel，默认default");
            channel = "default";
        }
        TurboConfig.TurboConfigBuilder configBuilder = TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(AppName)
                .setAppChannel(channel)
                .setEnableDebug(debug);
        LOG.i(TAG, "初始化快手sdk : appId=" + appId + ";appName:" + AppName + ";channel=" + channel);
        TurboAgent.init(configBuilder.build());
        // Reached only after init returns normally, so a throwing init leaves reporting disabled.
        hasKuaiShou = true;
    }


    public boolean isHasKuaiShou() {
        return hasKuaiShou;
    }

    public void onResume(Activity activity) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onPageResume");
            TurboAgent.onPageResume(activity);
        } catch (Exception ignored) {
        }
    }

    public void onPause(Activity activity) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onPagePause");
            TurboAgent.onPagePause(activity);
        } catch (Exception ignored) {
        }
    }

    //应用激活事件
    public void onAppActive() {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onAppActive");
            TurboAgent.onAppActive();
        } catch (Exception ignored) {
        }
    }

    /**
     * 注册事件上报
     */
    public boolean onRegister() {
        // False means the agent was never initialised; true is returned even when the agent call
        // throws.
        if (!isHasKuaiShou()) {
            return false;
        }
        try {
            LOG.i(TAG, "onRegister");
            TurboAgent.onRegister();
            return true;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * 支付事件上报
     */
    public void onPay(String purchaseAmount) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onPay");
            // purchaseAmount must parse as a double, e.g. "6.00" gives 6.0; null or "6 yuan"
            // throws, and only "onPay fail" is logged.
            double payValue = Double.parseDouble(purchaseAmount);
            TurboAgent.onPay(payValue);
            LOG.i(TAG, "onPay success");
        } catch (Exception ignored) {
            LOG.i(TAG, "onPay fail");
        }

    }

    /**
     * 创建订单上报
     */
    public void onOrderSubmit(String purchaseAmount) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onOrderSubmit");
            // Same parsing as onPay, but a failure here is swallowed without any log.
            double payValue = Double.parseDouble(purchaseAmount);
            TurboAgent.onOrderSubmit(payValue);
        } catch (Exception ignored) {
        }
    }


    /**
     * 创建角色上报
     */
    public void onGameCreateRole(String roleName) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onGameCreateRole roleName:" + roleName);
            TurboAgent.onGameCreateRole(roleName);
        } catch (Exception ignored) {

        }
    }

    /**
     * 升级角色上报
     */
    public void onGameUpgradeRole(String level) {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onGameUpgradeRole level:" + level);
            // level must be a plain integer string: "12" reports 12, while "12.0" or null throws
            // and the event is dropped.
            TurboAgent.onGameUpgradeRole(Integer.parseInt(level));
        } catch (Exception ignored) {

        }
    }

    /**
     * 观看奖励视频
     */
    public void onGameWatchRewardVideo() {
        if (!isHasKuaiShou()) {
            return;
        }
        try {
            LOG.i(TAG, "onGameWatchRewardVideo");
            TurboAgent.onGameWatchRewardVideo();
        } catch (Exception ignored) {

        }
    }

}
