/*
 * Lists the int result codes. Values 1 to 18 are the case labels STSDK.onResult switches on,
 * grouped by init, login, pay, exit, logout, switch and ID check. The negative values name init,
 * timeout, network, parsing and HTTP failures, and onResult has no case for them.
 */
package com.welbevo.stsdk.opensdk.platform;

/**
 * <p/>
 * 和java对应的code，对应STSDKListener中的方法
 */
public class STSDKCode {
    //init callback
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_UNINIT = 3;

    //login callback
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGIN_TIMEOUT = 6;
    public static final int CODE_LOGIN_CANCLE = 7;
    public static final int CODE_UNLOGIN = 8;

    //pay callback
    public static final int CODE_PAY_SUCCESS = 9;
    public static final int CODE_PAY_FAILED = 10;
    public static final int CODE_PAY_CANCEL = 11;

    public static final int CODE_EXIT = 12;

    //logout callback
    public static final int CODE_LOGOUT_SUCCESS = 13;
    public static final int CODE_LOGOUT_FAILED = 14;

    //start switch account
    public static final int CODE_START_SWITCH_ACCOUNT = 15;

    //verify id card
    public static final int CODE_VERIFY_ID_CARD_ADULT = 16;
    public static final int CODE_VERIFY_ID_CARD_USER = 17;
    public static final int CODE_VERIFY_ID_CARD_FAILED = 18;

    /**
     * init fail 初始化失败，未知错误
     */
    public static final int CODE_INIT_FAIL_UN_KNOW = -1;
    /**
     * init fail 初始化超时
     */
    public static final int CODE_INIT_FAIL_TIME_OUT = -1001;
    /**
     * 程序无网络
     */
    public static final int CODE_NO_NETWORK = -1009;

    /**
     * 解析错误
     */
    public static final int CODE_DATA_PARSING_ERROR = -2;
    /**
     * 请求服务器错误
     */
    public static final int CODE_HTTP_EXCEPTION = -1002;


}
