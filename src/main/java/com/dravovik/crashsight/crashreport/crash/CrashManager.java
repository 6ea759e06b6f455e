/*
 * Wires crash reporting for the process through one CrashManager built by init. It creates a
 * CrashHandlerHelper and passes it to the Java, native and ANR handlers, so all three report
 * through it. At construction it reads local records for the current process name to set
 * isLastCrashed, isLastAnr and lastExitExpuid, then deletes those records. uploadCrashes later
 * loads stored crash details on the async handler and uploads at most MAX_UPLOAD_COUNT per pass
 * while it holds a file lock. The other methods are monitor switches, callBackType bitmask checks,
 * logcat size tuning, and pass-throughs to the native, dump and fd monitors.
 */
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;

import com.dravovik.crashsight.CrashSightStrategy;
import com.dravovik.crashsight.routine.DumpRoutine;
import com.dravovik.crashsight.routine.FdMonitor;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.db.LocalRecordBean;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.OomInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.CLog;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.anr.AnrHandler;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;
import com.dravovik.crashsight.crashreport.crash.jni.NativeBridge;
import com.dravovik.crashsight.crashreport.crash.jni.NativeCrashHandler;
import com.dravovik.crashsight.crashreport.crash.jni.NativeExceptionHandler;
import com.dravovik.crashsight.crashreport.crash.jni.NativeTestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CrashManager {

    /**
     * Set once by init under the class lock; getInstance returns null until then.
     */
    private static CrashManager instance;
    public static final int CRASH_UPLOAD_INTERVAL_TIME = 3000;
    public static final int MAX_CRASH_PROCESS_TIME = 3000;
    public static final int MAX_CRASH_MESSAGE_LENGTH = 1000;
    /**
     * 24 h in ms: 24 × 60 × 60 × 1000 = 86400000.
     */
    public static final int ONE_DAY_MILLI_SECOND = 86400000;
    public final CrashHandlerHelper crashHandler;
    /**
     * Static, so each construction overwrites it with that moduleId.
     */
    public static int MODULE_ID = 0;
    public final AsyncTaskHandler asyncTaskHandler;
    private final Context mContext;
    public static int MIN_CRASH_DO_MERGE = 2;
    public static boolean MERGE_ENABLE = true;
    /**
     * Byte limit for collected log. It is 20480 (20 KiB) by default, 131072 (128 KiB) in debug
     * mode, or a KiB count from setLogcatBufferSize. Because it is static, it applies
     * process-wide.
     */
    public static int MAX_CRASH_LOG_LENGTH = 20480;
    public static int MAX_CRASH_STACK_LENGTH = 20480;
    /**
     * 7 days in ms: 7 × 86400000 = 604800000.
     */
    public static long MAX_CRASH_AVAIL_RERIOD = 604800000L;
    public static final int MAX_MERGE_PERIOD = 86400000;
    public static String LOG_TAG_FILTER = null;
    public static boolean IS_CRASH_STORE_SDCARD = false;
    public static String CRASH_STORE_PATH;
    public static int CRASH_STORE_MAX_SIZE = 5000;
    public static boolean UPLOAD_SPOT_CRASH = true;
    public CrashSightStrategy.Reflector crashSightCallback;

    public final StrategyManager strategyManager;
    private final JavaCrashHandler javaHandler;
    private final AnrHandler anrHandler;
    private final NativeCrashHandler nativeHandler;

    public static boolean keepPreLog = false;
    public static boolean mergeImproveEnable = false;

    public static final long MAX_RECORD_UPLOAD_COUNT = 3;
    /**
     * Caps how many stored crash details one uploadCrashes pass sends.
     */
    public static final long MAX_UPLOAD_COUNT = 20;
    private static final String LOCAL_CRASH_FILE_LOCK_NAME = "local_crash_lock";
    /**
     * Expiry in ms (10 s), passed with the lock name whenever uploadCrashes tries to take the file
     * lock.
     */
    private static final long LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME = 10000;

    /**
     * Filled by initLastCrashedOrAnr; stays false when no record matches.
     */
    private Boolean isLastCrashed = false;
    private Boolean isLastAnr = false;
    private String lastExitExpuid = "";
    /**
     * Bitmask of enabled callbacks: 63 = 1+2+4+8+16+32, so every bit that the should*CallBack
     * methods test is on by default.
     */
    private int callBackType = 63;
    private boolean closeErrorCallback = false;

    /**
     * Order matters here. crashHandler must exist before the Java, native and ANR handlers that
     * receive it. The native handler is stored into commonInfo.nativeInterface and handed to
     * OomInfoManager.initOomInfo. initLastCrashedOrAnr runs last.
     */
    protected CrashManager(int moduleId, Context context, AsyncTaskHandler handler, boolean isDebug, CrashSightStrategy.Reflector cb) {
        MODULE_ID = moduleId;
        this.mContext = Utils.getApplicationContext(context);
        this.strategyManager = StrategyManager.getInstance();
        this.asyncTaskHandler = handler;
        this.crashSightCallback = cb;
        UploadManager uploadManager = UploadManager.getInstance();
        DbManager dbManager = DbManager.getInstance();
        this.crashHandler = new CrashHandlerHelper(moduleId, this.mContext, uploadManager, dbManager, this.strategyManager, this.crashSightCallback);
        ComInfoManager commonInfo = ComInfoManager.getCommonInfo(this.mContext);
        this.javaHandler = new JavaCrashHandler(this.mContext, this.crashHandler, this.strategyManager, commonInfo);
        this.nativeHandler = NativeCrashHandler.getInstance(this.mContext, commonInfo, this.crashHandler, this.strategyManager, this.asyncTaskHandler, isDebug);
        commonInfo.nativeInterface = this.nativeHandler;
        final String hmosSdkLevel = Utils.getSystemProperty("hw_sc.build.platform.version");
        // A result of "fail" is treated as no such property; any other value is appended to
        // osVersion after ",Harmony version ".
        if (!hmosSdkLevel.equals("fail")) {
            commonInfo.osVersion += (",Harmony version " + hmosSdkLevel);
        }
        OomInfoManager.initOomInfo(nativeHandler, this.mContext);
        this.anrHandler = AnrHandler.getInstance(this.mContext, commonInfo, this.crashHandler);
        // Debug mode raises the static log limit to 128 KiB for the whole process.
        if (isDebug) {
            MAX_CRASH_LOG_LENGTH = 131072;
        }
        this.initLastCrashedOrAnr();
    }

    /**
     * Scans local records of kind 1 and kind 4 for entries whose recordProcess equals the current
     * process name. A kind-1 match sets isLastCrashed and a kind-4 match sets isLastAnr. Each
     * match's data, decoded with the default charset, becomes lastExitExpuid. Kind-4 records are
     * read second, so when both kinds match, the last kind-4 data wins.
     */
    private void initLastCrashedOrAnr() {
        try {
            String processName = ComInfoManager.getInstance().processName;
            List<LocalRecordBean> bean = DbManager.getInstance().loadLocalRecord(1);
            List<LocalRecordBean> deleteBean = new ArrayList<LocalRecordBean>();
            if (bean != null && bean.size() > 0) {
                for (LocalRecordBean recordBean : bean) {
                    if (processName.equals(recordBean.recordProcess)) {
                        deleteBean.add(recordBean);
                        isLastCrashed = true;
                        if (recordBean.datas != null) {
                            lastExitExpuid = new String(recordBean.datas);
                        }
                    }
                }
            }
            List<LocalRecordBean> anrBean = DbManager.getInstance().loadLocalRecord(4);
            if (anrBean != null && anrBean.size() > 0) {
                for (LocalRecordBean recordBean : anrBean) {
                    if (processName.equals(recordBean.recordProcess)) {
                        deleteBean.add(recordBean);
                        isLastAnr = true;
                        if (recordBean.datas != null) {
                            lastExitExpuid = new String(recordBean.datas);
                        }
                    }
                }
            }
            // Matched records are deleted, so they are not seen on a later start; records of other
            // processes are left in place.
            if (deleteBean.size() > 0) {
                DbManager.getInstance().removeLocalRecord(deleteBean);
            }
        } catch (Exception e) {
            // A failure is only logged, and the flags keep whatever was set before it.
            ELog.error("initLastCrashedOrAnr failed");
        }
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments.
     */
    public static synchronized CrashManager init(int moduleId, Context context, boolean isDebug, CrashSightStrategy.Reflector cb) {
        if (instance == null) {
            instance = new CrashManager(moduleId, context, AsyncTaskHandler.getInstance(), isDebug, cb);
        }
        return instance;
    }

    public static synchronized CrashManager getInstance() {
        return instance;
    }

    /**
     * Forwards the new strategy to the Java and native handlers, then schedules an upload pass
     * 3000 ms later.
     */
    public void onStrategyChanged(StrategyBean strategyBean) {
        this.javaHandler.onStrategyChanged(strategyBean);
        this.nativeHandler.onStrategyChanged(strategyBean);
        uploadCrashes(3000L);
    }

    public boolean isLastProcessCrashed() {
        return this.isLastCrashed;
    }

    public boolean isLastProcessAnr() {
        return this.isLastAnr;
    }

    public String getLastExitExpuid() {
        return this.lastExitExpuid;
    }

    public synchronized void startAllMonitor() {
        this.startJavaMonitor();
        this.startNativeMonitor();
    }

    public synchronized void closeAllMonitor() {
        this.closeJavaMonitor();
        this.closeNativeMonitor();
    }

    public void closeJavaMonitor() {
        this.javaHandler.unregistJavaCrashHandler();
    }

    public void startJavaMonitor() {
        this.javaHandler.registJavaCrashHandler();
    }

    /**
     * Native monitoring is switched only through the handler's user-opened flag; nothing is
     * registered or unregistered here.
     */
    public void closeNativeMonitor() {
        this.nativeHandler.setUserOpened(false);
    }

    public void startNativeMonitor() {
        this.nativeHandler.setUserOpened(true);
    }

    public void setCrashHandleTimeout(int timeoutInSeconds) {
        nativeHandler.setCrashHandleTimeout(timeoutInSeconds);
    }

    public synchronized void testNativeCrash() {
        NativeTestHelper.getInstance().testNativeCrash();
    }

    public synchronized void testNativeCrash(boolean sub, boolean abort, boolean pending) {
        NativeTestHelper.getInstance().testNativeCrash(sub, abort, pending);
    }

    public synchronized void testAnrCrash() {
        this.anrHandler.testAnrCrash();
    }

    public boolean isProcessingAnr() {
        return this.anrHandler.isProcessingAnr();
    }

    /**
     * Reports the throwable on the async task handler instead of on the calling thread. The
     * handled argument appears only in the debug log, because uncaughtException is always passed
     * false. When clearCrashExtraMessage is set, user key-values are cleared after the report. Any
     * error inside the task is logged along with the throwable's text.
     */
    public void postJavaThrowable(final Thread thread, final Throwable throwable, final boolean handled, final String tag, final byte[] extra, final boolean clearCrashExtraMessage) {
        final CrashManager crashManager = this;
        this.asyncTaskHandler.postANormalTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ELog.debug("post a throwable %b", new Object[]{handled});
                    crashManager.javaHandler.uncaughtException(thread, throwable, false, tag, extra);
                    if (clearCrashExtraMessage) {
                        ELog.info("clear user datas");
                        ComInfoManager.getCommonInfo(crashManager.mContext).clearUserKeyValue();
                    }
                } catch (Throwable e) {
                    ELog.error(e);
                    ELog.error("java catch error: %s", new Object[]{throwable.toString()});
                }
            }
        });
    }

    /**
     * Runs after delayTime on the async handler. Nothing happens unless tryLockSecurityFile grants
     * the named lock, and unLockSecurityFile is called at the end of each pass that got it.
     */
    public void uploadCrashes(long delayTime) {
        final CrashManager crashManager = this;
        AsyncTaskHandler.getInstance().postANormalTaskDelay(new Thread() {
            @Override
            public void run() {
                if (Utils.tryLockSecurityFile(crashManager.mContext, LOCAL_CRASH_FILE_LOCK_NAME, LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME)) {
                    List<CrashDetailBean> crashRecord = crashManager.crashHandler.loadCrashDetailList();
                    if (crashRecord != null && crashRecord.size() > 0) {
                        // length = min(count, 20). For example, 25 stored records give 20; after
                        // sorting by CrashDetailBean's natural order, the loop visits indexes 19
                        // down to 0, leaving indexes 20–24 unsent this pass.
                        int length = (int) Math.min((long) crashRecord.size(), MAX_UPLOAD_COUNT);
                        List<CrashDetailBean> loadCrashRecord = new ArrayList<CrashDetailBean>();
                        List<CrashDetailBean> deleteCrashList = new ArrayList<CrashDetailBean>();
                        Collections.sort(crashRecord);
                        for (int i = 0; length > i; i += 1) {
                            CrashDetailBean bean = crashRecord.get((length - 1) - i);
                            // A type-3 bean with no anrMessages yet is checked against the last
                            // application exit info. If AnrHandler accepts it, that info is
                            // attached under "last_exit_info", the bean is saved again and queued,
                            // and OomInfoManager.lastAnr is set. Otherwise the bean is queued for
                            // deletion.
                            if (bean.type == 3 && bean.anrMessages.isEmpty()) {
                                JSONObject endInfo = ComInfoManager.getInstance().getLastApplicationExitInfo();
                                if (AnrHandler.checkShouldUploadAnr(bean, endInfo)) {
                                    bean.anrMessages.put("last_exit_info", endInfo.toString());
                                    crashManager.crashHandler.saveCrash(bean);
                                    loadCrashRecord.add(bean);
                                    OomInfoManager.lastAnr = true;
                                } else {
                                    deleteCrashList.add(bean);
                                }
                            } else {
                                loadCrashRecord.add(bean);
                            }
                        }
                        // Rejected beans are removed through crashHandler before the upload call.
                        if (!deleteCrashList.isEmpty()) {
                            crashManager.crashHandler.removeCrashByDetails(deleteCrashList);
                        }
                        for (CrashDetailBean detail : loadCrashRecord) {
                            // Every bean sent in this pass is flagged as a retry before
                            // doUploadCrash receives the list.
                            detail.isRetry = true;
                        }
                        crashManager.crashHandler.doUploadCrash(loadCrashRecord, 0L, false, false, false);
                    }
                    Utils.unLockSecurityFile(crashManager.mContext, LOCAL_CRASH_FILE_LOCK_NAME);
                }
            }
        }, delayTime);
    }

    public byte[] getUploadCrashesAndMarkUploaded(Context context) {
        List<CrashDetailBean> crashRecord = this.crashHandler.loadCrashDetailList();
        return this.crashHandler.getCrashUploadBytes(crashRecord, true);
    }

    /**
     * Returns 0 when loading yields null.
     */
    public int countCrash() {
        List<CrashDetailBean> crashRecord = this.crashHandler.loadCrashDetailList();
        return crashRecord == null ? 0 : crashRecord.size();
    }

    public NativeExceptionHandler getNativeExceptionHandler() {
        return this.nativeHandler.getNativeExceptionHandler();
    }

    public void uploadNativeRecordCrash() {
        this.nativeHandler.checkUploadRecordCrash();
    }

    public void uploadMmkvliteRecordCrash() {
        this.nativeHandler.checkUploadMmkvliteRecordCrash();
    }

    public void uploadOomMmkvliteRecordCrash() {
        this.nativeHandler.checkUploadOomMmkvliteRecordCrash();
    }

    public void uploadOomRecordCrash() {
        this.nativeHandler.checkUploadOomRecordCrash();
    }

    public void clearUselessNativeRecordFiles() {
        // Runs only when the process name equals the package name.
        if (ComInfoManager.getInstance().processName.equals(AppInfo.getPackageName(this.mContext))) {
            this.nativeHandler.removeEmptyNativeRecordFiles();
        }
    }

    public AnrHandler getAnrHandler() {
        return this.anrHandler;
    }

    public void setCallBackType(int type) {
        this.callBackType = type;
    }

    public int getCallBackType() {
        return this.callBackType;
    }

    public void setCloseErrorCallback(boolean closeErrorCallback) {
        this.closeErrorCallback = closeErrorCallback;
    }

    public boolean getCloseErrorCallback() {
        return this.closeErrorCallback;
    }

    /**
     * Bits of callBackType are 16 crash, 8 ANR, 4 U3d, 2 Js, 1 Lua and 32 custom. The crash and
     * ANR checks read only their own bit; the other four also need closeErrorCallback to be false.
     * For example, callBackType 24 (16 + 8) with closeErrorCallback false enables only the crash
     * and ANR callbacks; setting closeErrorCallback true leaves those two on.
     */
    public boolean shouldCrashCallBack() {
        return (this.callBackType & 16) > 0;
    }

    public boolean shouldAnrCallBack() {
        return (this.callBackType & 8) != 0;
    }

    public boolean shouldU3dCallBack() {
        return (this.callBackType & 4) == 0 ? false : this.shouldErrorCallBack();
    }

    public boolean shouldJsCallBack() {
        return (this.callBackType & 2) == 0 ? false : this.shouldErrorCallBack();
    }

    public boolean shouldLuaCallBack() {
        return (this.callBackType & 1) == 0 ? false : this.shouldErrorCallBack();
    }

    public boolean shouldCustomCallBack() {
        return (this.callBackType & 32) == 0 ? false : this.shouldErrorCallBack();
    }

    public boolean shouldErrorCallBack() {
        return !this.getCloseErrorCallback();
    }

    /**
     * Queries the native bridge for the versions of a fixed comma-separated list of plugin names,
     * trimming each name first, and stores each non-null, non-empty version under its name.
     */
    public void getGcloudPluginVersions() {
        ComInfoManager comInfo = ComInfoManager.getInstance();
        if (comInfo == null) {
            return;
        }
        String PluginName = "GCloudCore,GCloud,MSDK,HttpDNS,TGPA,APM,GEM,TSS,GVoice,TDM,GRobot,Apollo,MKV,PluginCrosCurl";
        String[] names = PluginName.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        String[] versionList = NativeBridge.getInstance().getGcloudPluginVersion(names);
        // Answers are paired with names by index, so the result is used only when its length
        // equals the name count; otherwise nothing is stored.
        if (versionList != null && versionList.length == names.length) {
            for (int i = 0; i < names.length; i++) {
                if (versionList[i] != null && !versionList[i].equals("")) {
                    comInfo.setCsSdkInfo(names[i], versionList[i]);
                }
            }
        }
    }

    public String getCrashUuid() {
        String uuid = this.crashHandler.getCrashUuid();

        return uuid;
    }

    /**
     * size is in KiB, and shifting by 10 multiplies it by 1024, so 64 gives 65536 bytes. With size
     * > 0 and a cloud value of 0, the caller's size is used. A size of 0 or less changes nothing
     * and only logs an error, even when a cloud value is set.
     */
    public static void setLogcatBufferSize(int size) {
        if (size > 0) {
            if (CcStrategy.LOGCAT_BUFFER_SIZE.getValue() == 0) {
                MAX_CRASH_LOG_LENGTH = (size << 10);
                CLog.info("Logcat Buffer Size set to " + size);
                return;
            }
            // a cloud-controlled size takes precedence over the caller's value
            MAX_CRASH_LOG_LENGTH = (CcStrategy.LOGCAT_BUFFER_SIZE.getValue() << 10);
            ELog.info("Cloud Control set Logcat Buffer Size to " + CcStrategy.LOGCAT_BUFFER_SIZE.getValue());
            return;
        }
        CLog.error("Logcat Buffer Size should > 0");
    }

    /**
     * All sampling settings go straight to DumpRoutine.start; this object keeps none of them.
     */
    public void startDumpRoutine(Context context, int sampleType, int samplePeriod, long warnDuration, long timeout,
                                 int maxDumpStackLength, boolean reportMainExperience, String tag) {
        DumpRoutine.start(context, sampleType, samplePeriod, warnDuration, timeout,
                maxDumpStackLength, reportMainExperience, tag);
    }

    public void startMonitorFdCount(int fdLimit, int dumpFdCount, int sampleTime) {
        FdMonitor.start(fdLimit, dumpFdCount, sampleTime);
    }

    /**
     * Returns FdMonitor.checkFdLimit's answer unchanged.
     */
    public boolean checkFdCount(int fileTypeLimit, int dumpAbsLimit, boolean immediate) {
        return FdMonitor.checkFdLimit(fileTypeLimit, dumpAbsLimit, immediate);
    }
}
