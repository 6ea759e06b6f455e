/*
 * Keeps the crash-attachment state for one process-wide instance: the cache directory for
 * attachments not yet uploaded, the user's attachment paths, cloud-control limits and the upload
 * token. Attachments are named by createCsFilePath, zipped into the cache directory by zipCsFile,
 * and tracked as persisted records under MODULE_ID in DbManager. The load methods read those
 * records back, pick which ones to retry and remove expired ones and stray cache files, at most
 * five per call. initCrashAttachmentManager must run before the cache methods, because until then
 * cachedDir is empty. Every method except getCloudControlAttachSize is synchronized on the
 * instance, so the load, save and cleanup steps do not interleave.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.utils.AttachmentUtil;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 附件管理类
 */
public class CrashAttachmentManager {
    /**
     * Every DbManager read, write and removal in this class uses this module id, so all attachment
     * records share one preference space and are told apart only by key prefix.
     */
    public static final int MODULE_ID = 1004;
    public static final String KEY_PREFIX = "attach_single_up_record_";
    public static final String HTTP = "https";
    public static final String X_COS_STORAGE_CLASS = "STANDARD_IA";
    public static final String UPLOAD_METHOD = "PUT";
    /**
     * 15 * 60 gives 900 seconds.
     */
    public static final int COS_SIGNATURE_EXPIRES = 15 * 60; // seconds
    public static final String CUSTOMER_ALGORITHM = "AES256";
    /**
     * 128 * 1024 = 131,072 bytes, the buffer size passed to Utils.zipAttachFile.
     */
    public static final int BUFFER_SIZE = 128 * 1024;
    /**
     * Created lazily by getInstance or initCrashAttachmentManager. Both are static synchronized,
     * so they lock the class and never create two instances.
     */
    private static CrashAttachmentManager sCrashAttachment = null;
    private boolean cloudControl = false; // 是否有严格上传的cloudcontrol
    /**
     * Stored in bytes. The setter takes megabytes, and loadAttachUpRecords compares each record's
     * zipAttachSize against this value.
     */
    private int cloudControlZipAttachSize = 20 * 1024 * 1024; // 20M 云控zip附件大小限制(字节为单位)
    private int cloudControlAttachSize = 20 * 1024 * 1024; // 20M 云控未zip附件大小限制(字节为单位)
    private int cloudControlNetworkType = 0; // 云控的网络限制类型
    /**
     * Also in bytes, since setCloudControlBlockSize shifts its argument left by 20 bits.
     */
    private int cloudControlBlockSize = 1 * 1024 * 1024; // 1M 云控的分块大小
    private boolean isUploaded = false; // 附件是否已经上传完成
    private String cachedDir = ""; // 未上传的附件缓存目录
    private String attachmentPath = ""; // 用户设置的需要上报的附件路径
    private String oomAttachmentPath = ""; // 用户设置的需要上报的OOM附件路径
    private CosTokenBean tokenBean = null; // token 的信息

    public synchronized static CrashAttachmentManager getInstance() {
        if (sCrashAttachment == null) {
            sCrashAttachment = new CrashAttachmentManager();
        }
        return sCrashAttachment;
    }

    /**
     * Creates the singleton if needed and sets the cache directory to
     * "<rootBaseDir>/attachCached". It does not create the directory on disk. Until this runs,
     * cachedDir stays "" and loadFailedRecords returns null.
     */
    public synchronized static void initCrashAttachmentManager(ComInfoManager userInfo) {
        if (sCrashAttachment == null) {
            sCrashAttachment = new CrashAttachmentManager();
        }
        sCrashAttachment.cachedDir = userInfo.getRootBaseDir() + "/attachCached";
    }

    public synchronized String getCachedDir() {
        return cachedDir;
    }

    public synchronized void setCachedDir(String cachedDir) {
        this.cachedDir = cachedDir;
    }

    /**
     * Replaces the token only when all six required fields are non-empty. Otherwise the previous
     * token stays in place. The optional numeric fields are parsed after the new bean has already
     * been assigned, so a malformed number is caught and logged while the new bean keeps only the
     * fields set before the failure.
     */
    public synchronized void updateToken(Map<String, String> map) {
        try {
            if (map == null || map.isEmpty()) {
                ELog.debug("[attach] update token failed: map is empty");
                return;
            }
            if (Utils.isEmpty(map.get("bucket")) || Utils.isEmpty(map.get("region")) ||
                    Utils.isEmpty(map.get("domain")) || Utils.isEmpty(map.get("tmpSecretId")) ||
                    Utils.isEmpty(map.get("tmpSecretKey")) || Utils.isEmpty(map.get("sessionToken"))) {
                ELog.debug("[attach]token field is empty");
                return;
            }
            tokenBean = new CosTokenBean();
            tokenBean.bucket = map.get("bucket");
            tokenBean.region = map.get("region");
            tokenBean.domain = map.get("domain");
            tokenBean.tmpSecretId = map.get("tmpSecretId");
            tokenBean.tmpSecretKey = map.get("tmpSecretKey");
            tokenBean.sessionToken = map.get("sessionToken");
            tokenBean.expiration = map.get("expiration");
            if (!Utils.isEmpty(map.get("vendor"))) {
                tokenBean.vendor = Integer.parseInt(map.get("vendor"));
            }
            if (!Utils.isEmpty(map.get("startTime"))) {
                tokenBean.startTime = Long.parseLong(map.get("startTime"));
            }
            if (!Utils.isEmpty(map.get("expiredTime"))) {
                tokenBean.expiredTime = Long.parseLong(map.get("expiredTime"));
            }
            if (!Utils.isEmpty(map.get("serverTime"))) {
                // serverTime is in seconds and the gap is in milliseconds. For example, serverTime
                // 1,000 becomes 1,000,000 ms; with the clock at 999,400 ms the gap is +600,
                // meaning the server is ahead of the device.
                tokenBean.serverTime = Long.parseLong(map.get("serverTime"));
                tokenBean.serverClientTimeGap = (tokenBean.serverTime) * 1000 - System.currentTimeMillis();
            }
        } catch (Throwable e) {
            ELog.error("[attach]update token failed");
            ELog.error(e);
        }
    }

    /**
     * The last call wins. Replacing a non-empty path only logs the new value.
     */
    public synchronized void setAttachmentPath(String logPath) {
        if (!Utils.isEmpty(attachmentPath)) {
            ELog.debug("[attach] attachmentPath has been overwrite with:" + logPath);
        }
        attachmentPath = logPath;
    }

    public synchronized String getAttachmentPath() {
        return attachmentPath;
    }

    public synchronized void setOomAttachmentPath(String logPath) {
        if (!Utils.isEmpty(oomAttachmentPath)) {
            ELog.debug("[attach] oomAttachmentPath has been overwrite with:" + logPath);
        }
        oomAttachmentPath = logPath;
    }

    public synchronized String getOomAttachmentPath() {
        return oomAttachmentPath;
    }

    public synchronized boolean isUploaded() {
        return isUploaded;
    }

    public synchronized void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public synchronized boolean isCloudControl() {
        return cloudControl;
    }

    public synchronized void setCloudControl(boolean cloudControl) {
        this.cloudControl = cloudControl;
    }

    public synchronized int getCloudControlZipAttachSize() {
        return cloudControlZipAttachSize;
    }

    /**
     * Both arguments are taken in megabytes and shifted left 20 bits into bytes. For example, 20
     * becomes 20,971,520.
     */
    public synchronized void setCloudControlZipAttachSize(int cloudControlZipAttachSize,
                                                          int cloudControlAttachSize) {
        this.cloudControlZipAttachSize = (cloudControlZipAttachSize << 10) << 10;
        this.cloudControlAttachSize = (cloudControlAttachSize << 10) << 10;
    }

    public int getCloudControlAttachSize() {
        return cloudControlAttachSize;
    }

    public synchronized int getCloudControlNetworkType() {
        return cloudControlNetworkType;
    }

    public synchronized void setCloudControlNetworkType(int cloudControlNetworkType) {
        this.cloudControlNetworkType = cloudControlNetworkType;
    }

    public synchronized int getCloudControlBlockSize() {
        return cloudControlBlockSize;
    }

    public synchronized void setCloudControlBlockSize(int cloudControlBlockSize) {
        this.cloudControlBlockSize = (cloudControlBlockSize << 10) << 10;
    }

    public synchronized CosTokenBean getTokenBean() {
        return tokenBean;
    }

    public synchronized void setTokenBean(CosTokenBean tokenBean) {
        this.tokenBean = tokenBean;
    }

    /**
     * 读取历史上报日志记录
     */
    public synchronized String[] loadFailedRecords(int num) {
        if (cachedDir == null || cachedDir.isEmpty()) {
            return null;
        }
        try {
            File cachedFileDir = new File(cachedDir);
            if (cachedFileDir.canRead() && cachedFileDir.isDirectory()) {
                List<String> fileNames = new ArrayList<>();
                final File[] files = cachedFileDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        fileNames.add(file.getName());
                    }
                }
                if (fileNames.size() > 0) {
                    // 从大到小, 字典序由大到小即为时间从大到小
                    // 文件名规则: cs_时间戳秒数_expUid_appId_appVersion摘要.扩展名
                    Collections.sort(fileNames, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            /*
                             * 文件中包含时间戳, 因此以文件名倒序传递.
                             */
                            return ((String) rhs).compareTo((String) lhs);
                        }
                    });
                    int size = Math.min(fileNames.size(), num);
                    String[] expUids = new String[size];
                    for (int i = 0; i < size; i++) {
                        expUids[i] = fileNames.get(i);
                    }
                    int delCnt = 0;
                    // Example: 12 files with num = 5. Indices 0–4 are returned, and indices 11
                    // down to 7 are deleted. Indices 5 and 6 stay on disk for a later call.
                    for (int i = fileNames.size() - 1; i >= size; i--) {
                        if (delCnt++ >= 5) { // 限制删除文件个数
                            break;
                        }
                        File f = new File(cachedDir + '/' + fileNames.get(i));
                        if (f.delete()) {
                            ELog.debug("[attach] delete old record:" + fileNames.get(i));
                        }
                    }
                    return expUids;
                }
            }
        } catch (Throwable e) {
            ELog.error(e);
        }
        return null;
    }

    /**
     * 产生zip文件路径
     */
    public synchronized String createCsFilePath(String expUid, String userSetAttachPath) {
        String csZipFileName = "cs";
        csZipFileName += "_" + (System.currentTimeMillis() / 1000) +
                "_" + Utils.subString(expUid.replace("-", ""), 32) +
                "_" + ComInfoManager.getInstance().getAppId() +
                "_" + AttachmentUtil.toMd5String(ComInfoManager.getInstance().appVersion)
                .substring(0, 8).toLowerCase(Locale.ROOT);
        String attachFileName = new File(userSetAttachPath).getName();
        int index = attachFileName.lastIndexOf(".");
        String fileExtension = "";
        // index > 0 skips names whose only dot is the first character. So ".log" gets no
        // extension, while "a.tar.gz" keeps only "gz".
        if (index > 0) {
            fileExtension = attachFileName.substring(index + 1);
            ELog.debug("[attach] attachment file extension:[%s]", fileExtension);
        }
        if (!fileExtension.isEmpty()) {
            csZipFileName += ("." + fileExtension);
        }
        String csZipFilePath = getCachedDir() + "/" + csZipFileName;
        return csZipFilePath;
    }

    /**
     * Zips every file in csFilePaths into csZipFilePath. If the zip fails, it returns null and
     * leaves the source files alone. On success, it deletes the sources and records the zip length
     * in both upTime and upRecord. A delete that fails is logged in upTime and does not fail the
     * call.
     */
    public synchronized File zipCsFile(CrashAttachBean crashAttachBean, int zipAttachLimitSizeByte) {
        String[] csFilePaths = crashAttachBean.csFilePaths;
        String csZipFilePath = crashAttachBean.csZipFilePath;
        File[] csFiles = new File[csFilePaths.length];
        for (int i = 0; i < csFilePaths.length; ++i) {
            csFiles[i] = new File(csFilePaths[i]);
        }
        File csZipFile = new File(csZipFilePath);
        boolean ret = Utils.zipAttachFile(csFiles, csZipFile, BUFFER_SIZE, crashAttachBean, zipAttachLimitSizeByte);
        if (!ret) { // 压缩失败
            return null;
        }
        for (int i = 0; i < csFilePaths.length; ++i) {
            if (!csFiles[i].delete()) { // 压缩完成后删除原文件
                crashAttachBean.upTime.appendLog("failed delete file " + csFilePaths[i]);
                ELog.warn("[attach][zipCsFile] failed delete file [%s]", csFilePaths[i]);
            }
        }
        crashAttachBean.upTime.zipAttachSize = csZipFile.length();
        crashAttachBean.upRecord.zipAttachSize = csZipFile.length();
        return csZipFile;
    }

    /**
     * 取出文件上报时间上报记录
     */
    public synchronized List<SightPkg.AttachUpTime> loadAttachUpTimes() {
        List<SightPkg.AttachUpTime> attachUpTimes = new ArrayList<>();
        try {
            Map<String, byte[]> map = DbManager.getInstance().loadPrefs(
                    CrashAttachmentManager.MODULE_ID, null, true);
            if (map != null) {
                final Set<String> keys = map.keySet();
                for (String key : keys) {
                    if (key.startsWith("attach_up_time_")) {
                        byte[] bts = map.get(key);
                        if (bts != null) {
                            CrashAttachUpTime upTime =
                                    Utils.unmarshall(bts, CrashAttachUpTime.CREATOR);
                            if (upTime != null) {
                                attachUpTimes.add(upTime.toPb());
                                ELog.debug("[attach] loaded up time, key=[%s]", key);
                                upTime.print();
                            }
                        }
                        DbManager.getInstance().removePrefs(
                                CrashAttachmentManager.MODULE_ID, key, null, true);
                    }
                }
            }
        } catch (Throwable e) {
            ELog.error(e);
        }
        return attachUpTimes;
    }

    /**
     * @return 本次需要上传的日志信息，最多返回 num 个回捞 以前上传过的未删除
     */
    public synchronized List<CrashAttachUpRecord> loadAttachUpRecords(int num) {
        try {
            DbManager dbManager = DbManager.getInstance();
            if (dbManager == null) {
                return null;
            }
            List<CrashAttachUpRecord> crashAttachUpRecords = new ArrayList<>();
            Set<String> csFilePaths = new HashSet<>();
            Map<String, byte[]> map = dbManager.loadPrefs(
                    CrashAttachmentManager.MODULE_ID, null, true);
            if (map != null) {
                final Set<String> keys = map.keySet();
                for (String key : keys) {
                    if (key.startsWith("attach_up_record_")) {
                        byte[] bts = map.get(key);
                        if (bts != null) {
                            CrashAttachUpRecord upRecord =
                                    Utils.unmarshall(bts, CrashAttachUpRecord.CREATOR);
                            if (upRecord != null) {
                                ELog.debug("[attach] loaded attach up record, key=[%s]", key);
                                upRecord.print();
                                crashAttachUpRecords.add(upRecord);
                                // These paths are compared against File.getAbsolutePath() below,
                                // so a stored path written in any other form would not protect its
                                // file from cleanup.
                                csFilePaths.addAll(Arrays.asList(upRecord.csFilePaths));
                                csFilePaths.add(upRecord.csZipFilePath);
                            }
                        }
                    }

                }
            }
            ELog.debug("[attach] load up records [%d]", crashAttachUpRecords.size());
            // 清理一下cached目录中的没有被引用的文件
            File files[] = Utils.listDir(cachedDir);
            if (files != null) {
                // Deletes at most five unreferenced cache files per call. A failed delete still
                // counts toward the five.
                int zipFileLeft = 5;
                for (File file : files) {
                    if (file != null && !csFilePaths.contains(file.getAbsolutePath())) {
                        if (zipFileLeft > 0) {
                            if (file.delete()) {
                                ELog.debug("[attach] success delete dirty file [%s]", file.getAbsolutePath());
                            } else {
                                ELog.debug("[attach] failed delete dirty file [%s]", file.getAbsolutePath());
                            }
                            zipFileLeft--;
                        } else {
                            break;
                        }
                    }
                }
            }
            if (crashAttachUpRecords.isEmpty()) {
                return crashAttachUpRecords;
            } else {
                Collections.sort(crashAttachUpRecords, new Comparator<CrashAttachUpRecord>() {
                    @Override
                    public int compare(CrashAttachUpRecord lhs, CrashAttachUpRecord rhs) {
                        // Returns the sign of the long difference instead of casting it to int,
                        // which could flip or lose the sign for gaps beyond the int range. The
                        // result orders records newest first.
                        long v = rhs.timestamp - lhs.timestamp;
                        if (v > 0) {
                            return 1;
                        } else if (v < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                List<CrashAttachUpRecord> ret = new ArrayList<>();
                List<CrashAttachUpRecord> discarded = new ArrayList<>();
                for (int i = 0; i < crashAttachUpRecords.size(); ++i) {
                    CrashAttachUpRecord upRecord = crashAttachUpRecords.get(i);
                    // 超限丢弃
                    if (upRecord.retryTimes >= 5 ||
                            (System.currentTimeMillis() - upRecord.timestamp) > 7 * 24 * 3600 * 1000L ||
                            upRecord.attachSize > getCloudControlAttachSize() ||
                            upRecord.zipAttachSize > getCloudControlZipAttachSize()) {
                        discarded.add(upRecord);
                    } else {
                        if (ret.size() < num) {
                            // The retry count is increased and saved before the upload happens, so
                            // each load counts as one attempt. A record returned on five loads
                            // reaches retryTimes 5 and is discarded on the next load. Kept records
                            // beyond num are not counted.
                            upRecord.retryTimes++;
                            upRecord.save(); // 更新重试次数
                            ret.add(upRecord);
                        }
                    }
                }
                int delCount = 5;
                // The discarded list keeps the newest-first order, so walking it from the end
                // removes the oldest records first, at most five per call. The rest wait for later
                // calls.
                for (int i = discarded.size() - 1; i >= 0; --i) {
                    if (delCount > 0) {
                        delCount--;
                        discarded.get(i).remove();
                    } else {
                        break;
                    }
                }
                return ret;
            }
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        }
    }

    /**
     * 存储单个附件上报缓存
     */
    public synchronized void saveSingleCrashLogUploadRecord(String expUid) {
        DbManager dbManager = DbManager.getInstance();
        if (dbManager == null) {
            return;
        }
        String key = KEY_PREFIX + expUid;
        if (dbManager.savePref(MODULE_ID, key, expUid.getBytes(), null, true)) {
            ELog.debug("[attach][single] save attach up record success, key=[%s]", key);
        } else {
            ELog.warn("[attach][single] save attach up record  failed, key=[%s]", key);
        }
    }

    /**
     * 读取单个附件缓存
     */
    public synchronized Set<String> loadSingleAttachUpRecords() {
        DbManager dbManager = DbManager.getInstance();
        if (dbManager == null) {
            return null;
        }
        Set<String> prevUps = new HashSet<>();
        Map<String, byte[]> map = dbManager.loadPrefs(MODULE_ID, null, true);
        if (map != null) {
            final Set<String> keys = map.keySet();
            for (String key : keys) {
                if (key.startsWith(KEY_PREFIX)) {
                    byte[] bts = map.get(key);
                    if (bts != null) {
                        String expUid = new String(bts);
                        ELog.debug("[attach][single] loaded attach up record, key=[%s] expUid=[%s]", key, expUid);
                        prevUps.add(expUid);
                    }
                }

            }
        }
        ELog.debug("[attach][single] load up records [%d]", prevUps.size());
        // 防止过多的日志遗留, 限制老旧日志的清理
        if (map != null && prevUps.size() > 20) {
            int index = 5;
            for (String key : map.keySet()) {
                if (!key.startsWith(KEY_PREFIX)) {
                    continue;
                }
                dbManager.removePrefs(MODULE_ID, key, null, false);
                ELog.debug("[attach][single] delete old record [%s]", key);
                index--;
                if (index <= 0) {
                    break;
                }
            }
        }
        return prevUps;
    }
}
