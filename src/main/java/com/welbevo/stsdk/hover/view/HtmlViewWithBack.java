/*
 * Web view variant with a back button. init inflates the activity_html_with_back layout, fills the
 * inherited web view, progress bar and container fields, and finds the button. Each constructor
 * then attaches the click listener. The button is hidden when a page starts loading and shown when
 * progress reaches 100. Both the button and onBackPressed step back through web history, then
 * reopen the last known URL in HtmlActivity and close the hosting activity.
 */
package com.welbevo.stsdk.hover.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.jsbridge.WJBridgeWebView55;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class HtmlViewWithBack extends HtmlView implements View.OnClickListener{
    private Button backBtn;

    public HtmlViewWithBack(Context context,Bundle bundle) {
        super(context,bundle);

        // Called after super, so backBtn must already be assigned during construction, or this
        // throws.
        bindOnClickEvent();
    }


    public HtmlViewWithBack(Context context, Bundle bundle, boolean isNew) {
        super(context, bundle,isNew);
        bindOnClickEvent();

    }

    @Override
    public void init(LayoutInflater paramLayoutInflater) {
        View localView;
        localView = paramLayoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html_with_back"), this);

        mWebView = (WJBridgeWebView55) localView.findViewById(ResourceUtil.getId(getContext(), "html_webview"));
        progressBar = (ProgressBar) localView.findViewById(ResourceUtil.getId(getContext(), "progressBar"));
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.getBackground().setAlpha(0);
        webContainer= (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "web_container"));
        backBtn= (Button) findViewById(ResourceUtil.getId(getContext(),"back"));

        setBackgroundColor(getResources().getColor( android.R.color.transparent));
    }


    private void bindOnClickEvent() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Compares the clicked id with the "back" resource looked up by name, so only the back
        // button acts.
        if(id==ResourceUtil.getId(getContext(),"back"))
            onBackPressed();
    }


    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            if (mWebView.canGoBack())
                mWebView.goBack();
            else {

                // lastUrl is inherited. When it is empty nothing is reopened, but the activity
                // still finishes.
                if (!TextUtils.isEmpty(lastUrl)) {
                    Bundle extras = new Bundle();
                    extras.putString("html_url", lastUrl);
                    // HtmlActivity picks its view again from this URL, so the back-button view
                    // returns only if the URL contains canback=1.
                    startActivity(extras, HtmlActivity.class);
                }

                // If mContext is not an Activity, the cast fails, the trace is printed and nothing
                // closes.
                try {
                ((Activity) mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public void onWebProgressChanged(int progress) {
        super.onWebProgressChanged(progress);
        // Only an exact 100 shows the button.
        if(progress==100){
            backBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawFinish() {
        super.onDrawFinish();

    }


    @Override
    public void onPageStared(String startedUrl) {
        super.onPageStared(startedUrl);
        // Hidden at each page start and shown again by onWebProgressChanged at 100.
        backBtn.setVisibility(View.GONE);
    }

}
