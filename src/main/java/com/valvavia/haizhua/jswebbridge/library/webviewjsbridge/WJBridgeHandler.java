/*
 * A native handler gets the JS message data and answers through the given callbacks.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

@SuppressWarnings("JavadocReference")
public interface WJBridgeHandler {

	/**
	 * 桥接方法
	 * &#064;param callbacks 回调方法
	 */
	void handler(String data, WJCallbacks callbacks);

}
