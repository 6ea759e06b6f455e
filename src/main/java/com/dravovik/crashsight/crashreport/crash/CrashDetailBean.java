/*
 * Holds one crash record as plain fields and converts it to and from the SightPkg.CrashDetail
 * message, which is the form that is stored and uploaded. toPb turns null strings into empty ones,
 * and fromPb builds a fresh bean and copies the message's map entries into the bean's own maps.
 */
package com.dravovik.crashsight.crashreport.crash;

import com.dravovik.crashsight.crashreport.common.info.SightPkg;

import java.util.HashMap;
import java.util.Map;

/**
 * One crash or reported error, stored until the collector has it. Type 0 is a Java crash, 1 a
 * caught Java exception, 3 an ANR; custom errors keep the type they are posted with.
 */
public class CrashDetailBean implements Comparable<CrashDetailBean> {
    public static final int TYPE_JAVA_CRASH = 0;
    public static final int TYPE_JAVA_CATCH = 1;

    public String crashId;
    public int type;
    public long crashTime;
    public String processName = "";
    public String threadName = "";
    public String exceptionName = "";
    public String exceptionMessage = "";
    public String stack = "";
    public String userId = "";
    public String sceneTag = "";
    public String appVersion = "";
    public String logPath = "";
    public boolean isRetry;
    public Map<String, String> userData = new HashMap<>();
    public Map<String, String> anrMessages = new HashMap<>();

    /**
     * Orders by crashTime alone, oldest first, so two records of the same millisecond compare as
     * equal.
     */
    @Override
    public int compareTo(CrashDetailBean other) {
        return Long.compare(crashTime, other.crashTime);
    }

    public SightPkg.CrashDetail toPb() {
        // crashId is passed unchanged while the other strings go through str; userData and
        // anrMessages are added whole.
        return SightPkg.CrashDetail.newBuilder().setCrashId(crashId).setType(type).setCrashTime(crashTime)
                .setProcessName(str(processName)).setThreadName(str(threadName)).setExceptionName(str(exceptionName))
                .setExceptionMessage(str(exceptionMessage)).setStack(str(stack)).setUserId(str(userId))
                .setSceneTag(str(sceneTag)).setAppVersion(str(appVersion)).putAllUserData(userData)
                .setIsRetry(isRetry).setLogPath(str(logPath)).putAllAnrMessages(anrMessages).build();
    }

    public static CrashDetailBean fromPb(SightPkg.CrashDetail pb) {
        CrashDetailBean bean = new CrashDetailBean();
        bean.crashId = pb.getCrashId();
        bean.type = pb.getType();
        bean.crashTime = pb.getCrashTime();
        bean.processName = pb.getProcessName();
        bean.threadName = pb.getThreadName();
        bean.exceptionName = pb.getExceptionName();
        bean.exceptionMessage = pb.getExceptionMessage();
        bean.stack = pb.getStack();
        bean.userId = pb.getUserId();
        bean.sceneTag = pb.getSceneTag();
        bean.appVersion = pb.getAppVersion();
        // putAll fills the bean's own HashMap, so later edits to the bean leave pb untouched.
        bean.userData.putAll(pb.getUserDataMap());
        bean.isRetry = pb.getIsRetry();
        bean.logPath = pb.getLogPath();
        bean.anrMessages.putAll(pb.getAnrMessagesMap());
        return bean;
    }

    /**
     * Returns the empty string for null, since protobuf string setters reject null.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }
}
