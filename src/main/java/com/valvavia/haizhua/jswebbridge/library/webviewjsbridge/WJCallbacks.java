/*
 * Receives a reply from the other side of the bridge as a string.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

public interface WJCallbacks {
	/**
	 * 回调方法
	 */
	void onCallback(String data);
}
