package com.dravovik.crashsight.crashreport;

import android.content.Context;

import com.dravovik.crashsight.SdkDebugFlags;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.CLog;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.CrashDetailBean;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

import java.util.Map;

/**
 * The crash SDK's public entry: start it, tell it who the user is, post errors.
 */
public class CrashReport {
    private static final int MODULE_ID = 1003;
    private static String serverUrl;
    private static UserStrategy userStrategy;

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return crashHandleCallback;
        }
    }

    /**
     * Called while a crash is handled; the app may answer the paths of log files to attach
     * (separated by '|').
     */
    public static class CrashHandleCallback {
        public String onCrashHandleStart2GetLogPath(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static UserStrategy getUserStrategy() {
        return userStrategy;
    }

    /**
     * Sets the SDK up in the order its parts need (the database before the upload queue, both
     * before the crash manager), catches Java crashes from then on and asks for the strategy,
     * whose answer sends the crashes stored by earlier runs.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        userStrategy = strategy;
        setDebug(isDebug);
        Context appContext = Utils.getApplicationContext(context);
        ComInfoManager comInfo = ComInfoManager.getCommonInfo(appContext);
        comInfo.setAppId(appId);
        comInfo.loadLastUserId();
        DbManager.init(appContext);
        AsyncTaskHandler.getInstance();
        StrategyManager.init(appContext, serverUrl);
        UploadManager.init(appContext);
        CrashAttachmentManager.initCrashAttachmentManager(comInfo);
        CrashManager.init(MODULE_ID, appContext, isDebug, null).startAllMonitor();
        StrategyManager.getInstance().requestStrategy();
        CLog.info("CrashSight initialized, app id %s", appId);
    }

    public static void setDebug(boolean debug) {
        SdkDebugFlags.debug = debug;
        ELog.isEnable = debug;
    }

    public static void setDeviceId(Context context, String deviceId) {
        ComInfoManager.getCommonInfo(context).setDeviceId(deviceId);
    }

    public static void putUserData(Context context, String key, String value) {
        ComInfoManager.getCommonInfo(context).putUserKeyValue(key, value);
    }

    public static void setUserId(String userId) {
        ComInfoManager.setUserId(userId);
    }

    /**
     * The scene goes with every later crash; upload (send a user-info report at once) is not
     * offered here.
     */
    public static void setUserSceneTagStr(Context context, String sceneTag, boolean upload) {
        ComInfoManager.getCommonInfo(context).setUserSceneTagStr(sceneTag);
    }

    public static void setAppVersion(Context context, String appVersion) {
        ComInfoManager.getCommonInfo(context).appVersion = appVersion;
    }

    /**
     * Posts an error of the given type (dumps and monitors use 11 to 14) in the background.
     * dumpType and extraInfo concern native dumps, which the SDK can't make here.
     */
    public static void postException(int type, String name, String message, String stack, Map<String, String> extras, int dumpType, String extraInfo) {
        CrashManager crashManager = CrashManager.getInstance();
        if (crashManager == null) {
            CLog.error("Please init CrashSight first!");
            return;
        }
        CrashDetailBean bean = crashManager.crashHandler.createCrash(type, Thread.currentThread(), name, message, stack == null ? "" : stack);
        if (extras != null) {
            bean.userData.putAll(extras);
        }
        crashManager.crashHandler.handleCrash(bean, false, 0);
    }

    /**
     * As postException, with a second message (the stack seen later) added to the stack.
     */
    public static void postException2(int type, String name, String message, String stack, String updateMessage, int dumpType, String logPath) {
        postException(type, name, message, (stack == null ? "" : stack) + "\n" + updateMessage, null, dumpType, logPath);
    }
}
