package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import android.os.Looper;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native half of the bridge. The page sends each message as a url, MESSAGE_URL + the url-encoded
 * JSON of a WJMessage: through MCLIENT.doJsDoSend where the page has it, else by loading it in a hidden
 * iframe, which the bridge's web client hands here. Messages to the page are run as
 * WebViewJavascriptBridge._handleMessageFromNative(json). The page half is BRIDGE_JS, injected by
 * onPageFinished; messages sent before then wait in the startup list.
 */
public class WJBridgeProvider {

	public static final String MESSAGE_URL = "wjbridge://message/";

	static final String BRIDGE_JS = "(function() {"
			+ "if (window.WebViewJavascriptBridge) return;"
			+ "var handlers = {}, callbacks = {}, uid = 0;"
			+ "function str(d) { return d !== null && typeof d == 'object' ? JSON.stringify(d) : d; }"
			+ "function send(m) {"
			+ " var url = '" + MESSAGE_URL + "' + encodeURIComponent(JSON.stringify(m));"
			+ " if (window.MCLIENT && MCLIENT.doJsDoSend) { MCLIENT.doJsDoSend(url); return; }"
			+ " var f = document.createElement('iframe');"
			+ " f.style.display = 'none'; f.src = url; document.documentElement.appendChild(f);"
			+ " setTimeout(function() { f.parentNode.removeChild(f); }, 0);"
			+ "}"
			+ "window.WebViewJavascriptBridge = {"
			+ " registerHandler: function(name, fn) { handlers[name] = fn; },"
			+ " callHandler: function(name, data, cb) {"
			+ "  var m = {handlerName: name, data: str(data)};"
			+ "  if (cb) { m.callbackId = 'js_cb_' + (++uid); callbacks[m.callbackId] = cb; }"
			+ "  send(m);"
			+ " },"
			+ " _handleMessageFromNative: function(json) {"
			+ "  var m = JSON.parse(json);"
			+ "  if (m.responseId) { var cb = callbacks[m.responseId]; delete callbacks[m.responseId]; if (cb) cb(m.responseData); return; }"
			+ "  var h = handlers[m.handlerName];"
			+ "  if (h) h(m.data, function(d) { if (m.callbackId) send({responseId: m.callbackId, responseData: str(d)}); });"
			+ " }"
			+ "};"
			+ "})();";

	private final WJBridgeWebView webView;
	private final Map<String, WJBridgeHandler> handlers = new HashMap<>();
	private final Map<String, WJCallbacks> responseCallbacks = new HashMap<>();
	private WJBridgeHandler defaultHandler;
	private List<WJMessage> startupMessages = new ArrayList<>();
	private long uniqueId = 0;

	public WJBridgeProvider(WJBridgeWebView webView) {
		this.webView = webView;
	}

	public WJWebLoader getLoader() {
		return webView;
	}

	/**
	 * Reads a message url from the page. Returns false, leaving it to the caller, for any other url.
	 */
	public boolean shouldOverrideUrlLoading(WJWebLoader loader, String url) {
		if (url == null || !url.startsWith(MESSAGE_URL)) {
			return false;
		}
		try {
			handleMessage(WJMessage.toObject(URLDecoder.decode(url.substring(MESSAGE_URL.length()), "UTF-8")));
		} catch (Exception e) {
			L.e("bad bridge message: " + url, e);
		}
		return true;
	}

	/**
	 * Injects the page half into the page that has loaded, then sends what waited for it.
	 */
	public void onPageFinished() {
		webView.evaluateJavascript(BRIDGE_JS, null);
		flushStartupMessages();
	}

	void registerHandler(String handlerName, WJBridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	void setDefaultHandler(WJBridgeHandler handler) {
		defaultHandler = handler;
	}

	void setStartupMessages(List<WJMessage> messages) {
		startupMessages = messages;
	}

	void send(final String handlerName, final String data, final WJCallbacks responseCallback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				WJMessage message = new WJMessage(handlerName, data);
				if (responseCallback != null) {
					message.callbackId = "native_cb_" + (++uniqueId);
					responseCallbacks.put(message.callbackId, responseCallback);
				}
				dispatch(message);
			}
		});
	}

	private void handleMessage(WJMessage message) {
		// A message from the page shows that its half is there.
		flushStartupMessages();
		if (message.responseId != null) {
			WJCallbacks callback = responseCallbacks.remove(message.responseId);
			if (callback != null) {
				callback.onCallback(message.responseData);
			}
			return;
		}
		WJBridgeHandler handler = message.handlerName == null ? null : handlers.get(message.handlerName);
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler == null) {
			L.i("no handler for %s", message.handlerName);
			return;
		}
		final String callbackId = message.callbackId;
		handler.handler(message.data, callbackId == null ? new SimpleCallbacks() : new WJCallbacks() {
			@Override
			public void onCallback(final String data) {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						dispatch(WJMessage.answer(callbackId, data));
					}
				});
			}
		});
	}

	private void flushStartupMessages() {
		List<WJMessage> messages = startupMessages;
		startupMessages = null;
		if (messages != null) {
			for (WJMessage message : messages) {
				dispatch(message);
			}
		}
	}

	private void dispatch(WJMessage message) {
		if (startupMessages != null) {
			startupMessages.add(message);
			return;
		}
		webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
				+ JSONObject.quote(message.toJson()) + ");", null);
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			webView.post(runnable);
		}
	}
}
