/*
 * Hosts a web page in a full-screen window. Like HtmlActivity, it reads the URL and page type from
 * the extras and extends the shared library list with the WebView provider package. It always
 * installs HtmlViewWithClose, built with isNew true. After setting the content it applies
 * AndroidBug5497Workaround. It passes back-key releases and configuration changes to the view and
 * sets result 101 with the launch intent.
 */
package com.welbevo.stsdk.hover.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.hover.view.HtmlViewWithClose;
import com.welbevo.stsdk.utils.AndroidBug5497Workaround;

public class HtmlActivityNew extends BaseActivity {

    private final String BACK_FLAG="canback=1";
    private static final String TAG = "HtmlActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before anything else, whatever the page type.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String htmlurl = "";
        // 2 applies only when there are no extras at all. A bundle without "page_type" yields 0
        // from getInt.
        int pageType = 2;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            htmlurl = bundle.getString("html_url");
            pageType = bundle.getInt("page_type");
        }

        initWebView();
        Log.i("", String.format("stsdk htmlactivity htmlurl=%s", htmlurl));

        contentView = getRootView(htmlurl, bundle);
        // Sets the same flag again for page type 2; the earlier unconditional call already covers
        // every type.
        if (pageType == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(contentView);
        contentView.setBaseActivity(this);
        // Called after setContentView, so the content is in place when the workaround attaches to
        // the activity.
        AndroidBug5497Workaround.assistActivity(this);
        setAnim();
        Intent it = getIntent();
        setResult(101, it);
    }

    /**
     * The URL is ignored; every page gets the close-button view.
     */
    protected BaseView getRootView(String htmlurl, Bundle bundle) {
        return new HtmlViewWithClose(that, bundle, true);

    }
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyUp(int kCude, KeyEvent event) {
        LOG.i(TAG,"onKeyUp"+getClass().getSimpleName());
        // The back key goes to the view's onBack and is consumed. Other keys, or back before a
        // view exists, fall through to the default handling.
        if (kCude == KeyEvent.KEYCODE_BACK && contentView != null) {
            contentView.onBack();
        } else {
            return super.onKeyUp(kCude, event);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((HtmlView) contentView).onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * android 7.0 系统解决向内置的webviewapk添加资源
     */
    private void initWebView() {
        // Unlike HtmlActivity, only NameNotFoundException is caught here. Any other exception from
        // the setting or package lookup propagates out of onCreate.
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = getApplicationContext();
            ApplicationInfo info = context.getApplicationInfo();
            String[] newSharedLibraryFiles = null;
            if (info.sharedLibraryFiles != null) {
                newSharedLibraryFiles = new String[info.sharedLibraryFiles.length + 1];
                System.arraycopy(info.sharedLibraryFiles, 0, newSharedLibraryFiles, 0, info.sharedLibraryFiles.length);
            } else {
                // Example: with no existing libraries the array has one slot, which receives the
                // provider APK path.
                newSharedLibraryFiles = new String[1];
            }

            ContentResolver cr = context.getContentResolver();
            String wvigName = Settings.Global.getString(cr, "webview_provider");

            PackageManager pm = context.getPackageManager();
            try {
                // If the provider package is not found, the trace is printed and
                // sharedLibraryFiles stays as it was.
                PackageInfo webpackageinfo = pm.getPackageInfo(wvigName, PackageManager.GET_META_DATA);
                LOG.i(TAG, "webpackageinfoHtmlActivity:" + webpackageinfo.applicationInfo.sourceDir);
                newSharedLibraryFiles[newSharedLibraryFiles.length - 1] = webpackageinfo.applicationInfo.sourceDir;
                info.sharedLibraryFiles = newSharedLibraryFiles;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
