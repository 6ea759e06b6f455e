/*
 * Collects and caches per-process app, device, session and user information for the crash
 * reporting SDK, as one shared instance that getCommonInfo creates and then seeds with device
 * UUIDs. The constructor reads package info first and manifest meta-data second, so meta-data
 * values override package values; it then records whether the SDK database already exists and
 * opens the common preferences. Most device getters ask DeviceInfo once and cache the answer in a
 * field, so later calls skip the lookup. The user, extra-request and server key/value maps each
 * have their own lock, and their readers hand out copies. Native hooks (nativeInterface,
 * NativeBridge) supply the previous run's state and memory-map and system-property data.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.dravovik.crashsight.SdkVariant;
import com.dravovik.crashsight.crashreport.NativeInterface;
import com.dravovik.crashsight.crashreport.common.utils.CLog;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.crashreport.crash.jni.NativeBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Only one instance exists, created by getCommonInfo. Most getters check a field for null, or for
 * a value of zero or less, and fill it on first use. Those cache fields are not locked, so two
 * threads can both run the same lookup once.
 */
public class ComInfoManager {

    /**
     * Same base name that the constructor joins to SdkVariant.namePrefix() when it opens the
     * common preferences.
     */
    public static final String CS_SHARED_PREFERENCES = "CS_COMMON_VALUES";
    public static final int DB_PREF_APP_INFO_ID = 556;

    /**
     * Set only from the CS_APP_BUILD_NO meta-data value, so it stays 0 when that key is missing or
     * empty.
     */
    public int buildNo;
    /**
     * Null until getSessionId or recreateSessionId fills it with a random UUID; setSessionUuid
     * also writes it.
     */
    private String sessionId;
    private String customizedSessionId;

    /**
     * Set by prepareUuid only when a device id was already stored; it stays "" on a fresh install.
     */
    private String cachedUuid = "";
    /**
     * Set by prepareUuid on a fresh install, where it equals the new device id, or after a
     * version-code change, where it is a new random UUID; otherwise it stays "".
     */
    private String currentVersionUuid = "";
    /**
     * Always holds the device id that prepareUuid settled on, and is the fallback for
     * getBackendDeviceId.
     */
    private String redisKeyUuid = "";

    /**
     * Stays "" until setDeviceId is called, which also copies it into the extra request data.
     */
    private String deviceId = "";

    private String countryName;
    private String appId;
    public String appName;

    /**
     * A boxed Boolean so that null can mean the root check has not run yet.
     */
    private Boolean isRooted;
    private String romId;

    public String mHardwareInfo;
    private String debugInfo;
    public String appVersion;
    /**
     * Read and written only through synchronized methods; once false, getBase64DeviceModel stops
     * returning the real model.
     */
    private boolean firstUpload = true;
    public String mRootBaseDir = "";

    /**
     * -1 marks values not yet supplied through setPss or setVss.
     */
    private long pss =-1;
    private long vss =-1;

    public static final String CS_LAST_APP_VERSION_CODE = "cs_last_app_version_code";
    public static final String CS_CACHED_UUID = "cs_cached_uuid_key";
    public static final String DB_PREF_APP_CHANNEL = "app_channel";

    private static ComInfoManager sComInfo = null;
    /**
     * Static and shared across the process, guarded by USER_ID_LOCK; the default "unknown" is the
     * value that saveUserId refuses to store and loadLastUserId replaces.
     */
    public static String userId = "unknown";
    /**
     * Filled by loadLastUserId from the "lastUserId" preferences, using appId as the key.
     */
    public static String lastUserId = "";
    public static boolean enableGetPackageInfo = true;
    public static String serverEnv = "";
    public static String engineVersion = "";
    public static String engineBuildConfig = "";
    public static String engineLanguage = "";
    public static String engineLocale = "";
    public static String gpuVersion = "";
    public static String gpuVendor = "";
    public static String gpuRenderer = "";
    public static String bufferedMaps = "";
    /**
     * When true, loadLastUserId restores the saved id if no user id has been set yet.
     */
    public static boolean useSavedUserId = true;

    /**
     * Static because the userId it guards is static.
     */
    private static final Object USER_ID_LOCK = new Object();

    public boolean isUploadProcess = true;

    /**
     * Wall-clock milliseconds taken when the instance is built, which is the first getCommonInfo
     * call.
     */
    public final long launchTime;

    public final byte platformId;

    public final String sdkId = "com.dravovik.crashsight";

    public String sdkVersion = "4.3.8.1061";

    public String deviceModel = null;
    public String cloudInstance = null;
    public String cloudDeviceId = null;
    private final Context context;
    public final String brand;
    public String osVersion;

    public long serverTime;

    public long localTime;

    /**
     * These three use -1 as "unknown"; their getters retry the DeviceInfo call while the cached
     * value is 0 or less, so a zero answer is asked for again on every call.
     */
    private long totalRom = -1;
    private long totalRam = -1;
    private long totalSdcard = -1;
    private String cpuType = null;
    private String cpuName = null;

    private Map<String, PlugInBean> plugins = null;

    private String psRom = null;
    private String psRomFingerPrint = null;

    public String nativeSoVersion = null;
    public String applicationBits = null;
    /**
     * getNativeSoFiles merges extraNativeSoFiles into this same map object, so merged entries
     * remain here afterwards.
     */
    private Map<String, PlugInBean> nativeSoFiles = null;
    private Map<String, PlugInBean> extraNativeSoFiles = null;

    public List<String> disableCrashSightChannels = null; // channel list

    private String userSceneTagStr = "";
    private int serverSceneTag = -1;

    //key value
    private final Map<String, String> userKeyValue = new HashMap<String, String>();
    /**
     * Guarded by uploadKeyValueLock; setDeviceId writes the device id here under E8 in addition to
     * putExtraRequestData.
     */
    private final Map<String, String> extraRequestData = new HashMap<String, String>();
    /**
     * Guarded by serverKeyValueLock; APP_ID and CS_SDK_INFO are written here by this class.
     */
    private final Map<String, String> serverKeyValue = new HashMap<String, String>();

    private boolean isAppForeground = true;

    public String currentPageName = "unknown";
    public SharedPreferences prefs;
    public long resumeTime = 0;
    public long pauseTime = 0;
    public long lastSessionTime = 0;
    public long intervalOfColdLaunch = 0;
    public String mPackageName;

    public boolean isDebug = false;
    public String manifestVersionName = null;
    public String manifestVersionCode = null;

    public String crashSightArea = "";
    public final String processName;
    public boolean isDevelopmentDevice = false;
    public boolean isFirstInstallation = false;
    public List<String> pageTracingList = new ArrayList<String>();
    public NativeInterface nativeInterface = null;
    /**
     * Written once by setCustomUploadSystemProperties; while it is null, that method can still
     * run.
     */
    private Map<String, String> customUploadSystemProperties;
    private final Object sessionIdLock = new Object();
    private final Object csSdkInfoLock = new Object();
    private final Object userKeyValueLock = new Object();
    private final Object serverKeyValueLock = new Object();
    private final Object userTagLock = new Object();
    private final Object uploadKeyValueLock = new Object();
    private final Object customUploadSystemPropertiesLock = new Object();
    private String cpuInfoFeatures = null;

    /**
     * Cache for getLastApplicationExitInfo. Once it is non-null it is returned as it stands, even
     * if the build that created it stopped partway.
     */
    private JSONObject lastApplicationExitInfo = null;

    public String appChannel;
    public String traceUuid;
    public String matchUuid;

    /**
     * Guarded by csSdkInfoLock for writes and iteration; maps an SDK name to its version string.
     */
    public HashMap<String, String> csSdkInfos;
    private boolean isNetworkUploadExtInfo = false;
    public boolean isRqd;
    public String strategyStr;
    private ComInfoManager(Context ctx) {
        this.csSdkInfos = new HashMap();
        this.isRqd = false;
        this.strategyStr = "";
        this.launchTime = System.currentTimeMillis();
        this.context = Utils.getApplicationContext(ctx);
        this.platformId = 1;
        this.isDevelopmentDevice = false;
        this.sessionUuid = "";
        this.traceUuid = "";
        this.matchUuid = "";
        // Package info has to be read before the manifest meta-data, because a CS_APP_VERSION
        // entry in the meta-data must overwrite the versionName.versionCode string built here.
        parsePackageInfo(ctx);
        this.mPackageName = AppInfo.getPackageName(ctx);
        // The process name found here is what getLastApplicationExitInfo matches exit records
        // against.
        this.processName = AppInfo.getProcessName(ctx, Process.myPid());
        this.brand = DeviceInfo.getBrand();
        this.appName = AppInfo.getAppName(ctx);
        // For example, if DeviceInfo reports version "11" and API level 30, the result is "Android
        // 11,level 30".
        this.osVersion = "Android " + DeviceInfo.getVersion() + ",level " + DeviceInfo.getApiLevelInt();
        // Calls putServerKeyValue, which works here because the field initializers for the maps
        // and locks have already run before the constructor body.
        parseManifestMetaDatas(ctx);

        try {
            // The SDK database file does not exist yet, so it is taken as the first run on this
            // device; this check has to run before anything creates the database.
            if (!ctx.getDatabasePath(SdkVariant.namePrefix() + "crashSight_db").exists()) {
                this.isFirstInstallation = true;
                ELog.debug("App is first time to be installed on the device.");
            }
        } catch (Throwable t) {
            ELog.error(t);
        }

        this.prefs = Utils.getSharedPreferences(SdkVariant.namePrefix() + "CS_COMMON_VALUES", ctx);
        // Runs after context and mPackageName are set, since the fallback path uses the package
        // name.
        this.mRootBaseDir = initRootBaseDir();

        ELog.debug("com info create end");
    }

    /**
     * Context.getDir creates the app_crashSight folder under the app's data directory if needed.
     * If that call throws, the same path is assembled by hand from the package name.
     */
    private String initRootBaseDir() {
        String rootDir = "";
        try {
            rootDir = context.getDir("crashSight", Context.MODE_PRIVATE).getAbsolutePath();
        } catch (Throwable t) {
            rootDir = "/data/data/" + mPackageName + "/app_crashSight";
        }
        return rootDir;
    }

    public String getRootBaseDir() {
        return mRootBaseDir;
    }

    /**
     * On API 30 and above, reads up to 10 recent exit records for this package and uses the first
     * one whose process name matches this process; the platform returns those records newest
     * first. On all API levels it adds the native app-state flag when nativeInterface is set. Any
     * exception returns null, but the partly filled object stays cached and is returned by later
     * calls.
     */
    public synchronized JSONObject getLastApplicationExitInfo() {
        if (this.lastApplicationExitInfo != null) {
            return this.lastApplicationExitInfo;
        }
        try {
            this.lastApplicationExitInfo = new JSONObject();
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityManager am = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE));
                ELog.debug("[OOM] packageName:" + this.mPackageName);
                // A pid of 0 asks for records of every process in the package; the name check
                // below then narrows them down.
                List<ApplicationExitInfo> infoList = am.getHistoricalProcessExitReasons(this.mPackageName, 0, 10);
                if (infoList != null && infoList.size() > 0) {
                    Iterator it = infoList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ApplicationExitInfo info = (ApplicationExitInfo) it.next();
                        if (info != null && info.getProcessName().equals(this.processName)) {
                            this.lastApplicationExitInfo.put("M20", info.getReason());
                            this.lastApplicationExitInfo.put("M18", info.getStatus());
                            // The platform reports PSS and RSS in kilobytes, and shifting left by
                            // 10 turns them into bytes: 2048 KB becomes 2,097,152.
                            this.lastApplicationExitInfo.put("M21", info.getPss() << 10);
                            this.lastApplicationExitInfo.put("M22", info.getRss() << 10);
                            this.lastApplicationExitInfo.put("M23", info.getTimestamp());
                            this.lastApplicationExitInfo.put("M37", info.getPid());
                            this.lastApplicationExitInfo.put("M38", info.getProcessName());
                            this.lastApplicationExitInfo.put("M39", info.getDescription());
                            this.lastApplicationExitInfo.put("M40", info.getImportance());
                            this.lastApplicationExitInfo.put("M41", "" + Utils.toBase64String(info.getProcessStateSummary()));
                            InputStream is = info.getTraceInputStream();
                            if (is != null) {
                                try {
                                    // Lines are joined with no separator, so the line breaks of
                                    // the trace are lost in the stored string.
                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                    StringBuilder sb = new StringBuilder();
                                    while (true) {
                                        String str = br.readLine();
                                        if (str == null) {
                                            break;
                                        }
                                        sb.append(str);
                                    }
                                    this.lastApplicationExitInfo.put("M32", sb.toString());
                                } catch (Throwable e) {
                                    ELog.error(e);
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (Throwable th) {
                                            ELog.error(th);
                                        }
                                    }
                                }
                            }
                            CrashManager crashManager = CrashManager.getInstance();
                            // The id of the previous exit is attached only when CrashManager says
                            // the last process crashed or hit an ANR.
                            if (crashManager.isLastProcessCrashed() || crashManager.isLastProcessAnr()) {
                                this.lastApplicationExitInfo.put("M33", crashManager.getLastExitExpuid());
                            }
                            // only the first matching record of this process is used
                            break;
                        }
                    }
                }
            }
            if (this.nativeInterface != null) {
                String jsonStr = this.nativeInterface.readAppState();
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jb = new JSONObject(jsonStr);
                    // getBoolean throws if the key is missing; the outer catch then makes the
                    // whole call return null.
                    this.lastApplicationExitInfo.put("M31", jb.getBoolean("isAdbConnected"));
                }
            }
            return this.lastApplicationExitInfo;
        } catch (Throwable e2) {
            ELog.error(e2);
            return null;
        }
    }

    /**
     * Requires nativeInterface to be set. Parses the native "key=value" lines, one per line. A
     * line is kept only when splitting on '=' gives exactly two parts: "a=b=c" gives three parts
     * and "a=" gives one after String.split drops the trailing empty part, so both are dropped.
     * Returns null when the native string is empty.
     */
    public Map<String, String> getLastUserKeyValue() {
        String userDataString = this.nativeInterface.readUserKv();
        if (Utils.isEmpty(userDataString)) {
            return null;
        }
        Map<String, String> userDataMap = new HashMap<String, String>();
        for (String userData : userDataString.split("\n")) {
            String[] entry = userData.split("=");
            if (entry.length == 2)
                userDataMap.put(entry[0], entry[1]);
        }
        return userDataMap;
    }

    /**
     * Requires nativeInterface to be set; an empty native log becomes null.
     */
    public String getLastUserLog() {
        String userLogString = this.nativeInterface.readUserLog();
        if (Utils.isEmpty(userLogString)) {
            return null;
        }
        return userLogString;
    }

    private void parsePackageInfo(Context ctx) {

        PackageInfo packageInfo = AppInfo.getPackageInfo(ctx);
        if (packageInfo == null) {
            this.appVersion = "unknown";
            return;
        }

        try {
            this.manifestVersionName = packageInfo.versionName;
            this.manifestVersionCode = Integer.toString(packageInfo.versionCode);
            this.appVersion = manifestVersionName + "." + manifestVersionCode;
        } catch (Throwable t) {
            ELog.error(t);
        }
    }

    /**
     * Each meta-data key overrides its field only when present. The steps run in order inside one
     * try, so a non-numeric CS_APP_BUILD_NO makes parseInt throw and CS_AREA is then never read.
     */
    private void parseManifestMetaDatas(Context ctx) {
        Map<String, String> datas = AppInfo.getManifestMetaDatas(ctx);
        if (datas == null) {
            return;
        }
        try {
            disableCrashSightChannels = AppInfo.getDisableCrashSightChannels(datas);

            String appId = datas.get("CS_APPID");
            if (appId != null) {
                this.appId = appId;
                putServerKeyValue("APP_ID", appId);
            }

            String appVer = datas.get("CS_APP_VERSION");
            if (appVer != null) {
                this.appVersion = appVer;
            }

            String appChannel = datas.get("CS_APP_CHANNEL");
            if (appChannel != null) {
                this.appChannel = appChannel;
            }

            String enableDebugStr = datas.get("CS_ENABLE_DEBUG");
            if (enableDebugStr != null) {
                // Any value other than "true", in any letter case, turns debug off.
                isDebug = enableDebugStr.equalsIgnoreCase("true");
            }
            String buildNoStr = datas.get("CS_APP_BUILD_NO");
            if (!TextUtils.isEmpty(buildNoStr)) {
                buildNo = Integer.parseInt(buildNoStr);
            }
            String defaultArea = datas.get("CS_AREA");
            if (defaultArea != null) {
                this.crashSightArea = defaultArea;
            }

        } catch (Throwable e) {
            ELog.error(e);
        }
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }


    /**
     * Keeps the Java flag, the native layer and OomInfoManager in step; the native layer is told
     * only after nativeInterface has been set.
     */
    public void setAppForeground(boolean status) {
        this.isAppForeground = status;
        if (this.nativeInterface != null) {
            this.nativeInterface.setNativeIsAppForeground(status);
        }
        OomInfoManager oomInfoManager = OomInfoManager.getInstance();
        if (oomInfoManager != null) {
            oomInfoManager.setAppForegroundLast(this.isAppForeground);
        }
    }


    /**
     * Synchronized on the class, so concurrent first calls build only one instance. A failure in
     * prepareUuid is logged and the instance is kept, with UUID fields left at whatever
     * prepareUuid had set.
     */
    public synchronized static ComInfoManager getCommonInfo(Context context) {
        if (null == sComInfo) {
            sComInfo = new ComInfoManager(context);
            try {
                sComInfo.prepareUuid();
            } catch (Exception e) {
                CLog.error("prepare uuid exception: " + e);
            }
        }
        return sComInfo;
    }

    /**
     * Returns null until getCommonInfo has run once.
     */
    public synchronized static ComInfoManager getInstance() {
        return sComInfo;
    }

    public synchronized boolean isFirstUpload() {
        return firstUpload;
    }

    public synchronized void setFirstUpload(boolean firstUpload) {
        this.firstUpload = firstUpload;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String sessionUuid = "";


    public void recreateSessionId() {
        synchronized (sessionIdLock) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * The lock can be taken again by the same thread, so calling recreateSessionId while holding
     * it does not block.
     */
    public String getSessionId() {
        synchronized (sessionIdLock) {
            if (sessionId == null) {
                recreateSessionId();
            }
            return sessionId;
        }
    }

    public String getCustomizedSessionId() {
        synchronized (sessionIdLock) {
            return customizedSessionId == null ? "" : customizedSessionId;
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The server-side APP_ID copy is skipped when appId is null or empty, because
     * putServerKeyValue rejects empty values.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        putServerKeyValue("APP_ID", appId);
    }

    public String getUserId() {
        synchronized (USER_ID_LOCK) {
            return userId;
        }
    }

    /**
     * A null id becomes "10000". The id is then persisted through saveUserId outside the lock, and
     * only once the instance exists.
     */
    public static void setUserId(String userId) {
        synchronized (USER_ID_LOCK) {
            ComInfoManager.userId = userId == null ? "10000" : userId;
            ComInfoManager.userId = "" + ComInfoManager.userId;
        }
        if (sComInfo != null) {
            sComInfo.saveUserId();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads a fixed system property once and caches it; the marker "fail" from
     * Utils.getSystemProperty is turned into "", so the lookup is not repeated.
     */
    public String getCloudInstance() {
        if (cloudInstance == null) {
            String ins = Utils.getSystemProperty("persist.gamematrix.instance");
            if ("fail".equals(ins)) {
                ELog.error("persist.gamematrix.instance get failed");
                cloudInstance = "";
            } else {
                cloudInstance = ins;
            }
        }
        return cloudInstance;
    }

    public String getCloudDeviceId() {
        if (cloudDeviceId == null) {
            String ins = Utils.getSystemProperty("debug.gamematrix.deviceid");
            if ("fail".equals(ins)) {
                ELog.error("debug.gamematrix.deviceid get failed");
                cloudDeviceId = "";
            } else {
                cloudDeviceId = ins;
            }
        }
        return cloudDeviceId;
    }

    public String getCachedUuid() {
        return cachedUuid;
    }

    public String getCurrentVersionUuid() {
        return currentVersionUuid;
    }

    public String getRedisKeyUuid() {
        return redisKeyUuid;
    }

    /**
     * Prefers the id given through setDeviceId; when that is empty, falls back to the UUID that
     * prepareUuid chose.
     */
    public String getBackendDeviceId() {
        if (deviceId != null && deviceId.length() > 0) {
            return deviceId;
        } else {
            return redisKeyUuid;
        }
    }

    /**
     * Returns the real device model only while firstUpload is true; after setFirstUpload(false) it
     * returns "unknown".
     */
    public String getBase64DeviceModel() {
        ELog.debug("getBase64DeviceModel " + isFirstUpload());
        if (isFirstUpload()) {
            return getDeviceModel();
        } else {
            return "unknown";
        }
    }

    /**
     * Settles the device id in priority order: the id from Utils.loadDeviceId, then the older
     * CS_CACHED_UUID preference (copied into the new store), then a new random UUID. The stored
     * app version code decides whether currentVersionUuid is regenerated: for example, if "12" is
     * stored and the app is now at "13", a new UUID is made and "13" is saved.
     */
    public void prepareUuid() {
        String _deviceId = Utils.loadDeviceId();
        if (_deviceId == null) {
            _deviceId = Utils.getString(CS_CACHED_UUID, null);
            if (_deviceId != null) {
                Utils.saveDeviceId(_deviceId);
            }
        }
        if (_deviceId == null) {
            _deviceId = UUID.randomUUID().toString();
            Utils.saveDeviceId(_deviceId);
            // Stores the version code at first install, so the next launch of the same version
            // takes the "same version" branch.
            Utils.putString(CS_LAST_APP_VERSION_CODE, manifestVersionCode);
            currentVersionUuid = _deviceId;

            CLog.info("sdk uuid first install lastAppVersionCode: " + ", currentAppVersionCode: " + manifestVersionCode);
        } else {
            this.cachedUuid = _deviceId;
            // "-1" is the default when nothing is stored, so a stored id with no version record
            // counts as an upgrade.
            String lastAppVersionCode = Utils.getString(CS_LAST_APP_VERSION_CODE, "-1");
            if (lastAppVersionCode == null || !lastAppVersionCode.equalsIgnoreCase(manifestVersionCode)) {
                ELog.info("sdk uuid upgrade version lastAppVersionCode: " + lastAppVersionCode
                        + ", currentAppVersionCode: " + manifestVersionCode);
                Utils.putString(CS_LAST_APP_VERSION_CODE, manifestVersionCode);
                // 与当前不同，说明升级了新版本
                currentVersionUuid = UUID.randomUUID().toString();
            } else {
                ELog.info("sdk uuid same version lastAppVersionCode: " + lastAppVersionCode
                        + ", currentAppVersionCode: " + manifestVersionCode);
            }
        }
        // Whichever branch ran, redisKeyUuid ends up equal to the device id that was settled on.
        redisKeyUuid = _deviceId;

        CLog.info("sdk uuid deviceId: " + deviceId + "\ncachedUuid: " + cachedUuid
                + "\ncurrentVersionUuid: " + currentVersionUuid + "\nredisKeyUuid: " + redisKeyUuid);
    }

    /**
     * Writes directly into extraRequestData under E8, without the empty check in
     * putExtraRequestData, so uploads carry the id that was set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        synchronized (uploadKeyValueLock) {
            extraRequestData.put("E8", deviceId);
        }
        CLog.info("sdk uuid setDeviceId: " + deviceId + ", cachedUuid: " + cachedUuid
                + ", currentVersionUuid: " + currentVersionUuid + ", redisKeyUuid: " + redisKeyUuid);
    }

    public String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = DeviceInfo.getDeviceModel();
        }
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Recomputed while the cached value is 0 or less, which includes the initial -1.
     */
    public long getTotalRom() {
        if (totalRom <= 0) {
            totalRom = DeviceInfo.getRomTotalSize();
        }
        return totalRom;
    }

    public long getTotalRam() {
        if (totalRam <= 0) {
            totalRam = DeviceInfo.getRamTotalSize();
        }
        return totalRam;
    }

    public long getTotalSdcard() {
        if (totalSdcard <= 0) {
            totalSdcard = DeviceInfo.getTotalSdCard();
        }
        return totalSdcard;
    }

    public String getCpuType() {
        if (cpuType == null) {
            cpuType = DeviceInfo.getCpuAbiNew(context,true);
        }
        return cpuType;
    }

    public String getCpuName() {
        if (cpuName == null) {
            cpuName = DeviceInfo.getCpuName();
        }
        return cpuName;
    }

    /**
     * Copies every entry of the CrashSightSdkInfos preferences into csSdkInfos as a string, then
     * tries one reflective version lookup on a fixed class. A missing class only logs a warning.
     */
    public void getSdkVersions() {
        try {
            SharedPreferences sdkInfos = context.getSharedPreferences(SdkVariant.namePrefix() + "CrashSightSdkInfos", Context.MODE_PRIVATE);
            Map<String, ?> infos = sdkInfos.getAll();
            if (!infos.isEmpty()) {
                for (Map.Entry<String, ?> entry : infos.entrySet()) {
                    try {
                        setCsSdkInfo(entry.getKey(), entry.getValue().toString());
                    } catch (Throwable t) {
                        ELog.warn(t);
                    }
                }
            }
        } catch (Throwable t) {
            ELog.warn(t);
        }
        getGcloudSdkVersionByReflect("com.intlgame.api.tool.INTLTools", "getSDKVersion", "INTLSDK");
    }

    /**
     * Joins all entries as "[name,version] ", so {A=1, B=2} gives "[A,1] [B,2] " in HashMap order,
     * and stores the result as the CS_SDK_INFO server value.
     */
    public void processSdkVersions() {
        if (!csSdkInfos.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            synchronized (csSdkInfoLock) {
                for (Map.Entry<String, String> info : csSdkInfos.entrySet()) {
                    sb.append("[").append(info.getKey()).append(",").append(info.getValue()).append("] ");
                }
            }
            ELog.debug("CS_SDK_INFO = %s", sb.toString());
            putServerKeyValue("CS_SDK_INFO", sb.toString());
        } else {
            ELog.debug("CS_SDK_INFO is empty");
        }
    }

    /**
     * Null keys or values are ignored, so a reflective lookup that returns null adds nothing.
     */
    public void setCsSdkInfo(String key, String value) {
        if (key != null && value != null) {
            synchronized (csSdkInfoLock) {
                csSdkInfos.put(key, value);
            }
        }
    }

    /**
     * The target class needs a no-argument constructor and a no-argument method that returns a
     * String; any failure, including a ClassCastException, is logged as a warning and skipped.
     */
    public void getGcloudSdkVersionByReflect(String className, String method, String sdkName) {
        if (className != null && method != null && sdkName != null) {
            try {
                Class<?> clazz = Class.forName(className);
                Object cl = clazz.newInstance();
                Method m = clazz.getDeclaredMethod(method);
                m.setAccessible(true);
                String sdkVersion = (String) m.invoke(cl);
                setCsSdkInfo(sdkName, sdkVersion);
            } catch (Throwable t) {
                ELog.warn(t.getMessage());
            }
        }
    }

    /**
     * Returns a shallow copy, or null when no plugins are held, so callers can iterate it without
     * holding the lock.
     */
    public synchronized Map<String, PlugInBean> getPluginsCopy() {
        if (plugins == null || plugins.size() <= 0) {
            return null;
        }
        Map<String, PlugInBean> copy = new HashMap<String, PlugInBean>(plugins.size());
        copy.putAll(plugins);
        return copy;
    }

    public String getCountryName() {
        if (countryName == null) {
            countryName = DeviceInfo.getCountry();
        }
        return countryName;
    }

    public void setCountryName(String country) {
        // String concatenation turns a null argument into the text "null", so the field is never
        // null after this call.
        countryName = "" + country;
    }

    public Boolean getIsRooted() {
        if (isRooted == null) {
            isRooted = DeviceInfo.isDeviceRooted();
        }
        return isRooted;
    }

    public void setIsRooted(Boolean isRooted) {
        this.isRooted = isRooted;
    }

    public String getRomId() {
        if (romId == null) {
            // The "" + prefix keeps the cached value non-null, so DeviceInfo is asked only once
            // even if it returns null.
            romId = "" + DeviceInfo.getRomFingerPrint();
            ELog.info("ROM ID: %s", romId);
        }
        return romId;
    }

    public String getPsRom() {
        if (psRom == null) {
            psRom = "" + DeviceInfo.getRomLikePerfSight();
        }
        return psRom;
    }

    public String getPsRomFingerPrint() {
        if (psRomFingerPrint == null) {
            psRomFingerPrint = "" + DeviceInfo.getRomFingerPrintLikePerfSight();
        }
        return psRomFingerPrint;
    }

    /**
     * Returns null when empty rather than an empty map, so callers must check for null.
     */
    public Map<String, String> getCopyOfUserKeyValue() {
        synchronized (userKeyValueLock) {
            if (userKeyValue.size() <= 0) {
                return null;
            } else {
                return new HashMap<String, String>(userKeyValue);
            }
        }
    }

    /**
     * Returns the value that was removed, or null when the key was empty or absent.
     */
    public String removeUserKey(String key) {
        if (Utils.isEmpty(key)) {
            ELog.warn("key should not be empty %s", "" + key);
            return null;
        }
         synchronized (userKeyValueLock) {
            return userKeyValue.remove(key); //返回被移除key对应的value值
        }
    }

    public void clearUserKeyValue() {
        synchronized (userKeyValueLock) {
            userKeyValue.clear();
        }
    }

    public String getUserDataValue(String key) {
        if (Utils.isEmpty(key)) {
            ELog.warn("key should not be empty %s", "" + key);
            return null;
        }

        synchronized (userKeyValueLock) {
            String value = userKeyValue.get(key);
            return value;
        }

    }

    /**
     * Both key and value must be non-empty; a rejected pair is logged and dropped.
     */
    public void putUserKeyValue(String key, String value) {
        if (Utils.isEmpty(key) || Utils.isEmpty(value)) {
            ELog.warn("key&value should not be empty %s %s", "" + key, "" + value);
            return;
        }

        synchronized (userKeyValueLock) {
            userKeyValue.put(key, value);
        }

    }

    public int getUserKeyValueSize() {
        synchronized (userKeyValueLock) {
            return userKeyValue.size();
        }
    }

    public Set<String> getAllUserKey() {
        synchronized (userKeyValueLock) {
            return new HashSet<String>(userKeyValue.keySet());
        }
    }

    /**
     * put into map used in SDK to trace upload
     * @param key string
     * @param value string
     */
    public void putExtraRequestData(String key, String value) {
        if (Utils.isEmpty(key) || Utils.isEmpty(value)) {
            ELog.warn("key&value should not be empty %s %s", "" + key, "" + value);
            return;
        }
        synchronized (uploadKeyValueLock) {
            extraRequestData.put(key, value);
        }
    }

    /**
     * get the map to upload used in SDK
     * @return map
     */
    public Map<String, String> getCopyOfExtraRequestKeyValue() {
        synchronized (uploadKeyValueLock) {
            if (extraRequestData.size() <= 0) {
                return null;
            } else {
                return new HashMap<String, String>(extraRequestData);
            }
        }
    }

    public void putServerKeyValue(String key, String value) {
        if (Utils.isEmpty(key) || Utils.isEmpty(value)) {
            ELog.warn("server key&value should not be empty %s %s", "" + key, "" + value);
            return;
        }

        synchronized (serverKeyValueLock) {
            serverKeyValue.put(key, value);
        }
    }

    public Map<String, String> getCopyOfServerKeyValue() {
        synchronized (serverKeyValueLock) {
            if (serverKeyValue.size() <= 0) {
                return null;
            } else {
                return new HashMap<String, String>(serverKeyValue);
            }
        }
    }

    /**
     * Logs only when the tag actually changes; a null current tag always counts as a change.
     */
    public void setUserSceneTagStr(String tag) {
        synchronized (userTagLock) {
            if (userSceneTagStr == null || !userSceneTagStr.equals(tag)) {
                String last = userSceneTagStr;
                userSceneTagStr = tag;
                ELog.info("user scene tag %s changed to tag %s", last, tag);
            }
        }
    }

    public String getUserSceneTagStr() {
        synchronized (userTagLock) {
            return userSceneTagStr;
        }
    }

    /**
     * Not locked, unlike the user scene tag.
     */
    public void setServerSceneTag(int tag) {
        if (serverSceneTag != tag) {
            int last = serverSceneTag;
            serverSceneTag = tag;
            ELog.info("server scene tag %d changed to tag %d", last, serverSceneTag);
        }
    }

    public int getServerSceneTag() {
        return serverSceneTag;
    }

    public boolean isLowMemory() {
        return AppInfo.isLowMemory(context);
    }

    /**
     * Returns the nativeSoFiles object itself, not a copy, after merging extraNativeSoFiles into
     * it.
     */
    public synchronized Map<String, PlugInBean> getNativeSoFiles() {
        Map<String, PlugInBean> ret = nativeSoFiles;
        if (extraNativeSoFiles != null) {
            ret.putAll(extraNativeSoFiles);
        }
        return ret;
    }

    public int getApiLevelInt() {
        return DeviceInfo.getApiLevelInt();
    }

    public String getDebugInfo() {
        if (debugInfo == null) {
            debugInfo = DeviceInfo.getDebugInfo();
        }
        return debugInfo;
    }

    public Boolean isVmDevice;

    /**
     * Cached after the first check; the boxed field is unboxed on return.
     */
    public boolean isVmDevice() {
        if (isVmDevice == null) {
            isVmDevice = DeviceInfo.isVmDevice(context);
            ELog.info("Is it a virtual machine? " + isVmDevice);
        }
        return isVmDevice;
    }

    public Map<String, String> vmInfo;

    public Map<String, String> getVmInfo() {
        if (vmInfo == null) {
            vmInfo = DeviceInfo.getVmInfo();
        }
        return vmInfo;
    }

    public String getHardwareInfo() {
        if (mHardwareInfo == null) {
            mHardwareInfo = DeviceInfo.getHardwareInfo();
        }
        return mHardwareInfo;
    }

    public Map<String, String> cloudGameInfo;

    public Map<String, String> getCloudGameInfo() {
        if  (cloudGameInfo == null) {
            cloudGameInfo = DeviceInfo.getCloudGameInfo();
        }
        return cloudGameInfo;
    }

    public Boolean hasHookFrame;

    public boolean hasHookFrame() {
        if (hasHookFrame == null) {
            hasHookFrame = DeviceInfo.hasHookFrame(context);
            ELog.info("Does it has hook frame? " + hasHookFrame);
        }
        return hasHookFrame;
    }

    public long getPss() {
        return this.pss;
    }

    public void setPss(long pss) {
        this.pss = pss;
    }

    public long getVss() {
        return this.vss;
    }

    public void setVss(long vss) {
        this.vss = vss;
    }

    public void setSessionUuid(String uuid) {
        this.sessionId = uuid;
    }

    public void setCustomizedSessionId(String customizedUuid) {
        this.customizedSessionId = customizedUuid;
    }

    public void setTraceUuid(String uuid) {
        this.traceUuid = uuid;
    }

    public void setMatchUuid(String matchUuid) {
        this.matchUuid = matchUuid;
    }

    public long getAppLaunchTime() {
        return launchTime;
    }

    public boolean isNetworkUploadExtInfo() {
        return this.isNetworkUploadExtInfo;
    }

    public void setNetworkUploadExtInfo(boolean isNetworkUploadExtInfo) {
        this.isNetworkUploadExtInfo = isNetworkUploadExtInfo;
    }

    /**
     * Persists the id under the current appId key in the "lastUserId" preferences; apply writes in
     * the background. The default "unknown" is never stored.
     */
    public void saveUserId() {
        if (!userId.equals("unknown")) {
            SharedPreferences lastUserIdSp = context.getSharedPreferences(SdkVariant.namePrefix() + "lastUserId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lastUserIdSp.edit();
            editor.putString(appId, userId);
            editor.apply();
        }
    }

    /**
     * Loads the id saved for this appId. If saved ids are enabled and none has been set this run,
     * that id is restored through setUserId, which saves it again. Otherwise the current id is
     * saved for the next run.
     */
    public void loadLastUserId() {
        SharedPreferences lastUserIdSp = context.getSharedPreferences(SdkVariant.namePrefix() + "lastUserId", Context.MODE_PRIVATE);
        lastUserId = lastUserIdSp.getString(appId, "");

        if (useSavedUserId && getUserId().equals("unknown")) {
            setUserId(lastUserId);
        } else {
            saveUserId();
        }
    }

    /**
     * Logs an error when called before initialisation but still returns whatever lastUserId holds,
     * which is "" before loadLastUserId runs.
     */
    public static String getLastSessionUserId() {
        if (sComInfo == null) {
            CLog.error("Please init CrashSight first!");
        }
        return lastUserId;
    }

    /**
     * The main process is the one whose name equals the package name; if the process name cannot
     * be found, the result is false.
     */
    public boolean isMainProcess() {
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }

    /**
     * API 28 and above expose the name publicly. Older releases need reflection on the hidden
     * ActivityThread.currentProcessName, and any failure there yields null.
     */
    private String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if (invoke instanceof String) {
                return (String) invoke;
            }
        } catch (Throwable t) {
            ELog.warn(t.getMessage());
        }
        return null;
    }

    /**
     * Runs only while the static bufferedMaps is empty. It keeps lines from /proc/self/maps that
     * have no "(" and show rwx, r-x or --x permissions and that contain one of the given library
     * names, and passes each mapped path to the native bridge. The result is then saved to
     * preferences under appId. An empty result leaves the method able to run again.
     */
    public void setBufferedMaps(String[] filteredSoNames) {
        if (!bufferedMaps.isEmpty()) {
            return;
        }
        if (null == filteredSoNames || 0 == filteredSoNames.length) {
            bufferedMaps = "";
            return;
        }
        StringBuilder sb = new StringBuilder();
        File maps = new File("/proc/self/maps");
        if (!maps.exists() || !maps.canRead()) {
            bufferedMaps = "";
            return;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(maps));
            String line;
            // Counts only lines without "("; it starts at 1 and is tested before incrementing, so
            // parsing stops after the 5001st counted line.
            int lines = 1;
            while ((line = br.readLine()) != null) {
                boolean matched = true;
                if (!line.contains("(")) {
                    if (!line.contains("rwx") && !line.contains("r-x") && !line.contains("--x")) {
                        matched = false;
                    }
                    if (matched) {
                        for (String soName : filteredSoNames) {
                            // A line that matches several names is appended and buffered once for
                            // each match.
                            if (line.contains(soName)) {
                                sb.append("  ").append(line).append("\n");
                                NativeBridge nativeBridge = NativeBridge.getInstance();
                                if (nativeBridge != null) {
                                    // The text after the last space on a maps line is the mapped
                                    // file path.
                                    nativeBridge.bufferElfInfo(line.substring(line.lastIndexOf(" ") + 1));
                                }
                            }
                        }
                    }
                    if (lines++ > 5000) {
                        ELog.error("[setBufferedMaps]More than 5000 lines, stop parsing!");
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            ELog.error(t.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable t) {
                    ELog.error(t.getMessage());
                }
            }
        }
        // Also reached after a read error, so whatever was collected before the error is stored
        // and persisted.
        bufferedMaps = sb.toString();
        SharedPreferences bufferedMapsSp = context.getSharedPreferences(SdkVariant.namePrefix() + "lastBufferedMaps",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bufferedMapsSp.edit();
        editor.putString(this.appId, bufferedMaps);
        editor.apply();
    }

    /**
     * Not cached, so each call queries DeviceInfo again and logs the result.
     */
    public Boolean isUsingVpn() {
        Boolean isUsingVpn = DeviceInfo.isUsingVpn(context);
        if (isUsingVpn) {
            ELog.info("VPN");
        } else {
            ELog.info("not VPN");
        }
        return isUsingVpn;
    }

    public String vmBrand;

    public String getVmBrand() {
        if (vmBrand == null) {
            vmBrand = DeviceInfo.getVmBrand();
            ELog.info("vmBrand: " + vmBrand);
        }
        return vmBrand;
    }

    public Map<String, String> getCustomUploadSystemProperties() {
        synchronized (customUploadSystemPropertiesLock) {
            if (customUploadSystemProperties == null) {
                return null;
            } else {
                return new HashMap<String, String>(customUploadSystemProperties);
            }
        }
    }


    /**
     * One-shot: skipped once a map is stored, and also skipped without storing when the name array
     * is empty or NativeBridge is missing, which allows a later retry. Each name arrives
     * Base64-encoded and is decoded before the native read. The result is stored as "base64_" plus
     * the encoded name, mapped to the encoded value.
     */
    public void setCustomUploadSystemProperties(String[] requestedSystemPropertyNames) {
        if (this.customUploadSystemProperties != null) {
            return;
        }

        if (requestedSystemPropertyNames == null || requestedSystemPropertyNames.length == 0) {
            return;
        }

        NativeBridge nativeBridge = NativeBridge.getInstance();
        if (nativeBridge == null) {
            return;
        }

        Map<String, String> properties = new HashMap<String, String>();
        for (String propertyName : requestedSystemPropertyNames) {
            try {
                propertyName = Utils.fromBase64String(propertyName);
                // Names that fail to decode or have no value are left out; an exception affects
                // only that one name.
                if (propertyName != null) {
                    String propertyValue = nativeBridge.getSystemProperty(propertyName);
                    if (propertyValue != null) {
                        properties.put("base64_" + Utils.toBase64String(propertyName),
                                Utils.toBase64String(propertyValue));
                    }
                }
            } catch (Exception e) {
                ELog.error(e);
            }
        }
        synchronized (customUploadSystemPropertiesLock) {
            this.customUploadSystemProperties = properties;
        }
    }

    public Boolean vmHardwareInfoExsist = null;

    /**
     * Checks a fixed file path once and caches the answer as a Boolean.
     */
    public boolean getHardwareInfoExsist() {
        if (vmHardwareInfoExsist == null) {
            File hardwareInfoFile = new File("/data/share1/hardware_info.txt");
            if (hardwareInfoFile.exists() && hardwareInfoFile.canRead()) {
                vmHardwareInfoExsist = Boolean.TRUE;
            } else {
                vmHardwareInfoExsist = Boolean.FALSE;
            }
            ELog.info("vmHardwareInfoExsist: " + vmHardwareInfoExsist);
        }
        return vmHardwareInfoExsist;
    }

    /**
     * Gathers every /proc/cpuinfo line that starts with "Features", each ending in a newline. The
     * field is set to "" before reading, so a failed read is not retried.
     */
    public String getCpuInfoFeatures() {
        if (cpuInfoFeatures == null) {
            cpuInfoFeatures = "";

            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("Features")) {
                        cpuInfoFeatures += line + "\n";
                    }
                }
            } catch (Throwable e) {
                ELog.error(e);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Throwable e) {
                    ELog.error(e);
                }
            }
        }
        return cpuInfoFeatures;
    }
}
