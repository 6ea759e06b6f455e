/*
 * createCrash fills a CrashDetailBean from ComInfoManager and the app's crash callback;
 * handleCrash stores it through saveCrash, remembers its id for getCrashUuid and hands it to
 * doUploadCrash. Stored records are serialized CrashDetail messages keyed by crash id, which
 * loadCrashDetailList reads back. doUploadCrash wraps the records in one request and sends it
 * synchronously or asynchronously through UploadManager; its listener removes them only when the
 * upload reports success, so records of a failed upload stay stored for a later attempt.
 */
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;
import android.text.TextUtils;

import com.dravovik.crashsight.CrashSightStrategy;
import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.ProtocolHelper;
import com.dravovik.crashsight.crashreport.common.upload.UploadListener;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds crash records, keeps them in the database (preferences of module CRASH_DB_MODULE, one per
 * crash id) and sends them (cmd 830); a record is removed once the collector has accepted it.
 */
public class CrashHandlerHelper {
    public static final int CRASH_DB_MODULE = 1001;
    public static final int CMD_UPLOAD_CRASH = 830;
    private final Context context;
    private final UploadManager uploadManager;
    private final DbManager dbManager;
    private final StrategyManager strategyManager;
    /**
     * Empty until the first handleCrash; afterwards holds only the id of the newest handled
     * record.
     */
    private String lastCrashId = "";

    /**
     * moduleId and callback are not kept; storage always uses CRASH_DB_MODULE.
     */
    public CrashHandlerHelper(int moduleId, Context context, UploadManager uploadManager, DbManager dbManager,
                              StrategyManager strategyManager, CrashSightStrategy.Reflector callback) {
        this.context = context;
        this.uploadManager = uploadManager;
        this.dbManager = dbManager;
        this.strategyManager = strategyManager;
    }

    /**
     * A record with the app's present user id, scene, version and user data; the app's crash
     * callback is asked for the log path to attach.
     */
    public CrashDetailBean createCrash(int type, Thread thread, String name, String message, String stack) {
        ComInfoManager comInfo = ComInfoManager.getCommonInfo(context);
        CrashDetailBean bean = new CrashDetailBean();
        // A random UUID per record, so even identical crashes get distinct storage keys.
        bean.crashId = UUID.randomUUID().toString();
        bean.type = type;
        bean.crashTime = System.currentTimeMillis();
        bean.processName = comInfo.processName;
        bean.threadName = thread == null ? "" : thread.getName();
        bean.exceptionName = name;
        bean.exceptionMessage = message;
        bean.stack = stack;
        bean.userId = comInfo.getUserId();
        bean.sceneTag = comInfo.getUserSceneTagStr();
        bean.appVersion = comInfo.appVersion;
        // Entries are copied into the bean's own map, so later changes to the app's user data do
        // not reach this record.
        Map<String, String> userData = comInfo.getCopyOfUserKeyValue();
        if (userData != null) {
            bean.userData.putAll(userData);
        }
        CrashReport.UserStrategy userStrategy = CrashReport.getUserStrategy();
        if (userStrategy != null && userStrategy.getCrashHandleCallback() != null) {
            try {
                // A throwing callback is logged and leaves logPath empty, as does a null or empty
                // answer.
                String logPath = userStrategy.getCrashHandleCallback().onCrashHandleStart2GetLogPath(type, name, message, stack);
                if (!TextUtils.isEmpty(logPath)) {
                    bean.logPath = logPath;
                    CrashAttachmentManager.getInstance().setAttachmentPath(logPath);
                }
            } catch (Throwable e) {
                ELog.error(e);
            }
        }
        return bean;
    }

    /**
     * Stores the record, then sends it; with sync the caller waits up to timeout ms for the answer.
     */
    public void handleCrash(CrashDetailBean bean, boolean sync, long timeout) {
        // Stored before the upload starts, so the record survives if the process dies while
        // sending.
        saveCrash(bean);
        lastCrashId = bean.crashId;
        doUploadCrash(Collections.singletonList(bean), timeout, sync, false, false);
    }

    public void saveCrash(CrashDetailBean bean) {
        dbManager.savePref(CRASH_DB_MODULE, bean.crashId, bean.toPb().toByteArray(), null, true);
    }

    public List<CrashDetailBean> loadCrashDetailList() {
        List<CrashDetailBean> list = new ArrayList<>();
        // A record that fails to parse is logged and left out of the list, but stays in the store.
        for (byte[] data : dbManager.loadPrefs(CRASH_DB_MODULE, null, true).values()) {
            try {
                list.add(CrashDetailBean.fromPb(SightPkg.CrashDetail.parseFrom(data)));
            } catch (Throwable e) {
                ELog.error(e);
            }
        }
        return list;
    }

    public void removeCrashByDetails(List<CrashDetailBean> list) {
        for (CrashDetailBean bean : list) {
            dbManager.removePrefs(CRASH_DB_MODULE, bean.crashId, null, true);
        }
    }

    /**
     * The upload body of the records; with markUploaded they leave the store.
     */
    public byte[] getCrashUploadBytes(List<CrashDetailBean> list, boolean markUploaded) {
        // Null for no records; doUploadCrash never gets here with an empty list because it returns
        // earlier.
        if (list == null || list.isEmpty()) {
            return null;
        }
        SightPkg.CrashDetailList.Builder builder = SightPkg.CrashDetailList.newBuilder();
        for (CrashDetailBean bean : list) {
            builder.addList(bean.toPb());
        }
        // Removal does not wait for any answer from the collector.
        if (markUploaded) {
            removeCrashByDetails(list);
        }
        return builder.build().toByteArray();
    }

    /**
     * Sends the records in one request; isNative is for records of the native library, which
     * make no difference here.
     */
    public void doUploadCrash(final List<CrashDetailBean> list, long timeout, boolean sync, boolean isBlockCrash, boolean isNative) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // markUploaded is false here, so removal is left to the listener's success callback.
        SightPkg.RequestPkg request = ProtocolHelper.encode2RequestPkg(context, CMD_UPLOAD_CRASH, getCrashUploadBytes(list, false));
        // With no request nothing is sent and the records remain stored.
        if (request == null) {
            ELog.error("[Crash] failed to build the crash request, %d records stay stored", list.size());
            return;
        }
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadStart(int reqCmd) {
            }

            @Override
            public void onUploadEnd(int reqCmd, Object response, long sendedSize, long receivedSize, boolean isSuccess, String message) {
                if (isSuccess) {
                    // list is the captured list of this request, so exactly its records are
                    // removed by crash id.
                    removeCrashByDetails(list);
                } else {
                    ELog.warn("[Crash] upload failed (%s), %d records stay stored", message, list.size());
                }
            }
        };
        // The same URL is passed as both URL arguments of the upload call.
        String url = strategyManager.getStrategy().uploadUrl;
        if (sync) {
            // The caller blocks for up to timeout ms for the answer.
            uploadManager.postSyncUploadTask(UploadManager.UPLOADDATE_CRASHINFO, request, url, url, listener, timeout, isBlockCrash);
        } else {
            uploadManager.postAsyncUploadTask(UploadManager.UPLOADDATE_CRASHINFO, request, url, url, listener, true);
        }
    }

    /**
     * Id of the record last passed to handleCrash, or empty when none has been handled.
     */
    public String getCrashUuid() {
        return lastCrashId;
    }
}
