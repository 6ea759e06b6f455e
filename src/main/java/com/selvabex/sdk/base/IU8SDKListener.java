package com.selvabex.sdk.base;

import com.selvabex.sdk.verify.UToken;

/**
 * 游戏接口回调
 */
public interface IU8SDKListener {

    /**
     * 支付等操作的结果回调
     * @param state str
     */
    void onResult(int isSuccess, String state);

    /**
     * 登陆接口回调
     *
     * @param state 回调参数 str
     */
    void onLoginResult(String state);


    /**
     * 登录验证结果回调
     *
     * @param uToken 验证信息
     */
    void onAuthResult(UToken uToken);


    /**
     * 渠道退出，游戏需根据需求是否返回登录界面
     */
    void onLogout();


    /**
     * 渠道切换帐号，游戏需根据需求切换玩家操作
     */
    void onSwitchAccount();

    /**
     * 渠道切换帐号，游戏需根据需求切换玩家操作
     *
     * @param state str
     */
    void onSwitchAccount(String state);

}
