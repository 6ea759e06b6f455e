/*
 * Configures the ValvaviaLog logging library for this game and forwards account and log calls to
 * it. init first pushes the Android ID and a track-log switch read from the SDK params. It then
 * initialises ValvaviaLog with an endpoint chosen by game channel, and finally sets a LogConfig
 * built from the game code, a stored or generated device id, the SDK version code and, when
 * available, the pid and channel code. The forwarding methods never check hasInit. Some of them
 * swallow any Throwable, while login and log(Throwable) let exceptions reach the caller.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.valvavia.xq.log.android.LogConfig;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;
import com.selvabex.sdk.plugin.analytics.utils.StAnalyticsPluginUtils;

/**
 * Process-wide wrapper over ValvaviaLog; callers reach it through getInstance(), though the public
 * constructor still allows other instances with their own hasInit flag.
 */
public class ValvaviaLogPluginSDK {

    private final String TAG = "YFY_ValvaviaLogPluginSDK";

    /**
     * SDK param key whose Boolean value turns ValvaviaLog track logging on or off in setEnableLog.
     */
    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG";
    /**
     * Set to true only as the last step of init's outer try, so an exception anywhere before it
     * leaves this false.
     */
    private boolean hasInit = false;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ValvaviaLogPluginSDK instance = new ValvaviaLogPluginSDK();

    public static ValvaviaLogPluginSDK getInstance() {
        return instance;
    }

    public ValvaviaLogPluginSDK() {
    }

    /**
     * Order matters: the Android ID and the track-log switch are pushed to ValvaviaLog before its
     * init, and the LogConfig only after it. Any exception leaves hasInit false.
     */
    public void init(Context context) {
        try {
            setAndroidID(context);
            setEnableLog();
            // Channels are tested in this order and the first match picks the log endpoint; no
            // match uses ValvaviaLog's default init.
            if (GameChannelUtils.isShengTianTxhyChannel()) {
                ValvaviaLog.getInstance().init(context, "https://log.studio-one.example");
            } else if (GameChannelUtils.isTideGameChannel()) {
                ValvaviaLog.getInstance().init(context, "https://log.studio-two.example");
            } else if (GameChannelUtils.isQXSSYChannel()) {
                if (GameChannelUtils.isSubDomainFx()) {
                    ValvaviaLog.getInstance().init(context, "https://log-fx.studio-three.example");
                } else {
                    ValvaviaLog.getInstance().init(context, "https://log.studio-three.example");
                }
            } else if (GameChannelUtils.isYiLeWanChannel()) {
                ValvaviaLog.getInstance().init(context, "https://log.studio-four.example");
            } else if (GameChannelUtils.isShengTianSmallGameChannel()) {
                ValvaviaLog.getInstance().init(context, "https://log.studio-five.example");
            } else if (GameChannelUtils.isHuBeiShengTianGameChannel()) {
                ValvaviaLog.getInstance().init(context, "https://log.studio-five.example");
            } else {
                ValvaviaLog.getInstance().init(context);
            }
            // The game code becomes the LogConfig appId.
            String appId =  YFYSDK.getInstance().getGameCode();
            String dev_id = "";
            // A failed read is swallowed here and leaves dev_id empty, so the finally block below
            // still supplies a generated id.
            try {
                dev_id = MSharedPreferenceHelper.getInstance(context).getStr("key_dev_id");
            } catch (Exception e) {
            } finally {
                // fall back to a generated pseudo-unique id when none was stored
                if(TextUtils.isEmpty(dev_id)){
                    LOG.i(TAG, "ValvaviaLogPluginSDK   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    dev_id = DeviceUtil.getUniquePsuedoID(context);
                }else{
                    LOG.i(TAG, "ValvaviaLogPluginSDK 已经设置了 设备 dev_id");
                }
            }

            // String concatenation turns the numeric version code into the text sdkVc expects.
            String sdkVc = "" + Constants.VERSION_CODE;
            LogConfig logConfig = null;
            // If either lookup throws (for example, a null current channel makes toUpperCase
            // fail), the catch builds a reduced config without pid and channelCode rather than
            // skipping the config.
            try{
                String yfyPid = YFYSDK.getInstance().getYFYPid();
                String channelCode = YFYSDK.getInstance().getCurrChannel().toUpperCase();
                LOG.i("yfyPid:" + yfyPid);
                logConfig = new LogConfig().appId(appId).devId(dev_id).sdkVc(sdkVc).pid(yfyPid).channelCode(channelCode);
            }catch (Throwable e) {
                logConfig = new LogConfig().appId(appId).devId(dev_id).sdkVc(sdkVc);
            }

            // The config is applied only after ValvaviaLog.init has run above.
            ValvaviaLog.getInstance().setLogConfig(logConfig);
            hasInit = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setEnableLog() {
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            boolean track_big_data_log = false;
            // A missing param (null Boolean) counts as disabled; otherwise the second read is
            // auto-unboxed into the flag.
            if (params.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null) {
                track_big_data_log = false;
            } else{
                track_big_data_log = params.getBoolean(KEY_VALVAVIA_ANALY_LOG);
            }
            ValvaviaLog.getInstance().enableTrackLog(track_big_data_log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty Android ID is not passed on, so ValvaviaLog keeps whatever it had.
     */
    private void setAndroidID(Context context) {
        try {
            String android_ID = StAnalyticsPluginUtils.getAndroid(context);
            if(TextUtils.isEmpty(android_ID)){
                return;
            }
            ValvaviaLog.getInstance().setAndroidID(android_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in a try, so any exception from ValvaviaLog propagates to the caller.
     */
    public void login(String accountID) {
        ValvaviaLog.getInstance().login(accountID);
    }

    public void loginChannel(String accountId) {
        try {
            ValvaviaLog.getInstance().loginChannel(accountId);
        }catch (Throwable e){}
    }

    public void logout() {
        // Runs unguarded before the guarded logoutChannel, so an exception here skips the channel
        // logout as well.
        ValvaviaLog.getInstance().logout();
        try {
            ValvaviaLog.getInstance().logoutChannel();
        }catch (Throwable e){}
    }

    public void log(String message){
        try {
            ValvaviaLog.getInstance().log(message);
        }catch (Throwable e){}
    }

    public void log(String content,String type,String business,String level){
        try {
            ValvaviaLog.getInstance().log(content,type,business,level);
        }catch (Throwable e){}
    }

    public void log(Throwable throwable) {
        // Unguarded like login, unlike the other log overloads.
        ValvaviaLog.getInstance().log(throwable);
    }

    public void setAccountAreaCode(String code) {
        try {
            // A null or empty code is ignored, so a previously set area code stays in place.
            if(!TextUtils.isEmpty(code)){
                ValvaviaLog.getInstance().setAccountAreaCode(code);
            }
        } catch (Throwable throwable) {
        }
    }

    public boolean isHasInit() {
        return hasInit;
    }
}
