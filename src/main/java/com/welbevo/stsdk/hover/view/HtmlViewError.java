/*
 * Web view variant shown by HtmlActivityError. init inflates the activity_html_with_error layout
 * into this view. It fills the inherited web view, progress bar and container fields from that
 * layout and makes the web view transparent. The whole view is then coloured with the
 * holo_blue_dark colour resource. Back and page handling come from HtmlView unchanged.
 */
package com.welbevo.stsdk.hover.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welbevo.stsdk.jsbridge.WJBridgeWebView55;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class HtmlViewError extends HtmlView {

    public HtmlViewError(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void init(LayoutInflater paramLayoutInflater) {
        View localView;
        localView = paramLayoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html_with_error"), this);

        mWebView = (WJBridgeWebView55) localView.findViewById(ResourceUtil.getId(getContext(), "html_webview"));
        progressBar = (ProgressBar) localView.findViewById(ResourceUtil.getId(getContext(), "progressBar"));
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Sets the background drawable's alpha to zero as well as using a transparent colour, so
        // no web view background shows.
        mWebView.getBackground().setAlpha(0);
        webContainer= (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "web_container"));

        // The colour is looked up by resource name, so the layout's own background is replaced by
        // holo_blue_dark.
        setBackgroundColor(getResources().getColor( ResourceUtil.getColorId(getContext(),"holo_blue_dark")));
    }

}
