/*
 * Ties the customer-service float view and event polling to the host SDK's login lifecycle. init
 * returns early when the version code is below 1600; otherwise it registers a listener with the
 * SDK. On logout the listener clears the stored user ID, resets the hide flag, destroys the float,
 * finishes the web view and stops the event controller. On successful auth it switches to the main
 * thread and stores the user ID. Polling then starts only when the host allows it and the init
 * JSON holds a positive loop_query. getFUseUID exposes the ID captured by these callbacks.
 */
package com.selvabex.sdk.plugin;

import android.content.Context;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;
import com.selvabex.sdk.plugin.event.manager.YFYPluginEventController;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONObject;

public class YFYPluginManager {
    private static YFYPluginManager instance;
    private YFYPluginManager() {
    }
    /**
     * Lazily creates one shared instance on first call; later calls return the same object, so all
     * callers see the same fUseUID.
     */
    public static YFYPluginManager getInstance() {
        if (instance == null) {
            instance = new YFYPluginManager();
        }
        return instance;
    }
    /**
     * User ID from the last successful auth; it is empty before the first login and is reset to
     * empty by onLogout.
     */
    private String fUseUID = "";
    public void init(Context context) {
        try {
            YFYPluginLogger.log("YFYPluginManager init");
            // Below this threshold the method returns before any listener is registered, so
            // fUseUID stays empty and polling never starts.
            if (Constants.VERSION_CODE < 1600){
                YFYPluginLogger.log("云飞扬版本过低，不支持 云飞扬版本 : "+ Constants.VERSION_CODE);
                return;
            }
            // Only onLogout and onAuthResult do any work; the other callbacks are left empty.
            YFYSDK.getInstance().setSDKListener(new IU8SDKListener() {
                @Override
                public void onLoginResult(String data) {
                }

                @Override
                public void onResult(int code, String msg) {
                }

                @Override
                public void onSwitchAccount() {
                }

                @Override
                public void onSwitchAccount(String data) {
                }

                @Override
                public void onLogout() {
                    try {
                        // Cleared first, so getFUseUID returns empty even if a later teardown step
                        // throws.
                        fUseUID = "";
                        //设置隐藏之后登录会重新设置为显示
                        YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(false);
                        // All teardown steps share one catch, so an exception in any step skips
                        // the steps after it.
                        YFYPluginFloatManager.getInstance().destroyFloat();
                        YFYPluginWebViewStatusManager.getInstance().notifyFinish();
                        YFYPluginLogger.log("Event  退出登录，停止定时器并重置定时器");
                        YFYPluginEventController.getInstance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAuthResult(final UToken authResult) {
                    // The work is posted to the main thread, so the user ID and the event
                    // controller are updated there.
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                YFYPluginLogger.log("云飞扬登录成功");
                                // A null or unsuccessful token is ignored and leaves the previous
                                // fUseUID in place.
                                if (null != authResult && authResult.isSuc()) {
                                    fUseUID = authResult.getUserID();
                                    InitInfo mInitInfo = YFYSDK.getInstance().getInitInfo();
                                    boolean isAllowJudgeEvent = YFYPluginEventUtils.enableLoopJudgeFromHost();
                                    // Without init info or its JSON data, polling is skipped and
                                    // nothing is logged.
                                    if (null != mInitInfo && null != mInitInfo.getJsonData()) {
                                        if (isAllowJudgeEvent) {
                                            JSONObject initInfoJsonData = mInitInfo.getJsonData();
                                            YFYPluginLogger.log("initInfoJsonData = " + initInfoJsonData.toString());
                                            // Defaults to 0 when the key is absent or not numeric.
                                            // For example, loop_query 30 sets an interval of 30
                                            // and starts polling, while 0 or -5 only logs.
                                            int loopInterval = initInfoJsonData.optInt("loop_query", 0);
                                            if (loopInterval > 0) {
                                                //设置隐藏之后登录会重新设置为显示
                                                YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(false);
                                                //执行事件轮询
                                                YFYPluginEventController.getInstance().setLoopInterval(loopInterval);
                                                YFYPluginLogger.log("接口 Event 轮训字段大于0 且域名主体符合 开始Event轮询 loop_query = " + loopInterval);
                                                YFYPluginEventController.getInstance().start();
                                            } else {
                                                YFYPluginLogger.log("接口 Event 轮训字段小于=0 或者域名主体不符合 不需要Event轮询loop_query = " + loopInterval);
                                            }
                                        } else {
                                            YFYPluginLogger.log("非发行业务，不进行Event Pull 轮询");
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


            });

        } catch (Throwable e) {
        }
    }

    /**
     * Returns the ID from the last successful auth, or an empty string before login and after
     * logout.
     */
    public String getFUseUID() {
        return fUseUID;
    }
}
