/*
 * Declares the user and account operations a channel adapter answers to; SDkAdapter gives every
 * one a default that only logs.
 */
package com.selvabex.sdk.extra;

import com.selvabex.sdk.UserExtraData;

/**
 * 扩展用户角色中心接口
 */

public interface IExtraUser {
    //登录界面切换
    void switchLogin();
    //登录
    void login();
    void loginCustom(String loginSDK);
    //登出
    void logout();
    //自定义中心
    boolean showAccountCenter();
    //退出
    void exit();
    //提交用户扩展数据
    void submitExtraData(UserExtraData data);
    //提交实名注册信息
    void realNameRegister();
    //查询防沉迷信息
    void queryAntiAddiction();

    /**
     * Receives a gift code string; the base adapter only logs it.
     */
    void postGiftCode(String giftcode);
}
