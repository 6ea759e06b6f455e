/*
 * Hosts an H5 page in a bridged WebView inside an Activity and lets the page drive native features
 * through named bridge handlers and a JavaScript interface exposed as MCLIENT. The constructor
 * reads login keys from manifest metadata and prepares ThirdLoginHelper. initWebView then
 * configures the settings and registers all of the handlers, and initData sets a token cookie and
 * loads the html_url taken from the Bundle. Each handler parses the JSON string the page sends,
 * does its native work, and answers through WJCallbacks with a code plus data or errorMsg JSON
 * built by the getSuccessMsg and getErrorMsg helpers. Results that arrive later, such as
 * third-party login or dialog readiness, are pushed to the page with callJsFunction.
 * MWebChromeClient progress and title callbacks switch between the loading, retry and page states
 * by changing view visibility.
 */
package com.welbevo.stsdk.hover.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.valvavia.haizhua.jswebbridge.library.commen.NativeCache;
import com.valvavia.haizhua.jswebbridge.library.commen.ShowDialogCacheUrl;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.PluginUtil;
import com.welbevo.stsdk.base.util.ScreenUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivityError;
import com.welbevo.stsdk.hover.handler.WeakReferenceHandler;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.welbevo.stsdk.jsbridge.WJBridgeWebView55;
import com.welbevo.stsdk.jsbridge.WhiteListUtils;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.services.DialogServices;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.StSystemIdentifierTools;
import com.welbevo.stsdk.widget.dialog.InformationDialog;
import com.selvabex.sdk.push.TpushUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlView extends BaseView implements WJBridgeWebView55.OnDrawListener {
    /**
     * Request code that onActivityResult matches, together with non-null data, before it reads the
     * auth_token extra and passes it to qqLoginResult.
     */
    private final int REQUEST_CODE_QQ_LOGIN = 10;
    private final String TAG = HtmlView.class.getSimpleName();
    /**
     * Compared against the "screen" value sent to the changeScreen handler: 1 selects landscape
     * and 2 selects portrait, and any other value changes nothing.
     */
    private final int SCREEN_MODLE_LANDSCAPE = 1;
    private final int SCREEN_MODLE_PORTRAIT = 2;
    /**
     * Assigned in init(LayoutInflater) and set to null in onDestroy. callJsFunction checks for
     * null, so pushes made after destroy are dropped.
     */
    protected WJBridgeWebView55 mWebView;
    private LinearLayout progressContainer;
    private TextView retryTv;
    protected ProgressBar progressBar;
    /**
     * The html_url from the Bundle. reload loads it again, and newWebView and isPageTrusted pass
     * it as the reference URL to WhiteListUtils.isTrusted.
     */
    protected String url = null;
    protected String lastUrl = null;
    /** The page the web view shows now; null until the first page starts, which is url. */
    private volatile String pageUrl;
    protected RelativeLayout webContainer;
    /**
     * initData replaces a null Bundle with an empty one. onProgressChanged reads its
     * restoreBackgroundWhite flag once the page reaches 100.
     */
    private Bundle mBundle;
    protected Context mContext;
    /**
     * Set from the third constructor argument. The two-argument constructor passes false.
     */
    public boolean mIsHtmlActivityNew = false;
    private final String BACK_FLAG = "canback=1";
    private ImageView closeImView;
    /**
     * 是否页面加载出错
     */
    private boolean titleError = false;

    /**
     * 状态栏高度
     */
    private int statusBarHeight = 0;
    /**
     * 底部状态栏高度
     */
    private int bottomBarHeight = 0;
    /**
     * 当前应用的高度，包括状态栏和虚拟键
     */
    private int seccrentHeight = 0;
    /**
     * 当前应用的可以使用的宽度
     */
    private int secreenWidth = 0;

    /**
     * 是否接收到js调用
     */
    private boolean isReveiceJsCall = true;
    private Handler dialogHandler = null;
    /**
     * Both keys are read from manifest meta-data in the constructor and handed to
     * ThirdLoginHelper.init before the listener is attached.
     */
    private String QQ_APP_ID;
    private String WX_APP_ID;

    /**
     * Builds the callback that ThirdLoginHelper reports through after loginQQ or loginWx starts.
     * The qqSSOAuth and wxSSOAuth handlers reply at once, and the real outcome reaches the page
     * later through callJsFunction, as qqSSOAuthResult or wxSSOAuthResult depending on the login
     * type. Other login types are logged but never sent to the page.
     */
    private ThirdLoginListener getThirdLoginListener() {
        ThirdLoginListener thirdLoginListener = new ThirdLoginListener() {

            public void onLoginSuccess(int code, String msg, ThirdLoginType loginType) {
                // Success wraps the helper's msg as a string under data, giving
                // {"code":200,"data":msg,"errorMsg":fixed text}.
                String responseValue = getSuccessMsg(msg, "授权成功");
                LOG.i(TAG, responseValue);
                if (loginType == ThirdLoginType.QQ) {
                    callJsFunction("qqSSOAuthResult", responseValue);
                } else if (loginType == ThirdLoginType.WX) {
                    callJsFunction("wxSSOAuthResult", responseValue);
                }
            }

            public void onLoginFailure(int code, String msg, String debugErrorMsg, ThirdLoginType loginType) {
                // The helper's code argument is ignored, and the page always receives
                // {"code":-1,"errorMsg":msg}. debugErrorMsg is not forwarded.
                String responseValue = getErrorMsg(-1, msg);
                LOG.i(TAG, responseValue);
                if (loginType == ThirdLoginType.QQ) {
                    callJsFunction("qqSSOAuthResult", responseValue);
                } else if (loginType == ThirdLoginType.WX) {
                    callJsFunction("wxSSOAuthResult", responseValue);
                }
            }
        };
        return thirdLoginListener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reloaded from UserManager inside verifyIdCard before each use. The age branch saves its
     * changes back through setUser.
     */
    private User ttUser;
    /**
     * Holds the most recent InformationDialog that verifyIdCard created and showed.
     */
    private InformationDialog dialog;
    private String orderId;
    /**
     * When false, the closeWebview handler sets result code 111 on the Activity before finishing
     * it. When true, the Activity finishes without setting a result.
     */
    public boolean isJumpToOther = false;

    public HtmlView(Context context, Bundle bundle) {
        this(context, bundle, false);
    }

    /**
     * Setup order matters here. The login helper must be configured before any handler can trigger
     * a login, and initData loads the first page only after initWebView has applied the settings
     * and registered the handlers.
     */
    public HtmlView(Context context, Bundle bundle, boolean isNew) {
        super(context);
        mContext = context;
        mBundle = bundle;
        mIsHtmlActivityNew = isNew;
        QQ_APP_ID = DeviceUtil.getMeteData(context, "QQ_APP_ID");
        WX_APP_ID = DeviceUtil.getMeteData(mContext, "WX_APP_ID");
        // The helper is reached through getInstance(), so each new HtmlView calls init and
        // setThirdLoginListener on that same shared object.
        ThirdLoginHelper.getInstance().init(QQ_APP_ID, WX_APP_ID);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
        // initWebView dereferences mWebView, which init(LayoutInflater) assigns, so mWebView must
        // already be non-null at this point.
        initWebView();
        initData();
    }

    /**
     * The override has an empty body and does not call super, so configuration changes are not
     * passed on to the parent's handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Reads html_url and last_url from the Bundle, sets the token cookie for the URL, and then
     * starts loading.
     */
    private void initData() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        url = mBundle.getString("html_url");
        lastUrl = mBundle.getString("last_url");
        // With no html_url nothing is loaded, and the view stays in the loading state that init
        // set.
        if (url == null) {
            return;
        }

        LOG.i("", String.format("stsdk htmlview htmlurl=%s", url));
        // The cookie is written before loadUrl so that the first request already carries it.
        this.setCookies(url);
        // Only URLs with this exact prefix get an extra Referer header. It is taken from the
        // sdk_url string resource, and every other URL loads with no extra headers.
        if (url.startsWith("https://wx.tenpay.com")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", ResourceUtil.getString(mContext, "sdk_url"));
            mWebView.loadUrl(url, extraHeaders);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE. It does nothing when the inflated layout
     * has no close view.
     */
    public void setCloseBtnVisible(int visibility) {
        if(closeImView!=null){
            closeImView.setVisibility(visibility);
        }
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Inflates the layout straight into this view, so the findViewById calls below search this
        // view's own children.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html"), this);
        mWebView = (WJBridgeWebView55) view.findViewById(ResourceUtil.getId(getContext(), "html_webview"));
        // The long-click listener is installed only when the SDK level is above 23.
        if (Build.VERSION.SDK_INT > 23) {
            shiledLongClick();
        }
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(getContext(), "progress"));

        progressContainer = (LinearLayout) view.findViewById(ResourceUtil.getId(getContext(), "progress_container"));
        // The retry panel is the only tap target that calls reload. showRetry makes it visible,
        // and both showLoading and showWebView hide it.
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        retryTv = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "retry"));
        String tvStr = "<font color='#606166'>加载失败，点击页面</font><font color='#0099ff'>重试</font>！";
        retryTv.setText(Html.fromHtml(tvStr));
        // The web view and this container start out transparent. onProgressChanged can switch both
        // to white when the Bundle sets restoreBackgroundWhite.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.getBackground().setAlpha(0);
        webContainer = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "web_container"));
        // May be null if the layout has no such id, which is why both the listener setup below and
        // setCloseBtnVisible check for null.
        closeImView=(ImageView)findViewById(ResourceUtil.getId(getContext(),"yilewan_close_view"));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.setOnDrawListener(this);
        // Starts in the loading state: the progress bar is visible and the web view is INVISIBLE
        // until the progress reaches 100.
        showLoading();
        if(closeImView!=null)
            closeImView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LOG.i(TAG, "closeWebview");
                        // Passing false clears only the in-memory cache and keeps disk files. The
                        // cast to Activity throws if the context is not an Activity, and the catch
                        // swallows that.
                        mWebView.clearCache(false);
                        ((Activity)mContext).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Reads the stored login token and, if it is present, sets it as the wztoken cookie for the
     * given URL. A null or empty token leaves the cookies untouched.
     */
    void setCookies(String url) {
        // 获取用户的token
        String sessionId = SharePreferenceManager.getInstance(mContext).getToken();
        if (sessionId == null || sessionId.isEmpty()) {
            return;
        }
        String SessionCookie = "wztoken=" + sessionId;
        // createInstance must run before CookieSyncManager.getInstance, which throws
        // IllegalStateException otherwise. sync then flushes the new cookie.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, SessionCookie);
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Unlike setCookies, this turns cookie acceptance on and uses the trimmed sessionId as the
     * whole cookie string, so the caller supplies the name=value text. An empty or null sessionId
     * returns early.
     */
    public void synCookies(Context context, String url, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, sessionId.trim());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returning true consumes the long click, so the web view's default long-press handling such
     * as text selection does not start.
     */
    private void shiledLongClick() {
        mWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Applies the WebView settings, attaches the chrome client and the MCLIENT interface, and
     * registers the bridge handlers. It must run before any page loads.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 支持多窗口。
        webSettings.setSupportMultipleWindows(true);
        // Blocks file-scheme pages from reading other file URLs. The same setting is applied again
        // further down.
        if (Build.VERSION.SDK_INT > 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // Safe browsing is turned off only above SDK 26.
        if (Build.VERSION.SDK_INT > 26) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        try{
            // Hands this view to the bridge's web view client. A failure is only printed, and
            // setup continues without it.
            mWebView.getmWJBridgeWebViewClient().setmBaseView(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 页面适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 支持文件访问
        webSettings.setAllowFileAccess(true);
        // 启动应用缓存
        webSettings.setAppCacheEnabled(true);

        // 设置缓存路径
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        // 开启db存储
        webSettings.setDatabaseEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This second style call overrides the one above, so the inside-overlay style is the one
        // that takes effect.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        mWebView.setWebChromeClient(new MWebChromeClient());
        // The page reaches this object as window.MCLIENT. On API 17 and above only methods marked
        // @JavascriptInterface are visible to it.
        mWebView.addJavascriptInterface(this, "MCLIENT");
        if (Build.VERSION.SDK_INT > 16) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, on API
            // 21 and above.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Image auto-loading is turned on from API 19 and off below it.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        registJsHandler(mWebView);
    }

    @JavascriptInterface
    public void onGetWebContentHeight(String type, int value) {
    }

    /**
     * The page calls this through MCLIENT. The call arrives on the WebView's JavaScript thread, so
     * the work is posted to the UI thread, where WebView objects must be used. The data string is
     * passed to the bridge provider's shouldOverrideUrlLoading together with its loader.
     */
    @JavascriptInterface
    public void doJsDoSend(final String data) {
        LOG.i(TAG, "doJsDoSend");
        // Calls from a page that fails isPageTrusted are silently ignored.
        if (!isPageTrusted()) {
            return;
        }
        runOnMainThread(new Runnable() {
            public void run() {
                try {
                    mWebView.getProvider().shouldOverrideUrlLoading(mWebView.getProvider().getLoader(),data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the device, app and SDK details as a JSON string for the calling page. Each field
     * comes from DeviceUtil, Constants, preferences or the current configuration.
     */
    @JavascriptInterface
    public String getEnviorment() {
        JSONObject data = new JSONObject();
        // A page that fails isPageTrusted gets the empty object "{}" and none of the identifiers.
        if (!isPageTrusted()) {
            return data.toString();
        }
        try {
            data.put("gameId", Constants.getGameId());
            data.put("gamePlat", 2);
            data.put("simulator", DeviceUtil.isEmulator(mContext)); // 是否模拟器
            data.put("platform", "android");
            data.put("OSversion", DeviceUtil.getSystemVersionCode());
            data.put("device", DeviceUtil.getDeviceBrand());
            data.put("UUID", DeviceUtil.getUniquePsuedoID(mContext));
            data.put("_deviceid", DeviceUtil.getReyunDeviceId(mContext));
            data.put("_imei", "");
            data.put("pkgName", DeviceUtil.getPackageName(mContext));
            data.put("pkgVer", DeviceUtil.getVersionName(mContext));
            data.put("pkgVerCode", DeviceUtil.getVersionCode(mContext));
            data.put("channel_id", Constants.getPid());
            data.put("app_package", DeviceUtil.getPackageName(mContext));
            data.put("app_v_code", Constants.getAppVersionCode());
            data.put("app_v_name", Constants.getAppVersionName());
            data.put("net_type", DeviceUtil.getNetworkType(mContext));
            data.put("sdk_ver", Constants.getSdkVersion());
            data.put("sdk_v_code", Constants.getSdkVersionCode());
            data.put("plugin_v_code", Constants.getPluginVersionCode());
            data.put("plugin_v_name", Constants.getPluginVersionName());
            data.put("status_bar_height", ScreenUtil.getStatusBarHeight(mContext));
            data.put("_androidid", StSystemIdentifierTools.getAndroid(mContext));
            data.put("dev_id", DeviceUtil.getUniquePsuedoID(mContext));
            data.put("channel", Constants.getChanelId());
            data.put("channel_code", Constants.getChanelId());

            // is_identify has its own try, so a failure there leaves the field out but keeps the
            // rest of the object.
            try {
                data.put("is_identify", getIdentify());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Inverts the status: getReYunTongjiStatus() 0 gives statsClose 1, and any other value
            // gives 0.
            data.put("statsClose", Constants.getReYunTongjiStatus() == 0 ? 1 : 0);
            data.put("oaid", Constants.oaid);
            data.put("aaid", Constants.aaid);
            data.put("vaid", Constants.vaid);
            String push_state = SharePreferenceManager.getInstance(getAppContext()).getPushIsOpen();
            data.put("push_state", push_state);
            // This is the Configuration orientation constant, where ORIENTATION_PORTRAIT is 1 and
            // ORIENTATION_LANDSCAPE is 2.
            int screen_direction = getResources().getConfiguration().orientation;
            data.put("screen_direction", screen_direction);
            LOG.i("getEnviorment", "getEnviorment:" + data.toString());
        } catch (JSONException e) {
            LOG.i("", String.format("getEnviorment:%s", "异常了"));
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Runs the onBackPressed hook before the parent's back handling. The hook is empty here, so a
     * subclass can override it to act first.
     */
    @Override
    public void onBack() {
        onBackPressed();
        super.onBack();
    }
    public void onBackPressed() {
    }

    /**
     * Stops loading, detaches and destroys the web view, and nulls it so later callJsFunction
     * calls do nothing. Any exception is printed, and the rest of the teardown after it is
     * skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mWebView.stopLoading();

            // removeAllViews clears every child of the web view's parent, so any siblings in that
            // container are removed as well.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeAllViews();
            }
            mWebView.destroy();
            mWebView = null;
            progressBar.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers every handler the page can call by name through the bridge. Each handler gets the
     * raw data string from the page and answers through its WJCallbacks.
     */
    private void registJsHandler(final WJBridgeWebView55 webView) {
        registVerifyIdCard(webView);
        // Ignores its data and always replies with a fixed text followed by the current time in
        // milliseconds.
        webView.registerHandler("callNative", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "callNative");
                callbacks.onCallback("来自android的回调数据" + System.currentTimeMillis());
            }
        });
        // Expects {"url":...}. A missing key, malformed JSON or no app able to view the URI all
        // end in the error reply.
        webView.registerHandler("openAppBrowser", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "openAppBrowser:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    openAppBrowser(jsonObject.getString("url"));
                    callbacks.onCallback(getSuccessMsg("打开手机浏览器成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("打开浏览器失败"));
                return;
            }
        });
        // Expects a "qq" key and an optional "chatType". The reply reports whether
        // PluginUtil.launchQQAdvice returned true.
        webView.registerHandler("openAppQQ", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    LOG.i(TAG, "openAppQQ:" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String chatType = "";
                    if (!jsonObject.isNull("chatType")) {
                        chatType = jsonObject.getString("chatType");
                    }
                    // A missing, null or empty chatType defaults to "crm".
                    if (TextUtils.isEmpty(chatType)) {
                        chatType = "crm";
                    }
                    boolean result = PluginUtil.launchQQAdvice(mContext, jsonObject.getString("qq"), chatType);

                    if (result) {
                        callbacks.onCallback(getSuccessMsg("打开qq成功"));
                        return;
                    } else {
                        callbacks.onCallback(getErrorMsg("打开qq失败"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("打开qq失败"));
                return;
            }
        });
        // Clears the in-memory cache and finishes the host Activity. It never calls back, so the
        // page gets no reply.
        webView.registerHandler("closeWebview", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "closeWebview");

                    webView.clearCache(false);
                    try{
                        Activity activity = (Activity)mContext;
                        Intent intent =activity.getIntent();
                        // The Activity's own launch intent is returned as the result data together
                        // with code 111.
                        if(!isJumpToOther){
                            activity.setResult(111,intent);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    ((Activity)mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Needs both "qq" and "key". A false launch result falls through to the same error reply
        // as an exception.
        webView.registerHandler("openAppQgroup", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "openAppQgroup:" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    boolean result = PluginUtil.launchQQGroupAdvice(mContext, jsonObject.getString("qq"), jsonObject.getString("key"));

                    if (result) {
                        callbacks.onCallback(getSuccessMsg("打开成功"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("打开qq失败"));
            }
        });

        /**
         * 处理js调起系统电话Api
         */
        webView.registerHandler("callTel", new WJBridgeHandler() {

            // Expects {"phone":...}. A null or missing phone and malformed JSON each get an error
            // reply.
            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "callTel:" + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.isNull("phone")) {
                        String errorMsg = getErrorMsg("没有phone参数");
                        callbacks.onCallback(errorMsg);
                        return;
                    } else {
                        try {
                            String phoneNO = jsonObject.getString("phone");
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place a call. If startActivity throws, the inner catch swallows
                            // it and no reply is sent.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNO));
                            getContext().startActivity(dialIntent);
                            String successMsg = getSuccessMsg("接口调用成功");
                            callbacks.onCallback(successMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMsg = getErrorMsg("数据格式错误");
                    callbacks.onCallback(errorMsg);
                }
            }
        });

        // Answers with a smaller device description than getEnviorment. If anything throws, no
        // reply is sent.
        webView.registerHandler("appEnviroment", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "appEnviroment:" + data);
                    JSONObject queryHTTP = new JSONObject();
                    queryHTTP.put("simulator", DeviceUtil.isEmulator(mContext)); // 是否模拟器
                    queryHTTP.put("platform", "android");
                    queryHTTP.put("OSversion", DeviceUtil.getSystemVersionCode());
                    queryHTTP.put("device", DeviceUtil.getDeviceBrand());
                    queryHTTP.put("UUID", DeviceUtil.getUniquePsuedoID(mContext));
                    queryHTTP.put("dev_id", DeviceUtil.getUniquePsuedoID(mContext));
                    String result = queryHTTP.toString();
                    // getSuccessMsg(String) stores the result as a string, so the page receives
                    // data as escaped JSON text, for example
                    // "data":"{\"platform\":\"android\",...}", and has to parse it again.
                    callbacks.onCallback(getSuccessMsg(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Missing or null keys become 0. For example, {"width":600} sets the container width to
        // 600 px and leaves the height as it is.
        webView.registerHandler("changeAppSize", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    LOG.i(TAG, "changeAppSize：" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    int width = 0;
                    if (jsonObject.isNull("width")) {
                        width = 0;
                    } else {
                        width = jsonObject.getInt("width");
                    }
                    int height = 0;
                    if (jsonObject.isNull("height")) {
                        height = 0;
                    } else {
                        height = jsonObject.getInt("height");
                    }
                    int top = 0;
                    if (jsonObject.isNull("top")) {
                        top = 0;
                    } else {
                        top = jsonObject.getInt("top");
                    }
                    int left = 0;
                    if (jsonObject.isNull("left")) {
                        left = 0;
                    } else {
                        left = jsonObject.getInt("left");
                    }
                    changeViewSize(width, height, top, left);
                    callbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("修改失败"));
            }
        });
        // A missing or null "screen" still gets the success reply without any rotation.
        webView.registerHandler("changeScreen", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "changeScreen:" + data);
                    JSONObject jsonobject = new JSONObject(data);
                    int sccreenModle;
                    if (!jsonobject.isNull("screen")) {
                        sccreenModle = jsonobject.getInt("screen");
                        changeScreen(sccreenModle);
                    }
                    callbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("修改失败"));
            }
        });

        // Each side is a fraction of the real display size, and missing sides count as 0, which
        // means no margin on that side.
        webView.registerHandler("changeMarginPercent", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "changeMarginPercent:" + data);
                    JSONObject jsonobject = new JSONObject(data);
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
                    callbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("修改失败"));
            }
        });

        // Opens the given URL in a new HtmlActivity. The URL must pass the whitelist check against
        // this view's own url, and null, empty or rejected URLs get an error reply before anything
        // starts.
        webView.registerHandler("newWebView", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    LOG.i(TAG, "newWebView data=" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    if (jsonObject.isNull("url")) {
                        callbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    String currentUrl = jsonObject.getString("url");
                    if (TextUtils.isEmpty(currentUrl) ) {
                        callbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }
                    if (!WhiteListUtils.isTrusted(WhiteListUtils.getInstance().getWhiteList(), currentUrl, url)) {
                        callbacks.onCallback(getErrorMsg("url is not allowed"));
                        return;
                    }
                    STDLIntent intent = new STDLIntent();
                    intent.putExtra("html_url", jsonObject.getString("url"));
                    intent.setPluginClass(HtmlActivity.class);
                    startActivity(intent);
                    // The check runs on the raw data string rather than the parsed URL. When that
                    // host appears anywhere in data, this Activity finishes after launching the
                    // new one.
                    if (data.contains("wx.tenpay.com")) {
                        finish();
                    }
                    callbacks.onCallback(getSuccessMsg("打开新webview成功"));

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbacks.onCallback(getErrorMsg("newWebView success"));
            }
        });
        // Forwards the page's raw data to STSDK as a switch-account result, then replies with
        // success.
        webView.registerHandler("appLogout", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    LOG.i(TAG, "appLogout data:" + data);
                    STSDK.getInstance().onResult(STSDKCode.CODE_START_SWITCH_ACCOUNT, data);
                    callbacks.onCallback(getSuccessMsg("logout success"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    STSDK.getInstance().onResult(STSDKCode.CODE_START_SWITCH_ACCOUNT, data);
                }
            }
        });

        // Puts the "str" value of the JSON on the system clipboard. A missing key or malformed
        // JSON gets the error reply.
        webView.registerHandler("copyToClip", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    LOG.i(TAG, "appLogout data:" + data);
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里
                    cm.setText(new JSONObject(data).getString("str"));
                    callbacks.onCallback(getSuccessMsg("copy success"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("copy success"));
                }
            }
        });

        // A reply is sent only when parsing fails. A missing app_id skips openAuthQQ and returns
        // without calling back.
        webView.registerHandler("qqLogin", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {

                try {
                    JSONObject parameter = new JSONObject(data);
                    if (!parameter.isNull("app_id")) {
                        String appId = parameter.getString("app_id");
                        openAuthQQ(appId);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("failed"));
                }
            }
        });
        // url, delay and id are required, because getString and getInt throw when a key is
        // missing, which leads to the error reply. extend is optional and defaults to "".
        webView.registerHandler("showDialog", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "showDialog:" + data);
                    LOG.i(TAG, "showDialog: isReveiceJsCall");
                    JSONObject parameter = new JSONObject(data);
                    String url = parameter.getString("url");
                    String extend = "";
                    int delayTime = parameter.getInt("delay");
                    String id = parameter.getString("id");
                    if (!parameter.isNull("extend")) {
                        extend = parameter.getString("extend");
                        LOG.i(TAG, "showDialog extend: " + extend);
                    }

                    // The success reply is sent even when showNoticeWindow returns early because
                    // the URL is empty or does not start with http.
                    showNoticeWindow(url, delayTime, id, extend);
                    callbacks.onCallback(getSuccessMsg(""));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("failed"));
                }
            }
        });

        // Looks up the extend stored for this id with ShowDialogCacheUrl.getExtend and pushes
        // showDialogSuc to the page. A failure is only printed, and no reply is sent.
        webView.registerHandler("dialogReady", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    LOG.i(TAG, "dialogReady:" + data);
                    JSONObject parameter = new JSONObject(data);
                    String id = parameter.getString("id");
                    String extend = ShowDialogCacheUrl.getExtend(id);
                    showDialogSuc(id, extend);
                    callbacks.onCallback(getSuccessMsg(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Only the exact string "1" turns push on. Any other value of "open" turns it off.
        webView.registerHandler("pushSwitch", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    JSONObject parameter = new JSONObject(data);
                    String open = parameter.getString("open");
                    // The preference is written before the class lookup, so it keeps the requested
                    // value even if the push class is missing and the reply reports failure.
                    SharePreferenceManager.getInstance(getAppContext()).setPushIsOpen(open);
                    boolean state = open.equals("1") ? true : false;
                    // Class.forName throws ClassNotFoundException when the push library is absent,
                    // which leads to the error reply. It never returns null, so the null check
                    // always passes.
                    Class<?> clz = Class.forName("com.selvabex.sdk.push.TpushUtil");
                    if (clz != null) {
                        TpushUtil.getInstance().switchPush(getAppContext().getApplicationContext(), state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("pushSwitch failed"));
                    return;
                }

                callbacks.onCallback(getSuccessMsg("pushSwitch success"));
            }
        });

        // The three storage handlers pass the page's raw data straight to NativeCache and return
        // its result string unchanged.
        registNativeCacheSaveHandler(webView);
        registNativeCacheGetHandler(webView);
        registNativeCacheDelHandler(webView);

        registCancleDialog(webView);

        registIsInstall(webView);

        registSTSDK(webView);

        registQQAuth(webView);
        registWXAuth(webView);
    }

    // 保存本地缓存
    private void registNativeCacheSaveHandler(final WJBridgeWebView55 webView) {
        webView.registerHandler("storageSet", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "storageSet:" + data);
                String result = NativeCache.put(webView.getContext(), data);
                LOG.i(TAG, "storageSet result:" + result);
                callbacks.onCallback(result);
            }
        });
    }

    // 读取本地缓存
    private void registNativeCacheGetHandler(final WJBridgeWebView55 webView) {
        webView.registerHandler("storageGet", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "storageGet:" + data);
                String result = NativeCache.get(webView.getContext(), data);
                LOG.i(TAG, "storageGet result:" + result);
                callbacks.onCallback(result);
            }
        });
    }

    // 删除本地缓存
    private void registNativeCacheDelHandler(final WJBridgeWebView55 webView) {
        webView.registerHandler("storageDel", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "storageDel:" + data);
                String result = NativeCache.remove(webView.getContext(), data);
                LOG.i(TAG, "storageDel result:" + result);
                callbacks.onCallback(result);
            }
        });
    }

    /**
     * Cancels pending dialog tasks that WeakReferenceHandler holds. The reply's code is the string
     * "200", or "0" with an errorMsg when data has no "ids" array.
     */
    private void registCancleDialog(final WJBridgeWebView55 webView) {
        webView.registerHandler("dialogCancel", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "dialogCancel:" + data);
                JSONObject result = new JSONObject();
                try{
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("ids");
                    // An empty ids array means "cancel everything". Otherwise only the listed
                    // tasks are removed.
                    if(jsonArray.length()==0){
                        WeakReferenceHandler.removeAllTask();
                    }else{
                        WeakReferenceHandler.removeTasks(jsonArray);
                    }
                    result.put("code","200");
                }catch (JSONException e){
                    try{
                        result.put("code","0");
                        result.put("errorMsg","ids格式错误");
                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                callbacks.onCallback(result.toString());
            }
        });
    }

    /**
     * Handles the page's identity-check outcome. A failed check is reported to STSDK. For a passed
     * check, data holds a JSON string with index, age and last_time, which drive the countdown,
     * the blocking dialogs, the saved user record and the STSDK result codes. Every path that
     * finishes normally replies with code "200".
     */
    private void registVerifyIdCard(final WJBridgeWebView55 webView) {
        webView.registerHandler("verifyIdCard", new WJBridgeHandler() {


            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "verifyIdCard:" + data);
                JSONObject result = new JSONObject();
                try{
                    String resultData = "";
                    JSONObject json = new JSONObject(data);
                    String status = "error";
                    if(!json.isNull("status")){
                        status =json.getString("status");
                    }
                    // A status other than "success", or a missing data value, reports
                    // CODE_VERIFY_ID_CARD_FAILED to STSDK and still replies with code "200".
                    if(!"success".equals(status)||json.isNull("data")){
                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_FAILED,"未填写实名信息");
                        result.put("code","200");
                        callbacks.onCallback(result.toString());
                        return;
                    }else{
                        resultData = json.getString("data");
                    }



                    ttUser = UserManager.getInstance(mContext).getUser();
                    //格式data="{\"age\":13,\"index\":2,\"last_time\":3587}"
                    JSONObject js =new JSONObject(resultData);
                    // index is compared as the string "2". Any other value skips this block, and
                    // only the age block below can then apply.
                    if(!js.isNull("index")){
                        String index = js.getString("index");
                        if(index.equals("2")){

                            // A positive stored last_time is scaled by 1000 before the countdown
                            // starts, so 3587 becomes 3587000. A zero or negative value instead
                            // shows a blocking dialog that offers verification and logout.
                            if (ttUser.getLast_time() > 0) {
                                CountdownUtil.getInstance().start(ttUser.getLast_time() * 1000, true, true);
                                SDKMatrix.isLogin = true;
                                SDKMatrix.isLogin = false;
                                Constants.setUid(ttUser.getUid());
                                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, ttUser.toJsString());
                            } else {

                                dialog = new InformationDialog(STSDK.getInstance().getContext());
                                dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.UN_AVAILABLE);
                                dialog.setText("　　" + SDKMatrix.Hint + "\n　　您当前不在可服务时间内，点击确认后将退出账号。");
                                dialog.setBtnText("实名认证");
                                dialog.setToAuth(true);
                                dialog.setShowLogout(true);
                                dialog.show();
                            }
                        }

                    }
                    // The age block runs on its own, whether or not the index block above ran.
                    if(!js.isNull("age")){
                        String age = js.getString("age");
                        ttUser = UserManager.getInstance(mContext).getUser();
                        // Under 18 marks the user with is_adult "2" and copies last_time. 18 or
                        // over sets "1", sets last_time to -1 and stops any running countdown.
                        if(Integer.parseInt(age)<18){//未满18岁
                            ttUser.setIs_adult("2");
                            ttUser.setLast_time(js.getInt("last_time"));
                            // The time limit is enforced only when the user's fcm is "2". A
                            // last_time of 0 or less then shows the logout dialog and replies
                            // before the user is saved.
                            if (ttUser.getFcm().equals("2")) {
                                if (js.getInt("last_time") <= 0) {
                                    dialog = new InformationDialog(STSDK.getInstance().getContext());
                                    dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.UN_AVAILABLE);
                                    dialog.setText("　　" + SDKMatrix.Hint + "\n　　您当前不在可服务时间内，点击确认后将退出账号。");
                                    dialog.setDoLogout(true);
                                    dialog.show();
                                    result.put("code","200");
                                    callbacks.onCallback(result.toString());
                                    return;
                                } else {
                                    // Uses a long multiplication here, so for example 3587 becomes
                                    // 3587000L.
                                    CountdownUtil.getInstance().start(js.getInt("last_time") * 1000L, true, false);

                                }
                            }
                        }else{
                            ttUser.setIs_adult("1");
                            ttUser.setLast_time(-1);
                            CountdownUtil.getInstance().stop();
                        }
                        // The updated user is saved before the login and verification results go
                        // out, so listeners that read UserManager see the new values.
                        UserManager.getInstance(mContext).setUser(ttUser);
                        // A pending login flag is cleared, and the login success is reported once
                        // before the verification results.
                        if (SDKMatrix.isLogin) {
                            SDKMatrix.isLogin = false;
                            Constants.setUid(ttUser.getUid());
                            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, ttUser.toJsString());
                        }
                        // Two results follow: the updated user as JS text, and the raw data string
                        // from the page.
                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_USER, ttUser.toJsString());

                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_ADULT, resultData);
                    }
                    result.put("code","200");
                    callbacks.onCallback(result.toString());
                    return;
                }catch (JSONException e){
                    try{
                        result.put("code","0");
                        result.put("errorMsg","格式错误");
                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                callbacks.onCallback(result.toString());
            }
        });
    }

    /**
     * Replies with {"qq":1 or 0,"wx":1 or 0} wrapped by getSuccessMsg(JSONObject, String).
     */
    private void registIsInstall(final WJBridgeWebView55 webView) {
        webView.registerHandler("isInstall", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                LOG.i(TAG, "isInstall");
                // Both values start as true, so a check that throws is reported as installed (1).
                boolean qqInstallResult = true;
                boolean wxInstallResult = true;
                try {
                    qqInstallResult = ThirdLoginHelper.getInstance().isInstall(getActivity(), ThirdLoginType.QQ);
                } catch (Exception e) {

                }

                try {
                    wxInstallResult = ThirdLoginHelper.getInstance().isInstall(getActivity(), ThirdLoginType.WX);
                } catch (Exception e) {

                }

                JSONObject resultValue = null;

                try {
                    JSONObject result = new JSONObject();
                    if (qqInstallResult) {
                        result.put("qq", 1);
                    } else {
                        result.put("qq", 0);
                    }

                    if (wxInstallResult) {
                        result.put("wx", 1);
                    } else {
                        result.put("wx", 0);
                    }
                    // If building the object fails, resultValue stays null, and put with a null
                    // value leaves data out of the reply.
                    resultValue = result;

                } catch (Exception e) {

                }

                LOG.i(TAG, "resultValue:" + resultValue);

                String result = getSuccessMsg(resultValue, "接口调用成功");

                LOG.i(TAG, "resultValue2:" + result);

                callbacks.onCallback(getSuccessMsg(resultValue, "接口调用成功"));
            }
        });
    }

    /**
     * Starts the login and replies at once that it has started. The outcome comes later through
     * the listener as qqSSOAuthResult.
     */
    private void registQQAuth(final WJBridgeWebView55 webView) {
        webView.registerHandler("qqSSOAuth", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                ThirdLoginHelper.getInstance().loginQQ(getActivity());
                callbacks.onCallback(getSuccessMsg("", "api调用成功，正在申请开启QQ"));
            }
        });
    }

    private void registWXAuth(final WJBridgeWebView55 webView) {
        webView.registerHandler("wxSSOAuth", new WJBridgeHandler() {

            public void handler(String data, WJCallbacks callbacks) {
                ThirdLoginHelper.getInstance().loginWx(getActivity());
                callbacks.onCallback(getSuccessMsg("", "api调用成功，正在申请开启WX"));
            }
        });
    }

    /**
     * Builds {"code":0,"errorMsg":msg}. The handlers here use this for most failure replies.
     */
    public String getErrorMsg(String msg) {
        JSONObject errorMsgJ = new JSONObject();
        try {

            errorMsgJ.put("code", 0);
            errorMsgJ.put("errorMsg", msg);
            return errorMsgJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String errorMsg = "{\"code\": 0, \"errorMsg\":%s}";
            return String.format(errorMsg, msg);
        }

    }

    /**
     * Puts jsonString under data as a plain string and does not nest it as an object.
     */
    public String getSuccessMsg(String jsonString) {
        JSONObject successMsgJ = new JSONObject();
        try {
            successMsgJ.put("code", 200);
            successMsgJ.put("data", jsonString);
            return successMsgJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String succMsg = "{\"code\": 200, \"data\":%s}";
            return String.format(succMsg, jsonString);
        }

    }

    /**
     * Nests the object under data and puts msg under errorMsg even on success. It returns null if
     * building throws.
     */
    public String getSuccessMsg(JSONObject jsonObjectData, String msg) {
        try {

            JSONObject result = new JSONObject();
            result.put("code", 200);
            result.put("data", jsonObjectData);
            result.put("errorMsg", msg);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shape as the object overload, but data is a string. ThirdLoginListener uses it for
     * success, and the qqSSOAuth and wxSSOAuth handlers use it for their immediate reply.
     */
    public String getSuccessMsg(String strData, String msg) {
        try {

            JSONObject result = new JSONObject();
            result.put("code", 200);
            result.put("data", strData);
            result.put("errorMsg", msg);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lets the caller choose the code. ThirdLoginListener passes -1.
     */
    public String getErrorMsg(int code, String msg) {
        try {

            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("errorMsg", msg);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改webview 大小
     */
    private void changeViewSize(int width, int height, int top, int left) throws Exception {
        // Only positive width and height values replace the current size, so 0 keeps it. The
        // container is always centred.
        try {
            // The cast needs the container's parent to be a LinearLayout. A ClassCastException is
            // printed, rethrown, and ends in the handler's error reply.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
            if (height > 0)
                lp.height = height;
            if (width > 0)
                lp.width = width;

            lp.gravity = Gravity.CENTER;
            webContainer.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 修改webview边距
     */
    private void changeMarginPercent(double top, double left, double bottom, double right) {
        // getRealSize includes the system bars. With 1080x1920, top 0.1 and left 0.05, the margins
        // become left 54 px and top 192 px, each truncated by the int cast.
        Display mDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();

        mDisplay.getRealSize(outSize);
        setMargins(webContainer, (int) (outSize.x * left), (int) (outSize.y * top), (int) (outSize.x * right), (int) (outSize.y * bottom));
    }

    /**
     * Does nothing when the view's layout params do not support margins. requestLayout makes the
     * new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
            v.requestLayout();
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in whichever app handles it. If no app can, startActivity
     * throws to the caller.
     */
    private void openAppBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        getContext().startActivity(intent);
    }

    private void changeScreen(int sccreenModle) {
        if (sccreenModle == SCREEN_MODLE_LANDSCAPE) {
            changScreenLand();
        } else if (sccreenModle == SCREEN_MODLE_PORTRAIT) {
            changScreenPortrat();
        }
    }

    private void changScreenLand() {
        try {
            // The orientation is requested only when it differs from the current one, which avoids
            // a needless request and any reconfiguration it would cause.
            if (((Activity) mContext).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changScreenPortrat() {
        try {
            if (((Activity) mContext).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests portrait only when the argument is 1 and the current request is 0
     * (SCREEN_ORIENTATION_LANDSCAPE) or -1 (SCREEN_ORIENTATION_UNSPECIFIED).
     */
    private void changeScreenModle(int screenModle) {
        int currentScreenModle = ((Activity) mContext).getRequestedOrientation();
        if (screenModle == 1 && (currentScreenModle == 0 || currentScreenModle == -1)) {
            // 竖屏
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode actionModle = super.startActionMode(callback);

        return actionModle;
    }

    /**
     * Drives the loading, error and shown states from page progress and the page title, and
     * answers JavaScript dialogs without showing any UI.
     */
    class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onWebProgressChanged(newProgress);
            System.out.println(String.format("stsdk plugin onProgressChanged newProgress = %d", newProgress));
            // At 100, the Activity finishes if the bridge client flagged a load error or the title
            // looked like an error page. Otherwise the page is shown.
            if (newProgress == 100) {
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (mWebView.getmWJBridgeWebViewClient().isLoadError() || titleError) {
                        finish();
                    } else {
                        showWebView();
                        try {
                            // When the Bundle sets restoreBackgroundWhite, the transparent
                            // background from init is replaced with opaque white.
                            if (mBundle != null && mBundle.getBoolean("restoreBackgroundWhite", false)) {
                                setBackgroundColor(getResources().getColor(android.R.color.white));
                                if (mWebView != null) {
                                    mWebView.setBackgroundColor(getResources().getColor(android.R.color.white));
                                    if (mWebView.getBackground() != null) {
                                        mWebView.getBackground().setAlpha(255);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", String.format("st sdk plugin onReceivedTitle title=%s", title));
            if (TextUtils.isEmpty(title))
                return;
            // A title containing "error" in any case, or "502", marks the page as failed. Nothing
            // in this class sets titleError back to false.
            if (title.toLowerCase().contains("error") || title.contains("502")) {
                titleError = true;
            }
        }

        /**
         * alert() is confirmed at once without being shown to the user.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        /**
         * confirm() is cancelled, so it returns false in the page. prompt() below is cancelled too
         * and returns null.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }

    }

    /**
     * Runs on every progress change before the progress bar is updated. It is empty here, so a
     * subclass can override it.
     */
    public void onWebProgressChanged(int newProgress) {
    }

    public boolean isTitleError() {
        return titleError;
    }

    /**
     * Records the URL of the page that just started, which isPageTrusted checks for each MCLIENT
     * call.
     */
    public void onPageStared(String startedUrl) {
        pageUrl = startedUrl;
    }

    /** Only a page on url's host or a listed domain may use MCLIENT. */
    private boolean isPageTrusted() {
        // Returns true while pageUrl is still null, before any page has started. pageUrl is
        // volatile because it is written on the UI thread and read on the JavaScript interface
        // thread.
        return pageUrl == null || WhiteListUtils.isTrusted(WhiteListUtils.getInstance().getWhiteList(), pageUrl, url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LOG.i("", "st sdk plugin onKeyUp keyCode=" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads the original url, not the page currently shown, after returning to the loading state
     * and clearing the in-memory cache.
     */
    private void reload() {
        try {
            showLoading();
            mWebView.clearCache(false);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAuthQQ(String appid) {
    }


    @Override
    public void onDrawFinish() {

    }

    /**
     * Requires mContext to be an Activity, otherwise the cast throws.
     */
    private void runOnMainThread(Runnable runnable) {
        ((Activity) mContext).runOnUiThread(runnable);

    }

    /**
     * Passes the result to ThirdLoginHelper first. Only request code 10 with non-null data then
     * produces a qqLoginResult push to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("HtmlView", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        ThirdLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_QQ_LOGIN && data != null) {
            String token = data.getStringExtra("auth_token");
            qqLoginResult(token);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-empty token gives {"code":200,"data":{"token":...}}. An empty or null token gives
     * {"code":-1,"errorMsg":...}.
     */
    private void qqLoginResult(String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(token)) {
                jsonObject.put("code", 200);
                JSONObject jsonObjectToken = new JSONObject();
                jsonObjectToken.put("token", token);
                jsonObject.put("data", jsonObjectToken);
            } else {
                jsonObject.put("code", -1);
                jsonObject.put("errorMsg", "QQ授权失败");
            }

            callJsFunction("qqLoginResult", jsonObject.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Nothing is sent when id is empty. An empty extend becomes {}, and an extend that is not
     * valid JSON throws and is only printed.
     */
    private void showDialogSuc(String id, String extend) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("code", 200);
                jsonObject.put("id", id);
                jsonObject.put("extend", TextUtils.isEmpty(extend) ? new JSONObject() : new JSONObject(extend));
                callJsFunction("showDialogSuc", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes data to the page handler with the given name. The page's reply is only logged, and
     * nothing is sent after onDestroy has nulled the web view.
     */
    private void callJsFunction(String functionName, String data) {
        if (mWebView != null) {
            System.out.println("callJsFunction :" + data);
            mWebView.callHandler(functionName, data, new WJCallbacks() {

                @Override
                public void onCallback(String data) {
                    Log.i(TAG, data);

                }

            });
        }
    }

    /**
     * Waits 6000 ms on the calling thread's Looper, then launches HtmlActivityError with the URL
     * as html_url.
     */
    private void showNoticeWindow(final String url) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                STDLIntent intent = new STDLIntent();

                intent.putExtra("html_url", url);
                intent.setPluginClass(HtmlActivityError.class);
                startActivity(intent);
            }
        }, 6000);
    }

    private void showNoticeWindow(final String url, final int delayTime, final String id, final String extend) {
        if (TextUtils.isEmpty(url)) return;
        // Only URLs that start with "http" go on. Anything else returns without starting the
        // service.
        if (!url.startsWith("http")) return;
        // url, id and extend are passed to ShowDialogCacheUrl before the service starts.
        // dialogReady later asks getExtend for the same id.
        ShowDialogCacheUrl.contains(url, id, extend);

        LOG.i(TAG, "showNoticeWindow");
        STDLIntent intent = new STDLIntent();
        intent.putExtra("key_url", url);
        intent.putExtra("key_delay_time", delayTime);
        intent.putExtra("key_id", id);
        intent.putExtra("key_extens", extend);
        intent.setPluginClass(DialogServices.class);
        // The dialog itself runs in the DialogServices plugin service, which receives the delay
        // and id as extras.
        getmBaseActvity().startPluginService(intent);
    }

    /**
     * isReveiceJsCall follows the lifecycle: true while resumed, and false from onPause on.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReveiceJsCall = true;
    }

    @Override
    public void onPause() {
        isReveiceJsCall = false;
        super.onPause();
    }


    /**
     * Registers the four analytics handlers. None of them replies through its callbacks.
     */
    protected void registSTSDK(WJBridgeWebView55 webView) {
        registSTSDKSetGlobal(webView);
        registSTSDKPageViewReport(webView);
        registSTSDKClickReport(webView);
        registSTSDKCustomizeReport(webView);
    }

    private void registSTSDKSetGlobal(WJBridgeWebView55 webView) {
        webView.registerHandler("setGlobal", new WJBridgeHandler() {
            @Override
            public void handler(final String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "setGlobal, data:" + data);
                // Each call starts a new thread, so report calls do not block the bridge. Their
                // order across threads is not guaranteed.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Class.forName throws when the analytics library is absent, and the
                            // catch only logs. The null check always passes.
                            Class<?> clz = Class.forName("com.valvavia.analytics.android.sdk.ValvaviaDataAPI");
                            if (clz != null) {
                                ValvaviaDataAPI.sharedInstance().setGlobal(data);
                            }
                        } catch (Exception e) {
                            Log.e("wz", "h5调用数据统计sdk失败");
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    private void registSTSDKPageViewReport(WJBridgeWebView55 webView) {
        webView.registerHandler("pageViewReport", new WJBridgeHandler() {
            @Override
            public void handler(final String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "pageViewReport, data:" + data);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Class<?> clz = Class.forName("com.valvavia.analytics.android.sdk.ValvaviaDataAPI");
                            if (clz != null) {
                                ValvaviaDataAPI.sharedInstance(getActivity()).pageviewReportH5(data);
                            }
                        } catch (Exception e) {
                            Log.e("wz", "h5调用数据统计sdk失败");
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    private void registSTSDKClickReport(WJBridgeWebView55 webView) {
        webView.registerHandler("clickReport", new WJBridgeHandler() {
            @Override
            public void handler(final String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "clickReport, data:" + data);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Class<?> clz = Class.forName("com.valvavia.analytics.android.sdk.ValvaviaDataAPI");
                            if (clz != null) {
                                ValvaviaDataAPI.sharedInstance(getActivity()).clickReportH5(data);
                            }
                        } catch (Exception e) {
                            Log.e("wz", "h5调用数据统计sdk失败");
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Casts mContext on each call and throws if the context is not an Activity.
     */
    private Activity getActivity() {
        return (Activity) mContext;
    }

    private void registSTSDKCustomizeReport(WJBridgeWebView55 webView) {
        webView.registerHandler("customizeReport", new WJBridgeHandler() {
            @Override
            public void handler(final String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "customizeReport, data:" + data);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Class<?> clz = Class.forName("com.valvavia.analytics.android.sdk.ValvaviaDataAPI");
                            if (clz != null) {
                                ValvaviaDataAPI.sharedInstance(getActivity()).customizeReportH5(data);
                            }
                        } catch (Exception e) {
                            Log.e("wz", "h5调用数据统计sdk失败");
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Parses the SDK version code. For example, "21" or higher returns
     * Constants.getValue("is_identify"), "20" returns "-1", and a non-number throws, is printed
     * and also gives "-1".
     */
    private Object getIdentify() {
        try {
            int sdkCode = Integer.parseInt(Constants.getSdkVersionCode());
            if (sdkCode >= 21) {
                return Constants.getValue("is_identify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * This is the shown state: the page is visible, and both the retry panel and the progress bar
     * are hidden.
     */
    private void showWebView() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The page is made INVISIBLE rather than GONE, so it keeps its layout size while loading in
     * the background.
     */
    private void showLoading() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public so that code outside this class can switch to the retry panel after a load failure.
     * Tapping the panel calls reload.
     */
    public void showRetry() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
