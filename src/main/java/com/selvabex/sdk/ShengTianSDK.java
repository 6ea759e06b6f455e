/*
 * Connects a host SDK (YFYSDK) to the STSDK channel SDK and passes login, payment, role and
 * lifecycle events on to optional advertising wrappers. initSDK(Activity, SDKParams) must run
 * first: it stores the activity that later calls use, checks the configured game code, and then
 * registers three callback sets. An STSDKListener turns channel results into YFYSDK.onResult
 * codes, an activity adapter forwards lifecycle events, and an IU8SDKListener reports
 * registrations and logins from its auth callback. pay stores the order so that onPaySuccess can
 * later read its name, price and id. Each optional wrapper is reached behind Class.forName inside
 * a catch of Throwable, so a class that cannot be loaded is skipped without stopping the steps
 * after it.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.miniprogram.MiniProgramUtil;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.platform.STVerifyIdCardListener;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.CouponUtil;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.utils.StGameRoleInfo;
import com.selvabex.sdk.utils.StPayInfo;
import com.selvabex.sdk.utils.ValvaviaDataUtil;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONObject;

/**
 * 回调请到YFYSDK里面的回调设置,具体内容请咨询
 */
public class ShengTianSDK {

    private final String TAG = "ShengTianSDK";
    private Activity mContext;
    private static ShengTianSDK instance;
    /**
     * Key used to read the game code from SDKParams; the value must match YFYSDK's own game code
     * or initialisation stops.
     */
    private final String ST_GAME_CODE = "ST_GAME_CODE";
    private String gameCode;
    /**
     * Written by pay before the channel payment starts and read by onPaySuccess. It is never
     * cleared here, so a success callback reads whichever order pay stored last.
     */
    private PayParams currentPayParams;
    /**
     * Rebuilt by each submitExtraData(UserExtraData) call; it stays null until the first such
     * call, and getStGameRoleInfo returns that null.
     */
    private StGameRoleInfo gameRoleInfo;

    /**
     * Creates the instance lazily on the first call and returns the same instance on every later
     * call.
     */
    public static ShengTianSDK getInstance() {
        if (instance == null) {
            instance = new ShengTianSDK();
        }
        return instance;
    }

    /**
     * The activity is stored before the check, so it is set even when initialisation stops. On a
     * game-code mismatch, result 54 with 1010 is reported and STSDK is never initialised, so none
     * of the listeners below are registered. TextUtils.equals treats two null codes as equal, so a
     * game code missing on both sides passes the check.
     */
    public void initSDK(Activity context, SDKParams sdkParams) {
        this.mContext = context;
        gameCode = sdkParams.getString(ST_GAME_CODE);
        LOG.i(TAG, "game_id==" + gameCode);
        if (!TextUtils.equals(gameCode, YFYSDK.getInstance().getGameCode())) {
            YFYSDK.getInstance().onResult(54,
                    1010, "渠道参数配置错误,请检查渠道参数");
            return;
        }
        // Turns on STSDK debug mode before init, so every initialisation runs with debug enabled.
        STSDK.setDebug(true);
        initSDK();
    }


    /**
     * Builds the STSDK settings from the stored game code and from YFYSDK's channel, pid and the
     * ST_TMP_ID parameter. It then registers the channel listener, the activity adapter and the
     * auth listener, in that order.
     */
    private void initSDK() {
        STSDKSetting stSdkSetting = new STSDKSetting();
        stSdkSetting.setGameCode(gameCode);
        stSdkSetting.setChannelId(YFYSDK.getInstance().getCurrChannel());
        stSdkSetting.setpId(YFYSDK.getInstance().getYFYPid());
        stSdkSetting.setTmpId(YFYSDK.getInstance().getSDKParams().getString("ST_TMP_ID"));
        STSDK.getInstance().init(stSdkSetting, mContext, new STSDKListener() {
            @Override
            public void onStartSwitchAccount() {
                YFYSDK.getInstance().onSwitchAccount();
            }

            @Override
            public void onRealNameSuccess(String s) {

            }

            // Rebuilds the product name, price and order id from the stored order's JSON, falling
            // back where a field is blank. For example, with product_name and extra_yfy_order
            // empty, game_order_id "A1" and extra_yfy_price "6", the name comes from PayParams,
            // the order is "A1" and the price is "6".
            @Override
            public void onPaySuccess(String result) {
                String pName = "";
                String pPrice = "";
                String psyExOrder = "";
                try {
                    // With no stored order, all three values stay empty strings and are reported
                    // that way.
                    if (currentPayParams != null) {
                        JSONObject jsonObject = new JSONObject(currentPayParams.getYfyResult());
                        LOG.i(TAG, "yfyResult Json = " + jsonObject);
                        pName = jsonObject.optString("product_name");
                        psyExOrder = jsonObject.optString("extra_yfy_order");
                        pPrice = jsonObject.optString("extra_yfy_price");
                        if (TextUtils.isEmpty(pName)) {
                            pName = currentPayParams.getProductName();
                        }
                        if (TextUtils.isEmpty(psyExOrder)) {
                            psyExOrder = jsonObject.optString("game_order_id");
                        }
                        if (TextUtils.isEmpty(pPrice)) {
                            pPrice = currentPayParams.getPriceStr();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure keeps whatever values were assigned before the exception;
                    // the rest stay empty.
                    LOG.i(TAG, "解析 支付名称、支付金额、订单信息失败 E = " + e.getMessage());
                }
                LOG.i(TAG, "stSDK onPaySuccess start payName:" + pName +
                        ";payValue:" + pPrice);
                // transactionId and currencyAmount are always put, even when empty, while
                // productName is left out when blank.
                JSONObject m = new JSONObject();
                try {
                    m.put("transactionId", psyExOrder);
                    m.put("currencyAmount", pPrice);
                    if (!TextUtils.isEmpty(pName)) {
                        m.put("productName", pName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The host receives code 10 with the JSON payload before any tracker is told. A
                // tracker that fails cannot stop the host notification.
                YFYSDK.getInstance().onResult(10,
                        m.toString());

                //头条后台回传支付事件
                try {
                    // When the class is absent, Class.forName throws, and the empty catch skips
                    // only this tracker.
                    if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                        TouTiaoSDK.getInstance().onPurchase("", pName,
                                "", true, pPrice);
                    }
                } catch (Throwable e) {
                }

                //快手
                try {
                    // Called directly, with no class lookup; an Exception is logged under the
                    // KuaiShou tag and the later trackers still run.
                    KuaiShouSDK.getInstance().onPay(pPrice);
                } catch (Exception e) {
                    LOG.i("YFY_KuaiShouSDK", "快手上报失败");
                }

                //广点通
                try {
                    if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                        GuangDianTongSDK.getInstance().pay(pPrice, pName);
                    }
                } catch (Throwable e) {
                }

                //百度
                try {
                    if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                        BaiDuSDK.getInstance().pay(pPrice);
                    }
                } catch (Throwable e) {
                }

                //UC
                try {
                    if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                        UCSDK.getInstance().onPayEvent(pPrice, pName);
                    }
                } catch (Throwable e) {
                }

                LOG.i(TAG, "stSDK onPaySuccess end" + result);
            }

            @Override
            public void onPayFailed(int code, String errorMsg) {
                // Maps channel code 11 to host code 33 and every other code to 11. For example,
                // code 11 reports 33 and code 5 reports 11.
                LOG.i(TAG, "onPayFailed  end code = " + code + " msg = " + errorMsg);
                if (code == 11) {
                    YFYSDK.getInstance().onResult(33, errorMsg);
                } else {
                    YFYSDK.getInstance().onResult(11, errorMsg);
                }

            }

            @Override
            public void onLoginSuccess(String loginResult) {
                // The channel's login result string is passed to the host unchanged.
                YFYSDK.getInstance().onLoginResult(loginResult);
            }

            @Override
            public void onLoginFailed(int code, String errorMsg) {
                // Reports code 5, the same code that login() reports when its own call throws.
                YFYSDK.getInstance().onResult(5, errorMsg);
            }

            @Override
            public void onInitSuccess() {
                LOG.i(TAG, "初始化成功");
                // Reports code 53 on success. A failure reports 54 with the channel's code, the
                // same result code the game-code mismatch in initSDK uses.
                YFYSDK.getInstance().onResult(53, "init success");
            }

            @Override
            public void onInitFailed(int p, String errorMsg) {
                LOG.i(TAG, "初始化失败");
                YFYSDK.getInstance().onResult(54,
                        p, errorMsg);
            }

            @Override
            public void onExit() {
                // Reports code 36 first and then tells UC that the app is exiting.
                YFYSDK.getInstance().onResult(36, "退出成功");

                //UC
                try {
                    if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                        UCSDK.getInstance().onExitApp();
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onLogoutSuccess() {
                LOG.i(TAG, "STSDKListener onLogoutSuccess");
                YFYSDK.getInstance().onLogout();
            }
        });

        try {
            // The lifecycle hooks pass the stored mContext, not a fresh activity, to STSDK and the
            // trackers. Only the registration call is inside this try; exceptions thrown later
            // inside a hook are not caught here.
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    super.onResume();
                    LOG.i(TAG, "ActivityCallbackAdapter onResume");
                    // Notifies STSDK first. When TouTiao's onResume returns true, an "active"
                    // media event is sent with advertiser "1" and the TouTiao device id. GDT is
                    // then told that the app started.
                    STSDK.getInstance().onResume(mContext);

                    //头条
                    try {
                        if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                            if (TouTiaoSDK.getInstance().onResume(mContext)) {
                                ValvaviaDataUtil.sendMediaEvent("active", "1", "", "",
                                        TouTiaoSDK.getInstance().getDid());
                            }
                        }
                    } catch (Throwable e) {
                    }

                    //广点通complete
                    try {
                        if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                            GuangDianTongSDK.getInstance().appStart();
                        }
                    } catch (Throwable e) {
                    }

                    //快手
                    KuaiShouSDK.getInstance().onResume(mContext);
                }

                @Override
                public void onCreate() {
                    super.onCreate();

                    //快手
                    KuaiShouSDK.getInstance().init(mContext);
                    KuaiShouSDK.getInstance().onAppActive();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    LOG.i(TAG, "ActivityCallbackAdapter onPause");
                    // Mirrors onResume: when TouTiao's onPause returns true, the same "active"
                    // event with advertiser "1" is sent.
                    STSDK.getInstance().onPause(mContext);

                    //头条
                    try {
                        if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                            if (TouTiaoSDK.getInstance().onPause(mContext)) {
                                ValvaviaDataUtil.sendMediaEvent("active", "1", "", "",
                                        TouTiaoSDK.getInstance().getDid());
                            }
                        }
                    } catch (Throwable e) {
                    }

                    //快手
                    KuaiShouSDK.getInstance().onPause(mContext);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    STSDK.getInstance().onStop(mContext);

                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Forwards the permission result to Baidu. UC's launch event is sent from
                    // here, not from onCreate. super is called last, after both trackers.
                    LOG.i(TAG, "权限返回:" + requestCode + "," + permissions + "," + grantResults);

                    //百度
                    try {
                        if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                            BaiDuSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    } catch (Throwable e) {
                    }

                    //UC
                    try {
                        if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                            UCSDK.getInstance().onLaunchApp();
                        }
                    } catch (Throwable e) {
                    }

                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    // Forwards the configuration change to STSDK using the stored activity.
                    STSDK.getInstance().onConfigurationChanged(mContext, newConfig);
                }
            });
        } catch (Exception e) {

        }

        try {
            // Only onAuthResult does work; the other callbacks are left empty.
            YFYSDK.getInstance().setSDKListener(new IU8SDKListener() {
                @Override
                public void onResult(int pCode, String pParams) {

                }

                @Override
                public void onLoginResult(String pParams) {

                }

                @Override
                public void onSwitchAccount() {

                }

                @Override
                public void onSwitchAccount(String pOldToken) {

                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onAuthResult(final UToken authResult) {
                    LOG.i("onAuthResult>>>", "ShengTianSDK onAuthResult");
                    // Runs on the main thread and acts only on a non-null, successful token. A
                    // registering user is reported as a registration, anyone else as a login.
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ((authResult != null) && (authResult.isSuc())) {

                                    LOG.i("onAuthResult>>>", "ShengTianSDK onAuthResult"
                                            + authResult.isRegister());

                                    //1500及以上版本在此回调中上报
                                    int versionCode = Constants.VERSION_CODE;
                                    // The public reporting methods use the opposite test, so
                                    // exactly one path reports for any version. For example, at
                                    // VERSION_CODE 1499 this path passes false and returns early,
                                    // while onMediaLogin(String, String) reports.
                                    boolean sendResult = versionCode >= 1500;
                                    LOG.i("云飞扬SDK回调 中上报，云飞扬版本 : " + versionCode + "是否符合上报条件 : " + sendResult);

                                    if (authResult.isRegister()) {
                                        //解析注册上报
                                        ShengTianSDK.this.onMediaRegist(authResult.getSdkUserID(), "",
                                                sendResult);
                                    } else {
                                        //解析登陆上报
                                        ShengTianSDK.this.onMediaLogin(authResult.getSdkUserID(), "",
                                                sendResult);
                                    }
                                }
                            } catch (Throwable t) {
                                // Any Throwable from the reporting is printed and swallowed, so
                                // the auth flow continues.
                                t.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {

        }


    }

    /**
     * 注册和登陆的的上报方法，1500及以上版本向中上报不允许向中上报
     * 编写时的版本号作为上报的判断条件，无论用没用上这个方法
     */
    public void onMediaRegist(String userId, String userName) {
        int versionCode = Constants.VERSION_CODE;
        // At 1500 or above, sendResult is false and the private overload returns without
        // reporting; below 1500 it reports.
        boolean sendResult = versionCode < 1500;
        LOG.i("盛天渠道SDK 中上报，云飞扬版本 : " + versionCode + "是否符合上报条件 : " + sendResult);
        onMediaRegist(userId, userName, sendResult);
    }

    public void onMediaLogin(String userId, String userName) {
        int versionCode = Constants.VERSION_CODE;
        // Uses the same version test as onMediaRegist, for login events.
        boolean sendResult = versionCode < 1500;
        LOG.i("盛天渠道SDK 中上报，云飞扬版本 : " + versionCode + "是否符合上报条件 : " + sendResult);
        onMediaLogin(userId, userName, sendResult);
    }

    /**
     * advertiser ends up as the code of the last matching tracker in the order TouTiao "1",
     * KuaiShou "2", GDT "3", Baidu "4", UC "5". TouTiao and KuaiShou count only when they return
     * true; the others count as soon as their class loads. For example, TouTiao returning true
     * with Baidu present gives "4".
     */
    private void onMediaRegist(String userId,
                               String userName,
                               boolean sendResult) {
        if (!sendResult) {
            return;
        }
        LOG.i(" 媒体上报 onMediaRegist");
        String advertiser = "";
        String devId = "";
        try {
            if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                if (TouTiaoSDK.getInstance().onRegist()) {
                    advertiser = "1";
                    ValvaviaLog.getInstance().log("头条注册上报");
                }
            }
        } catch (Throwable e) {
        }

        // KuaiShou is not wrapped in a try, so an exception here ends the method before the later
        // trackers and before the data report.
        if (KuaiShouSDK.getInstance().onRegister()) {
            advertiser = "2";
            ValvaviaLog.getInstance().log("快手注册上报");
        }

        //广点通complete
        try {
            if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                advertiser = "3";
                GuangDianTongSDK.getInstance().register();
                ValvaviaLog.getInstance().log("广点通注册上报");
            }
        } catch (Throwable e) {
        }

        //百度complete
        try {
            if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                advertiser = "4";
                BaiDuSDK.getInstance().register();
                ValvaviaLog.getInstance().log("百度注册上报");
            }
        } catch (Throwable e) {
        }

        //UC
        try {
            if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                advertiser = "5";
                UCSDK.getInstance().onRegisterEvent();
                ValvaviaLog.getInstance().log("UC注册上报");
            }
        } catch (Throwable e) {
        }

        // The device id is fetched only when TouTiao is the final advertiser; for codes "2" to
        // "5", devId stays empty.
        if ("1".equals(advertiser)) {
            try {
                if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                    devId = TouTiaoSDK.getInstance().getDid();
                }
            } catch (Throwable e) {
            }
        }

        // When no media SDK matched, nothing is sent to ValvaviaDataUtil at all.
        if ("".equals(advertiser)) {
            return;
        }

        ValvaviaLog.getInstance().log("数据部注册上报--->" + advertiser);
        // Sends one "reg" event for the winning advertiser code only, even when several trackers
        // were notified.
        ValvaviaDataUtil.sendMediaEvent("reg", advertiser, userId, userName, devId);
    }

    /**
     * Follows the same rule as onMediaRegist, but only TouTiao, GDT and Baidu take part here, so
     * advertiser can be only "1", "3", "4" or empty.
     */
    private void onMediaLogin(String userId,
                              String userName,
                              boolean sendResult) {
        if (!sendResult) {
            return;
        }

        LOG.i(" 媒体上报 onMediaLogin");
        String advertiser = "";
        String devId = "";
        try {
            if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                if (TouTiaoSDK.getInstance().onEventLogin()) {
                    advertiser = "1";
                    ValvaviaLog.getInstance().log("头条登录上报");
                }
            }
        } catch (Throwable e) {
        }

        //广点通complete
        try {
            if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                advertiser = "3";
                GuangDianTongSDK.getInstance().login();
                ValvaviaLog.getInstance().log("广点通登录上报");
            }
        } catch (Throwable e) {
        }

        //百度complete
        try {
            if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                advertiser = "4";
                BaiDuSDK.getInstance().login();
                ValvaviaLog.getInstance().log("百度登录上报");
            }
        } catch (Throwable e) {
        }

        if ("1".equals(advertiser)) {
            try {
                if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                    devId = TouTiaoSDK.getInstance().getDid();
                }
            } catch (Throwable e) {
            }
        }

        // When no media SDK matched, nothing is sent to ValvaviaDataUtil at all.
        if ("".equals(advertiser)) {
            return;
        }

        ValvaviaLog.getInstance().log("数据部登录上报--->" + advertiser);
        // Sends one "login" event with the final advertiser code.
        ValvaviaDataUtil.sendMediaEvent("login", advertiser, userId, userName, devId);
    }

    public void login() {
        try {
            // When Miit data is available, the aaid, oaid and vaid are passed to STSDK before
            // doLogin, so the login request can include them.
            Miit miit = YFYSDK.getInstance().getMiit();
            if (miit != null) {
                STSDK.getInstance().setAaid(miit.getAaid());
                STSDK.getInstance().setOaid(miit.getOaid());
                STSDK.getInstance().setVaid(miit.getVaid());
            }
            STSDK.getInstance().doLogin(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Reports code 5 only when the call itself throws; a later channel failure arrives
            // through onLoginFailed.
            YFYSDK.getInstance().onResult(5, "login fail");
        }

    }

    public void logout() {
        try {
            STSDK.getInstance().doLogout(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception reports code 9; success arrives later through onLogoutSuccess.
            YFYSDK.getInstance().onResult(9, "logout fail");
        }
    }

    public void switchLogin() {
        // No try here, so an exception reaches the caller.
        STSDK.getInstance().doSwitchAccount(mContext);
    }

    public void pay(final PayParams payParams) {

        try {
            // With no network, code 11 is reported and nothing is stored or sent.
            if (!SDKTools.isNetworkAvailable(YFYSDK.getInstance().getContext())) {
                YFYSDK.getInstance().onResult(11, "网络不可用");
                return;
            } else {
                LOG.i(TAG, "st.get order from yfyserver success order params is:"
                        + new Gson().toJson(payParams));
                // Stored before PayInfo is built, so onPaySuccess can find this order. It stays
                // stored even if a later step throws.
                currentPayParams = payParams;
                // getPayInfo never returns null. If parsing fails, the fields are simply left
                // unset.
                PayInfo payInfo = getPayInfo(payParams.getYfyResult());
                //头条
                try {
                    if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                        TouTiaoSDK.getInstance().onEventCheckOut("",
                                payInfo.getProductName(), payInfo.getProductId(), true,
                                payInfo.getProductPrices());
                    }
                } catch (Throwable e) {
                }

                //快手
                KuaiShouSDK.getInstance().onOrderSubmit(payInfo.getProductPrices());

                //广点通
                try {
                    if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                        GuangDianTongSDK.getInstance().completeOrder();
                    }
                } catch (Throwable e) {
                }

                //百度
                try {
                    if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                        BaiDuSDK.getInstance().order(payInfo.getProductPrices());
                    }
                } catch (Throwable e) {
                }

                // The channel payment starts only after every tracker has been sent the checkout.
                STSDK.getInstance().doPay(mContext, payInfo);
            }
        } catch (Exception e) {
            // Any Exception in the steps above ends up as code 11, the same code used for a
            // missing network.
            YFYSDK.getInstance()
                    .onResult(11, "pay fail");
        }

    }

    public void submitExtraData(UserExtraData extraData) {
        // Replaces the shared role info first, so getStGameRoleInfo reflects this call before the
        // event is dispatched.
        setGameinfo(extraData);
        submitExtraData(gameRoleInfo);
    }

    /**
     * Dispatches on dataType: 2 sends role-creation events, 4 sends level-up events, 3 opens the
     * coupon dialog, and any other value does nothing.
     */
    public void submitExtraData(StGameRoleInfo extraData) {
        try {
            //创建角色
            if (extraData.getDataType() == 2) {

                //头条注册角色
                try {
                    if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                        TouTiaoSDK.getInstance().onEventCreateGameRole(extraData.getRoleName());
                    }
                } catch (Throwable e) {
                }

                //快手
                KuaiShouSDK.getInstance().onGameCreateRole(extraData.getRoleName());

                //广点通
                try {
                    if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                        GuangDianTongSDK.getInstance().onCreateRole(extraData.getRoleName());
                    }
                } catch (Throwable e) {
                }

                //百度
                try {
                    if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                        BaiDuSDK.getInstance().onCreateRole();
                    }
                } catch (Throwable e) {
                }

                //UC
                try {
                    if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                        UCSDK.getInstance().onRoleEVent();
                    }
                } catch (Throwable e) {
                }

            } else if (extraData.getDataType() == 4) {
                //角色升级

                //头条
                try {
                    if (Class.forName("com.selvabex.sdk.TouTiaoSDK") != null) {
                        TouTiaoSDK.getInstance().onEventUpdateLevel(extraData.getRoleLevel());
                    }
                } catch (Throwable e) {
                }

                //快手
                KuaiShouSDK.getInstance().onGameUpgradeRole(extraData.getRoleLevel());

                //广点通
                try {
                    if (Class.forName("com.selvabex.sdk.GuangDianTongSDK") != null) {
                        GuangDianTongSDK.getInstance().onUpdateLevel(extraData.getRoleLevel());
                    }
                } catch (Throwable e) {
                }

                //百度
                try {
                    if (Class.forName("com.selvabex.sdk.BaiDuSDK") != null) {
                        BaiDuSDK.getInstance().upgrade();
                    }
                } catch (Throwable e) {
                }

                //UC
                try {
                    if (Class.forName("com.selvabex.sdk.UCSDK") != null) {
                        // A role level that is not a number makes parseInt throw; the Throwable
                        // catch skips only UC.
                        UCSDK.getInstance().onUpgradeEvent(Integer.parseInt(extraData.getRoleLevel()));
                    }
                } catch (Throwable e) {
                }

            } else if (extraData.getDataType() == 3) {
                CouponUtil.getInstance().showDialog(mContext);
                return;
            }

        } catch (Exception e) {
            // Failures, including a null extraData, end the method silently, with no result sent
            // to the host.
            return;
        }

    }

    /**
     * Gson returns null for null input, so the first getter throws, the catch prints the trace,
     * and an empty PayInfo is returned. The StPayInfo price is stored as the product price, which
     * the trackers in pay read.
     */
    private PayInfo getPayInfo(String jsonString) {
        PayInfo payInfo = new PayInfo();
        try {
            StPayInfo payInfoSt = new Gson().fromJson(jsonString, StPayInfo.class);
            payInfo.setAppId(payInfoSt.getAppId());
            payInfo.setTimeStamp(payInfoSt.getTimestamp());
            payInfo.setGameOrderId(payInfoSt.getGame_order_id());
            payInfo.setPassPort(payInfoSt.getPassport());
            payInfo.setUid(payInfoSt.getUid());
            payInfo.setGameCode(payInfoSt.getGame_code());
            payInfo.setGameName(payInfoSt.getGame_name());
            payInfo.setGame_platform(payInfoSt.getGame_platform());
            payInfo.setServerCode(payInfoSt.getServer_code());
            payInfo.setServerName(payInfoSt.getServer_name());
            payInfo.setProductId(payInfoSt.getProduct_id());
            payInfo.setProductName(payInfoSt.getProduct_name());
            payInfo.setProductPrices(payInfoSt.getPrice());
            payInfo.setRoleId(payInfoSt.getRole_id());
            payInfo.setRoleName(payInfoSt.getRole_name());
            payInfo.setRoleLevel(payInfoSt.getRole_level());
            payInfo.setSign(payInfoSt.getSign());
            payInfo.setChannel_code(payInfoSt.getChannel_code());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payInfo;
    }




    /*************** 防沉迷方法 ***************/
    public void queryAntiAddiction() {
        STSDK.getInstance().queryAddiction(mContext, new STVerifyIdCardListener() {
            @Override
            public void onVerifyIdCardResult(int code, String s) {
                // Only the message is passed to the host as code 29; the verification code is
                // dropped.
                YFYSDK.getInstance().onResult(29, s);
            }
        });
    }


    public void isOpenFloat(boolean isOpen) {
        // These float-window methods pass their arguments straight to STSDK.
        STSDK.getInstance().isOpenFloat(isOpen);
    }

    public void showFloat(Activity activity) {
        STSDK.getInstance().showFloat(activity);
    }

    public void dismissFloat() {
        STSDK.getInstance().dismissFloat();
    }

    public void exit() {
        // The channel's exit flow ends in onExit, which reports code 36.
        STSDK.getInstance().doExit(mContext);
    }


    /***********       微信小程序      *************/

    /**
     * 微信小程序
     *
     * @param context
     * @param username 小程序原始ID
     * @param path     拉起指定页面
     */
    public void jumpMiniProgram(Context context, String username, String path) {
        // Uses the context passed in, not the stored activity.
        MiniProgramUtil.getInstance().jumpMiniProgram(context, username, path);
    }

    /*************** 充值优惠券 ***************/
    public void showCouponDialog() {
        // Opens the same dialog as submitExtraData with dataType 3.
        CouponUtil.getInstance().showDialog(mContext);
    }

    private void setGameinfo(UserExtraData kData) {
        gameRoleInfo = new StGameRoleInfo();
        gameRoleInfo.setDataType(kData.getDataType());
        gameRoleInfo.setRoleID(kData.getRoleID());
        gameRoleInfo.setRoleName(kData.getRoleName());
        gameRoleInfo.setRoleLevel(kData.getRoleLevel());
        // The server ID is turned into text, so a server ID of 12 is stored as "12".
        gameRoleInfo.setServerID(String.valueOf(kData.getServerID()));
        gameRoleInfo.setServerName(kData.getServerName());
        gameRoleInfo.setMoneyNum(kData.getMoneyNum());

        gameRoleInfo.setRoleCreateTime(kData.getRoleCreateTime());
        gameRoleInfo.setRoleLevelUpTime(kData.getRoleLevelUpTime());
        gameRoleInfo.setVip(kData.getVip());
        gameRoleInfo.setRoleGender(kData.getRoleGender());
        gameRoleInfo.setProfessionID(kData.getProfessionID());
        gameRoleInfo.setProfessionName(kData.getProfessionName());
        gameRoleInfo.setPower(kData.getPower());
        gameRoleInfo.setPartyID(kData.getPartyID());
        gameRoleInfo.setPartyName(kData.getPartyName());
        gameRoleInfo.setPartyMasterID(kData.getPartyMasterID());
        gameRoleInfo.setPartyMasterName(kData.getPartyMasterName());
    }


    public StGameRoleInfo getStGameRoleInfo() {
        return gameRoleInfo;
    }

    /**
     * Opens the account page only when float data with a non-empty URL exists. It returns true
     * even when nothing is opened or an exception was printed.
     */
    public boolean showAccountCenter() {
        try {
            FloatConfig floatConfig = FloatDataManager.getInstance(mContext).getFloatData();
            if (floatConfig != null && !TextUtils.isEmpty(floatConfig.getUrl())) {
                STSDK.getInstance().doFloat(floatConfig.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
