/*
 * Groups integer result codes as public static final constants and has no behaviour of its own.
 * Because they are compile-time constants, their values are copied into any class that reads them,
 * so a renumbered code reaches callers only after they are recompiled. The numbers fall into
 * separate bands: 2000–2022, 3001–3002, 100–104, 200 and 400, 401–440 with gaps, and 500–503.
 * Every value in the class is distinct, so a new code must take an unused number.
 */
package com.utils.android.library.exception;

public class ErrorCode {
    /**
     * Contiguous run from 2000 to 2022, one step per constant, so the next free value in this band
     * is 2023.
     */
    public static final int RED_DOWNLOAD_FAILED = 2000;
    public static final int INVALID_APK = 2001;
    public static final int INVALID_LINK = 2002;
    public static final int NO_ENOUGH_MEMORY = 2003;
    public static final int EXIST_SANMNAME_APP = 2004;
    public static final int SHARE_USER_NOT_EXIST = 2005;
    public static final int VERSION_NOT_COEXCIT = 2006;
    public static final int SHARED_USER_SIGN_ERROR = 2007;
    public static final int SHARED_LIB_EXICT = 2008;
    public static final int SHARED_LIB_INVALID = 2009;
    public static final int PROVING_FAILED = 2010;
    public static final int SYSTEM_VERSION_OLD = 2011;
    public static final int EXICT_SANME_NAME_PROVIDER = 2012;
    public static final int SYSTEM_VERSION_NEW = 2013;
    public static final int NOT_PERMIT_TEST = 2014;
    public static final int CODE_COEXICT = 2015;
    public static final int USED_INVALID_FEATURES = 2016;
    public static final int SD_FAILED = 2017;
    public static final int INVALID_INSTALL_PATH = 2018;
    public static final int SD_NOT_EXICT = 2019;
    public static final int SYSTEM_INSTALL_FAILED = 2020;
    public static final int NOT_INSTALL = 2021;
    public static final int NOT_EXICT_KEY = 2022;

    /**
     * A separate band starting at 3001, kept apart from the 2000 run.
     */
    public static final int DATA_EMPTY = 3001;
    public static final int DATA_FORMAT_ERROR = 3002;


    public static final int CODE_SUCCESS = 200; //  提交成功
    public static final int CODE_SUBMIT_FAILED = 400; // 提交参数错误

    /**
     * The 100–104 run is contiguous and does not overlap the 200 and 400 codes above.
     */
    public static final int CODE_REGISTER_SUCCESS = 100; // -- 注册成功
    public static final int CODE_LOGIN_SUCCESS = 101; // -- 登录成功
    public static final int CODE_PARTNER_SUCCESS = 102; // -- 绑定手机应用成功
    public static final int CODE_AUTHLOGIN_SUCCESS = 103; // -- 授权登录成功
    public static final int CODE_LOGIN_CANCEL = 104; // -- 登录取消

    /**
     * The 500–503 run is contiguous and does not overlap the 400-range codes declared below.
     */
    public static final int CODE_ALIPAY_SUCCESS = 500;
    public static final int CODE_WXPAY_SUCCESS = 501;
    public static final int CODE_WXPAY_CANCEL = 502;
    public static final int CODE_WXPAY_APPID_ERROR = 503;

    /**
     * These codes are not in numeric order: 402 comes before 401, 421 before 420, and 411 after
     * 419. So the declaration order gives no sequence. Values 403, 404 and 407–410 are unused.
     */
    public static final int CODE_KEY_ERROR = 402; // -- 秘钥错误
    public static final int CODE_LINK_FAILED = 401; // -- 链接失败
    public static final int CODE_PARAMETER_MISS = 405; // -- 参数缺失
    public static final int CODE_SIGN_ERROR = 406; // -- 加密错误

    public static final int CODE_DATA_FORMATE_ERROR = 412; // -- 数据格式错误

    public static final int CODE_ZHIFUBAO_ERROR = 413; // -- 支付宝绑定错误
    public static final int CODE_USER_ENABLE = 414; // -- 用户已禁用
    public static final int CODE_BANGDING_FAILED = 415; // -- 绑定失败

    public static final int CODE_ORDER_PAY_FAILED = 416; // -- 支付订单失败
    public static final int CODE_RE_BANDING = 417; // -- 是否覆盖之前绑定的游戏？
    public static final int CODE_PAY_SERVICES_UPDATE = 418; // -- 需要安装或者升级移动支付控件的版本
    public static final int CODE_WEBPAGE_PAY_FAILED = 419; // -- 网页支付失败
    public static final int CODE_PAY_RESULT_CONFIRM = 421;
    public static final int CODE_USER_CANCLE = 420; // -- 用户取消
    public static final int CODE_SYSTEM_ERROR = 411; // -- 系统错误
    public static final int CODE_NET_WORK_ERROR = 430; // -- 网络错误
    public static final int CODE_WEIXIN_SETTING_ERROR = 440;
}
