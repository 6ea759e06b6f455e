/*
 * A fixed catalogue of analytics log entries, each pairing a category string from CustomLogType
 * with a message text. Callers read both parts through getType and getLog. The setters change the
 * shared constant itself, not a copy.
 */
package com.selvabex.sdk.analytics;

/**
 * 自定义log
 */
public enum  CustomLog {
    /**
     * Category yfy_application, with the lifecycle callback name as the text.
     */
    APPLICATION_ON_CREATE(CustomLogType.TYPE_APPLICATION, "onCreate"),
    APPLICATION_ON_APP_ATTACH_BASE_CONTEXT(CustomLogType.TYPE_APPLICATION, "onAppAttachBaseContext"),

    /**
     * Every plugin start-up entry, down to PLUGIN_INIT_CHUAN_SHAN_JIA_SUCCESS, is filed under
     * yfy_plugin_init.
     */
    PLUGIN_INIT_NO_PLUGIN_CONFIG(CustomLogType.TYPE_PLUGIN_INIT, "没有插件配置文件(plugin_config.xml)"),
    PLUGIN_INIT_START(CustomLogType.TYPE_PLUGIN_INIT, "开始初始化插件:"),
    PLUGIN_INIT_PLUGIN_NULL(CustomLogType.TYPE_PLUGIN_INIT, "插件为空:"),
    PLUGIN_INIT_OAID_INIT_SYCCESS(CustomLogType.TYPE_PLUGIN_INIT, "oaid插件初始化成功:"),
    PLUGIN_INIT_OAID_VALUE_SUCCESS(CustomLogType.TYPE_PLUGIN_INIT, "获取oaid成功"),
    PLUGIN_INIT_OAID_VALUE_FAILED(CustomLogType.TYPE_PLUGIN_INIT, "获取oaid失败"),
    PLUGIN_INIT_ANALYTICS_INIT_SUCCESS(CustomLogType.TYPE_PLUGIN_INIT, "统计插件初始化成功"),
    PLUGIN_INIT_ANALYTICS_INIT_FAILED(CustomLogType.TYPE_PLUGIN_INIT, "统计插件初始化失败"),
    PLUGIN_INIT_ANALYTICS_INIT_PID(CustomLogType.TYPE_PLUGIN_INIT, "获取渠道PID:"),
    PLUGIN_INIT_CHUAN_SHAN_JIA_SUCCESS(CustomLogType.TYPE_PLUGIN_INIT, "穿山甲广告插件初始化成功"),



    /**
     * Privacy-agreement window events, under yfy_user_report.
     */
    USER_REPORT_SHOW(CustomLogType.TYPE_USER_REPORT, "展示用户隐私协议"),
    USER_REPORT_CLOSE(CustomLogType.TYPE_USER_REPORT, "关闭用户隐私协议窗口"),



    /**
     * SDK initialisation entries, all under yfy_sdk_init.
     */
    SDK_INIT_INIT_API_START(CustomLogType.TYPE_SDK_INIT, "开始访问蓝海sdk初始化API"),
    SDK_INIT_INIT_API_FAILED(CustomLogType.TYPE_SDK_INIT, "蓝海sdk初始化接口访问失败:"),
    SDK_INIT_CHANNEL_INIT_START(CustomLogType.TYPE_SDK_INIT, "开始初始化渠道sdk:"),
    SDK_INIT_CHANNEL_INIT_FAILED(CustomLogType.TYPE_SDK_INIT, "渠道初始化失败:"),
    SDK_INIT_FAILED(CustomLogType.TYPE_SDK_INIT, "蓝海sdk初始化失败"),


    /**
     * Login, account exit and account switch all share yfy_account.
     */
    SDK_ACCOUNT_LOGIN_START(CustomLogType.TYPE_ACCOUNT, "cp调用yfysdk登陆"),
    SDK_ACCOUNT_LOGIN_CHANNEL_SUCCESS(CustomLogType.TYPE_ACCOUNT, "渠道登陆成功"),
    SDK_ACCOUNT_LOGIN_CHANNEL_FAILED(CustomLogType.TYPE_ACCOUNT, "渠道登陆失败:"),
    SDK_ACCOUNT_LOGIN_YFY_SUCCESS(CustomLogType.TYPE_ACCOUNT, "蓝海登陆成功uid:"),
    SDK_ACCOUNT_LOGIN_YFY_FAILED(CustomLogType.TYPE_ACCOUNT, "蓝海登陆失败:"),

    SDK_ACCOUNT_EXIT_START(CustomLogType.TYPE_ACCOUNT, "cp调用yfysdk退出账号"),

    SDK_ACCOUNT_SWITCH_ACCOUNT_START(CustomLogType.TYPE_ACCOUNT, "cp调用yfysdk切换账号"),

    /**
     * Despite the SDK_ACCOUNT_ prefix, every payment entry down to SDK_ACCOUNT_PAY_CHANNEL_SUCCESS
     * is filed under yfy_pay, not yfy_account.
     */
    SDK_ACCOUNT_PAY_START(CustomLogType.TYPE_PAY, "cp调用yfysdk支付"),
    SDK_ACCOUNT_PAY_YFY_CREATE_ORDER_SUCCESS(CustomLogType.TYPE_PAY, "yfy创建订单成功"),
    SDK_ACCOUNT_PAY_YFY_CREATE_ORDER_FAILED(CustomLogType.TYPE_PAY, "yfy创建订单失败"),


    SDK_ACCOUNT_PAY_CHANNEL_FAILED(CustomLogType.TYPE_PAY, "渠道支付失败"),
    SDK_ACCOUNT_PAY_CHANNEL_SUCCESS(CustomLogType.TYPE_PAY, "渠道支付成功"),

    SDK_APP_EXIT(CustomLogType.TYPE_APP, "cp调用yfysdk退出app"),
    /**
     * SDK_APP and SDK_APP_EXIT share the yfy_app category.
     */
    SDK_APP(CustomLogType.TYPE_APP, "cp调用yfysdk");


    /**
     * Not final, so setType and setLog can overwrite these at run time.
     */
    private String type;
    private String log;
    CustomLog(String type, String log) {
        this.type = type;
        this.log = log;
    }


    /**
     * For example, APPLICATION_ON_CREATE returns "onCreate" here and "yfy_application" from
     * getType, unless a setter has changed them.
     */
    public String getLog() {
        return log;
    }

    public String getType() {
        return type;
    }

    /**
     * Each enum constant exists once per class loader. Setting a new text here therefore changes
     * what every later getLog call on this constant returns, for all callers.
     */
    public void setLog(String log) {
        this.log = log;
    }

    /**
     * Likewise moves this constant to another category for every caller. Nothing checks that the
     * new value is one of the CustomLogType strings.
     */
    public void setType(String type) {
        this.type = type;
    }
}
