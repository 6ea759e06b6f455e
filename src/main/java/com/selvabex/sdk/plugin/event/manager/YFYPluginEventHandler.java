/*
 * Picks which event from a pull result to act on and hands it to a dispatcher. Only "offline" and
 * "floating_ball" events are recognised. An offline event takes precedence; otherwise the
 * floating-ball dispatcher is called, with null when the list is null, empty or holds neither
 * kind.
 */
package com.selvabex.sdk.plugin.event.manager;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;
import com.selvabex.sdk.plugin.event.dispatch.YFYTiXiaXianDispatch;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import java.util.List;

/**
 * 功能：YFYPlugin Event Pull Api  Event Handler
 * 描述：Event Pull Api 处理Event
 */
public class YFYPluginEventHandler {
    private static YFYPluginEventHandler sInstance;

    public static YFYPluginEventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginEventHandler();
        }
        return sInstance;
    }

    /**
     * 客户端接收事件 进行处理
     *
     * @param yfyPluginEventModelList 返回集合
     */
    public void handler(List<YFYPluginEventModel> yfyPluginEventModelList) {
        try {
            YFYPluginEventModel offlineModel = null;
            YFYPluginEventModel floatBallModel = null;
            if (yfyPluginEventModelList != null && yfyPluginEventModelList.size() > 0) {
                // When a kind appears more than once, the last one wins; a list of [floating_ball,
                // offline] dispatches only the offline model.
                for (YFYPluginEventModel yfyPluginEventModel : yfyPluginEventModelList) {
                    YFYPluginLogger.log("YFYPluginEventHandler handler Method yfyPluginEventModel = "
                            + yfyPluginEventModel);
                    // A null event name throws in the string switch, and the catch below then
                    // skips dispatch altogether.
                    switch (yfyPluginEventModel.getEvent()) {
                        case "offline":
                            //下线事件
                            offlineModel = yfyPluginEventModel;
                            break;
                        case "floating_ball":
                            //唤起客服悬浮按钮事件
                            floatBallModel = yfyPluginEventModel;
                            break;
                        default:
                            break;
                    }
                }
            }
            if (offlineModel != null) {
                YFYTiXiaXianDispatch.getInstance().dispatch(offlineModel);
            } else {
                // Also reached with null, so the floating-ball dispatcher receives both the
                // no-event case and the request-failure case.
                YFYKeFuChuDaDispatch.getInstance().dispatch(floatBallModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
