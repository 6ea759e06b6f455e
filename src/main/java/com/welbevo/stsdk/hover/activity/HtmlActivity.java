/*
 * Hosts a web page inside an activity. onCreate reads the page URL and a page type from the launch
 * extras, then adds the system WebView package to the application's shared library list. It then
 * asks getRootView for a root view and installs it as contentView. Subclasses change only which
 * view is built, by overriding getRootView. Back-key releases and configuration changes are passed
 * to that view, and the activity sets result code 101 with its own launch intent.
 */
package com.welbevo.stsdk.hover.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.hover.view.HtmlViewWithBack;

public class HtmlActivity extends BaseActivity {

    /**
     * Marker substring in the page URL that selects the variant with a back button.
     */
    private final String BACK_FLAG="canback=1";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String htmlurl = "";
        int pageType = 0;
        // With no extras the URL stays empty and the bundle handed to the view is null.
        Bundle bundle=getIntent().getExtras();
        if (bundle != null){
            htmlurl = bundle.getString("html_url");
            pageType = bundle.getInt("page_type");
        }

        // Runs before the view is built, so the library list is already extended when the web view
        // is created.
        initWebView();
        Log.i("",String.format("stsdk htmlactivity htmlurl=%s",htmlurl));

        contentView=getRootView(htmlurl,bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
        Intent it = getIntent();
        // The result is set at creation, so the caller gets code 101 however the activity later
        // finishes.
        setResult(101, it);
    }

    /**
     * Example: a URL containing "canback=1" gets HtmlViewWithBack. An empty or null URL, or one
     * without the marker, gets the plain HtmlView.
     */
    protected BaseView getRootView(String htmlurl,Bundle bundle){
        if(!TextUtils.isEmpty(htmlurl)&&htmlurl.contains(BACK_FLAG))
            return new HtmlViewWithBack(that,bundle);
        return new HtmlView(that,bundle);

    }
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyUp(int kCude, KeyEvent event) {
        // A back release is handed to the view's onBack and consumed here without the superclass
        // seeing it. Any other key, or back before a view exists, gets the default handling.
        if (kCude == KeyEvent.KEYCODE_BACK && contentView != null) {
            contentView.onBack();
        } else {
            return super.onKeyUp(kCude, event);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view is then cast to HtmlView, which holds for each view getRootView and the
        // subclasses shown return, since all of them extend HtmlView.
        super.onConfigurationChanged(newConfig);
        ((HtmlView)contentView).onConfigurationChanged(newConfig);
    }

    /**
     * Requests portrait only when another orientation is set; any exception is printed and
     * ignored.
     */
    private void changScreenPortrat() {
        try {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * android 7.0 系统解决向内置的webviewapk添加资源
     *
     */

    private void initWebView() {
        // Only on API 24 and later. It builds a copy of the library array that is one slot longer,
        // and puts the WebView provider's APK path in the last slot.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Context context =  getApplicationContext();
                ApplicationInfo info = context.getApplicationInfo();
                String[] newSharedLibraryFiles = null;
                if(info.sharedLibraryFiles!=null) {
                    // Example: two existing entries give a three-slot array; slots 0 and 1 are
                    // copied and slot 2 waits for the provider path.
                    newSharedLibraryFiles = new String[info.sharedLibraryFiles.length + 1];
                    System.arraycopy(info.sharedLibraryFiles, 0, newSharedLibraryFiles, 0, info.sharedLibraryFiles.length);
                }
                else
                    newSharedLibraryFiles=new String[1];

                ContentResolver cr       = context.getContentResolver();
                // This global setting names the package that currently provides WebView.
                String          wvigName = Settings.Global.getString(cr, "webview_provider");

                PackageManager pm = context.getPackageManager();
                // If the lookup throws, the catch below swallows it and the library list is left
                // unchanged.
                PackageInfo webpackageinfo = pm.getPackageInfo(wvigName, PackageManager.GET_META_DATA);
                LOG.i("HtmlActivity","webpackageinfoHtmlActivity:"+webpackageinfo.applicationInfo.sourceDir);
                newSharedLibraryFiles[newSharedLibraryFiles.length-1]=webpackageinfo.applicationInfo.sourceDir;
                // The extended array is assigned back onto the ApplicationInfo taken from the
                // application context.
                info.sharedLibraryFiles = newSharedLibraryFiles;

            } catch (final Throwable ignored) {

            }

        }

    }

}
