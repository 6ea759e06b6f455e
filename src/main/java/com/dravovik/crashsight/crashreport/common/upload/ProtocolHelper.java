/*
 * Turns the SDK's session records and device state into protobuf messages for upload and parses
 * the server's reply. Each UserInfoBean becomes a SummaryInfo inside a UserInfoPackage, or a flat
 * entry in a UserInfoLiteList. encode2RequestPkg wraps a command number and a caller-supplied byte
 * buffer with app, device, time-zone and strategy fields. encode2SendDatas wraps that RequestPkg
 * in a UniPacket and serializes it, and decode2ResponsePkg reverses the envelope for reply bytes.
 * Every method reads the shared ComInfoManager, StrategyManager and CrashAttachmentManager
 * singletons at call time and reports most failures by returning null rather than throwing.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.VersionInfoBean;
import com.dravovik.crashsight.SdkVariant;
import com.dravovik.crashsight.crashreport.biz.UserInfoBean;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.CsRuntimeInterfaceForGpm;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.crashreport.crash.ExtraCrashManager;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;
import com.google.protobuf.ByteString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no fields. Every call rebuilds its message from the singletons' current state, so two
 * calls made while session or device info is changing can produce different packages.
 */
public class ProtocolHelper {

    public static <T> T decode2JceStruct(byte[] sData, Class<T> clsT) {
        return null;
    }

    public static byte[] encodeJceStruct(Object jceStruct) {
        return null;
    }

    /**
     * Returns null only for a null bean. The typed string fields map null to "" because
     * protobuf-java setters throw NullPointerException on null values.
     */
    public static SightPkg.SummaryInfo encodeSummaryInfo(UserInfoBean uploadUserInfoBean, ComInfoManager comInfoBean) {
        if (uploadUserInfoBean == null) {
            return null;
        }
        SightPkg.SummaryInfo.Builder builder = SightPkg.SummaryInfo.newBuilder()
                .setStartTime(uploadUserInfoBean.recordTime)
                .setSessionId((uploadUserInfoBean.lastSessionId == null) ? "" : uploadUserInfoBean.lastSessionId)
                .setProceName((uploadUserInfoBean.processName == null) ? "" : uploadUserInfoBean.processName)
                .setUserId((uploadUserInfoBean.userName == null) ? "" : uploadUserInfoBean.userName)
                .setColdStart(uploadUserInfoBean.coldStart == 1);
        builder.setStartType(uploadUserInfoBean.type);
        builder.clearValueMap();
        // Unlike the fields above, userSceneTagStr is dereferenced without a null check, so
        // callers must supply a non-null string (an empty one simply omits C06).
        if (!uploadUserInfoBean.userSceneTagStr.isEmpty()) {
            builder.putValueMap("C06", "" + uploadUserInfoBean.userSceneTagStr);
        }
        // A negative serverSceneTag counts as absent: -1 omits C02, while 0 writes "0".
        if (uploadUserInfoBean.serverSceneTag >= 0) {
            builder.putValueMap("C02", "" + uploadUserInfoBean.serverSceneTag);
        }
        // Prefixing keeps user and server pairs apart in one map: a key "level" set by both ends
        // up as "C03_level" and "C04_level" rather than one overwriting the other.
        if (uploadUserInfoBean.userKeyValue != null && uploadUserInfoBean.userKeyValue.size() > 0) {
            for (Map.Entry<String, String> entry : uploadUserInfoBean.userKeyValue.entrySet()) {
                builder.putValueMap("C03_" + entry.getKey(), "" + entry.getValue());
            }
        }
        if (uploadUserInfoBean.serverKeyValue != null && uploadUserInfoBean.serverKeyValue.size() > 0) {
            for (Map.Entry<String, String> entry2 : uploadUserInfoBean.serverKeyValue.entrySet()) {
                builder.putValueMap("C04_" + entry2.getKey(), "" + entry2.getValue());
            }
        }
        // The flag is inverted before writing, so a foreground process stores "false" and a
        // background one "true".
        builder.putValueMap("A36", "" + (uploadUserInfoBean.isFrontProcess ^ true));
        builder.putValueMap("F02", "" + uploadUserInfoBean.resumeTime);
        builder.putValueMap("F03", "" + uploadUserInfoBean.pauseTime);
        // These map entries use string concatenation, so a null lastSessionId or activity name
        // becomes the text "null" here, while setSessionId above received "".
        builder.putValueMap("F04", uploadUserInfoBean.lastSessionId + "");
        builder.putValueMap("F05", "" + uploadUserInfoBean.lastSessionTime);
        builder.putValueMap("F06", "" + uploadUserInfoBean.currentActivityName);
        builder.putValueMap("F10", "" + uploadUserInfoBean.intervalOfColdLaunch);
        builder.putValueMap("F12", "" + uploadUserInfoBean.launchTime);
        SightPkg.SummaryInfo lite = builder.build();
        ELog.debug("summary type %d vm:%d", Integer.valueOf(lite.getStartType()), Integer.valueOf(lite.getValueMapCount()));
        return lite;
    }

    /**
     * Returns bytes only when the bean names a non-empty path to an existing, readable file. The
     * gzip and caching work is left to Utils with the bean passed along, and a null path, empty
     * path, missing file or unreadable file all give null. The bean itself must be non-null.
     */
    public static byte[] encodeCrashAttach(CrashAttachBean info) {
        if (info.csZipFilePath != null && !info.csZipFilePath.isEmpty()) {
            File crashAttachFile = new File(info.csZipFilePath);
            if (crashAttachFile.exists() && crashAttachFile.canRead()) {
                return Utils.gzipFileAndCacheToBytes(crashAttachFile, info);
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, a missing ComInfoManager, or a type other than 1 or
     * 2. The type is checked only after the whole package is built, so an invalid type still costs
     * the full device and time-zone lookup.
     */
    public static SightPkg.UserInfoPackage encodeUserInfoPackage(List<UserInfoBean> uploadUserInfoList, int type) {
        if (uploadUserInfoList != null) {
            if (uploadUserInfoList.size() == 0) {
                return null;
            }
        } else {
            return null;
        }
        ComInfoManager lite = ComInfoManager.getInstance();
        if (lite == null) {
            return null;
        }
        // Runs before any ComInfoManager field is read so the values copied below reflect its
        // result.
        lite.processSdkVersions();
        SightPkg.UserInfoPackage.Builder builder = SightPkg.UserInfoPackage.newBuilder();
        builder.setProceName(lite.processName);
        builder.setDeviceId(lite.getDeviceId());
        List<SightPkg.SummaryInfo> userInfoList = new ArrayList<>();
        // Null beans are skipped because encodeSummaryInfo returns null for them, so a list of
        // [bean, null] yields one SummaryInfo.
        for (UserInfoBean uploadUserInfoBean : uploadUserInfoList) {
            SightPkg.SummaryInfo infoLite = encodeSummaryInfo(uploadUserInfoBean, lite);
            if (infoLite != null) {
                userInfoList.add(infoLite);
            }
        }
        builder.addAllList(userInfoList);
        // The result must be non-null, since both addAllUpTimeList and the size() in the log line
        // dereference it.
        List<SightPkg.AttachUpTime> upTimeList = CrashAttachmentManager.getInstance().loadAttachUpTimes();
        builder.addAllUpTimeList(upTimeList);
        ELog.debug("[attach] upload [%d] upTimes", upTimeList.size());
        // Every value is built by concatenating with "", which turns a null into the text "null"
        // so the protobuf map setter never receives null.
        builder.putValueMap("A7", "" + lite.brand);
        builder.putValueMap("A6", "" + lite.getCpuName());
        builder.putValueMap("A5", "" + lite.getCpuType());
        builder.putValueMap("A2", "" + lite.getTotalRom());
        builder.putValueMap("A1", "" + lite.getTotalRam());
        builder.putValueMap("A24", "" + lite.osVersion);
        builder.putValueMap("A17", "" + lite.getTotalSdcard());
        builder.putValueMap("A15", "" + lite.getCountryName());
        builder.putValueMap("A13", "" + lite.getIsRooted());
        builder.putValueMap("pss", "" + lite.getPss());
        builder.putValueMap("vss", "" + lite.getVss());
        builder.putValueMap("F08", lite.manifestVersionName + "");
        builder.putValueMap("F09", lite.manifestVersionCode + "");
        // getLastApplicationExitInfo() is called through the singleton again and must return
        // non-null, or toString() throws out of this method.
        builder.putValueMap("F11", "" + ComInfoManager.getInstance().getLastApplicationExitInfo().toString());
        builder.putValueMap("G08", TimeZone.getDefault().getDisplayName(false, 0) + "");
        String id = TimeZone.getDefault().getID();
        String str = "";
        if (id != null) {
            str = id;
        }
        builder.putValueMap("G09", str);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // getRawOffset() is in milliseconds and ignores daylight saving. A zone at UTC+8 gives
        // 28,800,000, stored as "28800", and UTC-5 gives "-18000".
        sb.append(TimeZone.getDefault().getRawOffset() / 1000);
        builder.putValueMap("G10", sb.toString());
        builder.putValueMap("G11", ComInfoManager.serverEnv + "");
        builder.putValueMap("G12", (lite.isDebug ? 1 : 0) + "");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(CrashManager.MAX_CRASH_LOG_LENGTH);
        builder.putValueMap("G13", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("");
        sb3.append(CrashAttachmentManager.getInstance().getCloudControlAttachSize());
        builder.putValueMap("G14", sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("");
        sb4.append(CrashAttachmentManager.getInstance().getCloudControlZipAttachSize());
        builder.putValueMap("G15", sb4.toString());
        StringBuilder sb5 = new StringBuilder();
        sb5.append("");
        sb5.append(ComInfoManager.engineVersion);
        builder.putValueMap("engine_version", sb5.toString());
        StringBuilder sb6 = new StringBuilder();
        sb6.append("");
        sb6.append(ComInfoManager.engineBuildConfig);
        builder.putValueMap("engine_build_config", sb6.toString());
        StringBuilder sb7 = new StringBuilder();
        sb7.append("");
        sb7.append(ComInfoManager.engineLanguage);
        builder.putValueMap("engine_language", sb7.toString());
        StringBuilder sb8 = new StringBuilder();
        sb8.append("");
        sb8.append(ComInfoManager.engineLocale);
        builder.putValueMap("engine_locale", sb8.toString());
        StringBuilder sb9 = new StringBuilder();
        sb9.append("");
        sb9.append(ComInfoManager.gpuVersion);
        builder.putValueMap("gpu_version", sb9.toString());
        StringBuilder sb10 = new StringBuilder();
        sb10.append("");
        sb10.append(ComInfoManager.gpuVendor);
        builder.putValueMap("gpu_vendor", sb10.toString());
        StringBuilder sb11 = new StringBuilder();
        sb11.append("");
        sb11.append(ComInfoManager.gpuRenderer);
        builder.putValueMap("gpu_renderer", sb11.toString());
        StringBuilder sb12 = new StringBuilder();
        sb12.append("");
        sb12.append(lite.isUsingVpn());
        builder.putValueMap("vpn", sb12.toString());
        // These C04_ pairs go into the package-level map, which is separate from the per-summary
        // maps filled in encodeSummaryInfo, so the same key can appear at both levels.
        Map<String, String> userInfo = lite.getCopyOfServerKeyValue();
        if (userInfo != null && userInfo.size() > 0) {
            for (Map.Entry<String, String> entry : userInfo.entrySet()) {
                builder.putValueMap("C04_" + entry.getKey(), "" + entry.getValue());
            }
        }
        // Only types 1 and 2 are copied into the message. Any other value is logged and discards
        // the built package.
        switch (type) {
            case 1:
                builder.setType(1);
                break;
            case 2:
                builder.setType(2);
                break;
            default:
                ELog.error("unknown up type %d ", Integer.valueOf(type));
                return null;
        }
        return builder.build();
    }

    /**
     * Builds one lite entry per bean, with no filtering. A null list throws when iterated, and a
     * null bean throws on its first field read. Only a missing ComInfoManager yields null.
     */
    public static SightPkg.UserInfoLiteList encodeUserInfoLiteList(List<UserInfoBean> uploadUserInfoList) {
        ComInfoManager comInfo = ComInfoManager.getInstance();
        if (comInfo == null) {
            return null;
        }
        SightPkg.UserInfoLiteList.Builder infoLiteList = SightPkg.UserInfoLiteList.newBuilder();
        for (UserInfoBean uploadUserInfoBean : uploadUserInfoList) {
            SightPkg.UserInfoPackageLite.Builder infoLite = SightPkg.UserInfoPackageLite.newBuilder();
            infoLite.setType(uploadUserInfoBean.type);
            infoLite.setStartTime(uploadUserInfoBean.recordTime);
            infoLite.setAppId(comInfo.getAppId() + "");
            // Appending str (always "") turns null fields into the text "null" before they reach
            // the protobuf setters.
            infoLite.setSessionId(uploadUserInfoBean.lastSessionId + "");
            String str = "";
            // The device id falls back in order: configured device id, then cached UUID, then
            // current-version UUID, taking the first non-empty one. getDeviceId() and
            // getCachedUuid() must return non-null for the isEmpty checks.
            if (!comInfo.getDeviceId().isEmpty()) {
                infoLite.setDeviceId(comInfo.getDeviceId() + str);
            } else if (!comInfo.getCachedUuid().isEmpty()) {
                infoLite.setDeviceId(comInfo.getCachedUuid() + str);
            } else {
                infoLite.setDeviceId(comInfo.getCurrentVersionUuid() + str);
            }
            infoLite.setUserId(uploadUserInfoBean.userName + str);
            infoLite.setSceneId(uploadUserInfoBean.userSceneTagStr + str);
            infoLite.setAppVersion(uploadUserInfoBean.verName + str);
            infoLite.setCpuType(comInfo.getCpuType() + str);
            infoLite.setOsVersion(comInfo.osVersion + str);
            infoLite.setRom(comInfo.getRomId() + str);
            infoLite.setModel(comInfo.deviceModel + str);
            infoLite.setPlatformId(comInfo.platformId);
            infoLite.setLaunchTime(uploadUserInfoBean.launchTime);
            infoLite.setServerEnv(uploadUserInfoBean.serverEnv);
            infoLite.setCpuName(comInfo.getCpuName());
            infoLite.setSdkVersion(comInfo.getSdkVersion());
            // Each completed entry is written to the error log before being appended.
            ELog.error(str + infoLite);
            infoLiteList.addList(infoLite);
        }
        return infoLiteList.build();
    }

    /**
     * Returns null when either singleton is missing or when anything inside the outer try throws,
     * so a single failing getter drops the whole request rather than sending a partial one.
     */
    public static SightPkg.RequestPkg encode2RequestPkg(Context context, int nCmd, byte[] sBuffer) {
        String str = "";
        ComInfoManager comInfo = ComInfoManager.getInstance();
        StrategyBean strategyBean = StrategyManager.getInstance().getStrategy();
        if (comInfo == null || strategyBean == null) {
            ELog.error("Can not create request pkg for parameters is invalid.");
            return null;
        }
        try {
            SightPkg.RequestPkg.Builder builder = SightPkg.RequestPkg.newBuilder();
            builder.setPlatformId(comInfo.platformId);
            builder.setProdId(comInfo.getAppId() + str);
            builder.setBundleId(comInfo.mPackageName + str);
            builder.setVersion(comInfo.appVersion + str);
            builder.setChannel(comInfo.appChannel + str);
            builder.setSdkVer(comInfo.sdkVersion + str);
            builder.setCmd(nCmd);
            // A null payload becomes an empty byte array, because ByteString.copyFrom copies its
            // argument and cannot take null.
            if (sBuffer == null) {
                sBuffer = "".getBytes();
            }
            builder.setSBuffer(ByteString.copyFrom(sBuffer));
            builder.setModel(comInfo.getBase64DeviceModel() + str);
            builder.setOsVer(comInfo.osVersion + str);
            builder.clearReserved();
            builder.setSessionId(comInfo.getSessionId() + str);
            builder.setStrategylastUpdateTime(strategyBean.strategyLastUpdateTime);
            builder.setDeviceId(comInfo.getDeviceId() + str);
            // Unlike the neighbouring setters, these three pass the getter results through without
            // concatenation. A null there throws NullPointerException, which the outer catch turns
            // into a null return.
            builder.setUserSetDeviceId(comInfo.getDeviceId());
            builder.setCachedUuid(comInfo.getCachedUuid());
            builder.setCurrentVersionUuid(comInfo.getCurrentVersionUuid());
            builder.setApn(DeviceInfo.getNetWorkType(context) + str);
            builder.setUploadTime(System.currentTimeMillis());
            builder.setAndroidId(comInfo.getDeviceId() + str);
            builder.setNetworkType(DeviceInfo.getNetWorkType(context) + str);
            builder.setSdkId("com.dravovik.crashsight");
            builder.setServerEnv(ComInfoManager.serverEnv + str);
            builder.setTimeZoneAbbreviation(TimeZone.getDefault().getDisplayName(false, 0) + str);
            String id = TimeZone.getDefault().getID();
            builder.setTimeZoneName(id == null ? "" : id);
            // Same millisecond-to-second conversion as G10 in encodeUserInfoPackage, but stored as
            // a number rather than a string.
            builder.setTimeZoneSeconds(TimeZone.getDefault().getRawOffset() / 1000);
            builder.putReserved("A26", comInfo.getRomId() + str);
            builder.putReserved("A57", comInfo.getPsRom() + str);
            builder.putReserved("A58", comInfo.getPsRomFingerPrint() + str);
            builder.putReserved("F09", comInfo.manifestVersionCode + str);
            builder.putReserved("A62", comInfo.isVmDevice() + str);
            builder.putReserved("A66", comInfo.getVmBrand() + str);
            // putReserved replaces an existing key, so entries from these maps can overwrite
            // earlier fixed keys. Fixed keys written after a loop, such as A67, win over any map
            // entry with the same name.
            for (Map.Entry<String, String> entry : comInfo.getVmInfo().entrySet()) {
                builder.putReserved(entry.getKey(), entry.getValue());
            }
            builder.putReserved("A67", comInfo.getHardwareInfoExsist() + str);
            for (Map.Entry<String, String> entry2 : comInfo.getCloudGameInfo().entrySet()) {
                builder.putReserved(entry2.getKey(), entry2.getValue());
            }
            builder.putReserved("A63", comInfo.hasHookFrame() + str);
            builder.putReserved("F11", comInfo.isFirstInstallation + str);
            builder.putReserved("F12", comInfo.isDevelopmentDevice + str);
            builder.putReserved("D3", comInfo.appName + str);
            // Version beans with a null key or version are skipped rather than stored as "null".
            if (SdkVariant.versionInfoBeans != null) {
                for (VersionInfoBean versionInfoBean : SdkVariant.versionInfoBeans) {
                    if (!(versionInfoBean.versionKey == null || versionInfoBean.version == null)) {
                        builder.putReserved(versionInfoBean.versionKey + str, versionInfoBean.version + str);
                    }
                }
            }
            builder.putReserved("E9", comInfo.getCloudInstance() + str);
            builder.putReserved("E10", comInfo.getCloudDeviceId() + str);
            builder.putReserved("G15", Utils.getString("G15", str) + str);
            builder.putReserved("sessionUUID", CsRuntimeInterfaceForGpm.getInstance().getSessionUuid() + str);
            builder.putReserved("traceUUID", CsRuntimeInterfaceForGpm.getInstance().getTraceUuid() + str);
            builder.putReserved("matchUUID", CsRuntimeInterfaceForGpm.getInstance().getMatchUuid() + str);
            builder.putReserved("hardware", comInfo.getHardwareInfo() + str);
            Map<String, String> customUploadSystemProperties = comInfo.getCustomUploadSystemProperties();
            if (customUploadSystemProperties != null) {
                for (Map.Entry<String, String> entry3 : customUploadSystemProperties.entrySet()) {
                    builder.putReserved(entry3.getKey(), entry3.getValue());
                }
            }
            String cloudStrategy = "";
            // The inner try isolates these three lookups. If, say, the network class lookup
            // throws, STRATEGY_INFOS and HarmonyVersion stay in the map and building continues
            // with D4.
            try {
                if (StrategyManager.getInstance().getCloudStrategy() != null) {
                    cloudStrategy = StrategyManager.getInstance().getCloudStrategy();
                    ELog.debug("cloudStrategy is %s", cloudStrategy);
                }
                builder.putReserved("STRATEGY_INFOS", cloudStrategy + str);
                builder.putReserved("HarmonyVersion", DeviceInfo.getHarmonyOsVersion() + str);
                builder.putReserved("NetworkClass", DeviceInfo.getNetWorkClass(context) + str);
            } catch (Throwable e) {
                ELog.error(e);
            }
            // D4 falls back to "0" when Utils has no stored value, while G15 above falls back to
            // "".
            builder.putReserved("D4", Utils.getString("D4", "0"));
            // Extra request pairs are added near the end, so they override any earlier reserved
            // key of the same name. Only A65 and il2cppUUID are written after them.
            Map<String, String> extraKeyValueMap = comInfo.getCopyOfExtraRequestKeyValue();
            if (extraKeyValueMap != null) {
                for (Map.Entry<String, String> entry4 : extraKeyValueMap.entrySet()) {
                    builder.putReserved(entry4.getKey() + "", entry4.getValue() + "");
                }
            }
            builder.putReserved("A65", comInfo.applicationBits + "");
            // The il2cpp UUID is sent only while the cloud-controlled UPLOAD_IL2CPP_UUID flag is
            // true.
            if (CcStrategy.UPLOAD_IL2CPP_UUID.getValue().booleanValue()) {
                builder.putReserved("il2cppUUID", ExtraCrashManager.getil2cppUuid() + str);
            }
            return builder.build();
        } catch (Throwable th) {
            ELog.error(th);
            return null;
        }
    }

    /**
     * Wraps a RequestPkg in the fixed UniPacket envelope, with request id always 1, and returns
     * its serialized bytes. A null argument or any object that is not a RequestPkg throws inside
     * the try and yields null.
     */
    public static byte[] encode2SendDatas(Object requestPkgLite) {
        try {
            SightPkg.UniPacket.Builder builder = SightPkg.UniPacket.newBuilder();
            builder.setEncodeName("utf-8");
            builder.setIRequestId(1);
            builder.setSServantName("RqdServer");
            builder.setSFuncName("sync");
            builder.setRequest((SightPkg.RequestPkg) requestPkgLite);
            SightPkg.UniPacket packet = builder.build();
            ELog.info("encode2SendDatas successful");
            return packet.toByteArray();
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        }
    }

    /**
     * Returns null for null input or bytes that fail to parse as a UniPacket. A packet parsed
     * without a response field gives protobuf's default ResponsePkg instance, since message
     * getters in protobuf-java do not return null.
     */
    public static SightPkg.ResponsePkg decode2ResponsePkg(byte[] data, StrategyBean strategyBean, boolean isReportRequest) {
        if (data != null) {
            try {
                SightPkg.ResponsePkg responseLite = SightPkg.UniPacket.parseFrom(data).getResponse();
                if (responseLite != null) {
                    ELog.info(responseLite.toString());
                }
                return responseLite;
            } catch (Throwable e) {
                ELog.error(e);
            }
        }
        return null;
    }
}
