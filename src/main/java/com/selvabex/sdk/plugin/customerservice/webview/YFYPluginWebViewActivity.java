/*
 * Hosts a full-screen WebView page for the customer-service plugin and connects that page to
 * native actions through two channels: named bridge handlers and a JavaScript interface object
 * called "MCLIENT". The static start method launches the activity with a URL and a flag. onCreate
 * sets up the window, then initViews builds the views, configures the WebView, registers the
 * handlers and loads the URL. Load progress, page title and the bridge client's error flag decide
 * whether the page, the progress bar or the tap-to-retry layout is visible. Each handler parses
 * the page's JSON, acts, and replies through getSuccessMsg or getErrorMsg. When the flag is set,
 * finish reports the user's "do not show again" choice to the shared status manager.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.utils.android.library.utils.PluginUtil;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginCommonUtils;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginResourceUtil;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YFYPluginWebViewActivity extends Activity {
    /**
     * Intent extra keys written by start and read back in initData; the two must stay in sync.
     */
    protected static final String EXTRA_HTML_URL = "EXTRA_HTML_URL";
    protected static final String EXTRA_NEED_LISTEN_USE_BAN_SELECT = "NEED_LISTEN_USE_BAN_SELECT";

    /**
     * Created from the layout in initViews; every handler and callback below assumes it is
     * non-null after that point.
     */
    protected YFYPluginWebView mWebView;

    /**
     * Page address read from the intent in initData and reused by reload, so a retry loads the
     * same page.
     */
    protected String url = null;

    protected RelativeLayout webContainer;

    protected ProgressBar progressBar;

    /**
     * Retry prompt text, styled as HTML in initViews; the tap is handled by its parent,
     * progressContainer.
     */
    protected TextView retryTv;

    /**
     * Despite the type name, this is the error/retry layout: showRetry makes it visible, while
     * showLoading and showWebView hide it.
     */
    protected LinearLayout progressContainer;

    private final String TAG = "YFYPluginBaseWebActivity";

    /**
     * File-chooser callback taking a single Uri, set by openFileChooser; onActivityResult delivers
     * the result and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * File-chooser callback taking a Uri array, set by onShowFileChooser; onActivityResult
     * delivers the result and clears it.
     */
    private ValueCallback<Uri[]> uploadCallbackAboveL;

    /**
     * Request code for the image chooser; onActivityResult ignores results with any other code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Target file for a camera shot. It is set before the chooser opens and used as the result
     * when the returned intent carries no data Uri.
     */
    private Uri imageUri;

    /**
     * Set when the page title looks like an error page; while true, progress 100 does not reveal
     * the page. Only reload clears it.
     */
    private boolean titleError = false;

    /**
     * Updated by the userBanSelecte handler, and read in finish only when needListenUseBanSelect
     * is true.
     */
    private boolean userBanSelect = false;
    /**
     * Launch flag from the intent. It is read inside initViews through initData, so it is already
     * set when onCreate tests it.
     */
    private boolean needListenUseBanSelect = false;

    /**
     * Listener registered with the shared status manager in onCreate and removed in onDestroy.
     * Only onFinish acts; it lets the manager close this activity from outside.
     */
    private YFYPluginWebViewStatusManager.OnCloseActivityListener onCloseActivityListener = new YFYPluginWebViewStatusManager.OnCloseActivityListener() {
        @Override
        public void onCreatePauseTimer() {

        }

        @Override
        public void onFinishResumeRequest() {

        }

        @Override
        public void onFinish() {
            YFYPluginWebViewActivity.this.finish();
        }
    };

    /**
     * Whole setup runs in one try block, so any failure is only printed and the activity stays
     * open in whatever state it reached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // On API 26 the stored orientation is reset by reflection before super.onCreate runs,
            // and setRequestedOrientation is ignored on that level.
            if (Build.VERSION.SDK_INT == 26) {
                fixOrientation();
            }

            super.onCreate(savedInstanceState);

            try {
                // Zero animations make the activity appear without a transition; finish does the
                // same on exit.
                overridePendingTransition(0, 0);
            } catch (Throwable e) {

            }

            // Must run before setContentView, which happens later in initViews, because window
            // features cannot be requested once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow()
                .setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                );

            // Hides the status and navigation bars at creation; onWindowFocusChanged applies them
            // again with the sticky immersive flag.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            // 刘海屏适配
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28, lets the window extend into the display cutout along the short
                // edges so the full-screen page uses the notch area.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }

            // Inflates views, configures the WebView, registers bridge handlers and loads the URL;
            // needListenUseBanSelect is only valid after this call.
            initViews();

            // Long-press is consumed on API 24 and above, which suppresses the WebView's
            // text-selection and context menu.
            if (Build.VERSION.SDK_INT > 23) {
                shiledLongClick();
            }


            // Registration must come before the timer call below so this activity is already known
            // to the manager when the timer starts.
            YFYPluginWebViewStatusManager.getInstance().register(onCloseActivityListener);

            if (needListenUseBanSelect) {
                YFYPluginWebViewStatusManager.getInstance().onCreatePauseTimer();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters the listener so the shared manager holds no reference to a destroyed activity;
     * failures are printed and super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {

            YFYPluginWebViewStatusManager.getInstance().unRegister(onCloseActivityListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void shiledLongClick(){
        // Returning true marks the long click as handled, so the WebView's default long-press
        // behaviour never runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Reads Activity's private mActivityInfo field by reflection and sets screenOrientation to -1,
     * the unspecified value, so the activity declares no fixed orientation. Returns false and
     * changes nothing if the field cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On API 26 every orientation request is dropped, including those from the changeScreen
     * handler; other levels pass through to the platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The layout flags keep content sized as if the bars were hidden, and IMMERSIVE_STICKY
        // lets swiped-in bars hide again on their own.
        final int flag = View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Applied only when focus is gained, because dialogs or other windows can bring the system
        // bars back.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        // Layout and view ids are looked up by name at runtime through the resource helper, so the
        // names must match the layout resources.
        setContentView(YFYPluginResourceUtil.getLayoutId(this, "yfy_plugin_activity_web_view"));

        YFYPlugin_AndroidBug5497Workaround.assistActivity(this);

        webContainer = (RelativeLayout) findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_web_container"));

        mWebView = (YFYPluginWebView) findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_web_view"));
        // Transparent background with alpha 0, so whatever is behind the WebView shows through
        // until the page paints.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.getBackground().setAlpha(0);

        progressBar = (ProgressBar) findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_progress"));

        progressContainer = (LinearLayout) findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_error_layout"));

        retryTv = (TextView) findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_retry"));
        // HTML-formatted retry prompt: grey "load failed, tap page" followed by a blue "retry".
        String tvStr = "<font color='#606166'>加载失败，点击页面</font><font color='#0099ff'>重试</font>！";
        retryTv.setText(Html.fromHtml(tvStr));

        // The whole error layout is the tap target for reload, which resets the error flags and
        // loads url again.
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YFYPluginWebViewActivity.this.reload();
            }
        });

        // The page starts hidden behind the progress bar; onProgressChanged reveals it at 100 if
        // no error was flagged.
        showLoading();

        // The WebView is configured and its handlers registered before initData calls loadUrl, so
        // the first page can use the bridge.
        initWebView();

        initData();

    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "ResourceAsColor"})
    private void initWebView() {

        // init webview setting.
        android.webkit.WebSettings s = mWebView.getSettings();
        // JavaScript is required for both the bridge handlers and the MCLIENT interface.
        s.setJavaScriptEnabled(true);
        s.setSupportMultipleWindows(true); // 同时打开几个webview

        if (Build.VERSION.SDK_INT > 16) {
            s.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT > 26) {
            s.setSafeBrowsingEnabled(false);
        }

        try {
            // Gives the bridge's WebViewClient a reference to this activity; a failure is printed
            // and setup continues.
            mWebView.getmWJBridgeWebViewClient().setmBaseView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        s.setDomStorageEnabled(true);

        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setAllowFileAccess(true);
        s.setDatabaseEnabled(true);

        // The later setScrollBarStyle(0) call, 0 being inside overlay, is the style that takes
        // effect.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(0);

        //设置WebChromeClient类
        mWebView.setWebChromeClient(new MWebChromeClient());
        // Exposes this activity to page scripts as window.MCLIENT; from API 17 only methods
        // annotated with @JavascriptInterface can be called this way.
        mWebView.addJavascriptInterface(this, "MCLIENT");

        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // while blocking the more dangerous kinds.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);  // api 16 才有的方法
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // auto use caches.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Registers the named handlers the page calls through the bridge.
        registJsHandler(mWebView);
    }

    private void initData() {

        // A missing extra leaves url null, and loadUrl then gets null; start never launches with
        // an empty URL.
        url = getIntent().getStringExtra(EXTRA_HTML_URL);
        needListenUseBanSelect = getIntent().getBooleanExtra(EXTRA_NEED_LISTEN_USE_BAN_SELECT, false);

        LOG.i("", String.format("stsdk htmlview htmlurl=%s", url));
        YFYPluginLogger.log("加载地址 : " + url);
        mWebView.loadUrl(url);
    }

    /**
     * Drives the loading UI from progress and title, shows JS confirm and prompt messages as
     * toasts, and routes file-chooser requests into uploadPicture.
     */
    class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println(String.format("stsdk plugin onProgressChanged newProgress = %d", newProgress));

            // At 100 the page is shown only if both the bridge client's load-error flag and
            // titleError are false; otherwise the view stays as it is, for example the retry
            // layout.
            if (newProgress == 100) {
                try {
                    if (!mWebView.getmWJBridgeWebViewClient().isLoadError() && !titleError) {
                        showWebView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The bar is made visible again on each update below 100, which covers loads
                    // started by links after the first page.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            // The title is lower-cased before the check: "502 Bad Gateway" becomes "502 bad
            // gateway", contains "502", and sets titleError. The flag is never cleared here.
            if (!TextUtils.isEmpty(title)) {
                title = title.toLowerCase();
                if (title.contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            Log.e("stsdk", "onJsConfirm url = " + url);
            Log.e("stsdk", "onJsConfirm message = " + message);
            Log.e("stsdk", "onJsConfirm result = " + result.toString());

            // The message is only shown as a toast; the default handling then decides the dialog
            // result.
            Toast.makeText(YFYPluginWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            Log.e("stsdk", "onJsPrompt url = " + url);
            Log.e("stsdk", "onJsPrompt message = " + message);
            Log.e("stsdk", "onJsPrompt result = " + result.toString());

            // As in onJsConfirm, the message is only toasted and the default handler produces the
            // prompt result.
            Toast.makeText(YFYPluginWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.e("stsdk", "onShowFileChooser");
            // Stores the callback for onActivityResult and returns true, which tells the WebView
            // the chooser request is being handled.
            uploadCallbackAboveL = filePathCallback;
            uploadPicture();
            return true;
        }

        /**
         * Not an override: the public WebChromeClient API does not declare it, and older WebView
         * versions call it by name for file input.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.e("stsdk", "openFileChooser");
            mUploadMessage = uploadMsg;
            uploadPicture();
        }

        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.e("stsdk", String.format("%s -- From line %s of %s", message, lineNumber, sourceID));
        }
    }

    private void registJsHandler(final YFYPluginWebView webView) {
        // Test handler that replies with a fixed text plus the current time in milliseconds.
        webView.registerHandler("callNative", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks callback) {
                LOG.i(TAG, "callNative");

                callback.onCallback("来自android的回调数据" + System.currentTimeMillis());

            }


        });

        // 打开手机默认浏览器
        webView.registerHandler("openAppBrowser", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                // Expects {"url": ...}; the URL goes to the system ACTION_VIEW handler.
                LOG.i(TAG, "openAppBrowser:" + data);

                try {
                    JSONObject jsonObject;
                    // Bad JSON or a missing "url" key throws, and execution then falls through to
                    // the error reply below.
                    jsonObject = new JSONObject(data);
                    // openAppBrowser catches its own exceptions, so success is reported even when
                    // no app can open the URL.
                    openAppBrowser(jsonObject.getString("url"));
                    callback.onCallback(getSuccessMsg("打开手机浏览器成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onCallback(getErrorMsg("打开浏览器失败"));
            }


        });

        // 打开Qq
        webView.registerHandler("openAppQQ", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                boolean bSuccess = false;

                try {
                    LOG.i(TAG, "openAppQQ:" + data);

                    // Expects {"qq": ..., "chatType": ...}; chatType becomes "crm" when it is
                    // missing, null or empty.
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String qqNo = jsonObject.getString("qq");
                    String type = "";
                    if(!jsonObject.isNull("chatType")){
                        type = jsonObject.getString("chatType");
                    }

                    if(TextUtils.isEmpty(type)){
                        type = "crm";
                    }

                    // The boolean result from the helper chooses between the success and error
                    // replies.
                    boolean bresult = PluginUtil.launchQQAdvice(YFYPluginWebViewActivity.this, qqNo, type);
                    if (bresult) {
                        bSuccess = true;
                    }

                    if (bSuccess) {
                        callback.onCallback(getSuccessMsg("打开qq成功"));
                        return;
                    }
                    callback.onCallback(getErrorMsg("打开qq失败"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onCallback(getErrorMsg("打开qq失败"));
            }


        });

        // 关闭接口
        webView.registerHandler("closeWebview", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                // No callback is sent; the page is closed instead.
                try {
                    LOG.i(TAG, "closeWebview");
                    YFYPluginLogger.log("closeWebview");

                    // false clears only the in-memory cache and keeps disk cache files.
                    webView.clearCache(false);
                    // Goes through the overridden finish, so the ban-select choice is reported
                    // when the launch flag is set.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });

        // 用户是否勾选不再弹出
        webView.registerHandler("userBanSelecte", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    LOG.i(TAG, "userBanSelecte");

                    YFYPluginLogger.log("userBanSelecte ： " + data);

                    JSONObject jsonObject;
                    jsonObject = new JSONObject(String.valueOf(data));
                    // optInt gives 0 for a missing key, so only an explicit 1 sets the flag; any
                    // other value, or no value, clears it.
                    int selected = jsonObject.optInt("selected");
                    if (selected == 1) {
                        userBanSelect = true;
                    } else {
                        userBanSelect = false;
                    }
                    callback.onCallback(getSuccessMsg("成功"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onCallback(getErrorMsg("调用异常"));

            }


        });

        // 打开qq群
        webView.registerHandler("openAppQgroup", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    LOG.i(TAG, "openAppQgroup:" + data);

                    boolean bSuccess = false;
                    JSONObject jsonObject;
                    try {
                        // Expects {"key": ..., "qq": ...}; a missing key, bad JSON or a false
                        // launch result all lead to the single error reply after this block.
                        jsonObject = new JSONObject(String.valueOf(data));
                        String sessionKey = jsonObject.getString("key");
                        String sessionQQ = jsonObject.getString("qq");

                        boolean bresult = PluginUtil.launchQQGroupAdvice(YFYPluginWebViewActivity.this, sessionQQ, sessionKey);
                        if (bresult) {
                            bSuccess = true;
                        }

                        if (bSuccess) {
                            callback.onCallback(getSuccessMsg("打开成功"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onCallback(getErrorMsg("打开qq失败"));


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        });

        // 拨打电话
        webView.registerHandler("callTel", new WJBridgeHandler() {
            // Expects {"phone": ...}. A missing or null phone and malformed JSON each give a
            // separate error text.
            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "callTel:" + data);

                try {

                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.isNull("phone")) {
                        String err = getErrorMsg("没有phone参数");
                        wjCallbacks.onCallback(err);
                        return;
                    }

                    try {
                        String phone = jsonObject.getString("phone");
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed and the user still confirms the call.
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + phone));
                        startActivity(i);

                        String msg = getSuccessMsg("接口调用成功");
                        wjCallbacks.onCallback(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        wjCallbacks.onCallback(getErrorMsg("拨打电话失败"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    String err = getErrorMsg("数据格式错误");
                    wjCallbacks.onCallback(err);
                }

            }


        });

        // 获取环境信息
        webView.registerHandler("appEnviroment", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    LOG.i(TAG, "appEnviroment:" + data);

                    // Replies with device details: emulator flag, platform, OS version, brand, and
                    // the same pseudo ID under both "UUID" and "dev_id".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("simulator", DeviceUtil.isEmulator(getApplicationContext()));
                    jsonObject.put("platform", "android");    // 请求的平台
                    jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());  // 系统版本号
                    jsonObject.put("device", DeviceUtil.getDeviceBrand());
                    jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(getApplicationContext()));  // 设备id

                    String success = jsonObject.toString();
                    // The object is serialised first, so "data" in the reply holds a JSON string,
                    // not a nested object, for example
                    // {"code":200,"data":"{\"platform\":\"android\",...}"}.
                    callback.onCallback(getSuccessMsg(success));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // 控制大小变化
        webView.registerHandler("changeAppSize", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    // Expects optional integer "width", "height", "top" and "left"; each missing
                    // or null key stays 0.
                    LOG.i(TAG, "changeAppSize：" + data);


                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);

                        int width = 0;
                        int height = 0;
                        int top = 0;
                        int left = 0;

                        if (!jsonObject.isNull("width")) {
                            width = jsonObject.getInt("width");
                        }

                        if (!jsonObject.isNull("height")) {
                            height = jsonObject.getInt("height");
                        }

                        if (!jsonObject.isNull("top")) {
                            top = jsonObject.getInt("top");
                        }

                        if (!jsonObject.isNull("left")) {
                            left = jsonObject.getInt("left");
                        }

                        // changeViewSize rethrows its exceptions, so a layout failure here reaches
                        // the catch blocks and produces the error reply.
                        changeViewSize(width, height, top, left);
                        callback.onCallback(getSuccessMsg("修改成功"));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onCallback(getErrorMsg("修改失败"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // 控制横竖屏变动
        webView.registerHandler("changeScreen", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    LOG.i(TAG, "changeScreen:" + data);

                    JSONObject jsonobject;
                    try {
                        jsonobject = new JSONObject(data);

                        // Expects {"screen": n}, where 1 means landscape and 2 means portrait. A
                        // missing key or any other number still gets the success reply without a
                        // change.
                        if (!jsonobject.isNull("screen")) {
                            changeScreen(jsonobject.getInt("screen"));
                        }


                        callback.onCallback(getSuccessMsg("修改成功"));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onCallback(getErrorMsg("修改失败"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });


        // 控制边距百分比
        webView.registerHandler("changeMarginPercent", new WJBridgeHandler() {

            @Override
            public void handler(final String data, final WJCallbacks callback) {
                try {
                    LOG.i(TAG, "changeMarginPercent:" + data);

                    JSONObject jsonobject;
                    try {
                        // Each margin is a fraction of the real screen size; missing keys stay 0,
                        // which removes that margin.
                        jsonobject = new JSONObject(data);
                        double top = 0;
                        double left = 0;
                        double bottom = 0;
                        double right = 0;

                        if (!jsonobject.isNull("top")) {
                            top = jsonobject.getDouble("top");
                        }

                        if (!jsonobject.isNull("left")) {
                            left = jsonobject.getDouble("left");
                        }

                        if (!jsonobject.isNull("bottom")) {
                            bottom = jsonobject.getDouble("bottom");
                        }

                        if (!jsonobject.isNull("right")) {
                            right = jsonobject.getDouble("right");
                        }

                        changeMarginPercent(top, left, bottom, right);
                        callback.onCallback(getSuccessMsg("修改成功"));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onCallback(getErrorMsg("修改失败"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // new
        webView.registerHandler("newWebView", new WJBridgeHandler() {
            // Opens the URL in a new instance of this activity without the ban-select flag; null,
            // a missing key or an empty string gives "url is null".
            @Override
            public void handler(String data, WJCallbacks callback) {
                try {
                    LOG.i(TAG, "newWebView data=" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    if (jsonObject.isNull("url")) {
                        callback.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    String tmpurl = jsonObject.getString("url");
                    if (TextUtils.isEmpty(tmpurl)) {
                        callback.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    // Open new webview.
                    YFYPluginWebViewActivity.start(YFYPluginWebViewActivity.this, jsonObject.getString("url"), false);
                    // The test runs on the raw JSON text, not just the URL, so the substring
                    // anywhere in the payload closes the current page after the new one starts.
                    if (data.contains("wx.tenpay.com")) {
                        finish();
                    }
                    callback.onCallback(getSuccessMsg("打开新webview成功"));
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onCallback(getErrorMsg("newWebView failed~"));
            }
        });

        // copyToClip
        webView.registerHandler("copyToClip", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callback) {
                try {
                    // Expects {"str": ...} and puts that text on the system clipboard.
                    LOG.i(TAG, "appLogout data:" + data);

                    JSONObject jsonObject = new JSONObject(data);
                    String str = jsonObject.getString("str");
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(str);

                    callback.onCallback(getSuccessMsg("copy success"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onCallback(getErrorMsg("copy success"));
            }
        });


        // copyFromClip
        webView.registerHandler("copyFromClip", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callback) {
                LOG.i("YiLeWanWebView", "copyFromClip");

                // Posted to the WebView so the clipboard is read on the UI thread. The text is
                // wrapped as {"content": ...} inside the success reply.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String copyContent = YFYPluginCommonUtils.pasteClipboardText(YFYPluginWebViewActivity.this);
                            JSONObject jb = new JSONObject();
                            jb.put("content", copyContent);
                            String msg = getSuccessMsg(jb.toString());
                            callback.onCallback(msg);
                        } catch (Exception e) {
                            String msg = getErrorMsg("调用失败");
                            callback.onCallback(msg);
                        }
                    }
                });
            }
        });

        // clearClip
        webView.registerHandler("clearClip", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callback) {
                LOG.i("YiLeWanWebView", "clearClip");

                // The finally block always sends exactly one reply: success only when the helper
                // returned true, and error if it threw or returned false.
                boolean isSuccess = false;
                try {
                    isSuccess = YFYPluginCommonUtils.clearClipboard(YFYPluginWebViewActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isSuccess) {
                        String msg = getSuccessMsg("调用成功");
                        callback.onCallback(msg);
                    } else {
                        String msg = getErrorMsg("调用失败");
                        callback.onCallback(msg);
                    }
                }
            }
        });
    }

    /**
     * Sizes the web container in pixels. Values of 0 or less leave that dimension unchanged, and
     * gravity is always reset to CENTER. The cast assumes the container's parent is a
     * LinearLayout; on failure the exception is rethrown to the caller.
     */
    private void changeViewSize(int width, int height, int top, int left) {
        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
            if (height > 0) {
                lp.height = height;
            }
            if (width > 0) {
                lp.width = width;
            }

            lp.gravity = Gravity.CENTER;
            webContainer.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Only 1 and 2 are acted on, and any other value is ignored. On API 26 both paths end in the
     * overridden setRequestedOrientation, which does nothing.
     */
    private void changeScreen(int sccreenModle) {
        if (sccreenModle == 1) {
            changScreenLand();
        } else if (sccreenModle == 2) {
            changScreenPortrat();
        }
    }


    private void changScreenLand() {
        try {
            // Asks for the change only when the requested orientation is not already landscape,
            // which avoids asking again for the same orientation.
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changScreenPortrat() {
        try {
            // Same check as changScreenLand, for portrait.
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns fractions into pixels using the real display size, including system bar areas. On a
     * 1080x1920 screen, top 0.1 gives (int)(1920*0.1) = 192 px and left 0.05 gives 54 px.
     */
    private void changeMarginPercent(double top, double left, double bottom, double right) {
        try {
            Display mDisplay = getWindowManager().getDefaultDisplay();

            Point outSize = new Point();
            mDisplay.getRealSize(outSize);

            setMargins(webContainer, (int) (outSize.x * left), (int) (outSize.y * top),
                (int) (outSize.x * right), (int) (outSize.y * bottom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the view's layout params do not support margins; otherwise it sets all
     * four margins in pixels and requests a new layout.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        try {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.setLayoutParams(p);
                v.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////JsApi/////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    /**
     * {"code": errorCode, "errorMsg": errorMsg}
     */
    public String getErrorMsg(int errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Error replies from the bridge handlers use this overload, so code 0 marks failure and
     * errorMsg carries the text.
     */
    public String getErrorMsg(String errorMsg) {
        JSONObject errorMsgJ = new JSONObject();
        try {
            errorMsgJ.put("code", 0);
            errorMsgJ.put("errorMsg", errorMsg);
            return errorMsgJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String errMsg = "{\"code\": 0, \"errorMsg\":%s}";
            return String.format(errMsg, errorMsg);
        }
    }

    /**
     * Success replies always use code 200, with msg stored as a string under "data" even when msg
     * is itself JSON text.
     */
    public String getSuccessMsg(String msg) {
        JSONObject successMsgJ = new JSONObject();
        try {
            successMsgJ.put("code", 200);
            successMsgJ.put("data", msg);
            return successMsgJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String succMsg = "{\"code\": 200, \"data\":%s}";
            return String.format(succMsg, msg);
        }
    }

    // 打开手机浏览器
    private void openAppBrowser(String url) {
        // An unparsable URL or a missing handler activity is only printed, so callers cannot tell
        // that nothing opened.
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            i.setData(content_url);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final state after a good load: page visible, progress bar and retry layout hidden. Each view
     * is null-checked because this can run from a chrome callback.
     */
    private void showWebView() {
        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one chooser with a gallery picker and one capture intent for each camera app. The
     * camera shot is written to a timestamped JPEG in the public Pictures/MyApp folder.
     */
    private void uploadPicture() {
        try {
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }

            final List<Intent> cameraIntents = new ArrayList<Intent>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            // Each camera activity gets its own explicit intent carrying EXTRA_OUTPUT, so any
            // camera chosen writes to imageUri.
            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent cameraIntent = new Intent(captureIntent);
                cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                cameraIntent.setPackage(packageName);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntents.add(cameraIntent);
            }

            final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");

            final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
            // The camera intents are added as extra options beside the gallery picker in the one
            // chooser dialog.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILECHOOSER_RESULTCODE) {
            return;
        }
        // A cancel or any non-OK result leaves the result null, and null is still delivered so the
        // WebView's file input finishes and can be used again.
        Uri result = null;
        if (resultCode == RESULT_OK) {
            // A camera capture usually returns no data Uri, because the image was written to
            // EXTRA_OUTPUT, so imageUri is used; a gallery pick returns its own Uri.
            result = (data == null || data.getData() == null) ? imageUri : data.getData();
        }
        if (uploadCallbackAboveL != null) {
            // Each callback is cleared after use so a later result cannot be delivered to an old
            // request.
            uploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @JavascriptInterface
    public void onGetWebContentHeight(String content, int height) {
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the work is moved to the
     * UI thread. Any exception there is swallowed.
     */
    @JavascriptInterface
    public void doJsDoSend(final String data) {
        LOG.i(TAG, "doJsDoSend");

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mWebView.getProvider().shouldOverrideUrlLoading(mWebView.getProvider().getLoader(), data);
                } catch (Exception e) {
                }
            }
        });

    }


    /////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////JsApi/////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public String getEnviorment() {
        // Exposed to page scripts as MCLIENT.getEnviorment(). It returns the JSON text
        // synchronously; if anything throws, the fields added so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", YFYSDK.getInstance().getGameCode());
            jsonObject.put("gamePlat", "1");
            jsonObject.put("app_env", "1");
            jsonObject.put("simulator", DeviceUtil.isEmulator(this));
            jsonObject.put("platform", "android");    // 请求的平台
            jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());  // 系统版本号
            jsonObject.put("device", DeviceUtil.getDeviceBrand());
            jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(this));  // 设备id
            jsonObject.put("_deviceid", DeviceUtil.getReyunDeviceId(this));  // 设备id
            jsonObject.put("_imei", "");
            jsonObject.put("pkgName", DeviceUtil.getPackageName(this));  // 包名
            final String appVersionName = DeviceUtil.getVersionName(this);
            jsonObject.put("pkgVer", appVersionName);  // 版本名
            final int appVersionCode = DeviceUtil.getVersionCode(this);
            jsonObject.put("pkgVerCode", appVersionCode);  // 版本号
            jsonObject.put("channel_id", YFYSDK.getInstance().getYFYPid());
            jsonObject.put("app_package", DeviceUtil.getPackageName(this));  // 包名
            jsonObject.put("app_v_code", appVersionCode);  // 版本号
            jsonObject.put("app_v_name", appVersionName);  // 版本名
            jsonObject.put("net_type", DeviceUtil.getNetworkType(this)); // 网络类型
            jsonObject.put("sdk_ver", Constants.VERSION_NAME);  // 版本名
            jsonObject.put("sdk_v_code", Constants.VERSION_CODE);  // 版本号
            jsonObject.put("status_bar_height", getStatusBarHeight(this));  // 状态栏高度
            jsonObject.put("_androidid", DeviceUtil.getAndroid(this));
            jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(YFYPluginWebViewActivity.this));  // 设备id

            jsonObject.put("channel", YFYSDK.getInstance().getCurrChannel());//  渠道id
            jsonObject.put("channel_code", YFYSDK.getInstance().getCurrChannel());//  渠道id
            jsonObject.put("pid", YFYSDK.getInstance().getYFYPid());
            // The advertising IDs are added only when a Miit instance exists, and their failure is
            // caught here so the remaining fields are still filled.
            try {
                final Miit miit = YFYSDK.getInstance().getMiit();
                if (null != miit) {
                    jsonObject.put("oaid", miit.getOaid());
                    jsonObject.put("aaid", miit.getAaid());
                    jsonObject.put("vaid", miit.getVaid());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Configuration.orientation is 1 for portrait and 2 for landscape.
            int orientation = this.getResources().getConfiguration().orientation;
            jsonObject.put("screen_direction", orientation);
            // Status-bar height in dp: 72 px at density 3.0 gives 24.0.
            jsonObject.put("padding", getStatusBarHeight(this) / getResources().getDisplayMetrics().density);
            jsonObject.put("app_name", DeviceUtil.getAppName(this));  // 应用名

            LOG.i("getEnviorment", "getEnviorment:" + jsonObject.toString());
        } catch (Throwable e) {
            LOG.i("", String.format("getEnviorment:%s", "异常了"));
        }

        return jsonObject.toString();
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource is missing or the lookup fails.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight1 = 0;

        try {
            //获取status_bar_height资源的ID
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight1 = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight1;
    }

    /**
     * Order matters: both error flags must be cleared before loadUrl, otherwise reaching progress
     * 100 would keep the page hidden.
     */
    private void reload() {
        try {
            showLoading();

            mWebView.getmWJBridgeWebViewClient().setLoadError(false);
            titleError = false;
            mWebView.clearCache(false);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading state: retry layout gone, progress bar shown, page INVISIBLE so it keeps its layout
     * while hidden.
     */
    private void showLoading() {

        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Error state: retry layout shown with the page and progress bar hidden. A tap on the layout
     * calls reload.
     */
    public void showRetry() {
        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeWebView() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Context application = getApplicationContext();

                int newLibIndex = 0;
                String[] oldLibFiles = application.getApplicationInfo().sharedLibraryFiles;

                if (oldLibFiles != null) {
                    newLibIndex = oldLibFiles.length;
                }

                String[] newLibFiles = new String[newLibIndex + 1];

                if (oldLibFiles != null) {
                    System.arraycopy(oldLibFiles, 0, newLibFiles, 0, oldLibFiles.length);
                }

                String webviewImplPackageName = Settings.Global.getString(application.getContentResolver(), "webview_provider");
                PackageInfo pi = null;
                try {
                    pi = application.getPackageManager().getPackageInfo(webviewImplPackageName, PackageManager.GET_META_DATA);
                    LOG.i("HtmlActivity", "webpackageinfoHtmlActivity:" + pi.applicationInfo.sourceDir);
                    newLibFiles[newLibIndex] = pi.applicationInfo.sourceDir;
                    application.getApplicationInfo().sharedLibraryFiles = newLibFiles;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.finish runs first; the reporting that follows is wrapped so a failure there cannot
     * stop the activity from closing.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            // Only pages launched with the flag report back. A true ban choice marks the dispatch
            // as not shown for this login and removes the floating view, and the manager is then
            // told to resume in either case.
            if (needListenUseBanSelect) {
                if (userBanSelect) {
                    YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(true);
                    YFYPluginFloatManager.getInstance().destroyFloat();
                }
                YFYPluginWebViewStatusManager.getInstance().onFinishResumeRequest();
            }
            mWebView.clearCache(false);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            overridePendingTransition(0, 0);
        } catch (Throwable e) {

        }
    }

    /**
     * Does nothing for a null or empty URL. NEW_TASK is set because the caller's context may not
     * be an activity.
     */
    public static void start(Context context, String htmlUrl, boolean needListenUseBanSelect) {
        try {
            if (!TextUtils.isEmpty(htmlUrl)) {
                Intent intent = new Intent(context, YFYPluginWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_HTML_URL, htmlUrl);
                intent.putExtra(EXTRA_NEED_LISTEN_USE_BAN_SELECT, needListenUseBanSelect);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
