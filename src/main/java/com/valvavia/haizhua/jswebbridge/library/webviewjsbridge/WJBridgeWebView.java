package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * A WebView with the JS bridge (see WJBridgeProvider). Its own web client hands the page's message urls
 * and page loads to the provider. A caller that sets another client hands the page loads on itself
 * (getProvider().onPageFinished()); the page then sends through MCLIENT.doJsDoSend.
 */
public class WJBridgeWebView extends WebView implements WebViewJavascriptBridge, WJWebLoader {

	private static final String JAVASCRIPT = "javascript:";

	private final WJBridgeProvider provider = new WJBridgeProvider(this);

	public WJBridgeWebView(Context context) {
		super(context);
		setWebViewClient(new WJBridgeWebViewClient(provider));
	}

	public WJBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WJBridgeWebViewClient(provider));
	}

	public WJBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWebViewClient(new WJBridgeWebViewClient(provider));
	}

	public WJBridgeProvider getProvider() {
		return provider;
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, WJCallbacks responseCallback) {
		provider.send(null, data, responseCallback);
	}

	/**
	 * Loads url; a javascript: url is run in the page and its value goes to responseCallback.
	 */
	@Override
	public void loadUrl(String url, final WJCallbacks responseCallback) {
		if (!url.startsWith(JAVASCRIPT)) {
			loadUrl(url);
			return;
		}
		evaluateJavascript(url.substring(JAVASCRIPT.length()), new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				responseCallback.onCallback(value);
			}
		});
	}

	@Override
	public void callHandler(String handlerName, String data, WJCallbacks callback) {
		provider.send(handlerName, data, callback);
	}

	@Override
	public void registerHandler(String handlerName, WJBridgeHandler handler) {
		provider.registerHandler(handlerName, handler);
	}

	@Override
	public void setDefaultHandler(WJBridgeHandler handler) {
		provider.setDefaultHandler(handler);
	}

	@Override
	public void setStartupMessages(List<WJMessage> startupMessages) {
		provider.setStartupMessages(startupMessages);
	}

	/**
	 * The bridge's web client: message urls go to the provider, and so does each finished page.
	 */
	public static class WJBridgeWebViewClient extends WebViewClient {

		protected final WJBridgeProvider mProvider;

		public WJBridgeWebViewClient(WJBridgeProvider provider) {
			this.mProvider = provider;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
					|| super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProvider.onPageFinished();
		}
	}
}
