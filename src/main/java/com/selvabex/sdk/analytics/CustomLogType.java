/*
 * String constants naming log categories, used as the type half of each CustomLog entry. The
 * yfy_-prefixed value is what CustomLog.getType returns.
 */
package com.selvabex.sdk.analytics;

/**
 * 日志类型
 */
public class CustomLogType {
    /**
     * application
     */
    public static final String TYPE_APPLICATION = "yfy_application";
    /**
     * These match the texts of CustomLog's APPLICATION_ON_CREATE and
     * APPLICATION_ON_APP_ATTACH_BASE_CONTEXT. CustomLog repeats them as its own literals rather
     * than referring to these constants.
     */
    public static final String APPLICATION_ON_CREATE = "onCreate";
    public static final String APPLICATION_ON_APP_ATTACH_BASE_CONTEXT = "onAppAttachBaseContext";





    /**
     * 插件初始化
     */
    public static final String TYPE_PLUGIN_INIT = "yfy_plugin_init";


    /**
     * 用户隐私相关
     */
    public static final String TYPE_USER_REPORT = "yfy_user_report";


    /**
     * sdk初始化部分
     */
    public static final String TYPE_SDK_INIT = "yfy_sdk_init";


    /**
     * 账号部分
     */
    public static final String TYPE_ACCOUNT = "yfy_account";


    /**
     * 支付部分
     */
    public static final String TYPE_PAY = "yfy_pay";

    /**
     * app操作
     */
    public static final String TYPE_APP = "yfy_app";
}
