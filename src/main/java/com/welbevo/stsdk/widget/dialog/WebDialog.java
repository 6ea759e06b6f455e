/*
 * Loads the given URL into a WebView that fills a plain dialog. Setting a WebViewClient keeps
 * followed links loading inside that view.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (the agreements) in a dialog.
 */
public class WebDialog extends Dialog {

    public WebDialog(Context context, String url) {
        super(context);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }
}
