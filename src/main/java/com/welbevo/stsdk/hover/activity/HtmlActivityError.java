/*
 * Hosts a web page like HtmlActivity, but always shows HtmlViewError, whatever the URL.
 */
package com.welbevo.stsdk.hover.activity;

import android.os.Bundle;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.view.HtmlViewError;

public class HtmlActivityError extends HtmlActivity{
    @Override
    protected BaseView getRootView(String url,Bundle bundle) {
        return new HtmlViewError(that, bundle);
    }
}
