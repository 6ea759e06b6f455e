/*
 * Wraps the SDK in one singleton that the game calls for its platform features. Most methods log,
 * then pass the work to YFYSDK, U8User, U8Pay, AdController, YFYAppReview or ArchiveUtils, and
 * many of them post it to the main thread through runOnMainThread. init has to run first. It
 * stores the context, installs one IU8SDKListener that turns SDK result codes into calls on the
 * game's U8InitListener, starts the SDK and checks for updates. A login asked for too early is
 * saved as a pending flag in YFYSDKUpdateUtils, and init's success branch replays it. The
 * isSwitchAccount flag, set by the listener, decides whether an auth result is reported as a login
 * or as an account switch.
 */
package com.selvabex.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixroria.yfy.contants.HttpConstants;
import com.ixroria.yfy.impl.OnQueueLoadingFinishListener;
import com.ixroria.yfy.manager.YFYQueueLoadingManager;
import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.ad_system.AdController;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.download.InstallUtils;
import com.selvabex.sdk.listener.IArchiveListener;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnReviewCompleteListener;
import com.selvabex.sdk.notice.NoticeManager;
import com.selvabex.sdk.plugin.ChanelUtils;
import com.selvabex.sdk.plugin.ServerIdUtils;
import com.selvabex.sdk.plugin.U8Pay;
import com.selvabex.sdk.plugin.U8User;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.YFYAppReview;
import com.selvabex.sdk.utils.ArchiveUtils;
import com.selvabex.sdk.utils.YFYSDKUpdateUtils;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

public class YFYPlatform {
    /**
     * Created by the first getInstance call and kept after that, so every caller shares the same
     * listener state and flags.
     */
    private static YFYPlatform instance;
    /**
     * Optional game hook that runs only when the SDK reports result code 36, just before the app
     * is closed through InstallUtils.appExit. It stays null until setExitLisener is called.
     */
    private U8ExitListener exitCallback;
    /**
     * Activity passed to init. It is used later when a successful login auth result is forwarded
     * to NoticeManager, whatever Activity was later given to login.
     */
    private Context mContext;
    /**
     * Set to true by the listener's onSwitchAccount(String) and to false by onLoginResult.
     * onAuthResult reads it to choose between callback.onSwitchAccount and callback.onLoginResult.
     * It starts as false, so an auth result that arrives before either callback is treated as a
     * plain login.
     */
    private boolean isSwitchAccount = false;

    private YFYPlatform() {
    }

    // 单例
    public static YFYPlatform getInstance() {
        if (instance == null) {
            instance = new YFYPlatform();
        }
        return instance;
    }

    private void sendAppLaunch(final Context context) {
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens YFYSdkWebActivity on the given URL with true as the third argument. The deprecated
     * agreement openers use it.
     */
    public static void startWebActivity(Activity mContext, String url) {
        YFYSdkWebActivity.start(mContext, url, true);
    }

    /**
     * 调用云飞扬显示悬浮球
     *
     * @param activity The Activity.
     */
    public void ShowFloat(final Activity activity) {
        LOG.i("[YFY SDK]", "调用云飞扬显示悬浮球");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The support check runs inside the main-thread task, so on a channel without
                // "isOpenFloat" the call does nothing beyond the log line. dismissFloat and
                // isOpenFloat check the same feature key.
                if (U8User.getInstance().isSupport("isOpenFloat")) {
                    U8User.getInstance().showFloat(activity);
                }
            }
        });
    }

    /**
     * 调用云飞扬隐藏悬浮球
     */
    public void dismissFloat() {
        LOG.i("[YFY SDK]", "调用云飞扬隐藏悬浮球");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (U8User.getInstance().isSupport("isOpenFloat")) {
                    U8User.getInstance().dismissFloat();
                }
            }
        });
    }

    /**
     * 调用云飞扬退出游戏
     */
    public void exit() {
        LOG.i("[YFY SDK]", "调用云飞扬退出游戏");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Exit is forwarded only when the channel reports "exit" support. The game's own
                // exit hook is driven separately, by result code 36 in the init listener.
                if (U8User.getInstance().isSupport("exit")) {
                    U8User.getInstance().exit();
                }
            }
        });
    }

    /**
     * 获取远程存档数据接口
     *
     * @param listener the IArchiveListener
     */
    public void getArchiveData(IArchiveListener listener) {
        // Passes the call straight to ArchiveUtils with no main-thread hop, so results come back
        // on whatever thread ArchiveUtils uses.
        ArchiveUtils.getArchiveData(listener);
    }

    /**
     * 获取渠道信息
     *
     * @return the ChannelInfo
     */
    public ChannelInfo getChannel() {
        LOG.i("[YFY SDK]", "调用云飞扬获取渠道信息");
        return ChanelUtils.getChannelInfo();
    }

    /**
     * 获取区服列表ID
     *
     * @return the ServerID
     */
    public String getServerId() {
        LOG.i("[YFY SDK]", "调用云飞扬获取区服列表ID");
        return ServerIdUtils.getServerId();
    }

    /**
     * 是否显示问卷调查入口
     * <p>
     * TRUE - 显示问卷调查入口
     * <p>
     * False - 不显示问卷调查入口
     *
     * @return the boolean
     */
    public boolean haveQuestion() {
        LOG.i("[YFY SDK]", "调用云飞扬是否支持问卷调查功能");
        InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
        // Returns the flag only when InitInfo exists and reports success. A null InitInfo, or one
        // whose isSuccess is false, gives false.
        if (initInfo != null && initInfo.isSuccess()) {
            return initInfo.isShowQuestion();
        }
        return false;
    }

    public void init(final Activity context, String gameCode, String clientSecret, String appKey,
                     final U8InitListener callback) {
        // Both contexts are stored before the null-callback check, so even an init call that is
        // rejected replaces the saved context.
        mContext = context;
        YFYSDK.getInstance().setContext(context);

        sendAppLaunch(context);
        // Without a callback nothing else happens: no listener is installed, the SDK is not
        // started and no update check runs.
        if (callback == null) {
            LOG.w("[YFY SDK] 初始化失败：U8InitListener is null");
            return;
        }


        try {
            // Installs the only bridge from SDK events to the game's callback. Events that reach
            // the game are posted again to the main thread, so the U8InitListener methods run
            // there.
            YFYSDK.getInstance().setSDKListener(new IU8SDKListener() {
                @Override
                public void onLoginResult(String result) {
                    LOG.i("[YFY SDK]", "渠道登录成功 result:" + result);
                    // A new channel login clears any earlier switch mark, so the next onAuthResult
                    // is reported as a login.
                    isSwitchAccount = false;
                }


                @Override
                public void onLogout() {
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each analytics call has its own try block, so a failure in either
                            // one cannot stop callback.onLogout from running.
                            try {
                                YFYAnalytics.getInstance().customLog("[YFY SDK] 云飞扬回调游戏登出", "yfy_logout");
                            } catch (Exception e) {

                            }
                            try {
                                YFYAnalytics.getInstance().logout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onResult(final int code, final String msg) {
                    LOG.i("[YFY SDK]", "SDK Listener 回调结果 Code:" + code + ",Msg:" + msg);
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps raw SDK codes onto the smaller set the game sees. 52 and 53
                            // both reach onInitResult as 53, and 50 and 54 both reach it as 54. 11
                            // and 41 both reach onPayResult as 11. 38/39 and 29/37 pass through
                            // unchanged. Codes not listed are dropped silently.
                            switch (code) {
                                case 52:
                                case 53:
                                    callback.onInitResult(53, msg);
                                    // 初始化完成前调用过登录时，补触发一次登录
                                    if (YFYSDKUpdateUtils.hasPendingLogin()) {
                                        YFYSDKUpdateUtils.setPendingLogin(false);
                                        // If the init Activity is finishing, the pending request
                                        // is lost, because the flag has already been cleared
                                        // above.
                                        if (context != null && !context.isFinishing()) {
                                            LOG.i("[YFY SDK]", "SDK初始化成功,之前触发了登录，自动触发YFYPlatform.login()");
                                            YFYPlatform.getInstance().login(context);
                                        } else {
                                            LOG.i("[YFY SDK]", "SDK初始化成功,自动触发YFYPlatform.login(),但游戏页面上下文已关闭");
                                        }
                                    }

                                    break;
                                case 50:
                                case 54:
                                    callback.onInitResult(54, msg);
                                    break;
                                case 3:
                                    // Code 3 reaches the game, as onLoginResult(5, ...), only when
                                    // isCallbackLoginFailCase allows it; otherwise it is only
                                    // logged.
                                    if (YFYSDK.getInstance().isCallbackLoginFailCase()) {
                                        callback.onLoginResult(5, new UToken(msg));
                                    }
                                    LOG.i("[YFY SDK]", "云飞扬登录失败 errorMsg:" + msg);
                                    break;
                                case 5:
                                    // If the message equals the queue constant, a queue dialog is
                                    // shown, and the failure report and logout wait until the
                                    // dialog finishes. Any other message is reported and logged
                                    // out at once. The analytics log after this if/else runs
                                    // straight away in both branches, without waiting for the
                                    // dialog.
                                    if (TextUtils.equals(HttpConstants.ST_QUEUE_MSG_STRING, msg)) {
                                        YFYQueueLoadingManager.getInstance().showQueueLoadingDialog(YFYSDK.getInstance().getContext(), new OnQueueLoadingFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (YFYSDK.getInstance().isCallbackLoginFailCase()) {
                                                    callback.onLoginResult(5, new UToken(msg));
                                                }
                                                YFYPlatform.getInstance().logout();
                                            }
                                        });
                                    } else {
                                        if (YFYSDK.getInstance().isCallbackLoginFailCase()) {
                                            callback.onLoginResult(5, new UToken(msg));
                                        }
                                        YFYPlatform.getInstance().logout();
                                    }

                                    YFYAnalytics.getInstance().customLog("[YFY SDK] 渠道登录失败 errorMsg:" + msg, "yfy_channel_login_fail");
                                    break;
                                case 10:
                                    // The pay codes here clear U8Pay's paying flag before the game
                                    // is told. 35 is the exception and leaves the flag as it is.
                                    U8Pay.getInstance().setPaying(false);
                                    callback.onPayResult(10, msg);
                                    break;
                                case 11:
                                case 41:
                                    U8Pay.getInstance().setPaying(false);
                                    callback.onPayResult(11, msg);
                                    try {
                                        // Whether a toast appears depends on U8Pay.isShowToast.
                                        // Errors from the toast are swallowed, so the analytics
                                        // step below still runs.
                                        if (U8Pay.getInstance().isShowToast()) {
                                            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Code 41 shares the failure report and toast with 11 but is
                                    // left out of the pay-failure error log.
                                    if (code != 41) {
                                        try {
                                            YFYAnalytics.getInstance().customLogError("[YFY SDK] 渠道支付失败,errorMsg=" + msg, "yfy_channel_pay_fail");
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case 33:
                                    U8Pay.getInstance().setPaying(false);
                                    callback.onPayResult(33, msg);
                                    break;
                                case 34:
                                    U8Pay.getInstance().setPaying(false);
                                    callback.onPayResult(34, msg);
                                    break;
                                case 35:
                                    callback.onPayResult(35, msg);
                                    break;
                                case 36:
                                    // The game's exit hook runs first, then the app is closed
                                    // through InstallUtils.appExit using the SDK's current
                                    // context.
                                    if (exitCallback != null) {
                                        exitCallback.onGameExit();
                                    }
                                    InstallUtils.appExit(YFYSDK.getInstance().getContext());
                                    break;
                                case 8:
                                    // Code 8 reaches the game as onLogout directly, without the
                                    // analytics logout that the listener's onLogout method does.
                                    callback.onLogout();
                                    break;
                                case 38:
                                case 39:
                                    callback.onRealNameResult(code, msg);
                                    break;
                                case 29:
                                case 37:
                                    callback.onQueryAddictionResult(code, msg);
                                    break;
                                case 40:
                                    // Code 40 only clears the paying flag; the game gets no
                                    // callback.
                                    U8Pay.getInstance().setPaying(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onAuthResult(final UToken authResult) {
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful token goes to onSwitchAccount when the flag is set;
                            // otherwise it goes to onLoginResult with code 4, followed by
                            // analytics and NoticeManager. Failures on either path are only
                            // logged. The flag is not reset here, so later auth results stay on
                            // the switch path until a new onLoginResult clears it.
                            if (isSwitchAccount) {
                                if (authResult.isSuc()) {
                                    callback.onSwitchAccount(authResult);
                                } else {
                                    LOG.i("YFY SDK", "切换账号失败");
                                }
                            } else {
                                if (authResult.isSuc()) {
                                    callback.onLoginResult(4, authResult);
                                    try {
                                        YFYAnalytics.getInstance().login(authResult.getUserID());
                                        YFYAnalytics.getInstance().loginChannel(authResult.getSdkUserID());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    NoticeManager.getInstance().yfyLoginSuccess(mContext);
                                } else {
                                    LOG.i("YFY SDK", "切换账号-云飞扬登录失败");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The no-argument switch notification is reported to the game as a
                            // logout.
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onSwitchAccount(String result) {
                    LOG.i("[YFY SDK]", "渠道切换账号成功 result:" + result);
                    // Marks the next onAuthResult as an account switch instead of a login.
                    isSwitchAccount = true;
                }
            });

            // The listener is installed before these three calls, so results raised while the SDK
            // starts go through it. The pre-setContentView hook, init and onCreate run in that
            // order.
            YFYSDK.getInstance().onActivityOnCreateBeforeSetContentView(context);
            YFYSDK.getInstance().init(context, gameCode, clientSecret, appKey);
            YFYSDK.getInstance().onCreate();
        } catch (Exception e) {
            // Any exception from installing the listener or starting the SDK is reported as init
            // result 54 with the exception message, the same code the listener uses for mapped
            // failures.
            callback.onInitResult(54, e.getMessage());
            LOG.i("[YFY SDK]", "云飞扬初始化失败E:" + e);
        }
        //初始化以后，自动检查版本更新
        try {
            // Runs even after a failed init. Throwable is caught so an error in the update check
            // cannot leave init.
            YFYSDKUpdateUtils.checkUpdate(context);
        } catch (Throwable e) {
            LOG.i("[YFY SDK]", "[版本更新]检查时出现异常E:" + e);
        }
    }

    /**
     * 调用云飞扬设置悬浮球开关
     *
     * @param isOpen the is open
     */
    public void isOpenFloat(final boolean isOpen) {
        LOG.i("[YFY SDK]", "调用云飞扬悬浮球开关 isOpen:" + isOpen);
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (U8User.getInstance().isSupport("isOpenFloat")) {
                    U8User.getInstance().isOpenFloat(isOpen);
                }
            }
        });
    }

    /**
     * 登陆
     */
    public void login(final Activity context) {
        // Shows the login error toast by default.
        login(context, true);
    }

    /**
     * 登陆
     *
     * @param isShowErrorToast 是否在登录失败的时候显示
     */
    public void login(final Activity context, boolean isShowErrorToast) {
        LOG.d("YFYPlatform login( " + context + ")");
        // The request is put off if the update page is showing or init has not succeeded. In both
        // cases the pending flag is set and the method returns. The later replay from init's
        // success branch calls login(context), so it always uses the default toast setting,
        // whatever was passed here.
        if (YFYSDKUpdateUtils.isUpdateShowing()) {
            LOG.i("[YFY SDK]", "CP调用了登录，但更新页面正在显示，先记录待登录");
            YFYSDKUpdateUtils.setPendingLogin(true);
            return;
        } else {
            if (!YFYSDK.getInstance().isInitSuccess()) {
                LOG.i("[YFY SDK]", "CP调用了登录，但SDK还未初始化成功，先记录待登录");
                YFYSDKUpdateUtils.setPendingLogin(true);
                return;
            }
        }

        // These settings are applied only when the login actually goes ahead. The Activity becomes
        // YFYSDK's current context, which the listener later uses for the queue dialog, pay toasts
        // and appExit.
        YFYSDK.getInstance().setIsShowLoginErrorToast(isShowErrorToast);
        YFYSDK.getInstance().setContext(context);
        YFYAnalytics.getInstance().customLog("[YFY SDK] 调用云飞扬登录", "yfy_login");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
    }

    /**
     * 调用云飞扬退出用户
     */
    public void logout() {
        LOG.i("[YFY SDK]", "调用云飞扬退出登录");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener also calls this after a code-5 login failure, so the channel is
                // logged out after each such report.
                if (U8User.getInstance().isSupport("logout")) {
                    U8User.getInstance().logout();
                }
            }
        });
    }

    /**
     * 调用云飞扬打开隐私政策协议
     * <p>
     * 已过时
     */
    @Deprecated
    public void openPrivacyAgreement(Activity activity) {
        // Deprecated; opens a fixed document page through startWebActivity.
        startWebActivity(activity, "https://docs.platform.example/doc/info.html?id=60791358f2b722622ea91476");//云飞扬-隐私协议
    }

    /**
     * 调用云飞扬打开游戏评分弹窗
     *
     * @param listener 游戏评分完成回调
     */
    public void openReview(OnReviewCompleteListener listener) {
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YFYAppReview.getInstance().openReview(listener);
            }
        });
    }

    /**
     * 调用云飞扬打开用户协议
     * <p>
     * 已过时
     */
    @Deprecated
    public void openUserAgreement(Activity activity) {
        // Deprecated; opens a fixed document page through startWebActivity in the same way as
        // openPrivacyAgreement.
        startWebActivity(activity, "https://docs.platform.example/doc/info.html?id=60a2137e85f975031cbf3d9e");//云飞扬-总协议
    }

    /**
     * 支付
     *
     * @param data the PayParams
     */
    public void pay(Activity activity, final PayParams data) {
        pay(activity, data, true);
    }

    /**
     * 支付
     *
     * @param data the PayParams
     */
    public void pay(Activity activity, final PayParams data, final boolean isShowToast) {
        // With null PayParams the analytics log is skipped, but the null is still passed to
        // U8Pay.pay. Exceptions while building the log text are ignored, so logging cannot block
        // the payment.
        if (data != null) {
            try {
                String orderID = data.getOrderID();
                String productId = data.getProductId();
                String productName = data.getProductName();

                String logMsg = ",order_id=" + orderID
                        + ",product_id=" + productId
                        + ",price=" + data.getPriceStr()
                        + ",product_name=" + productName
                        + ",role_id=" + data.getRoleId()
                        + ",role_name=" + data.getRoleName()
                        + ",server_id=" + data.getServerId()
                        + ",server_name=" + data.getServerName();
                YFYAnalytics.getInstance().customLog("[YFY SDK] 调用云飞扬下单" + logMsg, "yfy_order");
            } catch (Exception e) {
                // ignore
            }
        }
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // isShowToast is passed to U8Pay here. The listener's codes 11 and 41 later check
                // U8Pay.isShowToast before showing a toast.
                U8Pay.getInstance().pay(data, isShowToast);
            }
        });
    }

    /**
     * 播放激励广告接口
     *
     * @param capID       激励广告位
     * @param passParams  广告透传参数
     * @param rewardAdListener 广告回调监听
     */
    public void playRewardedAdWithCapID(String capID, String passParams, IRewardAdListener rewardAdListener) {
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The arguments are passed on unchanged. Any ad outcome is reported through
                // rewardAdListener, not through the init callback.
                AdController.getInstance().showRewardAd(capID, passParams, rewardAdListener);
            }
        });
    }

    /**
     * 调用云飞扬查询玩家防沉迷数据
     */
    public void queryAddiction() {
        LOG.i("[YFY SDK]", "调用云飞扬查询实名信息");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the feature is not supported, YFYSDK.onResult gets code 37, the same code
                // the listener passes to callback.onQueryAddictionResult.
                if (U8User.getInstance().isSupport("queryAddiction")) {
                    U8User.getInstance().queryAddiction();
                } else {
                    YFYSDK.getInstance().onResult(37, "渠道不支持实名查询接口");
                }
            }
        });
    }

    /**
     * 调用云飞扬实名认证页面
     */
    public void realNameRegister() {
        LOG.i("[YFY SDK]", "调用云飞扬调用实名认证页面");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the feature is not supported, YFYSDK.onResult gets code 38, one of the
                // codes the listener passes to callback.onRealNameResult.
                if (U8User.getInstance().isSupport("realNameRegister")) {
                    U8User.getInstance().realNameRegister();
                } else {
                    YFYSDK.getInstance().onResult(38, "渠道不支持实名认证接口");
                }
            }
        });
    }

    /**
     * 保存远程存档
     *
     * @param data     the json
     * @param listener the IArchiveListener
     */
    public void saveArchiveData(String data, IArchiveListener listener) {
        ArchiveUtils.saveArchiveData(data, listener);
    }

    /**
     * sdk语言code
     *
     * @return sdk语言code
     */
    public String sdkLanguageCode() {
        String languageCode = YFYSDK.getInstance().sdkLanguageCode();
        // Turns null or empty into "", so callers never receive null.
        return TextUtils.isEmpty(languageCode) ? "" : languageCode;
    }

    /**
     * 游戏退出回调
     *
     * @param listener the U8ExitListener
     */
    public void setExitLisener(U8ExitListener listener) {
        // Replaces any earlier listener. Passing null turns off the exit hook, which code 36
        // checks before calling it.
        this.exitCallback = listener;
    }

    /**
     * 设置游戏自定义版本
     *
     * @param version 游戏自定义版本
     */
    public void setGameCustomVersion(String version) {
        LOG.i("[YFY SDK]", "调用设置游戏自定义版本 version:" + version);
        YFYSDK.getInstance().setGameCustomVersion(version);
    }

    /**
     * 设置游戏日志文件绝对路径
     *
     * @param logFilePaths 日志绝对路径
     */
    public void setGameLogFilePaths(String logFilePaths) {
        LOG.i("[YFY SDK]", "调用设置游戏日志文件绝对路径 logFilePaths:" + logFilePaths);
        YFYSDK.getInstance().setGameLogFilePaths(logFilePaths);
    }

    /**
     * 设置游戏场景
     *
     * @param scene 游戏场景
     */
    public void setGameScene(String scene) {
        LOG.i("[YFY SDK]", "调用设置游戏场景 scene:" + scene);
        YFYSDK.getInstance().setGameScene(scene);
    }

    /**
     * 设置语言切换回调
     *
     * @param listener 语言切换回调
     */
    public void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener listener) {
        YFYSDK.getInstance().setOnLanguageChangeToCPListener(listener);
    }

    /**
     * 设置SDK语言code
     *
     * @param sdkLanguageCode sdk语言code
     */
    public YFYResultInfo setSDKLanguageCode(String sdkLanguageCode) {
        // Passes true as the second argument and returns YFYSDK's result unchanged.
        return YFYSDK.getInstance().setSDKLanguageCode(sdkLanguageCode, true);
    }

    /**
     * 调用云飞扬显示用户中心
     */
    public void showAccountCenter() {
        LOG.i("[YFY SDK]", "调用云飞扬显示用户中心");
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses supportShowAccountCenter, so this check matches the answer the game gets
                // when it asks.
                if (supportShowAccountCenter()) {
                    U8User.getInstance().showAccountCenter();
                }
            }
        });
    }

    /**
     * 调用云飞扬显示问卷调查
     *
     * @param listener 问卷调查回调
     */
    public void showQuestion(YfyQuestionListener listener) {
        LOG.i("[YFY SDK]", "调用云飞扬显示问卷调查");
        YFYSDK.getInstance().showQuestion(listener);
    }

    /**
     * 获取商店地区代码
     *
     * @return 区域代码，为空时返回空字符串
     */
    public String storeAreaCode() {
        String areaCode = YFYSDK.getInstance().getGoogleCountryCode();
        // Logs the raw value before it is normalised, so the log can show null where the caller
        // receives "".
        LOG.i("Currency_Related", "YFY CP调用获取商店地区，googleCountryCode = " + areaCode);
        // Turns null or empty into "".
        return TextUtils.isEmpty(areaCode) ? "" : areaCode;
    }

    /**
     * 用户信息和角色信息提交，用于提交用户的区服信息和角色基础信息。
     *
     * @param in 数据
     */
    public void submitExtraData(final UserExtraData in) {
        // A null argument is ignored: nothing is logged or submitted.
        if (in  == null) {
            return;
        }
        // Works on the object returned by buildNewUserExtraData rather than on the caller's
        // argument. If that returns null, the JSON stays "" and the analytics log is skipped.
        UserExtraData data = in.buildNewUserExtraData(in);
        String extraData = "";
        if (data != null) {
            try {
                // The JSON is used only for the before and after log lines. If serialization
                // fails, it stays empty and the submission still goes ahead.
                extraData = data.getJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            try {
                String logMsg = ",data_type=" + data.getDataType()
                        + ",role_id=" + data.getRoleID()
                        + ",role_name=" + data.getRoleName()
                        + ",server_id=" + data.getServerID()
                        + ",server_name=" + data.getServerName()
                        + ",role_level=" + data.getRoleLevel();
                YFYAnalytics.getInstance().customLog("[YFY SDK] 调用云飞扬角色上报" + logMsg, "yfy_update_role_info");
            } catch (Exception e) {
                // ignore
            }
        }
        LOG.i("BEFORE ###submitExtraData : " + extraData);
        // Copied into a final local so the Runnable can capture it.
        final String finalExtraData = extraData;
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LOG.i("AFTER ###submitExtraData : " + finalExtraData);
                U8User.getInstance().submitExtraData(data);

            }
        });
    }

    /**
     * 调用云飞扬查询是否支持游戏评分弹窗
     *
     * @return 是否支持
     */
    public boolean supportReview() {
        // Answers on the calling thread, with no main-thread hop, unlike openReview.
        return YFYAppReview.getInstance().isSupportReview();
    }

    /**
     * 调用云飞扬查询是否支持显示用户中心
     *
     * @return the boolean 是否支持
     */
    public boolean supportShowAccountCenter() {
        return U8User.getInstance().isSupport("showAccountCenter");
    }

    /**
     * 调用云飞扬切换账号
     */
    public void switchLogin(Activity context) {
        LOG.i("[YFY SDK]", "调用云飞扬切换账号");
        // The Activity is stored before posting, so the switch flow sees this context. The
        // listener's onSwitchAccount(String) is what marks the next auth result as a switch.
        YFYSDK.getInstance().setContext(context);
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().switchLogin();
            }
        });
    }
}
