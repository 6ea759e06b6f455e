/*
 * A no-op WJCallbacks for callers that need a callback object but ignore the result.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

/**
 * 空设计类，减少实现WJCallbacks必须复写一个回调方法
 */
public class SimpleCallbacks implements WJCallbacks {

	@Override
	public void onCallback(String data) {

	}
}
