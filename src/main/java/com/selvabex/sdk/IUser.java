package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.channel.ChannelInfo;

public interface IUser extends IPlugin {

    /**
     * Type code for the user plugin.
     */
    int PLUGIN_TYPE = 1;

    /**
     * 登录 将启动SDK的登录界面
     */
    void login();

    /**
     * 自定义登录 将返回渠道授权信息，由游戏服务器自己实现登录逻辑
     */
    void loginCustom(String loginParamsStr);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 切换账号，回调登录状态
     */
    void switchLogin();

    /**
     * 显示用户中心，用于查看用户信息、绑定手机号、实名认证、客服中心
     */
    boolean showAccountCenter();

    /**
     * 显示悬浮框
     */
    void showFloat(Activity activity);

    /**
     * 是否打开悬浮框
     * @param isOpen 打开/关闭
     */
    void isOpenFloat(boolean isOpen);

    /**
     * 隐藏悬浮框
     */
    void dismissFloat();

    /**
     * 获取渠道信息
     */
    ChannelInfo getChannel();

    /**
     * 提交用户数据
     * @param data 数据
     */
    void submitExtraData(UserExtraData data);

    /**
     * 真实名称登录成功数据上报
     */
    void realNameRegister();

    /**
     * 游戏退出
     */
    void exit();

    /**
     * 检测防沉迷
     */
    void queryAntiAddiction();

    /**
     * 兑换礼包
     */
    void postGiftCode(String code);
}
