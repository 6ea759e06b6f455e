/*
 * Calls a statistics plugin takes from the game: level and task progress, payments and items, user
 * login and logout, role level and entry, and custom events and logs. PLUGIN_TYPE, 5, tells this
 * kind of plugin apart from the others.
 */
package com.selvabex.sdk;

import java.util.Map;

/**
 * 统计插件接口
 */
public interface IAnalytics extends IPlugin {

    int PLUGIN_TYPE = 5;

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String task, String taskType);

    void failTask(String task);

    void finishTask(String task);

    void pay(double money, int num);

    void buy(String item, int num, double price);

    void use(String item, int num, double price);

    void bonus(String item, int num, double price, int trigger);

    void login(String userID);

    void loginChannel(String channelUserID);

    void logout();

    void levelup(int level);

    void enter(UserExtraData data);

    void customLog(Throwable throwable, String type);

    void customeEvent(String eventId, Map params);

    void customLog(String msg, String type);
}
