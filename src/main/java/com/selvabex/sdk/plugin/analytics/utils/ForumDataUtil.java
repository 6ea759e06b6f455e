/*
 * Builds JSON payloads for community and scene click events from a ForumBean and passes each to
 * ValvaviaDataAPI.customizeReport under a fixed event name. The open methods send page_name,
 * label, value and action "click". The response methods add status ("success" or "fail") and
 * error_mess. The scene variants add scene_id in front. A failure while filling the object is only
 * logged, and whatever was put so far is still reported.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.forum.bean.ForumBean;

import org.json.JSONObject;

public class ForumDataUtil {
    private final static String TAG = "ForumDataUtil";

    /**
     * 点击-打开社区 event_type
     *
     * @param forumBean
     */
    public static void sendOpenCommunity(ForumBean forumBean) {
        // A null forumBean throws NullPointerException at the first getter. The catch logs it, and
        // an empty object is then reported.
        JSONObject js = new JSONObject();
        try {
            js.put("page_name", forumBean.getPage_name());
            js.put("label", forumBean.getLabel());
            js.put("action", "click");
            js.put("value", forumBean.getValue());
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:community_open");
        }
        // Sits outside the try, so the event is sent even when building the payload failed part
        // way.
        ValvaviaDataAPI.sharedInstance().customizeReport("community_open", js);
    }

    /**
     * 点击-打开社区 回调 event_type
     *
     * @param forumBean
     * @param isSuccess
     * @param message
     */
    public static void sendResponseCommunity(ForumBean forumBean, boolean isSuccess, String message) {
        // Maps the flag onto the two status strings the response events carry.
        String status = isSuccess ? "success" : "fail";
        JSONObject js = new JSONObject();
        try {
            js.put("page_name", forumBean.getPage_name());
            js.put("label", forumBean.getLabel());
            js.put("action", "click");
            js.put("value", forumBean.getValue());
            js.put("status", status);
            // With org.json, putting a null value removes the key, so a null message yields a
            // payload without error_mess.
            js.put("error_mess", message);
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:community_response");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("community_response", js);
    }

    /**
     * 点击-打开社区场景 event_type
     *
     * @param forumBean
     */
    public static void sendOpenScene(ForumBean forumBean) {

        JSONObject js = new JSONObject();
        try {
            // Same fields as sendOpenCommunity, with scene_id added first to identify which scene
            // was opened.
            js.put("scene_id", forumBean.getSceneID());
            js.put("page_name", forumBean.getPage_name());
            js.put("label", forumBean.getLabel());
            js.put("action", "click");
            js.put("value", forumBean.getValue());
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:scene_open");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("scene_open", js);
    }

    /**
     * 点击-打开社区场景  回调
     *
     * @param forumBean
     * @param isSuccess
     * @param message
     */
    public static void sendResponseScene(ForumBean forumBean, boolean isSuccess, String message) {
        // Mirrors sendResponseCommunity, adding scene_id and reporting under scene_response.
        String status = isSuccess ? "success" : "fail";
        JSONObject js = new JSONObject();
        try {
            js.put("scene_id", forumBean.getSceneID());
            js.put("page_name", forumBean.getPage_name());
            js.put("label", forumBean.getLabel());
            js.put("action", "click");
            js.put("value", forumBean.getValue());
            js.put("status", status);
            js.put("error_mess", message);
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:scene_response");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("scene_response", js);

    }
}
