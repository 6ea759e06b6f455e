/*
 * Process-wide static store for both app ids and the pending WeChat state.
 */
package com.valvavia.sdk.thirdlogin.activity;

public class ThirdLoginConfig {
    public static String QQ_APPID;
    public static String WX_APPID;
    public static String WX_AUTH_STATE;
}
