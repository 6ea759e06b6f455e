/*
 * Callbacks reporting whether a page load succeeded or failed.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

@SuppressWarnings("unused")
public interface LoadUrlListener {

	/**
	 * 加载成功
	 */
	void onLoadSuccess();

	/**
	 * 加载失败
	 */
	void onLoadError();
}
