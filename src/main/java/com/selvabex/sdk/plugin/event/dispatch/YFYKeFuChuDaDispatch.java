/*
 * Drives a floating ball from an event payload. dispatch checks the ball config in the event data
 * and saves it to shared preferences. It then either shows the ball with a message count or
 * destroys it. A single lazily created instance holds the notDisplayForThisLogin flag, which skips
 * dispatch entirely while set. Construction also registers a web view status listener whose
 * onCreatePauseTimer callback resets the ball's red point count to zero.
 */
package com.selvabex.sdk.plugin.event.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginSharePreferenceManager;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;

import org.json.JSONObject;

public class YFYKeFuChuDaDispatch {
    private static YFYKeFuChuDaDispatch sInstance;
    /**
     * While true, dispatch returns at once, so the ball is not shown, updated or destroyed, and no
     * config is saved.
     */
    private boolean notDisplayForThisLogin = false;

    public static YFYKeFuChuDaDispatch getInstance() {
        if (sInstance == null) {
            sInstance = new YFYKeFuChuDaDispatch();
        }
        return sInstance;
    }

    private YFYKeFuChuDaDispatch() {
        // Registered once, because the private constructor runs only when getInstance first
        // creates the instance.
        YFYPluginWebViewStatusManager.getInstance().register(new YFYPluginWebViewStatusManager.OnCloseActivityListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCreatePauseTimer() {
                YFYPluginLogger.log("客服触达 页面打开，本地刷新unReadCount为 0");
                YFYPluginFloatManager.getInstance().refreshFloatRedPointCount(0L);
            }

            @Override
            public void onFinishResumeRequest() {

            }
        });
    }

    public void setNotDisplayForThisLogin(boolean notDisplayForThisLogin) {
        this.notDisplayForThisLogin = notDisplayForThisLogin;
    }

    public void dispatch(YFYPluginEventModel yfyPluginEventModel) {
        YFYPluginLogger.log("YFYKeFuChuDaDispatch handler Method event -> floating_ball Begin Check Data");
        try {
            if (notDisplayForThisLogin) {
                YFYPluginLogger.log("客服触达 用户勾选了本次登录不显示 不用显示");
                return;
            }
            if (yfyPluginEventModel != null) {
                // Stays null unless all four fields are present; null later means the ball is
                // destroyed.
                JSONObject localBallJSONObject = null;
                long new_msg_count = 0;
                try {
                    String data = yfyPluginEventModel.getData();
                    JSONObject serverBallJSONObject = new JSONObject(data);
                    String icon = serverBallJSONObject.optString("icon");
                    String left_icon = serverBallJSONObject.optString("left_icon");
                    String right_icon = serverBallJSONObject.optString("right_icon");
                    String url = serverBallJSONObject.optString("url");
                    // Each of icon, left_icon, right_icon and url must be non-empty; a single
                    // missing field rejects the whole config.
                    if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(left_icon) && !TextUtils.isEmpty(right_icon) && !TextUtils.isEmpty(url)) {
                        localBallJSONObject = new JSONObject();
                        // Each value is a path appended to this host; for example, host H and icon
                        // /a.png give H/a.png.
                        String imServiceDomainHost = YFYPluginEventUtils.gmImServiceDomainHost();
                        localBallJSONObject.put("icon", imServiceDomainHost + icon);
                        localBallJSONObject.put("left_icon", imServiceDomainHost + left_icon);
                        localBallJSONObject.put("right_icon", imServiceDomainHost + right_icon);
                        localBallJSONObject.put("url", imServiceDomainHost + url);
                    }
                    // Read even when the config is rejected, but used only when the ball is shown;
                    // a missing value gives 0.
                    new_msg_count = serverBallJSONObject.optLong("new_msg_count");
                } catch (Exception e) {
                    // Invalid JSON in data leaves the config null, which falls through to
                    // destroying the ball.
                    e.printStackTrace();
                }
                Context context = YFYSDK.getInstance().getApplication();
                // The config is stored before branching, so a rejected config is stored as null.
                YFYPluginSharePreferenceManager.getInstance(context).setFloatData(localBallJSONObject);
                if (localBallJSONObject != null) {
                    YFYPluginLogger.log("客服触达 打开悬浮球 new_msg_count = " + new_msg_count);
                    YFYPluginFloatManager.getInstance().showFloat(YFYSDK.getInstance().getContext(), new_msg_count);
                } else {
                    YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball Config 配置异常，关闭悬浮球");
                    YFYPluginFloatManager.getInstance().destroyFloat();
                }
            } else {
                YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball Config 配置不存在，关闭悬浮球");
                YFYPluginFloatManager.getInstance().destroyFloat();
            }
        } catch (Exception e) {
            // Any other failure also destroys the ball, so an error ends with it removed rather
            // than left as it was.
            YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball 异常 关闭悬浮球 Exception = " + e.getMessage());
            YFYPluginFloatManager.getInstance().destroyFloat();
        }
    }
}
