package com.selvabex.sdk.plugin.customerservice.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeWebView;

/**
 * The customer-service page's bridge web view: the bridge of WJBridgeWebView with the plug-in's own client.
 */
public class YFYPluginWebView extends WJBridgeWebView {

    private final YFYPluginWJBridgeWebViewClient mWJBridgeWebViewClient;

    public YFYPluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWJBridgeWebViewClient = new YFYPluginWJBridgeWebViewClient(getProvider(), context);
        setWebViewClient(mWJBridgeWebViewClient);
    }

    public YFYPluginWJBridgeWebViewClient getmWJBridgeWebViewClient() {
        return mWJBridgeWebViewClient;
    }
}
