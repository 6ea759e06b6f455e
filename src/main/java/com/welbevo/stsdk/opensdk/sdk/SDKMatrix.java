/*
 * Connects a host game to this SDK's screens and network calls. init pre-warms one-tap login,
 * records the launch time and posts an init request. On success, that request copies the server's
 * login and pay switches into public static fields that other screens read, then calls the
 * listener. Login, exit, real-name and web screens are opened by starting activities. doPay
 * creates a server order first, then opens an in-app or web pay screen according to isOpenAppPay,
 * which stays false until init succeeds. Logout clears the uid, the stored user and tokens, the
 * countdown, the floating ball and WebView cookies, and the floating ball is shown only while a
 * uid is set.
 */
package com.welbevo.stsdk.opensdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.taplogin.TapHelper;
import com.welbevo.stsdk.base.exception.StException;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.LoginActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.view.FloatManagerV2;
import com.welbevo.stsdk.pay.activity.CreateOrderActivity;
import com.welbevo.stsdk.pay.activity.OrderAppPayActivity;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKMatrix {
    private static final String TAG = "SDKMatrix";
    public static String Hint;
    private Context context;
    private STSDKListener mCallBack = null;
    /**
     * Set to true only at the very end of the init success handler, after the listener and TapTap
     * setup have run.
     */
    public static boolean isInitSuccess = false;
    public static boolean isLogin = false;

    // 初始化数据存值
    public static int is_gary;     //是否是灰度用户，0不是，1是
    public static int allow_qq = 0;      //是否显示qq图标，0不显示，非0显示
    public static int allow_wx = 0;      //是否显示微信图标，0不显示，非0显示
    public static int allow_passport = 0;      //是否显示账号登录图标，0不显示，非0显示
    public static int allow_phone = 0;      //是否显示手机登录图标，0不显示，非0显示
    public static int allow_quick = 0;    //是否显示快速登录图标，0不显示，非0显示
    public static int allow_one_login = 0;      //是否一键登录
    public static int default_login = 0;      //是否默认哪一个登录
    public static int agreement = 0;      //协议 是否默认选中
    public static int is_activationKey = 0;      //游戏注册是否需要激活码

    /**
     * True only when the server's login config sends exactly 1; any other value leaves it false.
     */
    public static boolean allow_taptap = false; //是否允许taptap登录

    /**
     * The pay flags below are filled inside one try block, so if a getter throws partway, the
     * remaining flags keep their earlier values (false on a first init).
     */
    public static boolean allow_wx_pay = false;  //是否允许调用微信支付 默认false
    public static boolean allow_alipay = false;  //是否允许调用支付宝支付 默认false
    public static boolean allow_qrcode_pay = false;  //是否允许扫描支付 默认false
    public static boolean allow_unionpay = false;  //是否允许银联快捷支付 默认false
    public static boolean allow_alipay_h5_hk = false;  //是否允许支付宝H5(HK)支付 默认false
    public static boolean allow_eb_notice = false;  //是否开始掌通活动功能

    public static String isHoliday;

    public static String WX_APP_ID;
    public static String ZFB_APP_ID;
    /**
     * Holds the most recent dialog built for a code-8888 order error; a new order error replaces
     * it.
     */
    private InformationDialog dialog;

    /**
     * Set by the init response: false when pay_type is 1, true for any other value. Before init
     * succeeds it is false, so doPay takes the web order path.
     */
    public boolean isOpenAppPay; //是否开启应用内支付


    public SDKMatrix(Context context) {
        LOG.i(TAG, "进入构造函数");
        // This stored context is what initGeeTestOneLogin and openWebActivity use; the other
        // methods use the Context passed to them.
        this.context = context;
    }


    public void init(final STSDKListener callBack) {

        // One-login setup has its own try so that a failure there is only logged and does not stop
        // the SDK init below.
        try {
            // 极验极速登录 初始化
            initGeeTestOneLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stored before the request is sent so that the asynchronous init response can reach
            // the listener.
            mCallBack = callBack;

            //保存初始化参数
            Constants.setDeviceType(DeviceUtil.getDeviceType(context) + "");
            initParameter(context);

            // 请求初始化数据
            requestInitData(context);
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure is posted to the main looper, so onInitFailed runs on the main
            // thread. It uses the callBack argument directly rather than mCallBack.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(-1, "初始化失败,未知错误");
                }
            });
        }
    }

    private void initParameter(Context context) throws StException {
        LOG.i(TAG, "初始化参数开始");
        // Apart from logging, the launch time is the only value this method records.
        Constants.setLaunchTime(System.currentTimeMillis());
        LOG.i(TAG, "sdk version：1.6.1");
        LOG.i(TAG, "初始化参数完成");
    }



    /*----------------------------登录接口-----------------------*/

    public void doLogin(Context context) {
        Log.i(TAG, "doLogin");
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /*----------------------------登出接口-----------------------*/

    /**
     * 重载
     */
    public void doLogout(Context context) {
        // Defaults to notifying the host with a logout-success result.
        doLogout(context, true);
    }


    public void doLogout(Context context, boolean isNotify) {
        try {
            // Starts a new pre-fetch of the one-tap login token, waiting up to 12000 ms, so the
            // next login can use it; the result is ignored.
            OneLoginHelper.with().preGetToken("", 12000, new AbstractOneLoginListener() {
                @Override
                public void onResult(JSONObject jsonObject) {

                }
            });
            // Clearing the uid makes showFloatBall, onResume and onConfigurationChanged stop
            // showing the floating ball.
            Constants.setUid("");

            FloatManagerV2.getInstance().destroyFloat();
            UserManager.getInstance(context).deleteUser();
            CountdownUtil.getInstance().stop();
            SharePreferenceManager.getInstance(context).deleteToken();
            SharePreferenceManager.getInstance(context).deleteLoginType();
            SharePreferenceManager.getInstance(context).deleteTokenShowUser();
            // 清除cookie
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // With isNotify false, no success result is sent, but an exception still sends
            // CODE_LOGOUT_FAILED below.
            if (isNotify)
                STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_SUCCESS, "退出成功");
        } catch (Exception e) {
            e.printStackTrace();
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_FAILED, "退出失败");
        }
    }

    /*----------------------------支付接口-----------------------*/
    public void doPay(final Context context, final PayInfo payInfo) {

        // 保存serverName 以及 severCode
        Constants.setServerCode(payInfo.getServerCode());
        Constants.setServerName(payInfo.getServerName());

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", payInfo.getAppId());
        params.put("channel_code", payInfo.getChannel_code()); //渠道号
        params.put("uid", payInfo.getUid());
        params.put("passport", payInfo.getPassPort());
        params.put("game_order_id", payInfo.getGameOrderId()); //游戏方的订单号
        // The game id from Constants is sent twice, as game_code and as gm, while appId comes from
        // the PayInfo.
        params.put("game_code", Constants.getGameId());
        params.put("game_name", payInfo.getGameName());  //游戏名
        params.put("server_name", payInfo.getServerName());
        params.put("server_code", payInfo.getServerCode());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        // The price is turned into text with String.valueOf, so its format is the default string
        // form of the number type PayInfo returns.
        params.put("price", String.valueOf(payInfo.getProductPrices()));
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("game_platform", payInfo.getGame_platform());
        params.put("timestamp", payInfo.getTimeStamp());
        params.put("gm", Constants.getGameId()); //游戏id
        params.put("ch", Constants.getChanelId());
        params.put("sign", payInfo.getSign());
        params.put("tmp_id", Constants.getTmpId());

        HttpService.getInstance().CreateOrder(params).compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PayHtml>() {
                    @Override
                    public void onSucceed(PayHtml data, String method) {
                        Intent intent;
                        Bundle bundle = PayUtil.getBundleByPayInfo(payInfo);

                        // The in-app screen needs only the server order id, while the web screen
                        // loads the returned URL. Both also receive the PayInfo bundle.
                        if (isOpenAppPay) {
                            intent = new Intent(context, OrderAppPayActivity.class);
                            intent.putExtras(bundle);

                            intent.putExtra("order_id", data.getOrder_id());
                        } else {
                            intent = new Intent(context, CreateOrderActivity.class);
                            intent.putExtras(bundle);

                            intent.putExtra("html_url", data.getUrl());
                        }
                        context.startActivity(intent);

                        // Log-upload errors are swallowed because the pay activity has already
                        // been started and must not be affected.
                        try {
                            SDKLogUploadUtils.channelOrderSuccessUploadLog(payInfo.getProductId(), payInfo.getProductName(), String.valueOf(payInfo.getProductPrices()), isOpenAppPay, data.getOrder_id(), payInfo.getUid());
                        } catch (Throwable throwable) {
                        }
                    }

                    @Override
                    public void onError(final String codeType, final int code, final String errorMsg, String debugErrorMsg) {
                        final String formatOnErrorString = Utils.formatOnErrorString(codeType, code, errorMsg);
                        // For code 8888 the server message is shown in a dialog, and the
                        // pay-failed result is sent only when that dialog is dismissed. Every
                        // other code reports the failure at once.
                        if (code == 8888) {
                            dialog = new InformationDialog(context);
                            // Two full-width spaces are prefixed as a first-line indent for the
                            // message.
                            dialog.setText("　　" + errorMsg);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, formatOnErrorString);
                                }
                            });
                            dialog.show();
                        } else {
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, formatOnErrorString);
                        }

                        try {
                            SDKLogUploadUtils.channelOrderFailUploadLog(codeType, code, errorMsg, debugErrorMsg, payInfo.getProductId(), payInfo.getProductName(), String.valueOf(payInfo.getProductPrices()), payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getUid());
                        } catch (Throwable throwable) {
                        }
                    }
                }));
    }
    /*-----------------------退出游戏--------------------------*/

    /**
     * 打开游戏退出界面
     */
    public void doExit(final Context context) {
        // The exit time is recorded before ExitActivity opens; the bundle passed to it is empty.
        Constants.setExitTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /*----------------------------切换账号接口-----------------------*/
    public void doSwitchAccount(Context context) {
        // Switching accounts is just a notifying logout, so the host receives CODE_LOGOUT_SUCCESS
        // rather than a separate switch code.
        doLogout(context);
    }

    /**
     * 实名认证
     */
    public void verifyIdCard(Context context) {
        // Returns silently, with no callback, when nobody is logged in or no user is stored.
        if ((!UserManager.getInstance(context).hasLogin()) || UserManager.getInstance(context).getUser() == null)
            return;

        Intent intent = new Intent(context, VerifiedActivity.class);
        context.startActivity(intent);

    }

    public void doCheckIDCard(final Context context) {
        User user = getUser(context);
        String passport = user.getPassport();
        // The query is keyed by the stored user's passport, with the current time in milliseconds
        // as the second argument.
        HttpService.getInstance().CheckIDCard(passport, System.currentTimeMillis())
                .compose(new ConvertSchedulers<RealNameInfo>())
                .subscribe(new HttpSubscriber<RealNameInfo>(context, IDialog.FORBID_LOADING,
                        ((new SimpleNetResponseListener<RealNameInfo>() {
                            @Override
                            public void onSucceed(RealNameInfo data, String method) {
                                // Any successful response is reported with the adult code, and the
                                // RealNameInfo's toString is the message.
                                STSDK.getInstance().onResult(
                                        STSDKCode.CODE_VERIFY_ID_CARD_ADULT,
                                        data.toString());
                            }

                            @Override
                            public void onError(String codeType, int code,
                                                String errorMsg, String debugErrorMsg) {
                                // A failure is reported both to the host through STSDK and on
                                // screen as a toast. Any exception while formatting or showing it
                                // is swallowed.
                                String formatOnErrorString = null;
                                try {
                                    formatOnErrorString = Utils.formatOnErrorString(codeType, code, errorMsg);
                                    STSDK.getInstance().onResult(
                                            STSDKCode.CODE_VERIFY_ID_CARD_FAILED,
                                            "查询实名认证失败:" + formatOnErrorString);
                                    STToast.show(context,
                                            "查询实名认证失败:" + formatOnErrorString);
                                } catch (Throwable throwable) {
                                }

                            }

                        }))));
    }

    /*----------------------------悬浮球-----------------------*/
    public void doFloat(String url) {
        // Opens the given URL in HtmlActivity through openWebActivity, which uses the context
        // stored at construction.
        Bundle bundle = new Bundle();
        openWebActivity(bundle, url);
    }

    public void setOpenFloat(boolean isOpenFloat) {
        FloatManagerV2.getInstance().setOpenFloat(isOpenFloat);
    }

    public void showFloatBall(Activity activity) {
        String uid = Constants.getUid();
        // An empty uid means nobody is logged in (logout sets it to ""), so no ball is shown.
        if (!TextUtils.isEmpty(uid)) {
            // 显示悬浮窗口
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void dismissFloatBall() {
        FloatManagerV2.getInstance().destroyFloat();
    }

    public String doGetUserId(final Context context) {
        return Constants.getUid();
    }

    public User getUser(Context context) {
        User user = UserManager.getInstance(context).getUser();
        return user;
    }

    public void onResume(Activity activity) {
        String uid = Constants.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // Re-shows the ball on each resume, matching onPause, which destroys it.
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
        FloatManagerV2.getInstance().destroyFloat();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // The ball is destroyed first and then rebuilt for the new configuration, but only while a
        // uid is set.
        FloatManagerV2.getInstance().destroyFloat();
        String uid = Constants.getUid();

        if (!TextUtils.isEmpty(uid)) {
            // 显示悬浮窗口
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    /**
     * 打开网页界面
     */
    private void openWebActivity( Bundle bundle, String url) {
        // Uses the field context rather than a parameter. The "html_url" key is the same one the
        // web pay path passes to CreateOrderActivity.
        Intent intent = new Intent(context, HtmlActivity.class);
        bundle.putString("html_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 获取初始化数据
     */
    private void requestInitData(final Context context) {


        // The init request carries only the channel id, game id and tmp_id.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("ch", Constants.getChanelId());
        params.put("gm", Constants.getGameId()); //游戏id
        params.put("tmp_id", Constants.getTmpId());


        HttpService.getInstance().Init(params).compose(new InitConvertSchedulers<InitInfo>())
                .subscribe(new HttpSubscriber<InitInfo>(context, IDialog.UN_LOADING, (new SimpleNetResponseListener<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo data, String method) {
                        // Login switches are copied as raw ints, where 0 means hidden and any
                        // non-zero value means shown. The flags in the try below are instead
                        // reduced to booleans by comparing with 1.
                        is_gary = data.getIs_gray();
                        allow_qq = data.getLogin_config().getAllow_qq();
                        allow_wx = data.getLogin_config().getAllow_wx();
                        allow_passport = data.getLogin_config().getAllow_passport();
                        allow_phone = data.getLogin_config().getAllow_phone();
                        allow_quick = data.getLogin_config().getAllow_quick();
                        allow_one_login = data.getLogin_config().getAllow_one_login();
                        default_login = data.getLogin_config().getDefault_login();
                        agreement = data.getLogin_config().getAgreement();
                        is_activationKey = data.getLogin_config().getNeed_active_code();
                        try {
                            allow_taptap = data.getLogin_config().getAllow_taptap() == 1;
                            allow_wx_pay = data.getPay_config().getAllow_wx_pay() == 1;
                            allow_alipay = data.getPay_config().getAllow_alipay() == 1;
                            allow_unionpay = data.getPay_config().getAllow_unionpay() == 1;
                            allow_qrcode_pay = data.getPay_config().getAllow_qrcode_pay() == 1;
                            allow_alipay_h5_hk = data.getPay_config().getAllow_alipay_h5_hk()== 1;
                            allow_eb_notice = data.getAllow_eb_notice() == 1;
                        } catch (Exception e) {
                        }
                        isHoliday = data.getIsHoliday();
                        WX_APP_ID = data.getPay().getWx_app_id();
                        ZFB_APP_ID = data.getPay().getAli_app_id();

                        // For example, a pay_type of 2 gives true, so doPay then opens
                        // OrderAppPayActivity with the order id; a pay_type of 1 opens
                        // CreateOrderActivity with the URL.
                        isOpenAppPay = data.getPay().getPay_type() != 1;
                        // The floating-ball settings from the response are handed to
                        // FloatDataManager.
                        FloatDataManager.getInstance(context).setFloatData(data.getBall());

                        // The listener is called before TapTap setup and before isInitSuccess is
                        // set, so on a first init, code inside onInitSuccess still reads
                        // isInitSuccess as false.
                        if (mCallBack != null) {
                            mCallBack.onInitSuccess();
                        }
                        // 上传初始化成功日志
                        SDKLogUploadUtils.initSuccessUploadLog(data);
                        try {
                            // Class.forName throws instead of returning null when the class is
                            // absent, so the catch below is what handles a missing TapTap module.
                            // The client id comes from the manifest metadata key TAP_CLIENT_ID.
                            if (Class.forName("com.valvavia.sdk.taplogin.TapHelper") != null) {
                                TapHelper.getInstance().tapInit(context, DeviceUtil.getMeteData(context, "TAP_CLIENT_ID"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Set last, so it becomes true only if none of the steps above threw.
                        isInitSuccess = true;
                    }

                    @Override
                    public void onError(String codeType, int code,
                                        String errorMsg, String debugErrorMsg) {
                        try {
                            if (mCallBack != null) {
                                // The listener gets the raw code and a message such as
                                // "type:net,timeout" for codeType "net" and errorMsg "timeout".
                                // isInitSuccess is left unchanged.
                                mCallBack.onInitFailed(code, "type:" + codeType + "," + errorMsg);
                            }

                            String formatOnErrorString = Utils.formatOnErrorString(codeType, code, errorMsg);
                            LOG.d(TAG, formatOnErrorString);
                            // 上传初始化失败日志
                            SDKLogUploadUtils.initErrorUploadLog(codeType, code, errorMsg, debugErrorMsg);
                        } catch (Throwable throwable) {
                        }

                    }

                })));

    }



    // 极验一键登录初始化
    private void initGeeTestOneLogin() {
        // The one-login app id is read from the manifest metadata key JY_ONE_LOGIN_ID.
        String AppID = DeviceUtil.getMeteData(context, "JY_ONE_LOGIN_ID");
        OneLoginHelper.with().setLogEnable(false).init(context, AppID);

        LOG.i("st sdk log", "preGetToken AppID = " + AppID);

        // Pre-fetches a one-tap login token, waiting up to 12000 ms, so the login screen can use
        // it later; here the result is only logged.
        OneLoginHelper.with().preGetToken("", 12000, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    LOG.i("st sdk log", "preGetToken onResult = " + (jsonObject != null ? jsonObject.toString() : ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
