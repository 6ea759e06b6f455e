package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import java.util.List;

/**
 * Two-way messaging between native code and page JavaScript.
 */
@SuppressWarnings("unused")
public interface WebViewJavascriptBridge {

	void send(String data);

	/**
	 * responseCallback receives the reply data for this message.
	 */
	void send(String data, WJCallbacks responseCallback);

	void loadUrl(String url, WJCallbacks responseCallback);

	/**
	 * 调用JS直接方法
	 *
	 * @param handlerName JS方法名
	 * @param data        参数
	 * @param callback    JS返回回调
	 */
	void callHandler(String handlerName, String data, WJCallbacks callback);

	/**
	 * 注册Native方法提供JS调用[类似接口]
	 *
	 * @param handlerName native方法名
	 * @param handler     native方法[类似实现]
	 */
	void registerHandler(String handlerName, WJBridgeHandler handler);

	/**
	 * Handles incoming messages that name no registered handler.
	 */
	void setDefaultHandler(WJBridgeHandler handler);


	/**
	 * 设置初始化消息，当与JS通信后，触发回调
	 *
	 * @param startupMessages 初始化消息集合
	 */
	void setStartupMessages(List<WJMessage> startupMessages);

}
