package com.selvabex.sdk.listener;

public interface IGameSceneReportListener {

    /**
     * 该回调方法为SDK内部调用游戏的回调，当游戏的入口切换时上报，如(在web页面中切换到游戏等)
     * @param scene  返回游戏中的当前场景,使用y_{scene}格式进行拼接后被SDK使用。如 y_{web_game}
     */
    void onReport(String scene);
}
