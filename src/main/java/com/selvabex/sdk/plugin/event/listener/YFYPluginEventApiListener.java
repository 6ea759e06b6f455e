/*
 * Callback for the event pull request: the event models on success, or an error code and message
 * on failure.
 */
package com.selvabex.sdk.plugin.event.listener;

import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import java.util.List;

/**
 * 功能：YFYPlugin EventApiListenter
 * 描述：Event Pull Api 网络请求监听
 */
public interface YFYPluginEventApiListener {

    void onSuccess(List<YFYPluginEventModel> yfyPluginEventModelList);

    void onFailed(int errorCode, String errorMessage);
}
