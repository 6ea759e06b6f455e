/*
 * Builds one attachment upload job. Each of the four constructors reads the storage credentials
 * from CrashAttachmentManager's token and the values that name the upload (expUid, appId,
 * shortVersion) and its local files, then derives uriPath, uploadUrl and the customer keys from
 * them. A job can start from a saved CrashAttachUpRecord, from a zip already in the cache
 * directory, or from a list of user attachment paths with either the current app info or app info
 * the caller passes in. A failed check sets isValid to false and returns early, so callers must
 * test isValid before trusting the other fields.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.SdkVariant;
import com.dravovik.crashsight.crashreport.common.utils.AttachmentUtil;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.io.File;
import java.util.Locale;

public class CrashAttachBean {
    /**
     * Values for type: the record and cached-file constructors set CACHED, the caller-supplied app
     * info constructor sets CRASH, and the current-app constructor keeps the default NEW.
     */
    public static final int NEW = 0;
    public static final int CACHED = 1;
    public static final int CRASH = 2;
    /**
     * Character counts kept from expUid for the first URI segment and from the version digest for
     * shortVersion.
     */
    public static final int SHORT_EXP_UID_LEN = 16;
    public static final int SHORT_VERSION_LEN = 8;
    /**
     * Shared counter: each construction that reaches its id assignment takes the current value and
     * raises it by one. The cached-file constructor assigns id only after its token checks, so
     * beans that fail there keep id 0.
     */
    public static int initId = 1;
    public int id;

    public int type = NEW;
    /**
     * Upload target and temporary credentials, copied from the CosTokenBean. They stay null, -1 or
     * 0 when a constructor returns before the copy.
     */
    public String bucket = null;
    public String region = null;
    public String domain = null;
    public String tmpSecretId = null;
    public String tmpSecretKey = null;
    public String sessionToken = null;
    public long tokenStartTime = -1L;
    public long tokenExpiredTime = -1L;
    public long serverClientTimeGap = 0L;
    /**
     * Identifiers that form the object path /<first 16 chars of
     * expUid>/<appId>/<shortVersion>.zip.
     */
    public String appId = "";
    public String shortVersion = "";
    public String csZipFilePath = "";
    public String recordUid = "";
    public String expUid = "";
    /**
     * Parallel arrays indexed like userSetFilePaths: the planned copy path in the cache directory
     * and the entry name of each attachment.
     */
    public String[] csFilePaths;
    public String[] fileNames;
    public String[] userSetFilePaths;
    public String uriPath = "";
    public String customerKey = null;
    public String customerKeyMd5 = null;
    public String uploadUrl = "";
    /**
     * Starts true and is only ever cleared. A false value means later fields may be half filled.
     */
    public boolean isValid = true;
    public int vendor = 0;

    /**
     * Per-job timing and log, plus the record that is persisted. The record constructor replaces
     * upRecord with the record it is given.
     */
    public CrashAttachUpTime upTime = new CrashAttachUpTime();
    public CrashAttachUpRecord upRecord = new CrashAttachUpRecord();


    /**
     * Resumes a saved upload. A record with no zip path is removed at once. So is a record whose
     * zip is missing or unreadable, unless its nextOperation is 1. Token failures return without
     * calling record.remove().
     */
    public CrashAttachBean(CrashAttachUpRecord record) {
        id = initId++;
        type = CACHED;
        if (Utils.isEmpty(record.csZipFilePath)) {
            isValid = false;
            ELog.warn("[attach] upRecord.csZipFilePath is empty");
            record.remove();
            return;
        }
        File zipFile = new File(record.csZipFilePath);
        // nextOperation 1 does not need the zip file to exist yet
        if (record.nextOperation != 1 && (!zipFile.exists() || !zipFile.canRead())) {
            isValid = false;
            ELog.warn("[attach] nextOperation[%d] !zipFile.exists() || !zipFile.canRead()", record.nextOperation);
            record.remove();
            return;
        }
        // The token is checked only after the record checks, so a bad record is dropped even when
        // no token is available.
        CosTokenBean token = CrashAttachmentManager.getInstance().getTokenBean();
        if (token == null) {
            isValid = false;
            ELog.warn("[attach] CrashAttachBean failed: token is null");
            return;
        }
        if (!token.isValid()) {
            isValid = false;
            ELog.warn("[attach] CrashAttachBean failed: token invalid");
            return;
        }

        ELog.debug("[attach] init attach bean with up record");
        record.print();
        bucket = token.bucket;
        region = token.region;
        domain = token.domain;
        tmpSecretId = token.tmpSecretId;
        tmpSecretKey = token.tmpSecretKey;
        sessionToken = token.sessionToken;
        tokenStartTime = token.startTime;
        tokenExpiredTime = token.expiredTime;
        vendor = token.vendor;
        serverClientTimeGap = token.serverClientTimeGap;

        upRecord = record;

        appId = record.appId;
        shortVersion = record.shortVersion;
        expUid = record.expUid;
        csFilePaths = record.csFilePaths;


        fileNames = record.fileNames;
        csZipFilePath = record.csZipFilePath;


        upTime.type = type;
        upTime.startTime = System.currentTimeMillis();
        upTime.attachSize = record.attachSize;
        upTime.zipAttachSize = record.zipAttachSize;
        upTime.expUid = record.expUid;
        upTime.nextOperation = record.nextOperation;

        // createShortExpUid needs expUid to be at least 16 characters long. A shorter value makes
        // substring throw, and this constructor does not catch that.
        uriPath = "/" + createShortExpUid(expUid) + "/" + appId + "/" + shortVersion + ".zip";
        upTime.appendLog("uriPath: " + uriPath);
        uploadUrl = "https://" + domain + uriPath;
        // Both keys are derived from expUid through the AttachmentUtil helpers, so the same record
        // always yields the same keys.
        customerKey = AttachmentUtil.toBase64String(expUid);
        customerKeyMd5 = AttachmentUtil.toMd5ByteToBase64String(expUid);
    }

    /**
     * 上传sdk缓存
     */

    public CrashAttachBean(String filename) {
        // An empty name returns here before the token checks, with isValid left true and id left
        // 0.
        if (Utils.isEmpty(filename)) {
            ELog.info("[attach] cachedFilename is empty");
            return;
        }
        
        CrashAttachmentManager attachmentManager = CrashAttachmentManager.getInstance();
        CosTokenBean token = attachmentManager.getTokenBean();
        if (token == null) {
            isValid = false;
            ELog.warn("[attach] CrashAttachBean failed: token is null");
            return;
        }
        if (!token.isValid()) {
            isValid = false;
            ELog.warn("[attach] CrashAttachBean failed: token invalid");
            return;
        }
        if (Utils.isEmpty(filename)) {
            isValid = false;
            ELog.warn("[attach] CrashAttachBean failed: cachedFilename is empty");
            return;
        }
        ELog.debug("[attach] upload cached attach file:" + filename);

        id = initId++;
        type = CACHED;
        upTime.type = type;
        upTime.startTime = System.currentTimeMillis();

        bucket = token.bucket;
        region = token.region;
        domain = token.domain;
        tmpSecretId = token.tmpSecretId;
        tmpSecretKey = token.tmpSecretKey;
        sessionToken = token.sessionToken;
        tokenStartTime = token.startTime;
        tokenExpiredTime = token.expiredTime;
        vendor = token.vendor;
        serverClientTimeGap = token.serverClientTimeGap;

        // The cache directory and the name are joined with "/", so filename must be a bare name,
        // not a path.
        String attachFileCachedRealPath = attachmentManager.getCachedDir() + "/" + filename;
        File file = new File(attachFileCachedRealPath);
        if (!file.exists() || !file.canRead()) {

            ELog.warn("[attach]cached path not exists,or can not read:" + attachFileCachedRealPath);
            isValid = false;
            return;
        }
        this.csZipFilePath = attachFileCachedRealPath;
        // Only the zip size is known here, so upTime.attachSize keeps its default.
        upTime.zipAttachSize = file.length();

        // cached name: <prefix>_<time>_<expUid>_<appId>_<shortVersion>.zip
        String[] attachFileCachedNameFields = filename.split("_");
        // A name that does not split into exactly five fields marks the bean invalid and leaves
        // expUid, appId and uriPath empty.
        if (attachFileCachedNameFields.length != 5) {
            isValid = false;
            ELog.warn("[attach]cachedFilename invalid:" + filename);
            return;
        }
        // With setCsFilePath's naming, the prefix glues onto "cs" and forms field 0. For example,
        // "<prefix>cs_1700000000_<expUid>_<appId>_<ver>.zip" splits into five fields. An appId
        // containing "_" changes the count and is rejected above.
        expUid = attachFileCachedNameFields[2];
        expUid = Utils.subString(expUid, 32);
        appId = attachFileCachedNameFields[3];
        // Field 4 is "<ver>.zip". Splitting on a literal dot keeps "<ver>", while uriPath below
        // reuses the whole field, so the path still ends in ".zip".
        String[] verStr = attachFileCachedNameFields[4].split("\\.");
        shortVersion = verStr[0];
        // Needs at least 16 characters in expUid, otherwise substring throws. The result is
        // lowercased here, while the other constructors rely on create32ExpUid already producing
        // lowercase.
        String format = expUid.substring(0, SHORT_EXP_UID_LEN).toLowerCase(Locale.ROOT);
        uriPath = "/" + format + "/" + appId + "/" + attachFileCachedNameFields[4];
        upTime.appendLog("uriPath: " + uriPath);
        uploadUrl = ("https://" + domain + uriPath);
        customerKey = AttachmentUtil.toBase64String(expUid);
        customerKeyMd5 = AttachmentUtil.toMd5ByteToBase64String(expUid);
        upTime.expUid = format;
    }

    /**
     * 上传用户设置的附件，需要二次打包压缩的这类（使用当前应用信息）
     */

    public CrashAttachBean(String recordUid, String attachmentPath) {
        try {
            id = initId++;
            ComInfoManager comInfo = ComInfoManager.getInstance();
            appId = comInfo.getAppId();
            shortVersion = createShortVersion(comInfo.appVersion);
            this.recordUid = recordUid;
            expUid = create32ExpUid(recordUid);

            userSetFilePaths = attachmentPath.split("\\|");
            // Runs after appId, shortVersion and expUid are set, because setCsFilePath builds the
            // cache file names from them.
            setCsFilePath(userSetFilePaths);

            upTime.expUid = expUid;
            for (String path : userSetFilePaths) {
                upTime.appendLog("userSetFilePath contains " + path);
            }
            upTime.type = type;
            upTime.startTime = System.currentTimeMillis();

            // The record is filled before the token checks, so even an invalid bean carries the
            // planned paths and identifiers. nextOperation 0 marks the upload as not yet started.
            upRecord.appId = appId;
            upRecord.shortVersion = shortVersion;
            upRecord.expUid = expUid;
            upRecord.nextOperation = 0;
            upTime.nextOperation = 0;
            upRecord.timestamp = upTime.startTime;
            upRecord.csFilePaths = csFilePaths;
            upRecord.fileNames = fileNames;
            upRecord.csZipFilePath = csZipFilePath;

            CosTokenBean token = CrashAttachmentManager.getInstance().getTokenBean();
            if (token == null) {
                isValid = false;
                upTime.appendLog("token is null");
                ELog.warn("[attach] CrashAttachBean failed: token is null");
                return;
            }
            if (!token.isValid()) {
                isValid = false;
                upTime.appendLog("token invalid");
                ELog.warn("[attach] CrashAttachBean failed: token invalid");
                return;
            }
            // A null recordUid never reaches this check, because create32ExpUid already throws on
            // it and the catch clears isValid.
            if (Utils.isEmpty(recordUid)) {
                isValid = false;
                upTime.appendLog("recordUid is empty");
                ELog.warn("[attach] CrashAttachBean failed: recordUid is empty");
                return;
            }

            bucket = token.bucket;
            region = token.region;
            domain = token.domain;
            tmpSecretId = token.tmpSecretId;
            tmpSecretKey = token.tmpSecretKey;
            sessionToken = token.sessionToken;
            tokenStartTime = token.startTime;
            tokenExpiredTime = token.expiredTime;
            vendor = token.vendor;
            serverClientTimeGap = token.serverClientTimeGap;

            uriPath = "/" + createShortExpUid(expUid) + "/" + appId + "/" + shortVersion + ".zip";
            upTime.appendLog("uriPath: " + uriPath);
            uploadUrl = "https://" + domain + uriPath;
            customerKey = AttachmentUtil.toBase64String(expUid);
            customerKeyMd5 = AttachmentUtil.toMd5ByteToBase64String(expUid);
        } catch (Throwable e) {
            ELog.error(e);
            // Unlike the four-argument constructor, this one also writes the failure reason into
            // upTime's log.
            upTime.appendLog(e.getMessage());
            isValid = false;
        }
    }

    /**
     * 上传用户设置的附件，需要二次打包压缩的这类
     */

    public CrashAttachBean(String appId, String appVersion, String recordUid, String attachmentPath) {
        try {
            id = initId++;
            type = CRASH;
            this.appId = appId;
            shortVersion = createShortVersion(appVersion);
            this.recordUid = recordUid;
            expUid = create32ExpUid(recordUid);

            userSetFilePaths = attachmentPath.split("\\|");
            setCsFilePath(userSetFilePaths);

            upTime.expUid = expUid;
            upTime.type = type;
            upTime.startTime = System.currentTimeMillis();

            upRecord.appId = appId;
            upRecord.shortVersion = shortVersion;
            upRecord.expUid = expUid;
            upRecord.nextOperation = 0;
            upTime.nextOperation = upRecord.nextOperation;
            upRecord.timestamp = upTime.startTime;
            upRecord.csFilePaths = csFilePaths;
            upRecord.fileNames = fileNames;
            upRecord.csZipFilePath = csZipFilePath;

            CosTokenBean token = CrashAttachmentManager.getInstance().getTokenBean();
            if (token == null) {
                isValid = false;
                ELog.warn("[attach] CrashAttachBean failed: token is null");
                return;
            }
            if (!token.isValid()) {
                isValid = false;
                ELog.warn("[attach] CrashAttachBean failed: token invalid");
                return;
            }
            if (Utils.isEmpty(recordUid)) {
                isValid = false;
                ELog.warn("[attach] CrashAttachBean failed: recordUid is empty");
                return;
            }

            bucket = token.bucket;
            region = token.region;
            domain = token.domain;
            tmpSecretId = token.tmpSecretId;
            tmpSecretKey = token.tmpSecretKey;
            sessionToken = token.sessionToken;
            tokenStartTime = token.startTime;
            tokenExpiredTime = token.expiredTime;
            vendor = token.vendor;
            serverClientTimeGap = token.serverClientTimeGap;

            uriPath = "/" + createShortExpUid(expUid) + "/" + appId + "/" + shortVersion + ".zip";
            upTime.appendLog("uriPath: " + uriPath);
            uploadUrl = "https://" + domain + uriPath;
            customerKey = AttachmentUtil.toBase64String(expUid);
            customerKeyMd5 = AttachmentUtil.toMd5ByteToBase64String(expUid);
        } catch (Throwable e) {
            ELog.error(e);
            isValid = false;
        }


    }

    /**
     * Keeps the first 8 characters of AttachmentUtil.toMd5String(appVersion), lowercased, so every
     * version maps to a fixed-length path segment.
     */
    private String createShortVersion(String appVersion) {
        String md5 = AttachmentUtil.toMd5String(appVersion);
        String shortVersion = md5.substring(0, SHORT_VERSION_LEN).toLowerCase(Locale.ROOT);
        return shortVersion;
    }

    /**
     * Strips dashes, applies Utils.subString with limit 32, then lowercases. For example,
     * "123E4567-E89B-12D3-A456-426614174000" becomes "123e4567e89b12d3a456426614174000".
     */
    private String create32ExpUid(String recordUid) {
        String uid = recordUid.replace("-", "");
        uid = Utils.subString(uid, 32).toLowerCase(Locale.ROOT);
        return uid;
    }

    /**
     * Continuing that example, the result is "123e4567e89b12d3", the first URI segment.
     */
    private String createShortExpUid(String expUid) {
        return expUid.substring(0, SHORT_EXP_UID_LEN);
    }

    private void setCsFilePath(String[] userSetFilePaths) {
        // No separator is added after the prefix, so files are named <cachedDir>/<prefix>cs_<unix
        // seconds>_<expUid>_<appId>_<shortVersion>. The cached-file constructor parses this name.
        String zipTmpPath = CrashAttachmentManager.getInstance().getCachedDir() + "/" + SdkVariant.namePrefix();
        String baseName = "cs" + "_" + (System.currentTimeMillis() / 1000L) + "_" + expUid + "_" + appId + "_" + shortVersion;
        csZipFilePath = zipTmpPath + baseName + ".zip";
        csFilePaths = new String[userSetFilePaths.length];
        fileNames = new String[userSetFilePaths.length];
        for (int i = 0; i < userSetFilePaths.length; i++) {
            //1、扩展名
            int lastIndexOf = userSetFilePaths[i].lastIndexOf(".");
            // An extension counts only if its dot is past index 0 and after the last "/".
            // "/sdcard/log/a.txt" at index 0 gives "..._0.txt", while "/dir.v2/file" and ".hidden"
            // get no extension and end in "_0".
            if (lastIndexOf > 0 && lastIndexOf > userSetFilePaths[i].lastIndexOf("/")) {
                String extension = userSetFilePaths[i].substring(lastIndexOf + 1);
                ELog.debug("[attach] attachment file extension:[%s]", extension);
                csFilePaths[i] = zipTmpPath + baseName + "_" + i + "." + extension;
            } else {
                csFilePaths[i] = zipTmpPath + baseName + "_" + i;
            }
            //2、取打包后的名字
            int namePos = userSetFilePaths[i].lastIndexOf("/");
            // The entry name is the part after the last "/" only when that slash is past index 0.
            // "/a.txt" keeps "/a.txt" whole, and "notes" stays "notes".
            if (namePos > 0) {
                fileNames[i] = userSetFilePaths[i].substring(namePos + 1);
            } else {
                fileNames[i] = userSetFilePaths[i];
            }
        }
    }

    /**
     * Logs the bean only when ELog is enabled. A non-null tmpSecretKey or sessionToken is replaced
     * by a mask, and the "appVersion" entry shows shortVersion.
     */
    public void print() {
        if (!ELog.isEnable) {
            return;
        }

        ELog.info("[attach] CosTokenBean\n" +
                        "id:[%d]\n" +
                        "type:[%d]\n" +
                        "bucket:[%s]\n" +
                        "region:[%s]\n" +
                        "domain:[%s]\n" +
                        "tmpSecretId:[%s]\n" +
                        "tmpSecretKey:[%s]\n" +
                        "sessionToken:[%s]\n" +
                        "appId:[%s]\n" +
                        "appVersion:[%s]\n" +
                        "csCachedAttachmentPath:[%s]\n" +
                        "expUid:[%s]\n" +
                        "uriPath:[%s]\n" +
                        "customerKey:[%s]\n" +
                        "customerKeyMd5:[%s]\n" +
                        "expUid:[%s]\n"
                , id, type, bucket, region, domain, tmpSecretId,
                tmpSecretKey == null ? null : "******",
                sessionToken == null ? null : "******",
                appId, shortVersion, csZipFilePath, expUid, uriPath, customerKey, customerKeyMd5, expUid
        );

    }

}
