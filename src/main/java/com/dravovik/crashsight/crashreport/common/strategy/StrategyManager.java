/*
 * Keeps one StrategyManager whose StrategyBean holds the upload URL it was created with.
 * requestStrategy reads the current session facts from ComInfoManager into one launch record. It
 * encodes that record into a user-info package, wraps it in a request, and queues the request on
 * UploadManager. The server's answer comes back through the two update methods.
 * updateSelfDefinedStrategy passes the cloud-control map on. updateStrategy records the server
 * time and then calls the crash manager. init must run before getInstance returns anything but
 * null.
 */
package com.dravovik.crashsight.crashreport.common.strategy;

import android.content.Context;

import com.dravovik.crashsight.crashreport.biz.UserInfoBean;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.upload.ProtocolHelper;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;

import java.util.Collections;

/**
 * Asks the server for the strategy at each start (cmd 840, carrying this launch's user info) and
 * applies the answer (cmd 510): cloud-control items to CcStrategy, then the crash manager uploads
 * the crashes still stored.
 */
public class StrategyManager {
    public static final int CMD_STRATEGY_REQUEST = 840;
    private static StrategyManager instance;
    private final Context context;
    /**
     * The same StrategyBean object is returned by getStrategy and passed to the crash manager, so
     * a change to it is seen by every holder.
     */
    private final StrategyBean strategy = new StrategyBean();

    private StrategyManager(Context context, String uploadUrl) {
        this.context = context;
        this.strategy.uploadUrl = uploadUrl;
    }

    /**
     * Only the first call creates the instance. Later calls, and a server URL set after that first
     * call, leave the upload URL as it was.
     */
    public static synchronized StrategyManager init(Context context, String uploadUrl) {
        if (instance == null) {
            instance = new StrategyManager(context, uploadUrl);
        }
        return instance;
    }

    public static synchronized StrategyManager getInstance() {
        return instance;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public String getCloudStrategy() {
        ComInfoManager comInfo = ComInfoManager.getInstance();
        // Gives null until ComInfoManager has been created, or while it holds no strategy string.
        return comInfo == null ? null : comInfo.strategyStr;
    }

    public void requestStrategy() {
        try {
            ComInfoManager comInfo = ComInfoManager.getCommonInfo(context);
            UserInfoBean launch = new UserInfoBean();
            launch.type = 1;
            launch.coldStart = 1;
            // Both times take the process launch time, so the record describes the start itself
            // rather than the moment of the request.
            launch.recordTime = comInfo.launchTime;
            launch.launchTime = comInfo.launchTime;
            launch.lastSessionId = comInfo.getSessionId();
            launch.processName = comInfo.processName;
            launch.userName = comInfo.getUserId();
            launch.userSceneTagStr = comInfo.getUserSceneTagStr();
            launch.serverSceneTag = comInfo.getServerSceneTag();
            launch.verName = comInfo.appVersion;
            launch.serverEnv = ComInfoManager.serverEnv;
            launch.isFrontProcess = comInfo.isAppForeground();
            launch.currentActivityName = comInfo.currentPageName;
            // The key-value maps are copied so later user changes do not alter the record being
            // encoded.
            launch.userKeyValue = comInfo.getCopyOfUserKeyValue();
            launch.serverKeyValue = comInfo.getCopyOfServerKeyValue();
            SightPkg.UserInfoPackage userInfo = ProtocolHelper.encodeUserInfoPackage(Collections.singletonList(launch), 1);
            SightPkg.RequestPkg request = ProtocolHelper.encode2RequestPkg(context, CMD_STRATEGY_REQUEST,
                    userInfo == null ? null : userInfo.toByteArray());
            if (request == null) {
                // No retry is scheduled here; the strategy is asked for again only on a later
                // call.
                ELog.error("[Strategy] failed to build the strategy request");
                return;
            }
            // Sent as the user-info upload it carries: UploadManager keeps the last upload time as a
            // local record of the upload's number, and 1 (strategy) would wipe the crash marks.
            UploadManager.getInstance().postAsyncUploadTask(UploadManager.UPLOADDATE_USERINFO, request,
                    strategy.uploadUrl, strategy.uploadUrl, null, true);
        } catch (Throwable e) {
            // Any exception, including one from a null manager, is logged and the request is
            // dropped.
            ELog.error(e);
        }
    }

    public void updateSelfDefinedStrategy(SightPkg.RqdStrategy rqdStrategy, int reqCmd) {
        ELog.info("[Strategy] cloud control received for cmd %d: %d items", reqCmd, rqdStrategy.getValueMapCount());
        // Hands over the whole value map; reqCmd serves only the log line.
        CcStrategy.getInstance().onHandleStrategyReceived(rqdStrategy.getValueMapMap());
    }

    public void updateStrategy(SightPkg.RqdStrategy rqdStrategy) {
        ComInfoManager comInfo = ComInfoManager.getInstance();
        if (comInfo != null) {
            // The update time is the server time ComInfoManager last recorded. It stays unchanged
            // if ComInfoManager does not exist yet.
            strategy.strategyLastUpdateTime = comInfo.serverTime;
        }
        CrashManager crashManager = CrashManager.getInstance();
        if (crashManager != null) {
            // This call is what sets the stored crashes uploading. Before CrashManager.init
            // nothing happens.
            crashManager.onStrategyChanged(strategy);
        }
    }
}
