/*
 * Process-wide static store for SDK settings and session values: fixed SDK version and plugin file
 * names, getter/setter pairs for app and plugin versions and for game, user, server, role, channel
 * and device fields, a key-value cache, and the oaid, vaid and aaid strings. Any code can
 * overwrite these at any time, so a getter returns whatever the last setter stored, or the field's
 * default before that.
 */
package com.welbevo.stsdk.opensdk.common;

import com.valvavia.dl.utils.LOG;

import java.util.HashMap;

public class Constants {
    //是否是debug状态
    public static boolean isDebug = true;
    //插件版本名称
    private static String pluginVersionName = "";
    //插件的版本Code
    private static String pluginVersionCode = "";
    //  用户的版本名
    private static String appVersionName = "";
    //用户的版本号
    private static String appVersionCode = "";

    /**
     * SDK的版本名称
     */
    public static final String SDK_VERSION = "1.6.1";
    /**
     * Must stay a plain integer string, since getSDKVersionCode parses it.
     */
    public static final String SDK_VERSION_CODE = "161";

    /**
     * File and folder names for the plugin package and its new and temporary copies.
     */
    public static final String PLUGINNAME = "valvavia_sdk.apk";  //插件名字
    public static final String pluginPath = "valvavia_p";//新插件文件
    public static final String pluginPathTemp = "valvavia_temp";//插件文件夹 tmp
    /**
     * Plugin and app version values start as empty strings and keep them until their setters run.
     */
    public static String getPluginVersionName() {
        return pluginVersionName;
    }

    public static void setPluginVersionName(String pluginVersionName) {
        Constants.pluginVersionName = pluginVersionName;
    }

    public static String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public static void setPluginVersionCode(String pluginVersionCode) {
        Constants.pluginVersionCode = pluginVersionCode;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppVersionName(String appVersionName) {
        Constants.appVersionName = appVersionName;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static void setAppVersionCode(String appVersionCode) {
        Constants.appVersionCode = appVersionCode;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        Constants.gameId = gameId;
    }

    /**
     * gameId starts empty, while uid, the server fields and the role fields start null, so callers
     * that read them early must handle both.
     */
    private static String gameId = "";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static void setLaunchTime(long launchTime) {
        Constants.launchTime = launchTime;
    }

    public static long getExitTime() {
        return exitTime;
    }

    public static void setExitTime(long exitTime) {
        Constants.exitTime = exitTime;
    }

    /**
     * Both times stay 0 until set.
     */
    private static long launchTime = 0;
    private static long exitTime = 0;

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        Constants.uid = uid;
    }

    private static String uid;


    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String serverName) {
        Constants.serverName = serverName;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        Constants.serverCode = serverCode;
    }

    private static String serverName;
    private static String serverCode;

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        Constants.roleName = roleName;
    }

    public static String getRoleGradle() {
        return roleGradle;
    }

    public static void setRoleGradle(String roleGradle) {
        Constants.roleGradle = roleGradle;
    }

    private static String roleName;
    private static String roleGradle;

    /**
     * The channel defaults to "default", and pid and tmpId default to empty strings; DeviceType is
     * null and reYunTongjiStatus is 0 until set.
     */
    private static String chanelId="default";
    private static String pid="";
    private static String tmpId="";
    private static String DeviceType;
    // 热云统计值
    private static int reYunTongjiStatus;

    public static String getChanelId() {
        return chanelId;
    }

    public static void setChanelId(String chanelId) {
        Constants.chanelId = chanelId;
    }

    public static String getPid() {
        return pid;
    }

    public static void setPid(String pid) {
        Constants.pid = pid;
    }

    public static String getTmpId() {
        return tmpId;
    }

    public static void setTmpId(String tmpId) {
        Constants.tmpId = tmpId;
    }

    public static String getDeviceType() {
        return DeviceType;
    }

    public static void setDeviceType(String DeviceType) {
        Constants.DeviceType = DeviceType;
        // Logs each new value under an empty tag; String.format prints a null value as "null".
        LOG.i("",String.format("setDeviceType %s", DeviceType));
    }

    public static int getReYunTongjiStatus() {
        return reYunTongjiStatus;
    }

    public static void setReYunTongjiStatus(int reYunTongjiStatus) {
        Constants.reYunTongjiStatus = reYunTongjiStatus;
    }

    /**
     * Shared untyped cache: putValue replaces any earlier value for the same key, and getValue
     * returns null both for a missing key and for a stored null.
     */
    private static HashMap<String,Object> cacheValue=new HashMap<String, Object>();
    public static void putValue(String key,Object name){
        cacheValue.put(key,name);
    }
    public static Object getValue(String key){
        return cacheValue.get(key);
    }

    /**
     * Public fields written directly rather than through setters, empty until assigned.
     */
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    /**
     * sdk版本号值
     */
    public static int getSDKVersionCode() {
        try {
            // With the current code "161" this returns 161. A code that is not a plain integer
            // throws NumberFormatException and falls back to 1.
            return Integer.valueOf(Constants.getSdkVersionCode());
        } catch (Exception e) {
            return 1;
        }
    }

    public static final String HTML_URL = "html_url";
}
