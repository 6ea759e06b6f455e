package com.welbevo.stsdk.utils;

import com.google.gson.GsonBuilder;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.user.model.User;

/**
 * 主要用于统计上报的一些进度，统一管理上报参数
 */
public class SDKLogUploadUtils {

    /**
     * 记录初始化成功日志
     *
     * @param data 初始化信息
     */
    public static void initSuccessUploadLog(InitInfo data) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]初始化成功,data="+new GsonBuilder().disableHtmlEscaping().create().toJson(data),
                    "channel_init_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录初始化失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void initErrorUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]初始化失败,codeType：" + codeType + ",code="+code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_init_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录登录、注册成功日志
     *
     * @param data User
     * @param loginType 账号类型
     */
    public static void loginOrRegisterSuccessUploadLog(User data, String loginType) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]登录成功,isRegister="+ data.getIs_first()+",accountType="+loginType +",uid="+
                            data.getUid()+",passport="+ data.getPassport() + ",showUser="+data.getShow_user()+",is_adult="+data.getIs_adult(),
                    "channel_login_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录登录失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void tokenLoginFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]登录失败,codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_token_login_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录发送获取验证码接口失败日志
     *
     * @param phone 加密手机号
     * @param type 验证码类型
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void sendCaptchaFailUploadLog(String phone,String type, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]验证码发送失败,enPhone=" + phone + ",type="+type+",codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_captcha_send_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方授权失败日志
     *
     * @param loginTypeStr 登录类型
     * @param errorMsg 错误信息
     */
    public static void thirdAuthFailUploadLog(String loginTypeStr, String errorMsg) {
        try {
            // The key spelling "thrid" is part of the event name; reports are grouped on the exact
            // string.
            STLogEventInvoke.customLogError("[Acme SDK]拉起三方登录失败,loginTypeStr=" + loginTypeStr + ",errorMsg="+errorMsg,
                    "channel_thrid_auth_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方授权信息日志
     *
     * @param loginTypeStr 登录类型
     * @param errorMsg 错误信息
     */
    public static void thirdAuthInfoUploadLog(String loginTypeStr, String errorMsg) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]拉起三方登录失败,loginTypeStr=" + loginTypeStr + ",errorMsg="+errorMsg,
                    "channel_thrid_auth_info");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方接口登录失败日志
     *
     * @param loginTypeStr 登录类型
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void thirdLoginFailUploadLog(String loginTypeStr,String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]三方登录接口失败,loginTypeStr=" + loginTypeStr+",codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_thrid_login_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录手机号验证码登录接口失败日志
     *
     * @param phone 加密手机号
     * @param captcha 加密验证码
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void phoneCodeLoginFailUploadLog(String phone,String captcha,String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]手机号登录接口失败,enPhone=" + phone + ",enCaptcha="+captcha+",codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_phone_code_login_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录手机号验证码密码注册接口失败日志
     *
     * @param phone 加密手机号
     * @param captcha 加密验证码
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     */
    public static void phonePwdRegFailUploadLog(String phone,String captcha,String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]手机号验证码密码注册失败,enPhone=" + phone + ",enCaptcha="+captcha+",codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg,
                    "channel_phone_pwd_reg_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录渠道下单接口成功日志
     *
     * @param productID 商品id
     * @param productName 商品名
     * @param price 价格
     * @param isOpenAppPay 是否为app支付
     * @param orderID 渠道订单号
     * @param uid 用户UID
     */
    public static void channelOrderSuccessUploadLog(String productID, String productName, String price,boolean isOpenAppPay,String orderID,String uid) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]渠道下单成功,productID=" + productID + ",productName="+productName +",price="+price+",isOpenAppPay="+
                            isOpenAppPay+",orderID="+orderID+",uid="+uid,
                    "channel_order_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录渠道下单接口失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     * @param productID 商品id
     * @param productName 商品名
     * @param price 价格
     * @param roleId 角色ID
     * @param roleName 角色名称
     * @param uid 用户UID
     */
    public static void channelOrderFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg,
                                                 String productID, String productName,String price,String roleId,String roleName, String uid) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]渠道下单接口失败,codeType：" + codeType + ",errorCode=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg
                            +",productID=" + productID + ",productName="+productName +",price="+price+",roleId="+roleId+",roleName="+roleName+",uid="+uid,
                    "channel_order_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方支付下单接口成功日志
     *
     * @param payWayType 支付方式
     * @param orderID 渠道订单号
     */
    public static void thirdPayOrderSuccessUploadLog(int payWayType,String orderID) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]下单三方支付接口成功,payWayType="+payWayType+",orderID="+orderID,
                    "channel_third_pay_order_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方支付客户端回调日志
     *
     * @param payWayType 支付方式
     * @param code 支付结果码
     * @param msg 失败或成功信息
     */
    public static void thirdPayResultCallbackUploadLog(int payWayType,int code,String msg) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]三方支付客户端回调,payWayType="+payWayType+",code="+code+",msg="+msg,
                    "channel_third_pay_result_callback");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录订单支付状态检测成功日志
     *
     * @param orderID 渠道订单号
     */
    public static void channelOrderCheckSuccessUploadLog(String orderID) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]订单支付状态检测成功,orderID="+orderID,
                    "channel_order_check_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录订单支付状态检测失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     * @param orderID 订单号
     */
    public static void channelOrderCheckFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg, String orderID) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]订单支付状态检测失败,codeType：" + codeType + ",errorCode=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg
                            +",orderID="+orderID,
                    "channel_order_check_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录三方支付下单接口失败日志
     *
     * @param payWayType 支付方式
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     * @param params 下单参数
     */
    public static void thirdPayOrderFailUploadLog(int payWayType, String codeType, int code, String errorMsg, String debugErrorMsg,String params) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]下单三方支付接口失败,payWayType="+payWayType+",codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg+",params="+params,
                    "channel_third_pay_order_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录实名认证页面弹出的日志
     *
     * @param fcm 当前防沉迷策略
     * @param is_adult 是否成年
     * @param last_time 剩余时间
     */
    public static void realNameShowUploadLog(String fcm,String is_adult, int last_time) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]实名认证页面弹出,fcm="+fcm+",is_adult="+is_adult+",last_time="+last_time,
                    "channel_realname_show");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录实名认证信息日志
     *
     * @param infoMsg 消息内容
     * @param fcm 当前防沉迷策略
     * @param is_adult 是否成年
     * @param last_time 剩余时间
     */
    public static void realNameInfoUploadLog(String infoMsg,String fcm,String is_adult, int last_time) {
        try {
            STLogEventInvoke.customLog("[Acme SDK]"+infoMsg+",fcm="+fcm+",is_adult="+is_adult+",last_time="+last_time,
                    "channel_realname_info");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录实名认证接口成功日志
     */
    public static void realNameSuccessUploadLog() {
        try {
            STLogEventInvoke.customLog("[Acme SDK]实名认证接口成功",
                    "channel_realname_suc");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录实名认证接口失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     * @param params 请求参数
     */
    public static void realNameFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg,String params) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]实名认证接口失败,codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg+",params="+params,
                    "channel_realname_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录极验一键登录接口失败日志
     *
     * @param codeType 错误类型
     * @param code 每个业务员自己的错误码定义
     * @param errorMsg 错误信息
     * @param debugErrorMsg 调试时异常信息，包括数据请求和解析
     * @param params 请求参数
     */
    public static void oneKeyLoginFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg,String params) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]极验一键登录接口失败,codeType：" + codeType + ",code=" + code + ",errorMsg="+errorMsg+",debugErrorMsg="+debugErrorMsg+",params="+params,
                    "channel_jiyan_onelogin_fail");
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * 记录极验行为验证异常日志
     *
     * @param errorMsg 错误信息
     * @param action 用户行为
     * @param label SDK标识
     */
    public static void gtActionFailUploadLog(String errorMsg, String action,String label) {
        try {
            STLogEventInvoke.customLogError("[Acme SDK]极验行为验证异常,errorMsg="+errorMsg+",action="+action+",label="+label,
                    "channel_jiyan_action_error");
        }
        catch (Throwable ignored) {
        }
    }
}
