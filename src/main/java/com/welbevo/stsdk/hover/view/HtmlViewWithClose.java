/*
 * Web view variant with a close icon, used by HtmlActivityNew. init inflates
 * activity_html_with_close and fills the inherited web view, progress bar and container fields. It
 * wires web_close_iv to finish the hosting activity at once. Back handling walks web history
 * first. With no history left, it opens the last known URL in HtmlActivity, if there is one, and
 * finishes the hosting activity.
 */
package com.welbevo.stsdk.hover.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.jsbridge.WJBridgeWebView55;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class HtmlViewWithClose extends HtmlView{

    public HtmlViewWithClose(Context context, Bundle bundle, boolean isNew) {
        super(context, bundle, isNew);
    }

    @Override
    public void init(LayoutInflater paramLayoutInflater) {
        View localView;

        localView = paramLayoutInflater.inflate(ResourceUtil.getLayoutId(getContext(),"activity_html_with_close"), this);

        mWebView = (WJBridgeWebView55) localView.findViewById(ResourceUtil.getId(getContext(),"html_webview"));
        progressBar = (ProgressBar) localView.findViewById(ResourceUtil.getId(getContext(),"progressBar"));

        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.getBackground().setAlpha(0);
        webContainer = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "web_container"));

        // Unlike back, the close icon skips web history and never reopens lastUrl.
        findViewById(ResourceUtil.getId(getContext(), "web_close_iv")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If mContext is not an Activity, the cast fails, the trace is printed and nothing
                // closes.
                try {
                    ((Activity) mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            // Example: after three pages, two back presses step through history. The third, with
            // no history left, reopens lastUrl if set and finishes.
            if (mWebView.canGoBack())
                mWebView.goBack();
            else {
                if (!TextUtils.isEmpty(lastUrl)) {
                    Bundle extras = new Bundle();
                    extras.putString("html_url", lastUrl);
                    // The page reopens in HtmlActivity, not this full-screen host. HtmlActivity
                    // shows a back-button view only if lastUrl contains canback=1.
                    startActivity(extras, HtmlActivity.class);
                }

                // The activity is finished whether or not a page was reopened; a failed cast is
                // printed and ignored.
                try {
                    ((Activity) mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
