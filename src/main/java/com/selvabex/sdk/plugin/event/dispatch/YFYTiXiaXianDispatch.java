/*
 * Handles a logout event pushed from the server. It shows a toast, writes an analytics log and
 * then logs the platform out. The toast text comes from the event data's toast field when one is
 * present. The analytics call sits in its own try, so its failure does not stop the logout.
 */
package com.selvabex.sdk.plugin.event.dispatch;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.baselogic.YFYPluginCenterToaster;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import org.json.JSONObject;

public class YFYTiXiaXianDispatch {
    private static YFYTiXiaXianDispatch sInstance;

    public static YFYTiXiaXianDispatch getInstance() {
        if (sInstance == null) {
            sInstance = new YFYTiXiaXianDispatch();
        }
        return sInstance;
    }

    private YFYTiXiaXianDispatch() {

    }

    public void dispatch(YFYPluginEventModel yfyPluginEventModel) {
        YFYPluginLogger.log("YFYTiXiaXianDispatch handler Method event -> offline mock cp call yfy logout");
        // Default text; it is kept when parsing throws or the "toast" value is missing or empty.
        String toast = "你已被强制下线";
        try {
            // A null model or data that is not JSON throws here, and the default text is kept.
            String data = yfyPluginEventModel.getData();
            JSONObject offlineJsonObject = new JSONObject(data);
            String parsedToast = offlineJsonObject.optString("toast");
            if (!parsedToast.isEmpty()) {
                toast = parsedToast;
            }
        } catch (Exception e) {

        }
        YFYPluginCenterToaster.show(YFYSDK.getInstance().getContext(), toast);
        try {
            YFYAnalytics yfyAnalytics = YFYAnalytics.getInstance();
            // The model is joined into the message by string concatenation, so a null model gives
            // the text null rather than an exception.
            yfyAnalytics.customLog("[YFY SDK] 触发事件:踢下线(offline),data=" + yfyPluginEventModel, "yfy_event_fore_offline");
        } catch (Exception e) {

        }
        // Called last, after both the toast and the analytics log.
        YFYPlatform.getInstance().logout();
    }
}
