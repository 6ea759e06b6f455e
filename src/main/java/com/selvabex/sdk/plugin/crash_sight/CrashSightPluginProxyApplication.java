/*
 * Starts the CrashSight SDK at most once, and only when YFYSDK reports agreeReport == 1. The
 * attach hook stores the context. onProxyCreate then, in the main process only, attempts a
 * pre-init and registers an activity callback. That callback retries a normal init on each
 * activity creation, so a later call can still initialise if consent was not yet given. The
 * isFirstInit flag makes whichever attempt succeeds first the only one.
 */
package com.selvabex.sdk.plugin.crash_sight;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;

import java.util.List;

public class CrashSightPluginProxyApplication implements IApplicationListener {
    private boolean isFirstInit = true;
    private Context mContext;

    @Override
    public void onProxyCreate() {
        // This relies on onProxyAttachBaseContext having stored mContext first; secondary
        // processes skip crash-reporting setup entirely.
        if (isMainProcess(mContext)) {
            initSDK(mContext, true);
            activityCallback();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        mContext = context;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    private void activityCallback() {
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
                initSDK(mContext, false);
            }
        });
    }

    private void initSDK(Context context, boolean isPreInit) {
        try {
            int agreeReport = YFYSDK.getInstance().getAgreeReport();
            if (agreeReport == 1 && isFirstInit) {
                CrashSightSDK.getInstance().initSDK(context, isPreInit);
                isFirstInit = false;
            }
        } catch (Exception e) {

        }
    }

    private boolean isMainProcess(Context applicationContext) {
        String processName = getProcessName(applicationContext);
        if (TextUtils.equals(processName, applicationContext.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * The name is found by matching this process id in the running-process list. A null list, no
     * match or any exception yields an empty string, which isMainProcess treats as not the main
     * process.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.pid == android.os.Process.myPid() && !TextUtils.isEmpty(runningAppProcess.processName)) {
                    return runningAppProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
