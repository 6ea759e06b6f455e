/*
 * Singleton that configures the shared ValvaviaDataAPI instance at startup and later forwards
 * account and role events to it. initValvaviaAnalytics sets, in order: debug mode, a report host
 * picked by channel checks, URL-encoded region fields, Android ID, device ID, logging, product ID,
 * caching and batch size, and channel. Then it calls ValvaviaDataAPI.init and starts the app
 * heartbeat. Each step sits in its own try block, so a failing step does not stop the later ones.
 * After setup, login sets the business ID, and loginChannel logs in only for listed channels or
 * when a specific class is loadable. enter attaches server and role fields to heartbeat events,
 * and logout clears both.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.util.InnerURLEncoder;
import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;
import com.selvabex.sdk.plugin.analytics.utils.StAnalyticsPluginUtils;
import com.selvabex.sdk.utils.Arrays;
import com.selvabex.sdk.utils.LocaleUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ValvaviaAnalyticsSdk {



    /**
     * SDKParams key read to decide whether ValvaviaDataAPI runs in debug mode.
     */
    private final String KEY_VALVAVIA_ANALY_DEBUG = "KEY_VALVAVIA_ANALY_DEBUG";
    /**
     * SDKParams key read to decide whether ValvaviaDataAPI logging is enabled.
     */
    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG";
    private final String TAG = "YFY_ValvaviaAnalyticsSdk";
    private static ValvaviaAnalyticsSdk instance = null;

    // 各渠道对应的数据上报域名
    private static final String SERVER_URL_ST_FM_TX = "https://stats-alpha.example";
    private static final String SERVER_URL_TideGame = "https://stats-bravo.example";
    private static final String SERVER_URL_QianXiaoSheng = "https://stats-charlie.example";
    private static final String SERVER_URL_ST_YileWan = "https://stats-delta.example";
    private static final String SERVER_URL_ST_SMALL_GAME = "https://stats-echo.example";
    private static final String SERVER_URL_HuBeiST = "https://stats-foxtrot.example";
    private static final String SERVER_URL_ST = "https://stats-golf.example";

    private boolean isDebug = false;
    private boolean hasInit = false;

    /**
     * Channel names for which isSelfChannel returns true, compared against YFYSDK's current
     * channel.
     */
    private String[] selfChannel = {"wanzhao", "shengtian",
            "sthaoyoukuaibao", "sttaptap", "stgw", "stmmy", "stwdj",
            "slhd", "tidegames",
            "TIDEGAMESGOOGLE", "shengtiantx",
            "qxssyandroid",
            "qxssytaptap",
            "shengtiantxhaoyoukuaibao",
            "shengtiantxtaptap",
            "yilewangame",
            "centurygamegoogle",
            "centurygame",
            "tidegamesfxgoogle",
            "tidegamesfx",
            "jpshengtiangames",
            "jpshengtiangamesgoogle",
            "hkshengtiangames",
            "hkshengtiangamesgoogle"
    };


    private HashMap<String, String> ChannelClassNameMap = new HashMap<>();


    private ValvaviaAnalyticsSdk(){
        ChannelClassNameMap.put("wanzhao", "com.ylw.wzsdk.android.base.util.ChannelUtil");
        ChannelClassNameMap.put("shengtian", "com.ylw.stsdk.android.base.util.ChannelUtil");
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static ValvaviaAnalyticsSdk getInstance() {
        if (null == instance) {
            instance = new ValvaviaAnalyticsSdk();
        }
        return instance;
    }

    /**
     * 初始化 ValvaviaAnalytics
     */
    public void initValvaviaAnalytics(Context mContext) {
        LOG.i(TAG,"initValvaviaAnalytics >>>");
        initValvaviaAnalyticsSdk(mContext);
        // Set once the setup sequence returns; because that method catches its own exceptions,
        // this happens even if individual steps failed.
        hasInit = true;
    }

    /**
     * 初始化设置 ValvaviaAnalyticsSdk
     */
    private void initValvaviaAnalyticsSdk(Context mContext) {
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // A missing key counts as false; setDebug is called only when the value is true, so
            // otherwise the library's default is left alone.
            Boolean is_debug = sdkParams.getBoolean(KEY_VALVAVIA_ANALY_DEBUG) == null ? false : sdkParams.getBoolean(KEY_VALVAVIA_ANALY_DEBUG);
            isDebug = is_debug;
            if (is_debug) {
                LOG.i(TAG,"ValvaviaAnalytics 测试环境");
                ValvaviaDataAPI.sharedInstance().setDebug(isDebug);
            }
            // Checks run top to bottom and the first match picks the host, so order decides for a
            // channel that passes more than one check; no match uses the last host.
            if (GameChannelUtils.isShengTianTxhyChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_ST_FM_TX);
            } else if (GameChannelUtils.isTideGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_TideGame);
            } else if (GameChannelUtils.isQXSSYChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_QianXiaoSheng);
            } else if (GameChannelUtils.isYiLeWanChannel()){
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_ST_YileWan);
            }else if (GameChannelUtils.isShengTianSmallGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_ST_SMALL_GAME);
            }else if (GameChannelUtils.isHuBeiShengTianGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_HuBeiST);
            } else {
                ValvaviaDataAPI.sharedInstance().setHost(SERVER_URL_ST);  //默认域名
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //保存了玩家的区域信息和后台需要的区域编码
            JSONObject js = new JSONObject();
            js.put("area_code", LocaleUtils.getInstance().getCountryCode());
            js.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
            js.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            // Region, account region and GMT offset go as one JSON string, URL-encoded with the
            // library's encoder; if anything in this block throws, the catch rebuilds it with
            // java.net.URLEncoder's single-argument encode.
            ValvaviaDataAPI.sharedInstance().setExtend_Fields(mContext, InnerURLEncoder.encode(js.toString()));
        } catch (Throwable e) {
            try {
                JSONObject js = new JSONObject();
                js.put("area_code", LocaleUtils.getInstance().getCountryCode());
                js.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
                js.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                // The single-argument URLEncoder.encode uses the platform default charset.
                ValvaviaDataAPI.sharedInstance().setExtend_Fields(mContext, URLEncoder.encode(js.toString()));
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        try {
            String android_id = StAnalyticsPluginUtils.getAndroid(mContext);
            // Skipped when no Android ID is available, leaving the library without one.
            if (!TextUtils.isEmpty(android_id)) {
                ValvaviaDataAPI.sharedInstance().setAndroidId(android_id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // dev_id 优先取缓存值，取不到时生成唯一标识
            String dev_id = "";
            try {
                // A failure reading the cached key is swallowed; the finally block then treats
                // dev_id as empty.
                dev_id = MSharedPreferenceHelper.getInstance(mContext).getStr("key_dev_id");
            } catch (Exception e) {
            } finally {
                // Falls back to DeviceUtil.getUniquePsuedoID when the cached value is null or
                // empty, so setDev_ID below always gets a generated value in that case.
                if (TextUtils.isEmpty(dev_id)) {
                    LOG.i(TAG,"ValvaviaAnalytics   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    dev_id = DeviceUtil.getUniquePsuedoID(mContext);
                } else {
                    LOG.i(TAG,"ValvaviaAnalytics 已经设置了 设备 dev_id");
                }
            }
            ValvaviaDataAPI.sharedInstance().setDev_ID(mContext, dev_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // Same null-means-false rule as the debug key; enableLog is called only when the value
            // is true.
            Boolean is_debug = sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null ? false : sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG);
            if (is_debug) {
                LOG.i(TAG,"ValvaviaAnalytics 日志开");
                ValvaviaDataAPI.sharedInstance().enableLog(is_debug);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String yfyPid = YFYSDK.getInstance().getYFYPid();
            LOG.i("yfyPid"+":"+yfyPid);
            ValvaviaDataAPI.sharedInstance().setPID(yfyPid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Caching and the bulk size of 100 are set before ValvaviaDataAPI.init, along with the
            // host, IDs and channel.
            ValvaviaDataAPI.sharedInstance().setOpenCache(mContext, true);
            ValvaviaDataAPI.sharedInstance().setFlushBulkSize(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The current channel is upper-cased; a null channel throws here, and the catch leaves
            // the channel unset.
            ValvaviaDataAPI.sharedInstance().setChannel(YFYSDK.getInstance().getCurrChannel().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs after every setter above, so the host, IDs, channel and cache settings are in
            // place when init reads them.
            ValvaviaDataAPI.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Started after init; enter and logout later change the properties these heartbeat
            // events carry.
            ValvaviaDataAPI.sharedInstance().startAppHeart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String userId) {
        LOG.i(TAG,"login user:"+userId);
        // The user ID becomes the business ID until logout resets it to an empty string.
        ValvaviaDataAPI.sharedInstance().setBusinessID(userId);
    }

    public void loginChannel(String userData) {
        LOG.i(TAG,"loginChannel "+ "");
        // Either list membership or a loadable marker class enables the library login; otherwise
        // the call only writes log lines.
        if (isSelfChannel()||isSelfChannelByFindClass()) {
            LOG.i(TAG,"loginChannel user " + userData);
            ValvaviaDataAPI.sharedInstance().login(userData);
        }
    }

    public void logout() {
        LOG.i(TAG,"logout");
        // Ends the library session, then clears the business ID and the heartbeat properties that
        // enter set.
        ValvaviaDataAPI.sharedInstance().logout();
        ValvaviaDataAPI.sharedInstance().setBusinessID("");
        ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(null);
    }

    public boolean isSelfChannel() {
        String currChannel = YFYSDK.getInstance().getCurrChannel();
        return Arrays.contain(selfChannel,currChannel);
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void enter(UserExtraData userExtraData) {
        try {
            // Each call builds a fresh object with these four fields and replaces the previous
            // heartbeat properties; a null userExtraData throws and is caught below.
            JSONObject js = new JSONObject();
            js.put("player_server_id", userExtraData.getServerID());
            js.put("player_server_name", userExtraData.getServerName());
            js.put("player_role_id", userExtraData.getRoleID());
            js.put("player_role_name", userExtraData.getRoleName());
            ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSelfChannelByFindClass() {
        boolean ret = false;
        try {
            // Class.forName throws when the class cannot be loaded, and the empty catch keeps ret
            // false, so presence of that class is the only condition.
            if (Class.forName("com.welbevo.stsdk.opensdk.platform.STSDK") != null) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Throwable e) {
        }
        return ret;
    }

}
