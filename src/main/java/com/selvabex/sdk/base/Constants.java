/*
 * Holds the SDK's shared constants: plugin type ids 1 to 10, activity request codes 1 to 4, a
 * one-mebibyte size, string keys for APK metadata and the SDK version values.
 */
package com.selvabex.sdk.base;

/** 常量类 */
public class Constants {

    /** 用户接口 */
    public static final int PLUGIN_TYPE_USER = 1;
    /** 充值接口 */
    public static final int PLUGIN_TYPE_PAY = 2;
    /** 推送接口 */
    public static final int PLUGIN_TYPE_PUSH = 3;
    /** 分享接口 */
    public static final int PLUGIN_TYPE_SHARE = 4;
    /** 统计接口 */
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    /** 下载接口 */
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    /** 广告接口 */
    public static final int PLUGIN_TYPE_AD = 7;
    /** OAID 接口 */
    public static final int PLUGIN_TYPE_OAID = 8;
    /** 论坛接口 */
    public static final int PLUGIN_TYPE_FORUM = 9;
    /** 激励视频广告接口*/
    public static final int PLUGIN_TYPE_REWARD_AD = 10;

    /** 安装应用 intent 请求码 */
    public static final int REQUEST_CODE_INSTALL_APP = 1;
    /** 未知来源应用安装授权请求码 */
    public static final int REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES = 2;
    /** 存储权限请求码 */
    public static final int REQUEST_CODE_STORAGE = 3;
    /** android 11 存储权限请求码 */
    public static final int REQUEST_CODE_STORAGE_R = 4;

    /** 1024*1024 字节 1兆 */
    public static final int ONE_MILLION_BYTE = 1024 * 1024;

    /**
     * Map or bundle keys for a package's name, version name, app name and version code; each key
     * is simply the field name it stands for.
     */
    public static final String APK_PACKAGE_NAME = "packageName";
    public static final String APK_VERSION_NAME = "versionName";
    public static final String APK_APP_NAME = "appName";
    public static final String APK_VERSION_CODE = "versionCode";

    public static final String REPORT_CLICK_STATUS_KEY = "REPORT_CLICK_STATUS_KEY";

    /**
     * Unlike every other member these two are not final, so other code can reassign the version at
     * runtime.
     */
    public static int VERSION_CODE = 4310;
    public static String VERSION_NAME = "4.3.1";
}
