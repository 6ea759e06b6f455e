package com.selvabex.sdk.listener;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

public interface IAnalyticsDataReportListener {


    /**
     * 按钮点击事件(全埋点)
     * @param activity 当前页面
     * @param view     当前按钮
     * @param sceneID  场景ID
     * @param pageName 事件名称
     * @param label    事件分类
     * @param value    事件值
     * @param extra    附加字段
     */
    void onClickEvent(Activity activity, View view, String sceneID, String pageName, String label, String value, Map<Object, Object> extra);

    /**
     * 自定义跟踪事件
     * @param eventID 事件ID
     * @param eventInfo 事件详细信息
     * @param extra    附加字段
     */
    void onCustomEvent(String eventID, JSONObject eventInfo, Map<Object, Object> extra);
}
