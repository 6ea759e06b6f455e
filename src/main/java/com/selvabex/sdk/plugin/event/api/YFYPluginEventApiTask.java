/*
 * Pulls pending events for the current user from the event server and turns the JSON reply into
 * YFYPluginEventModel objects for a listener. doInBackground builds the pull URL from the event
 * host, game code and user id, performs a GET and returns the raw body. It returns an empty string
 * when the host or uid is missing or the request throws. onPostExecute parses that string and
 * reports through onSuccess with the parsed list, or through onFailed with a code and message. The
 * listener must be set before the task runs; without one every outcome is dropped.
 */
package com.selvabex.sdk.plugin.event.api;

import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.baselogic.YFYPluginAsyncExecutor;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.listener.YFYPluginEventApiListener;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.selvabex.sdk.plugin.event.utils.YFYPluginHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YFYPluginEventApiTask extends YFYPluginAsyncExecutor.Worker<String> {
    /**
     * Receives the result; it is optional, and every callback site checks it for null first.
     */
    private YFYPluginEventApiListener yfyPluginEventApiListener;

    public void setYfyPluginEventApiListener(YFYPluginEventApiListener yfyPluginEventApiListener) {
        this.yfyPluginEventApiListener = yfyPluginEventApiListener;
    }

    @Override
    protected String doInBackground() {
        // Stays empty when the request throws, so onPostExecute reports that case as a network
        // error with code 2.
        String eventPullResult = "";
        try {
            String eventBaseHostUrl = YFYPluginEventUtils.getEventBaseHostUrl();
            if (TextUtils.isEmpty(eventBaseHostUrl)) {
                YFYPluginLogger.log("EventBaseHostUrl Url Is Empty,Do Not Request,Maybe Business Do Not Support!");
                // An early empty return is not a separate outcome; it also ends in onFailed(2,
                // "NetWork Error") after parsing.
                return "";
            }
            String uid = YFYPluginManager.getInstance().getFUseUID();
            if (TextUtils.isEmpty(uid)) {
                YFYPluginLogger.log("Uid Is Empty !,Do Not Request");
                return "";
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("business", "yfy");
            paramsMap.put("game_code", YFYSDK.getInstance().getGameCode());
            paramsMap.put("uid", uid);
            String game_code = YFYSDK.getInstance().getGameCode();
            // The URL has the form host/pull/yfy/game_code/uid; for example, host H, game code g1
            // and uid 42 give H/pull/yfy/g1/42.
            String eventPullUrl = eventBaseHostUrl + "/pull/yfy/" + game_code + "/" + uid;
            YFYPluginLogger.log("Request EventPullUrl = " + eventPullUrl + " fuseUID = " + uid);
            eventPullResult = YFYPluginHttpUtils.httpGet(eventPullUrl, null);
            YFYPluginLogger.log("Response Event Result = " + eventPullResult);
        } catch (Exception e) {
            YFYPluginLogger.log("YFYPluginEventApiTask E = " + e.getMessage());
        }
        return eventPullResult;
    }

    @Override
    protected void onPostExecute(String eventPullResult) {
        try {
            // An empty or null body maps to code 2, whether it came from a missing host or uid, a
            // thrown request or an empty reply.
            if (!TextUtils.isEmpty(eventPullResult)) {
                JSONObject resultJson = new JSONObject(eventPullResult);
                // optInt gives 0 when code is missing or not numeric, which then reaches onFailed
                // with code 0.
                int code = resultJson.optInt("code");
                if (code == 200) {
                    JSONArray dataJsonArray = resultJson.optJSONArray("data");
                    List<YFYPluginEventModel> yfyPluginEventModelList = new ArrayList<>();
                    // A 200 reply with a missing or empty data array counts as failure and reports
                    // onFailed(200, message).
                    if (dataJsonArray != null && dataJsonArray.length() > 0) {
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object; the
                            // optString call after it then throws, and the outer catch reports
                            // onFailed(1, ...).
                            JSONObject dataJson = dataJsonArray.optJSONObject(i);
                            String bus = dataJson.optString("bus", "");
                            String data = dataJson.optString("data", "");
                            String event = dataJson.optString("event", "");
                            // Missing numeric fields default to 0 and missing strings to empty, so
                            // each model is filled even from a partial entry.
                            long expires = dataJson.optLong("expires", 0);
                            String game_code = dataJson.optString("game_code", "");
                            long indate = dataJson.optLong("indate", 0);
                            int one_read = dataJson.optInt("one_read", 0);
                            int only_event = dataJson.optInt("only_event", 0);
                            String uid = dataJson.optString("uid", "");
                            YFYPluginEventModel yfyPluginEventModel = new YFYPluginEventModel();
                            yfyPluginEventModel.setBus(bus);
                            yfyPluginEventModel.setData(data);
                            yfyPluginEventModel.setEvent(event);
                            yfyPluginEventModel.setExpires(expires);
                            yfyPluginEventModel.setGame_code(game_code);
                            yfyPluginEventModel.setIndate(indate);
                            yfyPluginEventModel.setOne_read(one_read);
                            yfyPluginEventModel.setOnly_event(only_event);
                            yfyPluginEventModel.setUid(uid);
                            yfyPluginEventModelList.add(yfyPluginEventModel);
                        }
                        if (yfyPluginEventApiListener != null) {
                            yfyPluginEventApiListener.onSuccess(yfyPluginEventModelList);
                        }
                    } else {
                        String message = resultJson.optString("message");
                        if (yfyPluginEventApiListener != null) {
                            yfyPluginEventApiListener.onFailed(code, message);
                        }
                    }
                } else {
                    String message = resultJson.optString("message");
                    if (yfyPluginEventApiListener != null) {
                        yfyPluginEventApiListener.onFailed(code, message);
                    }
                }
            } else {
                if (yfyPluginEventApiListener != null) {
                    yfyPluginEventApiListener.onFailed(2, "NetWork Error");
                }
            }
        } catch (Throwable throwable) {
            // Any parse error, including a body that is not JSON, lands here and is reported with
            // code 1 and the exception message.
            throwable.printStackTrace();
            if (yfyPluginEventApiListener != null) {
                yfyPluginEventApiListener.onFailed(1, throwable.getMessage());
            }
        }
    }
}
