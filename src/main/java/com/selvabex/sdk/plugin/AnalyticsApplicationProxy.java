/*
 * Application-level hook that starts the analytics and log SDKs only in the app's main process,
 * and only once the privacy agreement reports 1. onProxyAttachBaseContext must run first, because
 * the process check and every init call use the stored context. For channels other than 61 and 76,
 * initSDK is tried at onProxyCreate and again from the activity onCreate callback. isFirstInit
 * lets only the first attempt that sees the agreement do any work. initSDK then picks one of
 * several start paths by channel and configuration, several of which also send a manual app-start
 * event.
 */
package com.selvabex.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.ValvaviaAnalyticsSdk;
import com.selvabex.sdk.plugin.analytics.ValvaviaLogPluginSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.AdjustPluginChecker;
import com.selvabex.sdk.plugin.analytics.utils.DouYinCloudCheckHelper;
import com.selvabex.sdk.plugin.analytics.utils.STAnalyticsEventReporter;

import java.util.List;

public class AnalyticsApplicationProxy implements IApplicationListener {
    /**
     * 是否第一次初始化
     */
    private boolean isFirstInit = true;
    /**
     * 是否首次启动
     */
    private boolean isReissue = false;
    private final String TAG = "ST_Analytics_Plugin";
    /**
     * Set in onProxyAttachBaseContext and read by isMainProcess and every init helper, so it must
     * be set before onProxyCreate.
     */
    private Context mContext;

    public AnalyticsApplicationProxy() {
    }

    @Override
    public void onProxyCreate() {
        // getProcessName returns "" on any failure, which never equals a package name, so in that
        // case nothing below is initialized.
        boolean res = isMainProcess(mContext);
        if (res) {
        // Channels 61 and 76 skip the analytics SDK and the activity hook entirely, but
        // STAnalyticsEventReporter still starts on every main-process create.
        if(YFYSDK.getInstance().getChannelId() != 61 && YFYSDK.getInstance().getChannelId() != 76) {

                Log.i(TAG, "onProxyCreate  数据部SDK初始化");
                // First attempt. If the agreement is already 1, the SDKs start here and the later
                // activity callback becomes a no-op through isFirstInit.
                initSDK();
                //activity回调
                activityCallback();
            }
            STAnalyticsEventReporter.getInstance().init();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        this.mContext = base;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    /**
     * Registers an adapter that retries initSDK when the activity is created, so a later attempt
     * can succeed if the agreement was not 1 at onProxyCreate.
     */
    private void activityCallback() {
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                Log.i(TAG, "activityCallback onCreate 数据部SDK初始化");
                initSDK();
            }
        });
    }

    private void initSDK() {
        try {
            // A -1 seen on any attempt before the first accepted one sets isReissue, and the flag
            // is never cleared. Example: onProxyCreate sees -1, then activity onCreate sees 1, so
            // the branch below runs with isReissue true.
            if (YFYSDK.getInstance().getAgreeReport() == -1 && isFirstInit) {
                isReissue = true;
            }
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {
                LOG.i(TAG, "同意隐私协议，初始化StntsAnalytics");
                // Cleared before any init work, so a later call cannot start the SDKs twice, even
                // if the work below throws.
                isFirstInit = false;
                //是否是抖音云游戏
                if (isDouYinCloudChannel()) {
                    try {
                        DouYinCloudCheckHelper.getInstance().check(new DouYinCloudCheckHelper.Checker() {
                            @Override
                            public void call() {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        });
                    } catch (Throwable throwable) {
                        LOG.i(TAG, "检测抖音插件异常，继续初始化数据部，Throwable>> " + throwable.getMessage());
                        initSimpleAnalyticsSDK();
                        if (isReissue) {
                            LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                            ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                        }
                    }
                    // Returning here keeps the area-code and default paths below from also running
                    // for this channel.
                    return;
                }
                // With a configured area code, the log SDK starts at once. The analytics SDK waits
                // for two async steps in order: the account area lookup, then the
                // AdjustPluginChecker check.
                if (AccountAreaCodeUtils.isHasGoogleConfigCode()) {
                    //初始化日志sdk
                    initLogSDK();
                    LOG.i("GoogleBillingConfig_Tag", " 日志SDK库初始化完成");
                    // Captured once, so both later logs report elapsed milliseconds from this same
                    // start.
                    final long beginTime = System.currentTimeMillis();
                    Log.i(TAG, "开始获取谷歌账号地区");
                    AccountAreaCodeUtils.setAccountAreaCodeCallback(new AccountAreaCodeUtils.AccountAreaCodeCallback() {
                        // Guards against a repeated area callback: the checker is set up and
                        // started only on the first call, while the area code is pushed to the log
                        // SDK on every call.
                        private boolean isGetAreaCodeFinished;

                        @Override
                        public void onGetAreaCodeFinish() {
                            Log.i(TAG, "获取到谷歌账号地区结束 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                            if (!isGetAreaCodeFinished) {
                                AdjustPluginChecker.getInstance().init(new AdjustPluginChecker.OnAdIdCheckCallback() {
                                    // Same once-only guard for the checker callback, so the
                                    // analytics init is posted at most once.
                                    private boolean isGetAdjustInfoFinished;

                                    @Override
                                    public void onCheckFinish() {
                                        if (!isGetAdjustInfoFinished) {
                                            Log.i(TAG, ">>AdJust检测结束 开始初始化数据部" + "  整个过程耗时  = " + (System.currentTimeMillis() - beginTime) + "ms");
                                            //切换主线程初始化sdk
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            // Posting to the main looper runs the init and
                                            // app-start on the main thread, whatever thread the
                                            // checker calls back on.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only the analytics SDK here; the log SDK was
                                                    // already started before the area lookup.
                                                    initAnalyticsSDK();
                                                    LOG.i(TAG, "补发appstart");
                                                    ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                                                }
                                            });
                                            isGetAdjustInfoFinished = true;
                                        }
                                    }
                                });
                                Log.i("TAG", "开始启用检测AdJust设备信息监听");
                                // Started only after init has received the callback above.
                                AdjustPluginChecker.getInstance().check();
                                isGetAreaCodeFinished = true;
                            }
                            ValvaviaLogPluginSDK.getInstance().setAccountAreaCode(AccountAreaCodeUtils.getAccountAreaCode());
                        }
                    });
                } else if (isReissue) {
                    // For channel ids 24 and 343, the reissue path waits 5000 ms on the main
                    // looper before initializing and sending the app-start; other channels do both
                    // at once.
                    if (isOppoChannel() || isRrmChannel()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        }, 5000);
                    } else {
                        initSimpleAnalyticsSDK();
                        LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                        ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                    }
                } else {
                    // isReissue is false because no attempt saw -1, so only init runs and no
                    // app-start is sent manually.
                    LOG.i(TAG, "非首次启动，数据部SDK初始化");
                    initSimpleAnalyticsSDK();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts both SDKs inside one try, so if the analytics init throws, the log init is skipped
     * and the exception is only printed.
     */
    private void initSimpleAnalyticsSDK() {
        try {
            Log.i(TAG, "数据部SDK初始化");
            ValvaviaAnalyticsSdk.getInstance().initValvaviaAnalytics(mContext);
            ValvaviaLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initAnalyticsSDK and initLogSDK each start one SDK alone, which lets the area-code path
     * start the two at different times.
     */
    private void initAnalyticsSDK() {
        try {
            ValvaviaAnalyticsSdk.getInstance().initValvaviaAnalytics(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLogSDK() {
        try {
            ValvaviaLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These channel checks read YFYSDK's channel id on each call and compare it with fixed ids.
     */
    private boolean isOppoChannel() {
        return 24 == YFYSDK.getInstance().getChannelId();
    }

    private boolean isRrmChannel() {
        return 343 == YFYSDK.getInstance().getChannelId();
    }

    private boolean isDouYinCloudChannel() {
        return 356 == YFYSDK.getInstance().getChannelId();
    }


    /**
     * The default Android process is named after the package, while extra processes use names such
     * as package:suffix, so only the default one matches.
     */
    private boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * Scans the running processes for this pid. It returns "" when the list is null, when no entry
     * matches with a non-empty name, or when any exception is thrown, including the one from a
     * null context.
     */
    public static String getProcessName(Context context) {
        ActivityManager am;
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) return "";
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.pid == android.os.Process.myPid()
                        && !TextUtils.isEmpty(runningAppProcess.processName)) {
                    return runningAppProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

}
