/*
 * Connects the CrashReport crash reporter to YFYSDK. initSDK reads the server URL, app ID and
 * optional debug flag from SDKParams, then waits briefly on the main thread before starting
 * CrashReport and attaching device, channel, user, country, version and scene data. Most values
 * are sent twice: first from what is already cached in shared preferences or readable now, then
 * again through listeners registered on YFYSDK that fire later. A lazily created cached thread
 * pool runs preference reads and version writes, while a single-thread executor writes user IDs in
 * order. The crash callback reads log paths that a YFYSDK listener stores in an instance field.
 */
package com.selvabex.sdk.plugin.crash_sight;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.utils.android.library.utils.AsyncExecutor;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.listener.IGameCustomVersionReportListener;
import com.selvabex.sdk.listener.IGameLogFilePathsListener;
import com.selvabex.sdk.listener.IGameSceneReportListener;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.verify.UToken;

import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Single shared instance reached through getInstance; all work begins with initSDK.
 */
public class CrashSightSDK {
    private final String TAG = CrashSightSDK.class.getSimpleName();
    //SDK参数
    private static final String PRAMS_KEY_CRASH_SIGHT_SERVER_URL = "CRASH_SIGHT_SERVER_URL";
    /**
     * Both the URL key and the app ID key must be present and non-empty, or initSDK logs and stops
     * without starting anything.
     */
    private static final String PRAMS_KEY_CRASH_SIGHT_APP_ID = "CRASH_SIGHT_APP_ID";
    /**
     * Optional flag; if it is missing or getBoolean throws, CrashReport is started with debug set
     * to false.
     */
    private static final String PRAMS_KEY_CRASH_SIGHT_DEBUG = "CRASH_SIGHT_DEBUG";
    //SP相关
    private static final String SP_KEY_GAME_YFY_USER_ID = "sp_key_yfy_crash_sight_user_id";
    /**
     * The user ID key holds the last logged-in ID, or an empty string after logout; this key holds
     * the game's custom version suffix read back by getGameCustomVersion.
     */
    private static final String SP_KEY_GAME_CUSTOM_VERSION = "sp_key_yfy_cp_set_game_custom_version";
    //异步
    private static volatile AsyncExecutor asyncExecutor;
    //用户ID按顺序写入
    private static final AsyncExecutor userIDSaveExecutor = new AsyncExecutor(Executors.newSingleThreadExecutor());
    //单例
    private static CrashSightSDK instance;
    //MF参数
    private String sManifestVersionName;
    /**
     * -1 means the manifest version code has not been read yet, so getVersionCode tries the lookup
     * again on each call until it succeeds.
     */
    private int sManifestVersionCode = -1;
    /**
     * Cached after the first successful lookup; it stays null if the lookup fails, so the next
     * caller retries.
     */
    private PackageInfo sPackInfo;
    //反馈日志路径
    private String gameLogFilePaths;

    /**
     * Private so instances come only from getInstance.
     */
    private CrashSightSDK() {
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static CrashSightSDK getInstance() {
        if (instance == null) {
            instance = new CrashSightSDK();
        }
        return instance;
    }

    /**
     * Starts reporting only when SDKParams holds a non-empty server URL and app ID; otherwise it
     * only logs. The delay is 250 ms when called from the Application and 650 ms otherwise.
     */
    public void initSDK(final Context context, boolean isFromApplication) {
        final SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
        long delayDuration = 650L;
        if (isFromApplication) {
            delayDuration = 250L;
        }
        // Copied into a final local so the anonymous Runnable can capture it; setUserStrategy
        // posts again with the same delay, so device and channel data land about twice the delay
        // after this call, e.g. 650 + 650 = 1300 ms.
        final long finalDelayDuration = delayDuration;
        if (sdkParams != null) {
            if (sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_SERVER_URL) && sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_APP_ID)) {
                final String serverURL = sdkParams.getString(PRAMS_KEY_CRASH_SIGHT_SERVER_URL);
                final String appID = sdkParams.getString(PRAMS_KEY_CRASH_SIGHT_APP_ID);
                LOG.w(TAG, "initSDK sdkParams serverURL = " + serverURL + " appID = " + appID);
                // contains() alone is not enough: a key present with an empty value is rejected
                // here too.
                if (TextUtils.isEmpty(serverURL) || TextUtils.isEmpty(appID)) {
                    LOG.w(TAG, "initSDK sdkParams CRASH_SIGHT_SERVER_URL、CRASH_SIGHT_APP_ID Params Error");
                } else {
                    // Posted to the main looper, so initialization and the listener setup below
                    // run on the main thread after the delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean debug = false;
                            try {
                                if (sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_DEBUG)) {
                                    debug = sdkParams.getBoolean(PRAMS_KEY_CRASH_SIGHT_DEBUG);
                                }
                            } catch (Exception e) {
                            }
                            LOG.w(TAG, "initSDK sdkParams debug = " + debug);
                            // CrashReport is initialized first in this runnable, so every user
                            // data, user ID, version and scene call below follows initialization.
                            initCrashSightSDK(context, serverURL, appID, debug);
                            setUserStrategy(context, finalDelayDuration);
                            listenerYFYSDKToSetUserID(context);
                            listenerYFYSDKToSetAccountAreaCode(context);
                            listenerYFYSDKToSetAppVersion(context);
                            listenerYFYSDKToSetGameScene(context);
                        }
                    }, delayDuration);
                    // Registered right away rather than inside the delayed runnable, so log paths
                    // reported during the delay are already kept in gameLogFilePaths.
                    listenerYFYSDKToSetGameLogFilePaths();
                }
            } else {
                LOG.w(TAG, "initSDK sdkParams Not Contains CRASH_SIGHT_SERVER_URL、CRASH_SIGHT_APP_ID");
            }
        } else {
            LOG.w(TAG, "initSDK sdkParams Empty!");
        }
    }

    /**
     * Builds a UserStrategy whose crash callback supplies game log paths, sets the server URL,
     * then calls initCrashReport. Exceptions are swallowed, so a failure shows up only as the
     * missing completion log.
     */
    private void initCrashSightSDK(Context context, String serverURL, String appID, boolean debug) {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized String onCrashHandleStart2GetLogPath(int crashType, String errorType, String errorMessage, String errorStack) {
                    try {
                        LOG.i(TAG, "setGameLogFilePaths 游戏即将崩溃，游戏日志路径 gameLogFilePaths = " + gameLogFilePaths);
                        if (!TextUtils.isEmpty(gameLogFilePaths)) {
                            return gameLogFilePaths;
                        }
                    } catch (Throwable e) {
                    }
                    return super.onCrashHandleStart2GetLogPath(crashType, errorType, errorMessage, errorStack);
                }
            });
            //设置服务器地址。
            CrashReport.setServerUrl(serverURL);
            //使用CrashSight初始化SDK。
            CrashReport.initCrashReport(context, appID, debug, strategy);
            LOG.w(TAG, "initCrashSightSDK 完成");
        } catch (Exception e) {
        }
    }

    /**
     * Posts a second delayed task that sends the device ID plus channel, pid and dev_id user data;
     * any failure is swallowed so startup goes on.
     */
    private void setUserStrategy(final Context context, final long delayDuration) {
        LOG.i(TAG, "To Set UserStrategy In CrashSight Sdk ");
        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same ID is used both as the CrashReport device ID and as the dev_id user
                    // data value.
                    String unique = DeviceUtil.getUniquePsuedoID(context);
                    String channel = YFYSDK.getInstance().getCurrChannel();
                    String pid = YFYSDK.getInstance().getYFYPid();

                    CrashReport.setDeviceId(context, unique);
                    CrashReport.putUserData(context, "channel", channel);
                    CrashReport.putUserData(context, "pid", pid);
                    CrashReport.putUserData(context, "dev_id", unique);

                    LOG.i(TAG, "UserStrategySet Finish unique = " + unique + " channel = " + channel + " pid = " + pid);
                } catch (Throwable e) {
                }
            }
        }, delayDuration);
    }

    /**
     * 监听YFYSDK，设置云飞扬用户ID
     */
    private void listenerYFYSDKToSetUserID(final Context context) {
        //读取本地沙盒中的用户ID
        try {
            // Restores the ID saved at the last login on a background thread, so reports carry the
            // previous user until a new login replaces it.
            if (getAsyncExecutor() != null) {
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        //获取上次保存的用户ID
                        try {
                            String yfyUserIDFromSandbox = getYFYUserIDFromSandbox(context);
                            if (!TextUtils.isEmpty(yfyUserIDFromSandbox)) {
                                CrashReport.setUserId(yfyUserIDFromSandbox);
                                LOG.i(TAG, "listenerYFYSDKToSetUserID 沙盒中有记录，设置云飞扬SDK的用户ID给CrashSight yfyUserIDFromSandbox = " + yfyUserIDFromSandbox);
                            } else {
                                LOG.i(TAG, "listenerYFYSDKToSetUserID 沙盒中未记录，不设置飞扬SDK的用户ID给CrashSight");
                            }
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
        //YFYSDK相关回调
        YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onAuthResult(UToken authResult) {
                //登录成功时，设置YFYSDK的UserID给CrashSight
                try {
                    // Only a non-null token with a non-empty user ID is forwarded and saved;
                    // anything else just logs.
                    if (authResult != null && !TextUtils.isEmpty(authResult.getUserID())) {
                        String yfyUserID = authResult.getUserID();
                        CrashReport.setUserId(yfyUserID);
                        saveYFYUserIDToSandBox(context, yfyUserID);
                        LOG.i(TAG, "listenerYFYSDKToSetUserID 云飞扬登录成功，设置云飞扬SDK的用户ID给CrashSight yfyUserID = " + yfyUserID);
                    } else {
                        LOG.i(TAG, "listenerYFYSDKToSetUserID 云飞扬登录失败，不设置飞扬SDK的用户ID给CrashSight");
                    }
                } catch (Throwable e) {
                }
            }

            // Logout clears only the stored ID by writing an empty string, which the next restore
            // treats as no record; CrashReport.setUserId is not called here.
            @Override
            public void onLogout() {
                //注销登陆，清除保存的ID缓存
                saveYFYUserIDToSandBox(context, "");
                LOG.i(TAG, "listenerYFYSDKToSetUserID 退出登录,清除沙盒缓存YFYUserID");
            }
        });
    }

    /**
     * 监听YFYSDK，设置账号区域码
     */
    private void listenerYFYSDKToSetAccountAreaCode(final Context context) {
        //尝试设置Country_code
        try {
            // Taken from the default locale; an empty country, as with a language-only locale, is
            // skipped.
            String country_code = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country_code)) {
                CrashReport.putUserData(context, "country_code", country_code);
                LOG.i(TAG, "listenerYFYSDKToSetAccountAreaCode 设置country_code给CrashSight country_code = " + country_code);
            }
        } catch (Throwable e) {
        }
        //尝试设置AccountAreaCode
        try {
            //先立刻Get一次
            String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
            // Sends whatever code is available now, then registers a listener that writes the same
            // account_area_code key, so a later reported code replaces this one.
            try {
                if (!TextUtils.isEmpty(googleCountryCode)) {
                    CrashReport.putUserData(context, "account_area_code", googleCountryCode);
                    LOG.i(TAG, "listenerYFYSDKToSetAccountAreaCode 设置account_area_code给CrashSight googleCountryCode = " + googleCountryCode);
                }
            } catch (Throwable e) {
            }
            //再添加监听
            YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                @Override
                public void onListener(String googleCountryCode) {
                    try {
                        if (!TextUtils.isEmpty(googleCountryCode)) {
                            CrashReport.putUserData(context, "account_area_code", googleCountryCode);
                            LOG.i(TAG, "listenerYFYSDKToSetAccountAreaCode 设置account_area_code给CrashSight googleCountryCode = " + googleCountryCode);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 监听云飞扬SDK，设置App版本号
     */
    private void listenerYFYSDKToSetAppVersion(final Context context) {
        // On a background thread, first applies the stored custom version (an empty one still sets
        // the plain version), then registers a listener for versions the game reports later.
        try {
            if (getAsyncExecutor() != null) {
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        //先判断沙盒中是否有记录
                        try {
                            String gameCustomVersion = getGameCustomVersion(context);
                            setAppVersionToCrashSight(context, gameCustomVersion);
                        } catch (Throwable e) {
                        }

                        // The listener exists only when Constants.VERSION_CODE is at least 1801;
                        // below that, only the stored value is ever applied.
                        try {
                            //注册监听接口
                            if (Constants.VERSION_CODE >= 1801) {
                                YFYSDK.getInstance().addGameCustomVersionReportListener(new IGameCustomVersionReportListener() {
                                    @Override
                                    public void onReport(String version) {
                                        try {
                                            String gameCustomVersion = getGameCustomVersion(context);
                                            // Skips the update when the reported version equals
                                            // the stored one. For example, stored "b2" and
                                            // reported "b3" leads setAppVersionToCrashSight to
                                            // send "b3" and store it.
                                            if (!TextUtils.equals(gameCustomVersion, version)) {
                                                LOG.i(TAG, "listenerYFYSDKToSetAppVersion 监听到游戏设置版本号,与沙盒中的值不一致,重新设置 gameCustomVersion = " + gameCustomVersion + " version = " + version);
                                                setAppVersionToCrashSight(context, version);
                                            } else {
                                                LOG.i(TAG, "listenerYFYSDKToSetAppVersion 监听到游戏设置版本号,但与沙盒中的值一致,无须重复设置 gameCustomVersion = " + gameCustomVersion);
                                            }
                                        } catch (Throwable e) {
                                        }
                                    }
                                });
                            }
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 监听YFYSDK，设置游戏场景
     */
    private void listenerYFYSDKToSetGameScene(final Context context) {
        // Nothing is stored for scenes, so only scenes reported after this listener is registered
        // reach CrashReport, and only when Constants.VERSION_CODE is at least 1801.
        try {
            //注册监听器
            if (Constants.VERSION_CODE >= 1801) {
                YFYSDK.getInstance().addGameSceneReportListener(new IGameSceneReportListener() {
                    @Override
                    public void onReport(String scene) {
                        try {
                            if (!TextUtils.isEmpty(scene)) {
                                CrashReport.setUserSceneTagStr(context, scene, false);
                                LOG.i(TAG, "listenerYFYSDKToSetGameScene 设置App场景给CrashSight scene = " + scene);
                            } else {
                                LOG.i(TAG, "setAppVersionToCrashSight scene 为Empty，不需要设置");
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 监听云飞扬SDK，接收游戏日志路径
     */
    private void listenerYFYSDKToSetGameLogFilePaths() {
        // Log paths are collected only when Constants.VERSION_CODE is at least 4100; otherwise the
        // crash callback always falls back to the superclass result.
        try {
            //注册监听接口
            if (Constants.VERSION_CODE >= 4100) {
                LOG.i(TAG, "setGameLogFilePaths CrashSight设置观察者接收器");
                YFYSDK.getInstance().addGameLogFilePathsListener(new IGameLogFilePathsListener() {
                    @Override
                    public void onReport(String logFilePaths) {
                        LOG.i(TAG, "setGameLogFilePaths CrashSight观察者接收到游戏日志路径 logFilePaths = " + logFilePaths);
                        // Overwritten on every report without checks; an empty value makes the
                        // crash callback fall back to the superclass result.
                        gameLogFilePaths = logFilePaths;
                    }
                });
            } else {
                LOG.i(TAG, "setGameLogFilePaths CrashSight 云飞扬版本不支持设置游戏日志路径 云飞扬版本 = " + Constants.VERSION_CODE);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Builds versionName_versionCode, with -customVersion appended when one is given, and stores a
     * non-empty custom version. Example: "1.2.0", 45 and "hotfix3" give "1.2.0_45-hotfix3"; with
     * an empty custom version the result is "1.2.0_45".
     */
    private void setAppVersionToCrashSight(Context context, String gameCustomVersion) {
        try {
            String appVersionName = "";
            String versionName = getVersionName(context);
            int versionCode = getVersionCode(context);

            if (!TextUtils.isEmpty(gameCustomVersion)) {
                //记录到沙盒
                saveGameCustomVersionToSandBox(context, gameCustomVersion);
                //version + code-customVersion
                appVersionName = versionName + "_" + versionCode + "-" + gameCustomVersion;
            } else {
                //version + code
                appVersionName = versionName + "_" + versionCode;
            }
            CrashReport.setAppVersion(context, appVersionName);
            LOG.i(TAG, "setAppVersionToCrashSight 设置App版本号给CrashSight appVersionName = " + appVersionName);
        } catch (Throwable e) {
        }
    }

    /**
     * Reads PackageInfo.versionCode once and caches it; returns -1 if the package lookup never
     * succeeds.
     */
    private int getVersionCode(Context context) {
        try {
            if (sManifestVersionCode == -1 && getPackageInfo(context) != null) {
                sManifestVersionCode = getPackageInfo(context).versionCode;
            }
        } catch (Throwable e) {
        }
        return sManifestVersionCode;
    }

    /**
     * Retries the lookup while the cached name is empty; returns null if no PackageInfo could be
     * read.
     */
    private String getVersionName(Context context) {
        try {
            if (TextUtils.isEmpty(sManifestVersionName) && getPackageInfo(context) != null) {
                sManifestVersionName = getPackageInfo(context).versionName;
            }
        } catch (Throwable e) {
        }
        return sManifestVersionName;
    }

    /**
     * Looks up this app's own package with flags 0 and caches the result for the version getters.
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            if (sPackInfo == null) {
                PackageManager pm = context.getPackageManager();
                sPackInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Throwable e) {
        }
        return sPackInfo;
    }

    /**
     * 记录游戏加工的版本号到沙盒
     */
    private void saveGameCustomVersionToSandBox(final Context context, final String gameCustomVersion) {
        // The write runs later on the shared pool, so a getGameCustomVersion call made right after
        // may still read the old value.
        try {
            if (getAsyncExecutor() != null) {
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            SharePreferenceManager.getInstance(context).addString(SP_KEY_GAME_CUSTOM_VERSION, gameCustomVersion);
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取游戏加工的版本号
     */
    private String getGameCustomVersion(Context context) {
        // Falls back to YFYSDK only when reading the preference throws, not when it returns an
        // empty value.
        try {
            return SharePreferenceManager.getInstance(context).getString(SP_KEY_GAME_CUSTOM_VERSION);
        } catch (Throwable e) {
        }
        //尝试从YFYSDK再获取一次
        try {
            return YFYSDK.getInstance().getGameCustomVersion();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 存储云飞扬用户ID到沙盒中
     */
    private void saveYFYUserIDToSandBox(final Context context, final String yfyUserID) {
        // An empty yfyUserID comes from onLogout and means that no user is stored.
        try {
            if (userIDSaveExecutor != null) {
                userIDSaveExecutor.execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            // Writes run one at a time in call order, so the last login or logout
                            // is the value kept.
                            SharePreferenceManager.getInstance(context).addString(SP_KEY_GAME_YFY_USER_ID, yfyUserID);
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 从沙盒中取出云飞扬的用户ID
     */
    private String getYFYUserIDFromSandbox(Context context) {
        // Returns the stored ID, or an empty string if the preference read throws.
        try {
            return SharePreferenceManager.getInstance(context).getString(SP_KEY_GAME_YFY_USER_ID);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Double-checked creation on the volatile field, so only one cached pool is built and every
     * caller shares it.
     */
    private static AsyncExecutor getAsyncExecutor() {
        if (asyncExecutor == null) {
            synchronized (CrashSightSDK.class) {
                if (asyncExecutor == null) {
                    asyncExecutor = new AsyncExecutor(Executors.newCachedThreadPool());
                }
            }
        }
        return asyncExecutor;
    }
}
