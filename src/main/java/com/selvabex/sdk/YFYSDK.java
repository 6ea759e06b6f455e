package com.selvabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.ixroria.yfy.impl.OnQueueLoadingFinishListener;
import com.ixroria.yfy.manager.YFYQueueLoadingManager;
import com.ixroria.yfy.manager.YFYVersionUpdateActionManager;
import com.ixroria.yfy.views.YFYUniversalLoadingDialog;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.utils.android.library.utils.AsyncExecutor;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.ad_system.AdController;
import com.selvabex.sdk.ad_system.bean.AdStatus;
import com.selvabex.sdk.ad_system.implement.OnAdStatusChangeListener;
import com.selvabex.sdk.analytics.UDAgent;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.IActivityCallback;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.channel.ChannelUtil;
import com.selvabex.sdk.listener.IGameCustomVersionReportListener;
import com.selvabex.sdk.listener.IGameLogFilePathsListener;
import com.selvabex.sdk.listener.IGameSceneReportListener;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.listener.IVersionUpdateOutSideActionListener;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnLanguageChangeToSDKListener;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.notice.NoticeManager;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.platform.YfyQuestionListener;
import com.selvabex.sdk.plugin.U8Pay;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.U8User;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.YFYDownload;
import com.selvabex.sdk.plugin.YFYPush;
import com.selvabex.sdk.plugin.YFYShare;
import com.selvabex.sdk.plugin.version.VersionUtils;
import com.selvabex.sdk.utils.CurrencyRelatedUtils;
import com.selvabex.sdk.utils.DirUtils;
import com.selvabex.sdk.utils.DouYinCloudPidUtils;
import com.selvabex.sdk.utils.LanguageUtils;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.RevLogicUtils;
import com.selvabex.sdk.utils.SafeWebViewInitializer;
import com.selvabex.sdk.utils.YFYNetUtils;
import com.selvabex.sdk.utils.YFYSDKAsyncExecutor;
import com.selvabex.sdk.utils.YFYSDKCommonUtils;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UToken;
import com.selvabex.sdk.widget.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance because the constructor is private, so all callers share
 * one set of listener lists, init state and loaded configuration.
 */
public class YFYSDK {
    /**
     * Fallback that getUrlReport returns when configuration is loaded but has no ST_Agreement
     * entry.
     */
    private static final String URL_REPORT = "";
    /**
     * the object instance
     */
    private static YFYSDK instance;
    /**
     * Stays -1 until initAgreeReport finds a stored REPORT_CLICK_STATUS_KEY value and sets 1;
     * setAgreeReport can overwrite it with any value.
     */
    private int agreeReport = -1;
    /**
     * the SDK crypto key
     */
    private static String appKey;
    /**
     * Lazily filled by getfb_id from the fb_id configuration key and then reused, because getfb_id
     * only reads configuration while this is empty.
     */
    private static String fb_id;
    /**
     * the SDK crypto Secrt key
     */
    private static String appSecret;
    /**
     * the activity to show the U8SDK
     */
    private Activity context;
    /**
     * Written by both onAppAttachBaseContext and onAppCreate; startInitInfoTask reports init
     * failure 80006 instead of sending a request while this is still null.
     */
    private Application application;
    /**
     * the sdk user id which is auth by sever
     */
    private String sdkUserID = "";
    /**
     * the user auth data
     */
    private UToken tokenData = null;
    /**
     * the U8SDK developed info
     */
    private SDKParams developInfo;
    /**
     * the init info
     */
    private InitInfo initInfo = null;

    /**
     * Outcome of the channel side of init, holding UNINIT (0), INIT_FAILED (-1) or INIT_SUCCESS
     * (1); onInitResult and initTryAgain are the only writers.
     */
    private int channelInitResult = 0;
    /**
     * Outcome of the server side of init, using the same three values as channelInitResult;
     * isInitSuccess needs both to be INIT_SUCCESS.
     */
    private int yfyInitResult = 0;
    /**
     * Localized failure text for the server side, built in onInitResult and chosen ahead of
     * channelMsg when both sides failed.
     */
    private String yfyMsg = "";
    /**
     * Localized failure text for the channel side, which includes the configured channel id, error
     * code and message.
     */
    private String channelMsg = "";

    /**
     * the game code
     */
    private static String gameCode;

    /**
     * the U8SDK listener
     */
    private final List<IU8SDKListener> listeners;
    /**
     * the U8SDK activity life callback
     */
    private final List<IActivityCallback> activityCallbacks;
    /**
     * Rebuilt on every onAppAttachBaseContext in this order: comma-listed proxy names, then the
     * game application, then the internal proxy; the application lifecycle calls are forwarded in
     * the same order.
     */
    private final List<IApplicationListener> applicationListeners;

    /**
     * Metadata key whose value may list several proxy application class names separated by commas.
     */
    private static final String APP_PROXY_NAME = "U8_APPLICATION_PROXY_NAME";

    /**
     * Metadata key naming the game's own application class, added after the proxy classes.
     */
    private static final String APP_GAME_NAME = "YFY_Game_Application";

    /**
     * Metadata key naming one more proxy class, added last; errors while reading it are swallowed.
     */
    private static final String INTERNAL_PROXY_NAME = "YFY_INTERNAL_PROXY_NAME";

    /**
     * Manifest metadata from PluginFactory, read in onAppAttachBaseContext to decide which proxy
     * application classes to create.
     */
    private Bundle metaData;
    public static boolean payResult = false;

    /**
     * Prefix used by newApplicationInstance for class names written with a leading dot.
     */
    private static final String DEFAULT_PKG_NAME = "com.selvabex.sdk";
    /**
     * Static and defaulting to true, so the setting is shared across the process and is only
     * turned off by setIsShowLoginErrorToast(false).
     */
    private static boolean isShowLoginErrorToast = true;
    /**
     * Configuration key consulted last by getYFYPid, after the cached, cloud and channel sources
     * are empty.
     */
    private static final String KEY_YFY_PID = "KEY_YFY_PID";
    /**
     * Set when either side reports HTTP 429; it makes the failure path show the queue loading
     * dialog before the tip dialog and the listeners. initTryAgain clears it.
     */
    private boolean isInitError429 = false;
    /**
     * Retry counter for the background init request; startInitInfoTask resets it before each
     * attempt.
     */
    private int getTry = 0;
    /**
     * Extra requests allowed after the first, so one init attempt sends at most three requests.
     */
    private final int maxTry = 2;
    /**
     * Latest country code pushed by setGoogleCountryCode; an empty string until then.
     */
    private String googleCountryCode = "";
    /**
     * Observers of country code changes; a listener added after a value was set is not called back
     * with it and must read getGoogleCountryCode.
     */
    private List<IGoogleCountryCodeListener> iGoogleCountryCodeListeners = new ArrayList<>();
    private String gameCustomVersion = "";
    /**
     * Each of these lists holds distinct observers and is filled only through its add method,
     * which ignores duplicates.
     */
    private final List<IGameCustomVersionReportListener> iGameCustomVersionReportListeners = new ArrayList<>();
    private final List<IGameSceneReportListener> iGameSceneReportListeners = new ArrayList<>();
    private final List<IGameLogFilePathsListener> iGameLogFilePathsListeners = new ArrayList<>();
    /**
     * Registers a custom-version observer once; duplicates are ignored by an equals check, and any
     * Throwable is swallowed so registration never throws to the game.
     */
    public void addGameCustomVersionReportListener(IGameCustomVersionReportListener iGameCustomVersionReportListener) {
        try {
            if (!iGameCustomVersionReportListeners.contains(iGameCustomVersionReportListener)) {
                iGameCustomVersionReportListeners.add(iGameCustomVersionReportListener);
            }
        } catch (Throwable ignored) {

        }
    }
    /**
     * Same duplicate guard as the version observer list; the observers receive the raw separated
     * string from setGameLogFilePaths.
     */
    public void addGameLogFilePathsListener(IGameLogFilePathsListener iGameLogFilePathsListener) {
        try {
            if (!iGameLogFilePathsListeners.contains(iGameLogFilePathsListener)) {
                iGameLogFilePathsListeners.add(iGameLogFilePathsListener);
            }
        } catch (Throwable ignored) {

        }
    }
    /**
     * Same duplicate guard; scene observers are only called by setGameScene and get the scene
     * string unchanged.
     */
    public void addGameSceneReportListener(IGameSceneReportListener iGameSceneReportListener) {
        try {
            if (!iGameSceneReportListeners.contains(iGameSceneReportListener)) {
                iGameSceneReportListeners.add(iGameSceneReportListener);
            }
        } catch (Throwable ignored) {

        }
    }
    /**
     * Notifies observers synchronously, then checks the paths on a background worker. The check
     * only logs, so a bad path never stops or reverses the notification.
     */
    public void setGameLogFilePaths(final String logFilePaths) {
        // logFilePaths 为游戏日志文件的绝对路径，多个路径之间用 | 分割
        LOG.i("setGameLogFilePaths", "设置游戏日志绝对路径 logFilePaths = " + logFilePaths);
        // An empty or null value skips notification but still reaches the background check, which
        // logs that the path is invalid.
        if (!TextUtils.isEmpty(logFilePaths)) {
            if (!iGameLogFilePathsListeners.isEmpty()) {
                for (IGameLogFilePathsListener gameLogFilePathsListener : iGameLogFilePathsListeners) {
                    try {
                        gameLogFilePathsListener.onReport(logFilePaths);
                    } catch (Throwable throwable) {
                        LOG.i("setGameLogFilePaths", "通知观察者异常 ❌ E = " + throwable.getMessage());
                    }
                }
            } else {
                LOG.i("setGameLogFilePaths", "插件未设置观察者,分包后收插件实现中(忽略)");
            }
        }
        // 异步检查传入的路径是否存在且为文件，不符合时打印日志提示
        try {
            // When the shared executor is unavailable the paths are simply not checked; the
            // observers were already notified above.
            AsyncExecutor asyncExecutor = YFYSDKAsyncExecutor.getAsyncExecutor();
            if(asyncExecutor != null){
                asyncExecutor.execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            if (!TextUtils.isEmpty(logFilePaths)) {
                                boolean isAllExists = true;
                                // The bar is escaped because split takes a regex and a bare bar is
                                // an empty alternation; "/x/a.log|/x/b.log" yields two entries.
                                String[] paths = logFilePaths.split("\\|");
                                for (String path : paths) {
                                    File file = new File(path);
                                    // A bad entry clears isAllExists but the loop keeps going, so
                                    // every missing path and every directory is logged, not just
                                    // the first.
                                    if (!file.exists()) {
                                        // 文件不存在，打印日志告警
                                        isAllExists = false;
                                        String errorMsg = "设置游戏日志文件绝对路径失败 ⚠\uFE0F。文件不存在 传入错误的路径: '" + path + "'";
                                        LOG.i("setGameLogFilePaths", errorMsg);
                                    } else if (file.isDirectory()) {
                                        // 传入的目录路径 错误，必须是文件绝对路径
                                        isAllExists = false;
                                        String errorMsg = "设置游戏日志文件绝对路径失败 ⚠\uFE0F。传入的是目录路径，不支持，请传文件路径 传入错误的路径: '" + path + "'";
                                        LOG.i("setGameLogFilePaths", errorMsg);
                                    }
                                }
                                // The success line is logged only when every entry exists and is a
                                // regular file rather than a directory.
                                if (isAllExists) {
                                    LOG.i("setGameLogFilePaths", "设置游戏日志文件绝对路径成功！✅");
                                }
                            } else {
                                String errorMsg = "设置游戏日志绝对路径。⚠\uFE0F设置的路径无效";
                                LOG.i("setGameLogFilePaths", errorMsg);
                            }
                        } catch (Throwable e) {
                            String errorMsg = "检测设置游戏日志文件绝对路径异常❌ E = " + e.getMessage();
                            LOG.i("setGameLogFilePaths", errorMsg);
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable throwable) {
            LOG.w("setGameLogFilePaths", "检查设置游戏日志文件绝对路径，异步执行异常 ❌ E = " + throwable.getMessage());
        }
    }
    /**
     * onAuthResult will call in onLogin or onSwitchAccount
     *
     * @param token the user login param
     */
    public void onAuthResult(final UToken token) {
        // The token is dereferenced at once, so it must not be null. A failed result leaves the
        // previous sdkUserID and tokenData in place, but listeners hear about both outcomes.
        if (token.isSuc()) {
            sdkUserID = token.getSdkUserID();
            tokenData = token;
        }
        Log.d("YFYSDK", " The auth result is " + token.isSuc());
        // Listeners are called on the thread that delivered the token; from startAuthTask that is
        // the worker's onPostExecute callback.
        for (IU8SDKListener le : listeners) {
            le.onAuthResult(token);
        }
    }
    public List<IGoogleCountryCodeListener> getGoogleCountryCodeListeners() {
        // Returns the live list, so changes made by the caller affect which observers
        // setGoogleCountryCode notifies.
        return iGoogleCountryCodeListeners;
    }

    public void setGoogleCountryCodeListener(IGoogleCountryCodeListener iGoogleCountryCodeListener) {
        // Duplicates are dropped by an equals check; a null listener can be added but
        // setGoogleCountryCode skips null entries.
        if (iGoogleCountryCodeListeners != null && !iGoogleCountryCodeListeners.contains(iGoogleCountryCodeListener)) {
            iGoogleCountryCodeListeners.add(iGoogleCountryCodeListener);
        }
    }
    public void setGameCustomVersion(String gameCustomVersion) {
        try {
            // The value is stored before notifying, so an observer that calls getGameCustomVersion
            // sees the new value.
            this.gameCustomVersion = gameCustomVersion;
            // The try wraps the whole loop, so the first observer that throws ends notification
            // for the ones after it.
            for (IGameCustomVersionReportListener iGameCustomVersionReportListener : iGameCustomVersionReportListeners) {
                iGameCustomVersionReportListener.onReport(gameCustomVersion);
            }
        } catch (Throwable ignored) {

        }
    }
    public String getGameCustomVersion() {
        return gameCustomVersion;
    }
    public void setGameScene(String gameScene) {
        try {
            // The scene is not stored, only forwarded; an observer registered later never learns
            // the current scene.
            for (IGameSceneReportListener gameSceneReportListener : iGameSceneReportListeners) {
                gameSceneReportListener.onReport(gameScene);
            }
        } catch (Throwable ignored) {

        }
    }
    public String getGoogleCountryCode() {
        return googleCountryCode;
    }

    public void setGoogleCountryCode(String googleCountryCode) {
        LOG.i("Currency_Related", "YFY 设置了 googleCountryCode = " + googleCountryCode);
        // Stored before the loop so observers and later readers see the same value; null entries
        // in the list are skipped.
        this.googleCountryCode = googleCountryCode;
        if (iGoogleCountryCodeListeners != null && iGoogleCountryCodeListeners.size() > 0) {
            for (IGoogleCountryCodeListener iGoogleCountryCodeListener : iGoogleCountryCodeListeners) {
                if (iGoogleCountryCodeListener != null) {
                    iGoogleCountryCodeListener.onListener(googleCountryCode);
                }
            }
        }
    }
    /**
     * Bound to the main looper when the object is created, so runnables posted through it run on
     * the UI thread whatever thread calls runOnMainThread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Only getInstance calls this; the small initial capacities just size the lists for the usual
     * number of callbacks.
     */
    private YFYSDK() {
        listeners = new ArrayList<IU8SDKListener>();
        activityCallbacks = new ArrayList<IActivityCallback>(1);
        applicationListeners = new ArrayList<IApplicationListener>(2);
    }
    /**
     * Latest value from setMiit; observers registered later must read it through getMiit.
     */
    private Miit miit;
    /**
     * Created on first use by setMiitListener, so setMiit checks for null before notifying.
     */
    private List<Miit.onMiitListener> mittListeners;
    /**
     * get the U8SDK object instance
     *
     * @return the U8SDK object instance
     */
    public static YFYSDK getInstance() {

        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new YFYSDK();
        }
        return instance;
    }

    /**
     * init the sdk with the game params
     *
     * @param context   the activity
     * @param gameCode  the game code
     * @param appSecret the app secret
     * @param appKey    the app key
     */
    public void init(Activity context, String gameCode, String appSecret, String appKey) {
        // The credentials go into static fields before the private init runs, because getAppKey,
        // getAppSecret and getGameCode are read by the init request and the plugins it starts. The
        // activity is kept for resource lookups and dialogs.
        this.context = context;
        YFYSDK.gameCode = gameCode;
        YFYSDK.appSecret = appSecret;
        YFYSDK.appKey = appKey;
        init(context);
    }

    /**
     * The analytics bridge is initialized in its own try so its failure cannot stop the rest. In
     * the second block an Exception from one plugin skips every plugin initialized after it.
     */
    private void init(Activity act) {
        try {
            YFYAnalytics.getInstance().init();
        } catch (Throwable th) {
            LOG.e("[YFY SDK] 初始化数据部桥梁插件失败 E = " + th);
        }
        try {
            YFYAnalytics.getInstance().customLog("[YFY SDK] 调用云飞扬初始化", "yfy_init");
            // Returns at once: it either reports a synchronous failure or starts the background
            // request, so the plugin initialization below runs without waiting for the server.
            startInitInfoTask();
            if (isUseU8Analytics())
                UDAgent.getInstance().init(act);
            YFYPush.getInstance().init();
            U8User.getInstance().init();
            U8Pay.getInstance().init();
            YFYShare.getInstance().init();
            YFYDownload.getInstance().init();
            YFYPluginManager.getInstance().init(act);

        } catch (Exception e) {
            LOG.e("[YFY SDK]", "初始化异常 E=" + e);
        }
    }
    private void initAgreeReport(Context context) {
        // Any non-empty stored value counts as agreement and sets 1; an absent or empty value
        // leaves agreeReport unchanged.
        String status = SharePreferenceManager.getInstance(context).getString("REPORT_CLICK_STATUS_KEY");
        if (!TextUtils.isEmpty(status)) {
            YFYSDK.getInstance().setAgreeReport(1);
        }
    }
    /**
     * Re-runs only the sides that did not succeed. For example, with the server side at 1 and the
     * channel side at -1, the channel goes back to 0 and only U8User.init runs again, while the
     * server result is kept.
     */
    private void initTryAgain() {
        try {
            // Both counters are cleared first so the new attempt does not show the queue dialog or
            // start with used retries.
            isInitError429 = false;
            getTry = 0;
            if (channelInitResult != 1) {
                channelInitResult = UNINIT;
            }
            if (yfyInitResult != 1) {
                yfyInitResult = UNINIT;
            }
            if (yfyInitResult == UNINIT) {
                startInitInfoTask();
            }
            if (channelInitResult == UNINIT) {
                U8User.getInstance().init();
            }
        } catch (Throwable e) {
            LOG.e("[YFY SDK]", "重试异常 E=" + e);
        }

    }

    /**
     * Creates the class through its public no-argument constructor. It returns null when the name
     * is null or empty, or when one of the three caught reflection errors occurs, so callers only
     * add non-null results.
     */
    private IApplicationListener newApplicationInstance(Application app,
                                                        String proxyAppName) {
        if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
            Log.d("YFYSDK","proxyAppName:"+proxyAppName);
            // A leading dot is relative to DEFAULT_PKG_NAME, so ".FooApp" becomes
            // "com.selvabex.sdk.FooApp".
            if (proxyAppName.startsWith(".")) {
                proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
            }
            try {
                IApplicationListener listener = (IApplicationListener) Class
                        .forName(proxyAppName).newInstance();
                return listener;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.d("YFYSDK","proxyAppName:"+e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.d("YFYSDK","proxyAppName:"+e.getMessage());
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.d("YFYSDK","proxyAppName:"+e.getMessage());
            }
        }

        return null;
    }

    /**
     * Together with INIT_FAILED and INIT_SUCCESS these are the only values the two init result
     * fields take; onInitResult relies on their bit patterns.
     */
    private final static int UNINIT = 0;
    private final static int INIT_FAILED = -1;
    private final static int INIT_SUCCESS = 1;

    /**
     * the callback of U8SDK init
     *
     * @param code      50->yfy init fail 52->yfy init success 53->channel init success 54->channel init error
     * @param msg       the result info
     * @param errorCode the error code
     */
    private void onInitResult(int code, final String msg,int errorCode) {
        // Handles 50 (server failed), 52 (server succeeded), 53 (channel succeeded) and 54
        // (channel failed); other codes change no state but still run the final check, so the game
        // is told once when both sides have an outcome.
        String debugErrorMsg="Unknown Error";
        // For a server failure the error code picks both the resource string and the one-letter
        // codeType (N, S or H) shown to the player and sent to analytics.
        if (code == 50) {
            // yfy init fail
            //我方error codeType
            String codeType="N";

            //根据错误码获取的错误信息
            String actualErrorCode = "";

            //上报的错误信息
            String errorMsg = msg;

            // -1009 comes from startInitInfoTask when no network is available, so no request was
            // ever sent.
            if (errorCode == -1009) {
                //网络错误
                debugErrorMsg="NetWork Error";
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode, msg);
            } else if (errorCode == -1001) {
                //超时问题
                debugErrorMsg="Request Time Out";
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode, msg);
            } else if (errorCode == -1002) {
                //请求异常
                debugErrorMsg="Request Error";
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode, msg);
            } else if (errorCode == 0) {
                //未知错误
                debugErrorMsg="UnKnow Error";
                // errorCode 0 is also what onResult(int, String) passes for codes 50 to 55, so a
                // failure reported that way shows the generic unknown message.
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_unknow", context)), codeType);
            } else if(errorCode == -2){
                //数据解析错误
                debugErrorMsg="Data Parse Error";
                // A data parse failure counts as a server-side fault and so gets codeType S rather
                // than N.
                codeType="S";
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode, msg);
            }
            else if(errorCode == 80006){
                //接入信息有异常
                debugErrorMsg="CP Access Exception";
                codeType="N";
                yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode, msg);
            }
            else {
                // When msg equals the server_exception resource text, the code is treated as an
                // HTTP status and given codeType H; other codes fall through to the server
                // business error branch.
                if(TextUtils.equals(
                        context.getString(ResourceUtils.getStringIdentifier("server_exception", context)), msg)) {
                    //服务错误（http）
                    debugErrorMsg="Http Fail";
                    codeType="H";
                    if(errorCode == 405){
                        // 405 has its own frequent-operation text, formatted without the message.
                        yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_frequent_operations", context)), codeType, errorCode);
                    }else if(errorCode == 429){
                        // 429 marks the queue case so the final notification goes through the
                        // queue loading dialog first.
                        isInitError429 = true;
                        yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_game_server_queue", context)), codeType, errorCode);
                    }else{
                        yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode,msg);
                    }
                }
                else {
                    //服务端返回的错误
                    debugErrorMsg=msg;
                    codeType="S";
                    // Looks up localized text for the server's error code; that text, possibly
                    // empty, replaces msg in the analytics report.
                    actualErrorCode = YFYNetUtils.getMsgByCode_With_Init(context, errorCode);
                    errorMsg = actualErrorCode;
                    // An empty lookup falls back to the generic server message, which shows only
                    // the codeType and code.
                    if (!TextUtils.isEmpty(actualErrorCode)) {
                        yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_yfy", context)), codeType, errorCode,actualErrorCode);
                    }
                    else{
                        yfyMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_server", context)), codeType, errorCode);
                    }
                }
            }

            // The failure state is set only after the message is built, so the final check below
            // sees it together with yfyMsg.
            yfyInitResult = INIT_FAILED;
            YFYAnalytics.getInstance().customLogError("[YFY SDK] 云飞扬初始化接口失败，codeType："+codeType+"，code："+errorCode+"，errorMsg："+errorMsg+"，debugErrorMsg："+debugErrorMsg, "yfy_init_fail");

        } else if (code == 52) {
            // yfy init success
            yfyInitResult = INIT_SUCCESS;
        } else if (code == 54) {
            // channel init fail
            if (errorCode == 429) {
                // A channel-side 429 also triggers the queue loading dialog, the same as a
                // server-side one.
                isInitError429 = true;
            }
            // Uses the configured channel id, which is 0 when U8_Channel_code is absent.
            channelMsg = String.format(context.getResources().getString(ResourceUtils.getStringIdentifier("init_fail_channel", context)), getInstance().getChannelId(),errorCode, msg);
            channelInitResult = INIT_FAILED;

            YFYAnalytics.getInstance().customLogError("[YFY SDK] 渠道初始化失败,errorMsg:"+channelMsg, "yfy_channel_init_fail");
        } else if (code == 53) {
            // channel init success
            channelInitResult = INIT_SUCCESS;
            try {
                YFYAnalytics.getInstance().customLog("[YFY SDK] 渠道初始化成功", "yfy_channel_init_suc");
            } catch (Exception ignored) {

            }
        }

        // Success is announced with code 53 only when both sides are INIT_SUCCESS; one success
        // alone sends nothing.
        if (yfyInitResult == INIT_SUCCESS
                && channelInitResult == INIT_SUCCESS) {
            // 两者都初始化成功，通知CP
            for (IU8SDKListener le : listeners) {
                le.onResult(53, msg);
            }
        } else if ((yfyInitResult | channelInitResult) == INIT_FAILED
                && (yfyInitResult & channelInitResult) != 0) {
            // 两者都有结果且至少一个失败时，只通知一次错误
            final String finalStr;
            // With values -1, 0 and 1, the OR is -1 only if one side is -1, and the AND is 0 if
            // either side is 0. So server -1 with channel 0 gives AND 0 and waits; server -1 with
            // channel 1 gives OR -1 and AND 1 and reports. When both failed, the server message is
            // shown.
            if (yfyInitResult == INIT_FAILED)
                finalStr = yfyMsg;
            else
                finalStr = channelMsg;
            if (isInitError429) {
                // The tip dialog and listener callbacks wait until the queue loading dialog
                // finishes, so in the 429 case the game hears of the failure only after that.
                YFYQueueLoadingManager.getInstance().showQueueLoadingDialog(getInstance().getContext(), new OnQueueLoadingFinishListener() {
                    @Override
                    public void onFinish() {
                        showInitFailedTipDialog(finalStr);
                        for (IU8SDKListener le : listeners) {
                            le.onResult(54, finalStr);
                        }
                    }
                });
            } else {
                // Without 429 the dialog is shown and listeners are told with code 54 right away,
                // in that order.
                showInitFailedTipDialog(finalStr);
                for (IU8SDKListener le : listeners) {
                    le.onResult(54, finalStr);
                }
            }
        }
    }

    /**
     * In retry mode the button calls initTryAgain; otherwise the dialog offers exit. Any
     * Throwable, such as a null context, is swallowed so the listeners are still notified.
     */
    private void showInitFailedTipDialog(String finalStr) {
        try {
            TipDialog dialog = new TipDialog(getInstance().getContext());
            if (YFYSDKCommonUtils.isOverseaInitFailRetryMode()) {
                dialog.setAction(TipDialog.Action.RETRY).setDialogListener(new TipDialog.TipsDialogListener() {
                    @Override
                    public void buttonClick() {
                        initTryAgain();
                    }
                });
            } else {
                dialog.setAction(TipDialog.Action.EXIT);
            }
            dialog.showDialog(finalStr);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Shows a loading dialog on the stored activity, runs the auth call on a worker, then passes
     * the token to onAuthResult before dismissing the dialog; a cancelled task only dismisses.
     */
    private void startAuthTask(final String result) {
        Log.d("YFYSDK", "begin to auth...");

        final YFYUniversalLoadingDialog yfyUniversalLoadingDialog = YFYUniversalLoadingDialog.showDialog(context);
        new AsyncExecutor().execute(new AsyncExecutor.Worker<UToken>() {

            @Override
            protected UToken doInBackground() {
                return U8Proxy.auth(result);
            }

            @Override
            protected void onCanceled() {
                super.onCanceled();
                YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);
            }

            @Override
            protected void onPostExecute(UToken data) {
                super.onPostExecute(data);
                // onAuthResult dereferences the token, so this relies on U8Proxy.auth returning an
                // object for failures too.
                onAuthResult(data);
                YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);
            }
        });
    }

    /**
     * Each call starts a fresh attempt: the retry counter resets, and the two preconditions report
     * failures synchronously through onInitResult without showing the loading dialog.
     */
    private void startInitInfoTask() {
        getTry = 0;
        // A null application means neither application hook has run; this is reported as code 50
        // with 80006, which takes the access-problem message branch.
        if (getInstance().getApplication() == null) {
            String check_net = context.getResources().getString(ResourceUtils.getStringIdentifier("yfy_u8_application_not_config", context));
            getInstance().onInitResult(50, check_net,80006);
            return;
        }
        // No network is reported as -1009 before any request is made.
        if (!SDKTools.isNetworkAvailable(getInstance().getApplication())) {
            // network not available
            final String check_net = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net", context));
            getInstance().onInitResult(50, check_net,-1009);
            return;
        }
        final YFYUniversalLoadingDialog yfyUniversalLoadingDialog = YFYUniversalLoadingDialog.showDialog(getInstance().getContext());

        new AsyncExecutor().execute(new AsyncExecutor.Worker<InitInfo>() {

            @Override
            protected InitInfo doInBackground() {
                // One request plus up to maxTry retries while the code is not 200. For example,
                // failing twice and then returning 200 sends three requests and ends with getTry
                // at 2; three failures also stop after the third.
                InitInfo mInitInfo = U8Proxy.initInfo();
                while (mInitInfo.getErrorCode() != 200 && getTry < maxTry) {
                    mInitInfo = U8Proxy.initInfo();
                    getTry++;
                }
                return mInitInfo;
            }

            @Override
            protected void onCanceled() {
                super.onCanceled();
                YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);
            }

            @Override
            protected void onPostExecute(InitInfo mInitInfo) {
                super.onPostExecute(mInitInfo);
                YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);
                // Stored even when it failed, so getInitInfo and the currency checks then see the
                // failed response rather than an empty default.
                initInfo = mInitInfo;
                if (initInfo != null && initInfo.isSuccess()) {
                    String msg = context.getResources().getString(
                            ResourceUtils.getStringIdentifier("init_success", context));
                    // Success goes through onResult, which maps code 52 to onInitResult with
                    // errorCode 0, and the notice manager is told only after that.
                    YFYSDK.getInstance().onResult(52, msg);
                    NoticeManager.getInstance().yfyInitSuccess(context);
                    try {
                        YFYAnalytics.getInstance().customLog("[YFY SDK] 云飞扬初始化成功,currency="+initInfo.getCurrency(), "yfy_init_suc");
                    } catch (Exception ignored) {

                    }
                } else {
                    // The server's own code chooses the message branch in onInitResult, for
                    // example 429 leads to the queue dialog.
                    getInstance().onInitResult(50, initInfo.getErrorMsg(),initInfo.getErrorCode());
                }
            }
        });
    }

    /**
     * the callback of the channel init failure
     *
     * @param code       unused
     * @param channelErr 渠道初始化失败error code
     * @param msg        the result message
     */
    public void onResult(int code, int channelErr, String msg) {
        // The code argument is ignored: every call is treated as a channel failure with channelErr
        // as its error code.
        onInitResult(54, msg,channelErr);
    }

    /**
     * the callback of U8SDK ,codes 50 to 55 are init results,
     * the others are passed to the listeners
     *
     * @param code the result Code
     * @param msg  the result message
     */
    public void onResult(int code, String msg) {
        // Codes 50 to 55 are init results and are not passed to listeners directly; listeners get
        // only the combined 53 or 54 from onInitResult.
        if (code >= 50 && code <= 55) {
            onInitResult(code, msg,0);
        } else {
            // For code 3 the stored platform login is cleared before listeners are told, so
            // listeners already see a logged-out platform.
            if (code == 3) {
                // clear yfy shared preference info
                YFYPlatform.getInstance().logout();
            }
            for (IU8SDKListener le : listeners) {
                le.onResult(code, msg);
            }
        }
    }

    /**
     * notify the listeners of the logout
     */
    public void onLogout() {
        for (IU8SDKListener le : listeners) {
            le.onLogout();
        }
    }

    /**
     * user do login with the channel sdk will call this,
     * the result is authed when the auth url is configured
     */
    public void onLoginResult(String result) {
        // Listeners receive the raw channel result first; the verified token arrives later through
        // onAuthResult only if an auth URL can be resolved.
        for (IU8SDKListener le : listeners) {
            le.onLoginResult(result);
        }
        if (isAuth()) {
            // auth the user
            startAuthTask(result);
        }
    }

    /**
     * switch account with the channel sdk,when user switch
     * account,this will be called
     */
    public void onSwitchAccount(String result) {
        // Same order as onLoginResult: listeners first, then background verification when auth is
        // configured.
        for (IU8SDKListener le : listeners) {
            le.onSwitchAccount(result);
        }

        // auth the user
        if (isAuth()) {
            startAuthTask(result);
        }
    }
    /**
     * switch account with the channel sdk,when user switch
     * account,this will be called
     */
    public void onSwitchAccount() {
        // Only notifies listeners; no verification happens for this overload.
        for (IU8SDKListener le : listeners) {
            le.onSwitchAccount();
        }
    }

    /**
     * onActivityCallback will call by the MainActivity
     *
     * @param listener the game layer callBack
     */
    public void setActivityCallback(IActivityCallback listener) {
        // Null and duplicate callbacks are ignored, so each lifecycle method calls a given
        // callback at most once.
        if (activityCallbacks.contains(listener) || listener == null) {
            return;
        }

        activityCallbacks.add(listener);
    }

    /**
     * the callback will be called in MainActivity.onFinish
     */
    public void finish() {
        // The lifecycle forwarders below call the callbacks in registration order on the caller's
        // thread.
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.finish();
            }
        }
    }

    /**
     * Application
     * AttachBaseContext will be called by the MainApplication|MultiAppFactory
     *
     * @param base the Application context
     */
    public void onAppAttachBaseContext(final Application app, final Context base) {
        // MultiDex must be installed before any other code here loads classes from secondary dex
        // files. Configuration and metadata are loaded before the proxies are created, and proxies
        // get onProxyAttachBaseContext before language handling runs.
        this.application = app;
        MultiDex.install(app);//初始化multidex
        Log.init(base);
        DirUtils.init(base);
        // Clearing first means a repeated call rebuilds the proxy list instead of adding the same
        // proxies twice.
        applicationListeners.clear();
        LOG.d("[YFY SDK]", "U8Application AttachBaseContext");
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        // Runs after configuration is loaded, and its agreement state is set before any proxy sees
        // the base context.
        initAgreeReport(base);
        // 获取需要代理的APP的名字

        if (metaData.containsKey(APP_PROXY_NAME)) {
            // An absent key skips proxy creation; an empty value is skipped by the check below.
            final String proxyNames = metaData.getString(APP_PROXY_NAME);

            if (!TextUtils.isEmpty(proxyNames)) {
                // Names are split on commas and empty pieces skipped, so "A,,.B" creates A and
                // com.selvabex.sdk.B; a name that cannot be created is left out.
                String[] names = proxyNames.split(",");

                for (String proxyAppName : names) {
                    if (TextUtils.isEmpty(proxyAppName)) {
                        continue;
                    }
                    Log.d("[YFY SDK]","SDK Proxy Application:"+proxyAppName);
                    IApplicationListener listener = newApplicationInstance(
                            app, proxyAppName);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }
        Log.d("[YFY SDK]","Proxy Listeners Size:"+applicationListeners.size());
        // An empty game name is filtered by newApplicationInstance, which returns null for it.
        if (metaData.containsKey(APP_GAME_NAME)) {
            final String gameAppName = metaData.getString(APP_GAME_NAME);
            final IApplicationListener listener = newApplicationInstance(
                    app, gameAppName);
            if (listener != null) {
                Log.d("[YFY SDK]","Game Proxy Application:"+gameAppName);
                applicationListeners.add(listener);
            }
        }

        try {
            if (metaData.containsKey(INTERNAL_PROXY_NAME)) {
                final String internalProxyName = metaData.getString(INTERNAL_PROXY_NAME);
                if (!TextUtils.isEmpty(internalProxyName)) {
                    final IApplicationListener listener = newApplicationInstance(
                            app, internalProxyName);
                    if (listener != null) {
                        Log.d("[YFY SDK]","Internal Proxy Application:"+internalProxyName);
                        applicationListeners.add(listener);
                    }
                }
            }
        } catch (Throwable ignored) {

        }

        // Every proxy gets the base context in the order it was added, before the language setup
        // for the app.
        for (IApplicationListener le : applicationListeners) {
            Log.d("[YFY SDK]","Proxy Application:"+le.toString());
            le.onProxyAttachBaseContext(base);
        }

        LanguageUtils.onApplicationAttachBaseContextOrCreate(app);
    }

    /**
     * Application Create will be called by the
     * MainApplication|MultiAppFactory
     */
    public void onAppCreate(Application app) {
        // Proxies receive onProxyCreate before the WebView pre-initialization and the language
        // setup.
        this.application = app;
        for (IApplicationListener le : applicationListeners) {
            le.onProxyCreate();
        }
        SafeWebViewInitializer.preInitWebView(app);
        LanguageUtils.onApplicationAttachBaseContextOrCreate(app);
    }

    /**
     * Application Terminate will be called by the
     * MainApplication|MultiAppFactory
     */
    public void onTerminate() {
        // Proxies are told first; the SDK log is released only after every proxy has handled
        // termination.
        for (IApplicationListener le : applicationListeners) {
            le.onProxyTerminate();
        }
        Log.destory();
    }

    /**
     * the callback will be called in MainActivity.onCreate
     */
    public void onCreate() {
        // Callbacks run in the order setActivityCallback added them.
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onCreate();
            }
        }
    }

    /**
     * the callback will be called in MainActivity.onStart
     */
    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStart();
            }
        }
    }

    /**
     * the callback will be called in MainActivity.onResume
     */
    public void onResume() {
        Log.d("YFYSDK", "onResume");
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onResume();
            }
        }
    }


    /**
     * the callback will be called in MainActivity.onPause
     */
    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onPause();
            }
        }
    }

    /**
     * the callback will be called in MainActivity.onStop
     */
    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStop();
            }
        }
    }


    /**
     * the callback will be called in MainActivity.onDestory
     */
    public void onDestroy() {
        // Version dialogs are dismissed before the callbacks run, so none stay attached to the
        // activity being destroyed.
        VersionUtils.getInstance().dismissAllDialog();
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onDestroy();
            }
        }
    }

    /**
     * the callback will be called in MainActivity.onRestart
     */
    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRestart();
            }
        }
    }

    /**
     * the callback will be called in MainActivity.onNewIntent
     *
     * @param intent the intent
     */
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onNewIntent(intent);
            }
        }
    }

    /**
     * the callback will be called in
     * MainActivity.onActivityResult
     *
     * @param requestCode the requestCode
     * @param resultCode  the resultCode
     * @param data        the Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the install-permission page that the update download opened
        if (requestCode == Constants.REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES) {
            VersionUtils.getInstance().onActivityResult();
        }
        // All callbacks still receive every result, including the install-permission request
        // handled above.
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * the callback will be called in MainActivity.
     * onRequestPermissionResult
     *
     * @param requestCode  the requestCode code
     * @param permissions  the string permission
     * @param grantResults the result of permission
     */
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRequestPermissionResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    /**
     * the callback will be called in
     * MainActivity.onConfigurationChanged
     *
     * @param newConfig the new Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * the callback will be called in
     * MainActivity.onWindowFocusChanged
     *
     * @param hasFocus the param to onWindowFocusChanged
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * the callback will be called in
     * MainActivity.onBackPressed
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onBackPressed();
            }
        }
    }

    /**
     * get the init info
     *
     * @return the init info
     */
    public InitInfo getInitInfo() {
        // Returns a new empty InitInfo on each call until a response is stored, so changes to that
        // object are not kept.
        if (initInfo == null) {
            return new InitInfo();
        }
        return initInfo;
    }

    /**
     * the init URL
     *
     * @return the init URL
     */
    public String getInitURL() {
        // An explicit U8_INIT_URL wins; otherwise the server base gets a path added. For example,
        // a base of "host/api//" is trimmed to "host/api" and becomes "host/api/init/info". It is
        // null when configuration or the base is missing.
        if (developInfo == null) {
            return null;
        }
        if (developInfo.contains("U8_INIT_URL")) {
            return developInfo.getString("U8_INIT_URL");
        }
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/init/info";
    }

    /**
     * the order URL
     *
     * @return the order URL
     */
    public String getOrderURL() {
        // Same resolution as the init URL with the place path; isGetOrder is true exactly when
        // this is non-null.
        if (developInfo == null) {
            return null;
        }
        if (developInfo.contains("U8_ORDER_URL")) {
            return developInfo.getString("U8_ORDER_URL");
        }
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/pay/c/place";
    }

    /**
     * The override key is shared with getOrderURL, so an explicit U8_ORDER_URL makes both methods
     * return the same address.
     */
    public String getOrderURLNew() {
        if (developInfo == null) {
            return null;
        }
        if (developInfo.contains("U8_ORDER_URL")) { // 如果有直接配置，就和老的通道一样
            return developInfo.getString("U8_ORDER_URL");
        }
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/pay/c/newPlace";
    }

    /**
     * the check update URL
     *
     * @return the check update url
     */
    public String getCheckUpdateURL() {
        // No override key exists here; the result depends only on the server base and is null
        // without it.
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/version/checkVersion";
    }

    /**
     * the SDK user notice URL
     *
     * @return the notice URL
     */
    public String getNoticeURL() {
        // Like the update URL, this is built only from the server base.
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/notice";
    }

    public int getChannelId() {
        // Returns 0 when configuration is not loaded or the key is absent; channel failure
        // messages show this value.
        if (developInfo != null
                && developInfo.contains("U8_Channel_code")) {
            return developInfo.getInt("U8_Channel_code");
        }
        return 0;
    }

    public int getSubChannel() {
        // Same fallback of 0 as getChannelId.
        if (developInfo != null
                && developInfo.contains("U8_Sub_Channel")) {
            return developInfo.getInt("U8_Sub_Channel");
        }
        return 0;
    }

    public String getGameCode() {
        // A code passed to init wins. Otherwise H5_GAME_CODE, ST_GAME_CODE and GAME_CODE are tried
        // in order, and the first non-empty one is cached in the static field, so later
        // configuration changes are not picked up.
        if (TextUtils.isEmpty(gameCode)) {
            if (developInfo != null && developInfo.contains("H5_GAME_CODE")) {
                gameCode = developInfo
                        .getString("H5_GAME_CODE");
            }
            if (TextUtils.isEmpty(gameCode)) {
                if (developInfo != null && developInfo.contains("ST_GAME_CODE")) {
                    gameCode = developInfo.getString("ST_GAME_CODE");
                }
            }
            if (TextUtils.isEmpty(gameCode)) {
                if (developInfo != null && developInfo.contains("GAME_CODE")) {
                    gameCode = developInfo.getString("GAME_CODE");
                }
            }
        }
        return gameCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSDKUserID() {
        // Empty until a successful auth result; a failed auth keeps the previous value.
        return sdkUserID;
    }

    /**
     * the auth URL
     *
     * @return the auth url
     */
    public String getAuthURL() {
        // Its result also controls whether login and account switches are verified, because isAuth
        // only checks that this is non-null.
        if (developInfo == null) {
            return null;
        }
        if (developInfo.contains("U8_AUTH_URL")) {
            return developInfo.getString("U8_AUTH_URL");
        }
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/login/c/place";
    }

    /**
     * set the context of the sdk,it is required
     *
     * @param act the activity
     */
    public void setContext(Activity act) {
        // Dialogs and resource lookups during init use this activity, so it should be set before
        // init or startInitInfoTask runs.
        this.context = act;
    }

    /**
     * set language change to cp listener
     *
     * @param listener the Listener
     */
    public void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener listener) {
        LanguageUtils.setOnLanguageChangeToCPListener(listener);
    }

    /**
     * add language change to sdk listeners
     * that can add multiple listener by executing this method
     *
     * @param listener the Listener
     */
    public void addOnLanguageChangeToSDKListeners(OnLanguageChangeToSDKListener listener) {
        LanguageUtils.addOnLanguageChangeToSDKListeners(listener);
    }

    public void setSupportsLanguage(String[] supportsLanguage) {
        LanguageUtils.setSupportsLanguage(supportsLanguage);
    }

    public void setDefaultLanguage(String defaultLanguage) {
        LanguageUtils.setDefaultLanguage(defaultLanguage);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * get the current language code of the sdk
     *
     * @return the language code
     */
    public String sdkLanguageCode() {
        return LanguageUtils.sdkLanguageCode();
    }

    /**
     * set the sdk language code
     *
     * @return the result of the setting
     */
    public YFYResultInfo setSDKLanguageCode(String languageId, boolean isOnlyDirectSet) {
        return LanguageUtils.setSDKLanguageCode(languageId, isOnlyDirectSet);
    }

    /**
     * 用于在以下方法内调用 LanguageUtils.onActivityOnCreateBeforeSetContentView(activity);
     * protected void onCreate(Bundle savedInstanceState) 【super.onCreate(savedInstanceState)】上面】
     * protected void attachBaseContext(Context base) 【super.attachBaseContext(base)】
     *
     * @param activity
     */
    public void onActivityOnCreateBeforeSetContentView(Activity activity){
        LanguageUtils.onActivityOnCreateBeforeSetContentView(activity);
    }

    /**
     * 用于在以下方法内调用 LanguageUtils.onActivityConfigurationChanged(activity,newConfig);
     * public void onConfigurationChanged(Configuration newConfig) 【super.onConfigurationChanged(newConfig)】
     *
     * @param activity
     * @param newConfig
     */
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig){
        LanguageUtils.onActivityConfigurationChanged(activity,newConfig);
    }

    /**
     * 在 Application 的 onConfigurationChanged 时调用
     */
    public void onAppConfigurationChanged(Application app,Configuration newConfig){
        // Proxies are told before the language utilities apply the new configuration to the
        // application.
        for (IApplicationListener le : applicationListeners) {
            le.onProxyConfigurationChanged(newConfig);
        }
        LanguageUtils.onApplicationConfigurationChanged(app,newConfig);
    }

    /**
     * add the U8SDK listener
     *
     * @param listener the result listener
     */
    public void setSDKListener(IU8SDKListener listener) {
        // Null and duplicate listeners are ignored, so each listener receives one callback per
        // event.
        if (listeners.contains(listener) || listener == null) {
            return;
        }
        listeners.add(listener);
    }


    /**
     * the pay notify id
     *
     * @return the pay notify id
     * @see RevLogicUtils#getPayNotifyId()
     */
    public String getPayNotifyId() {
        // Delegates to RevLogicUtils.getPayNotifyId and returns its result unchanged.
        return RevLogicUtils.getPayNotifyId();
    }

    /**
     * 是否启用U8数据统计
     */
    public boolean isUseU8Analytics() {
        // Only the text "true" in any letter case enables it; other values, or no configuration,
        // mean false.
        if (developInfo != null && developInfo.contains("U8_ANALYTICS")) {
            String result = developInfo.getString("U8_ANALYTICS");
            return "true".equalsIgnoreCase(result);
        }
        return false;
    }

    /**
     * whether the order url is available
     *
     * @return false when the order url is null
     */
    public boolean isGetOrder() {
        // True exactly when getOrderURL resolves, either from the override or from a non-blank
        // server base.
        return null != getOrderURL();
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public UToken getUToken() {
        return tokenData;
    }

    /**
     * Used by onLoginResult and onSwitchAccount to decide whether to start background
     * verification.
     */
    public boolean isAuth() {
        return null != getAuthURL();
    }

    public String getDevID(Context context) {
        // A null context gives an empty id instead of calling the device utility.
        if (null == context) {
            return "";
        }
        return DeviceUtil.getUniquePsuedoID(context);
    }

    /**
     * 数据后台相关地址
     *
     * @return
     */
    public String getAnalyticsURL() {
        // Same override-then-base rule as the other URLs, with the user path added.
        if (developInfo == null) {
            return null;
        }
        if (developInfo.contains("U8_ANALYTICS_URL")) {
            return developInfo.getString("U8_ANALYTICS_URL");
        }
        String serverURL = getU8ServerURL();
        if (serverURL == null) {
            return null;
        }
        return serverURL + "/user";
    }

    /**
     * get the U8 Server URl
     *
     * @return the U8 serverURL
     */
    public String getU8ServerURL() {
        // Returns null for missing configuration, a missing key, a null value or only whitespace;
        // otherwise it strips trailing slashes one at a time, so "host/api///" becomes "host/api".
        if (developInfo == null) {
            return null;
        }
        if (!developInfo.contains("U8SERVER_URL")) {
            return null;
        }
        String serverURL = developInfo.getString("U8SERVER_URL");

        if (serverURL == null) {
            return null;
        }

        if (0 == serverURL.trim().length()) {
            return null;
        }
        while (serverURL.endsWith("/")) {
            serverURL = serverURL.substring(0, serverURL.length() - 1);
        }

        return serverURL;
    }

    /**
     * Without configuration it returns an empty string rather than the fallback field.
     */
    public String getUrlReport() {
        if (developInfo == null) {
            return "";
        }
        if (developInfo.contains("ST_Agreement")) {
            return developInfo.getString("ST_Agreement");
        } else {
            return URL_REPORT;
        }
    }

    /**
     * Falls back to "default" rather than null, so callers can compare without a null check.
     */
    public String getCurrChannel() {
        if (developInfo != null
                && developInfo.contains("U8_Channel")) {
            return developInfo.getString("U8_Channel");
        }
        return "default";
    }

    /**
     * get the sdk version code set in the AndroidManifest.xml
     *
     * @return the sdk version code
     */
    public String getSDKVersionCode() {
        // Empty string when unset, never null from this method.
        if (developInfo != null
                && developInfo.contains("U8_SDK_VERSION_CODE")) {
            return developInfo.getString("U8_SDK_VERSION_CODE");
        }
        return "";
    }
    /**
     * 是否由SDK显示闪屏，默认false
     * @return
     */
    public boolean isSDKShowSplash() {
        // Off unless the key is present with the text "true" in any letter case.
        if (developInfo != null
                && developInfo.contains("U8_SDK_SHOW_SPLASH")) {
            String result = developInfo.getString("U8_SDK_SHOW_SPLASH");
            return "true".equalsIgnoreCase(result);
        }
        return false;
    }


    /**
     * 获取渠道配置的appid
     */
    public String getAppID() {
        // Empty string when the channel app id is not configured.
        if (developInfo != null
                && developInfo.contains("U8_APPID")) {
            return developInfo.getString("U8_APPID");
        }
        return "";
    }

    /**
     * 获取 配置的pay私钥
     */
    public String getPayPrivateKey() {
        // Empty string when the key is not configured.
        if (developInfo != null
                && developInfo.contains("U8_PAY_PRIVATEKEY")) {
            return developInfo.getString("U8_PAY_PRIVATEKEY");
        }
        return "";
    }

    /**
     *
     * @return 获取游戏的AppKey
     */
    public String getGameAppKey(){
        // Empty string when the key is not configured.
        if (developInfo != null && developInfo.contains("game_app_key")) {
            return developInfo.getString("game_app_key");
        }
        return "";
    }

    /**
     * Only a non-empty cached value skips the lookup; a missing key returns empty without caching,
     * so a later lookup can still succeed.
     */
    public String getfb_id() {
        if (TextUtils.isEmpty(fb_id)) {
            if (developInfo != null && developInfo.contains("fb_id")) {
                fb_id = developInfo
                        .getString("fb_id");
            } else {
                return "";
            }
        }
        return fb_id;
    }


    public Bundle getMetaData() {
        return metaData;
    }

    public void setAgreeReport(int agree) {
        agreeReport = agree;
    }

    public int getAgreeReport() {
        return agreeReport;
    }

    /**
     * 需要延时执行操作的 跟主线程沟通就用这里
     * @param runnable
     * @param delayMillis
     */
    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // Posts to the main looper after the delay, so the runnable runs on the UI thread even
        // when called from a worker.
        if(mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable, delayMillis);
        }
        else if(context != null){
            context.runOnUiThread(runnable);
        }
    }



    /**
     * Same as the delayed variant with no delay; the runnable is queued, not run inline, even on
     * the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if(mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        }
        else if(context != null){
            context.runOnUiThread(runnable);
        }
    }

    /**
     * Both sides must have succeeded; a pending or failed side gives false.
     */
    public boolean isInitSuccess() {
        return yfyInitResult == INIT_SUCCESS && channelInitResult == INIT_SUCCESS;
    }

    public boolean isCallbackLoginFailCase() {
        // Any exception, such as configuration not yet loaded, is printed and treated as false.
        try {
            SDKParams sdkParams = getInstance().getSDKParams();
            if (sdkParams.contains("CALL_BACK_LOGIN_FAIL_CASE")) {
                return sdkParams.getBoolean("CALL_BACK_LOGIN_FAIL_CASE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否是分包 默认 是分包
     *
     * @return
     */
    public boolean isFromSignBlock() {
        // Defaults to true when the key or configuration is absent; only a present value other
        // than "true" turns it off.
        if (developInfo != null && developInfo.contains("FROM_SIGN_BLOCK")) {
            String result = developInfo.getString("FROM_SIGN_BLOCK");
            return "true".equalsIgnoreCase(result);
        }
        return true;
    }

    public String getYFYPid(){
        // Sources are tried in order until one gives a non-empty value: the cached field, the
        // cloud preference helper, the packaged channel (only when isFromSignBlock), then
        // KEY_YFY_PID. The first non-empty value stays cached in pid.
        LOG.i("内存  yfyPid = "+pid);
        if(TextUtils.isEmpty(pid)){
            pid = DouYinCloudPidUtils.getPidFromDouYinSp();//抖音云适配
            LOG.i("DouYinCloudPidUtils sdk yfyPid = "+pid);
        }
        if(TextUtils.isEmpty(pid) && isFromSignBlock()){//分包沉淀
            pid = ChannelUtil.getChannel(getApplication());
            LOG.i("ChannelUtil sdk yfyPid = "+pid);
        }
        if(TextUtils.isEmpty(pid) && developInfo != null && developInfo.contains(KEY_YFY_PID)){//是否存在
            pid =  developInfo.getString(KEY_YFY_PID);
            LOG.i("sdk parms yfyPid = "+pid);
        }
        return pid;
    }
    /**
     * Cache for getYFYPid; setYFYPid does not write it, so only getYFYPid fills it.
     */
    private String pid;
    public void setYFYPid(String value){}

    public void setMiit(Miit miit) {
        // The value is stored before notifying, and only observers already registered are called.
        this.miit = miit;
        if(mittListeners!=null){
            for (Miit.onMiitListener mittListener : mittListeners) {
                mittListener.onMiit(miit);
            }
        }
    }

    public Miit getMiit() {
        return miit;
    }

    public void setMiitListener(Miit.onMiitListener mittListener) {
        // Null and duplicate observers are ignored; the list is created on the first valid
        // registration.
        if(null== mittListener){
            return;
        }
        if (null == mittListeners) {
            mittListeners = new ArrayList<Miit.onMiitListener>();
        }
        if (mittListeners.contains(mittListener)) {
            return;
        }
        mittListeners.add(mittListener);
    }

    /**
     * 是否支持当前多货币（Google定位）模式
     * @return
     */
    public boolean isCurrencyMultipleMode() {
        // 本地模式，或者 initInfo.getInnerCc_Cy方式 当前Currency为"CUSTOM"
        if(isCurrencyLocalMode()){            // 本地为单货币配置时给个false
            // In local mode, more than one configured currency means multiple mode; one or none
            // means single. Otherwise multiple mode depends on the server init response, where the
            // currency marker must equal "CUSTOM".
            List<String> supportList = CurrencyRelatedUtils.getConfigSupportsCurrency();
            if(supportList != null && supportList.size() >1){
                return true;
            }
            else {
                return false;
            }
        }
        else{// 服务端方式多货币
            // Without a stored init response the marker is empty, so server-based multiple mode is
            // off until init returns.
            String cy = initInfo != null ?  initInfo.get_InnerCc_Cy():"";
            return TextUtils.equals("CUSTOM",cy);
        }
    }

    /**
     * 是否是本地货币模式
     * @return
     */
    public boolean isCurrencyLocalMode() {
        // 本地 设置了 getConfigDefaultCurrency()不为空，配置优先方式
        return !TextUtils.isEmpty(CurrencyRelatedUtils.getConfigDefaultCurrency());
    }

    /**
     * set whether to show the login error toast
     * @param isAdd true to show the toast
     */
    public void setIsShowLoginErrorToast(boolean isAdd){
        // The static flag applies to the whole process, not just this instance.
        isShowLoginErrorToast = isAdd;
    }
    public boolean isShowLoginErrorToast(){
        return isShowLoginErrorToast;
    }

    public void addOnAdStatusChangeToListeners(OnAdStatusChangeListener onAdStatusChangeListener) {
        // Delegates to AdController, which owns the ad status observers.
        AdController.getInstance().addOnAdStatusChangeToListeners(onAdStatusChangeListener);
    }

    public void notifyAdStatusChange(AdStatus adStatus, String adUnionType, String adPlacementId, String adSourceId,
                                     String adType, String adnType, float ecpm, String extension) {
        // All ad details are passed through unchanged to AdController.
        AdController.getInstance().notifyAdStatusChange(adStatus, adUnionType, adPlacementId, adSourceId, adType,
                adnType, ecpm, extension);
    }

    public void setVersionUpdateOutSideActionListener(IVersionUpdateOutSideActionListener versionUpdateOutSideActionListener) {
        // The listener is stored by YFYVersionUpdateActionManager, not here.
        YFYVersionUpdateActionManager.getInstance().setVersionUpdateOutSideActionListener(versionUpdateOutSideActionListener);
    }


    public void showQuestion(final YfyQuestionListener listener) {
        // Checks run in order: a successful init response first, then a logged-in user; the
        // listener must not be null because it is called on every path.
        if(initInfo == null ||!initInfo.isSuccess()){
            listener.onOpenError("sdk未初始化");
            return;
        }
        if(tokenData== null || TextUtils.isEmpty(tokenData.getUserID())){
            listener.onOpenError("登陆后才可以打开问卷");
            return;
        }
        // The user id is appended as-is after the configured question URL, so that URL must
        // already end with a query separator; a base ending in "?a=1&" with user 42 gives
        // "?a=1&uid=42".
        String questionUrl = initInfo.getQuestion_url() + "uid="+tokenData.getUserID();
        LOG.i("[YFY SDK]","CP调用打开问卷方法 questionUrl:"+questionUrl);
        YFYSdkWebActivity.start(YFYSDK.getInstance().getContext(),questionUrl);
        // Success is reported as soon as the web activity is started, not when the questionnaire
        // loads.
        listener.onOpenSuccess();
    }
}
