/*
 * Hosts a WebView whose pages talk to native code in two ways: methods exposed to script under the
 * name MCLIENT, and named handlers registered on the bridge web view. A caller starts it with one
 * of the start methods, passing a URL and optional flags for a close button and a title bar.
 * onCreate reads those extras, configures the view, loads the URL and then registers every
 * handler. The field url keeps the start URL for the life of the activity, while pageUrl follows
 * each page start and is what the MCLIENT methods check against the whitelist. Handlers answer
 * through callbacks with JSON built by getSuccessMsg or getErrorMsg, and the payment handlers
 * report results to the SDK singleton and may close the activity.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.valvavia.haizhua.jswebbridge.library.commen.AppCache;
import com.valvavia.haizhua.jswebbridge.library.commen.NativeCache;
import com.valvavia.haizhua.jswebbridge.library.commen.ShowDialogCacheUrl;
import com.valvavia.haizhua.jswebbridge.library.services.DialogServices;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeWebView;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.utils.android.library.utils.DeviceUtil;
import com.utils.android.library.utils.PluginUtil;
import com.utils.android.library.utils.UserManage;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYAgreement;
import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWhiteListUtils;
import com.selvabex.sdk.utils.ResourceUtils;
import com.welbevo.stsdk.jsbridge.WhiteListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is registered as the JavaScript interface, so its public methods annotated
 * with JavascriptInterface can be called from page script.
 */
public class YFYSdkWebActivity extends Activity {

    private final String TAG = "WebActivityV2";
    /**
     * Matched with contains against url in onResume; when the start URL holds this path and a pay
     * result already exists, the activity finishes on resume.
     */
    private final String SELECT_TYPE_URL_VIVO = "statics/pay/vivo/index.htm";
    /**
     * When the start URL holds this path, payComplete closes the activity after it reports the
     * result.
     */
    private final String STATUS_TYPE_VIVO = "statics/pay/vivo/status.htm";
    /**
     * This fragment and the next are checked by the closeWebview handler; a start URL containing
     * either makes closing report a cancelled payment (code 33) before the activity finishes.
     */
    private final String P_A_Y_U_R_L = "api.gamepay.example/statics/payIndex/index.html";
    private final String P_RESULT_URL = "api.gamepay.example/statics/payIndex/status.html";

    /**
     * Intent extra keys shared by the start methods, onCreate and the newWebView handler, which
     * uses KEY_URL to hand a URL to a new instance of this activity.
     */
    private static final String KEY_URL = "data";
    private static final String KEY_CLOSEABLE = "key_closeable";
    private static final String KEY_TITLE = "key_title";
    /**
     * Set to null by closeWebview and onDestroy after the view is destroyed; callJsFunction checks
     * for null before using it.
     */
    protected WJBridgeWebView webView;
    /**
     * Kept so onOptionsItemSelected can recognise the single item added in onCreateOptionsMenu by
     * identity.
     */
    private MenuItem mMenuItem;
    private ImageView closeIv;
    /**
     * Start URL from the intent; it stays the empty string when the extra is missing or empty,
     * which makes onResume return early and payComplete take its closing branch.
     */
    private String url = "";
    /** The page the web view shows now; null until the first page starts, which is url. */
    private volatile String pageUrl;
    /**
     * Decides both whether the close icon is shown and whether the back key is honoured.
     */
    private boolean closeAble = false;
    private boolean showTitle = false;
    /**
     * Static, so every instance shares it; exit sets it on the first press and mHandler clears it
     * two seconds later.
     */
    private static boolean isExit = false;
    private LinearLayout title_ll;
    private ImageView webCloseIv;
    private ImageView webBackIv;
    private ImageView webFrontIv;
    private ImageView webReloadIv;

    /**
     * Clears isExit when the delayed message posted by exit arrives; the no-argument Handler
     * constructor binds it to the looper of the thread that creates the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Does nothing for a null or empty URL; with no closeable or title extras, onCreate falls back
     * to false for both, so the page has no close icon, ignores the back key and shows no title
     * bar.
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, YFYSdkWebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form but also sets KEY_CLOSEABLE; the title bar stays hidden
     * because KEY_TITLE defaults to false in onCreate.
     */
    public static void start(Context context, String url, boolean closeable) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, YFYSdkWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CLOSEABLE, closeable);
        context.startActivity(intent);
    }

    /**
     * Full form; each flag reaches onCreate as a boolean extra.
     */
    public static void start(Context context, String url, boolean closeable, boolean showTitle) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, YFYSdkWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CLOSEABLE, closeable);
        intent.putExtra(KEY_TITLE, showTitle);
        context.startActivity(intent);
    }

    /**
     * Calls the page-side handler named callJs with a fixed JSON payload and shows whatever the
     * page returns in a toast.
     */
    public void callHandlerJSToast(View view) {
        webView.callHandler("callJs", "{\"callJsData\":\"data\"}", new WJCallbacks() {
            @Override
            public void onCallback(String data) {
                YFYCommonCenterToaster.show(getApplicationContext(), "callJs callback" + data);
            }
        });
    }

    @JavascriptInterface
    public void doJsDoSend(final String str) {
        System.out.println("WebActivityV2;doJsDoSend;" + str);
        // Returns without effect when the current page fails the whitelist check in isPageTrusted.
        if (!isPageTrusted()) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Hands the string to the bridge provider's shouldOverrideUrlLoading together with
                // its loader, as though the web view had navigated to that URL.
                webView.getProvider().shouldOverrideUrlLoading(webView.getProvider().getLoader(), str);
            }
        });
    }

    @JavascriptInterface
    public String getEnviorment() {
        JSONObject dataJson = new JSONObject();
        if (!isPageTrusted()) {
            return dataJson.toString();
        }
        // A JSONException from any put stops adding fields, and the object built so far is still
        // returned.
        try {
            // gamePlat, app_env and simulator are fixed values; the remaining fields come from
            // DeviceUtil.
            dataJson.put("gamePlat", "1");
            dataJson.put("app_env", "1");
            dataJson.put("simulator", false);
            dataJson.put("platform", "android");
            dataJson.put("OSversion", DeviceUtil.getSystemVersionCode());
            dataJson.put("device", DeviceUtil.getDeviceBrand());
            // UUID here and dev_id below carry the same value from getUniquePsuedoID.
            dataJson.put("UUID", DeviceUtil.getUniquePsuedoID(this));
            dataJson.put("_deviceid", DeviceUtil.getReyunDeviceId(this));
            dataJson.put("pkgName", DeviceUtil.getPackageName(this));
            dataJson.put("pkgVer", DeviceUtil.getVersionName(this));
            dataJson.put("pkgVerCode", DeviceUtil.getVersionCode(this));
            dataJson.put("_androidid", DeviceUtil.getAndroid(this));
            dataJson.put("dev_id", DeviceUtil.getUniquePsuedoID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    /** Only a page on url's host or a listed domain may use MCLIENT. */
    private boolean isPageTrusted() {
        // While pageUrl is still null, before any page has started, the check passes without
        // consulting the list; after that WhiteListUtils.isTrusted decides from the whitelist, the
        // current page and the start URL. pageUrl is volatile because onPageStarted writes it on
        // the UI thread while MCLIENT calls read it on the bridge thread.
        return pageUrl == null || WhiteListUtils.isTrusted(YFYPluginWhiteListUtils.getInstance().getWhiteList(), pageUrl, url);
    }

    /**
     * Calls a named page-side handler with a JSON string and ignores the reply; it does nothing
     * once closeWebview or onDestroy has set webView to null.
     */
    private void callJsFunction(String desc, String jsonParams) {
        if (webView != null) {
            System.out.println("callJsFunction :" + jsonParams);
            webView.callHandler(desc, jsonParams, new WJCallbacks() {
                @Override
                public void onCallback(String data) {

                }
            });
        }
    }

    private void changScreenLand() {

        try {
            // Skips the call when landscape is already the requested orientation; any exception is
            // only logged.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Portrait counterpart of changScreenLand, with the same skip when portrait is already
     * requested.
     */
    private void changScreenPortrat() {
        try {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }

    /**
     * Maps the page's screen value: 1 selects landscape, 2 portrait, and any other number leaves
     * the orientation unchanged; for example {"screen":2} from the changeScreen handler ends in
     * changScreenPortrat.
     */
    private void changeScreen(int sccreenModle) {
        if (sccreenModle == 1) {
            changScreenLand();
        } else if (sccreenModle == 2) {
            changScreenPortrat();
        }
    }

    /**
     * Resizes the web view inside its parent and centres it; a width or height of zero or less
     * keeps the current value, so a width of 600 and a height of 0 change only the width.
     */
    private void changeViewSize(int width, int height, int top, int left) throws Exception {
        try {

            // The cast requires the web view's parent to be a RelativeLayout; otherwise the
            // ClassCastException is logged and rethrown, so the changeAppSize handler sends an
            // error reply.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            if (height > 0) {
                linearParams.height = height;
            }
            if (width > 0) {
                linearParams.width = width;
            }
            // The centring rule is added on every call, so after any resize the view stays in the
            // middle of its parent.
            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(linearParams);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * 返回两个键退出
     */
    private void exit() {
        // The first press reloads the page, sets isExit, shows a toast and posts a message that
        // clears the flag after 2000 ms; a second press inside that window finishes the activity.
        if (!isExit) {
            refresh();
            isExit = true;
            YFYCommonCenterToaster.show(getApplicationContext(), "再按一次退出游戏");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    private void finishActivity() {
        try {
            // finish runs at least 50 ms later on the UI thread instead of inside the caller; a
            // null webView throws NullPointerException here, which the catch only logs.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException, which the openAppBrowser handler turns into an error reply.
     */
    private void openAppBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void refresh() {
        webView.reload();
    }

    /**
     * cacheGet and cacheSet go through AppCache; the page's data is passed unparsed, and the
     * cache's return string is sent back as it is, with no code envelope.
     */
    private void registAppCacheGetHandler(final WJBridgeWebView webView) {
        webView.registerHandler("cacheGet", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "cacheGet:" + data);

                String result = AppCache.get(data);
                Log.i(TAG, "cacheGet result:" + result);
                callbacks.onCallback(result);

            }
        });
    }

    /**
     * Saves through AppCache.put and replies with its return value unchanged.
     */
    private void registAppCacheSaveHandler(final WJBridgeWebView webView) {
        webView.registerHandler("cacheSet", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "cacheSet:" + data);

                String result = AppCache.put(data);
                Log.i(TAG, "cacheSet result:" + result);
                callbacks.onCallback(result);
            }
        });
    }

    /**
     * Answers every appLogout call with a success envelope, for example {"code": 200,
     * "data":"logout success"}.
     */
    private void registApplogout() {
        webView.registerHandler("appLogout", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "appLogout data:" + data);

                    String result = getSuccessMsg("logout success");
                    callbacks.onCallback(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the page's consent choice: type 1 counts as agreement and anything else as refusal.
     * On agreement the choice goes to YFYAgreement, to YFYSDK and to shared preferences under
     * REPORT_CLICK_STATUS_KEY as the string 1. The activity finishes in every case, and no
     * callback reply is sent.
     */
    private void registClickReportHandler(final WJBridgeWebView webView) {
        webView.registerHandler("clickReport", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                LOG.i("YFY","clickReport:" + data);
                try {
                    // Starts at 0 so a missing or null type falls into the refusal branch.
                    int agreeReport = 0;
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull("type")) {
                        agreeReport = jsonObject.getInt("type");
                    }
                    if(agreeReport == 1) {
                        YFYAgreement.getInstance().onAgree();
                        YFYSDK.getInstance().setAgreeReport(1);
                        SharePreferenceManager.getInstance(getBaseContext()).addString("REPORT_CLICK_STATUS_KEY",""+agreeReport);
                    }else {
                        YFYAgreement.getInstance().onRefused();
                    }
                    finish();
                }catch (Exception exception){

                    // A parse failure closes the page without calling onAgree or onRefused.
                    finish();
                }
            }
        });
    }

    /**
     * Expects {"str": text} and places the text on the system clipboard through
     * ClipboardManager.setText; a missing str key or bad JSON ends in the catch and a reply with
     * code -1.
     */
    private void registCopyToClip(final WJBridgeWebView webView) {
        webView.registerHandler("copyToClip", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "copyToClip data:" + data);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    JSONObject jsonObject = new JSONObject(data);
                    String jsParameter = jsonObject.getString("str");
                    cmb.setText(jsParameter); // 将文本内容放到系统剪贴板里。
                    String result = getSuccessMsg("copy success");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("copy success");
                    callbacks.onCallback(result);
                }
            }
        });
    }

    /**
     * The page reports that the dialog with the given id is ready; the extend string stored for
     * that id is read from ShowDialogCacheUrl and pushed to the page through showDialogSuc before
     * this call gets its own success reply.
     */
    private void registDialogReady() {
        webView.registerHandler("dialogReady", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "dialogReady:" + data);

                    JSONObject jsonObject = new JSONObject(data);
                    String id = jsonObject.getString("id");
                    String extends_1 = ShowDialogCacheUrl.getExtend(id);
                    showDialogSuc(id, extends_1);
                    String result = getSuccessMsg("");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("failed");
                    callbacks.onCallback(result);
                }
            }
        });
    }

    /**
     * storageDel, storageGet and storageSet mirror the cache handlers but go through NativeCache
     * with the web view's context, passing the page's data in and echoing the return string.
     */
    private void registNativeCacheDelHandler(final WJBridgeWebView webView) {
        webView.registerHandler("storageDel", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "storageDel:" + data);
                String result = NativeCache.remove(webView.getContext(), data);
                Log.i(TAG, "storageDel result:" + result);
                callbacks.onCallback(result);

            }
        });
    }

    private void registNativeCacheGetHandler(final WJBridgeWebView webView) {
        webView.registerHandler("storageGet", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "storageGet:" + data);

                String result = NativeCache.get(webView.getContext(), data);
                Log.i(TAG, "storageGet result:" + result);
                callbacks.onCallback(result);
            }
        });
    }

    private void registNativeCacheSaveHandler(final WJBridgeWebView webView) {
        webView.registerHandler("storageSet", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "storageSet:" + data);
                String result = NativeCache.put(webView.getContext(), data);
                Log.i(TAG, "storageSet result:" + result);
                callbacks.onCallback(result);

            }
        });
    }

    /**
     * Reads code from the page's JSON: 200 reports result 10 to the SDK and any other code reports
     * 11. payResult is set to true before parsing, so any call that reaches here marks a result,
     * which onResume later acts on.
     */
    private void registPayComplete() {
        webView.registerHandler("payComplete", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "payComplete:" + data);
                    YFYSDK.payResult = true;
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws when code is absent or not a number; the empty catch then ends
                    // the call with no reply and no SDK result.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        //支付成功
                        Log.i(TAG, "payComplete：支付成功");
                        YFYSDK.payResult = true;
                        YFYSDK.getInstance().onResult(10,"支付成功");
                        // The activity closes only when the start URL is empty or holds the
                        // status-page path; a selection page stays open here and is closed by
                        // onResume when it next resumes.
                        if (TextUtils.isEmpty(url) || url.contains(STATUS_TYPE_VIVO)) {
                            finishActivity();
                        }
                    } else {
                        //支付失败
                        YFYSDK.payResult = true;
                        Log.i(TAG, "payComplete：支付失败");
                        YFYSDK.getInstance().onResult(11,"支付失败");
                        if (TextUtils.isEmpty(url) || url.contains(STATUS_TYPE_VIVO)) {
                            finishActivity();
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void registShowDialog() {
        // Expects url, delay and id, with extend optional; a missing url, delay or id throws in
        // getString or getInt and yields an error reply. The local url shadows the field of the
        // same name.
        webView.registerHandler("showDialog", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "showDialog:" + data);
                    Log.i(TAG, "showDialog: isReveiceJsCall");
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    int delayTime = jsonObject.getInt("delay");
                    String id = jsonObject.getString("id");
                    String extens = "";
                    if (!jsonObject.isNull("extend")) {
                        extens = jsonObject.getString("extend");
                        Log.i(TAG, "showDialog extend: " + extens);
                    }
                    // The reply is success even when showNoticeWindow drops the URL for not
                    // starting with http.
                    showNoticeWindow(url, delayTime, id, extens);
                    callbacks.onCallback(getSuccessMsg(""));
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("failed");
                    callbacks.onCallback(result);
                }
            }
        });
    }

    /**
     * Wraps runOnUiThread, which runs the task at once when already on the UI thread and posts it
     * otherwise.
     */
    private void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Builds {code:200, id, extend} and sends it to the page handler showDialogSuc; an empty id
     * sends nothing. extend is parsed as a JSON object, so a stored value that is not an object
     * throws and nothing is sent. Example: id d1 with extend {"a":1} sends
     * {"code":200,"id":"d1","extend":{"a":1}}.
     */
    private void showDialogSuc(String id, String extends_1) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("code", 200);
                jsonObject.put("id", id);

                jsonObject.put("extend", TextUtils.isEmpty(extends_1) ? new JSONObject() : new JSONObject(extends_1));
                callJsFunction("showDialogSuc", jsonObject.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a URL starting with http, which also admits https. The URL, id and extend go to
     * ShowDialogCacheUrl.contains, the same class dialogReady later queries with getExtend, and
     * DialogServices is then started with those values and the delay as extras.
     */
    private void showNoticeWindow(String url, int delayTime, String id, String extens) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("http")) {
            return;
        }
        ShowDialogCacheUrl.contains(url, id, extens);

        Log.i(TAG, "showNoticeWindow");
        Intent intent = new Intent();
        intent.putExtra("key_url", url);
        intent.putExtra("key_delay_time", delayTime);
        intent.putExtra("key_id", id);
        intent.putExtra("key_extens", extens);
        intent.setClass(this, DialogServices.class);
        startService(intent);
    }

    /**
     * A URL containing a particular payment host is loaded with an added Referer header; every
     * other URL loads with no extra headers. A null url throws, but onCreate passes the field,
     * which starts as an empty string.
     */
    protected void loadUrl(String url) {
        if(url.contains("wx.tenpay.com"))
        {
            Map<String,String> header = new HashMap<String,String>();
            header.put("Referer","https://pay.shop.example");
            webView.loadUrl(url,header);
        }else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
       // The back key is ignored unless the page was opened as closeable, and it never steps back
       // through the web view's history.
       if (closeAble) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards each configuration change, such as one caused by changeScreen, to the SDK after
        // the framework's own handling.
        super.onConfigurationChanged(newConfig);
        YFYSDK.getInstance().onActivityConfigurationChanged(this,newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YFYSDK.getInstance().onActivityOnCreateBeforeSetContentView(this);
        // requestWindowFeature must come before setContentView or the framework throws; the SDK
        // hook above also runs before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout, view ids and later the drawables are looked up by name through ResourceUtils.
        setContentView(ResourceUtils.getLayoutIdentifier("activity_web_two_yfy",this));

        webView = findViewById(ResourceUtils.getIdIdentifier("html_webview",this));
        closeIv = findViewById(ResourceUtils.getIdIdentifier("close_iv",this));

        title_ll = findViewById(ResourceUtils.getIdIdentifier("web_title",this));
        webCloseIv = findViewById(ResourceUtils.getIdIdentifier("web_close",this));
        webBackIv = findViewById(ResourceUtils.getIdIdentifier("web_back",this));
        webFrontIv = findViewById(ResourceUtils.getIdIdentifier("web_front",this));
        webReloadIv = findViewById(ResourceUtils.getIdIdentifier("web_reload",this));
        // The title-bar buttons get their listeners even if the bar is hidden later in onCreate.
        webCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack())
                {
                    webView.goBack();
                }
            }
        });

        webFrontIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoForward())
                {
                    webView.goForward();
                }
            }
        });

        webReloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        // Records the URL at each page start and, at each finish, notifies the bridge provider and
        // swaps the back and forward icons between active and inactive drawables.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // From the first start on, MCLIENT calls are checked against this page instead of
                // passing by default.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getProvider().onPageFinished();

                // Checks the button's own visibility flag, not whether the title bar around it is
                // shown.
                if(webBackIv.getVisibility() == View.VISIBLE) {
                    if (view.canGoBack()) {
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_back_yfy", getApplicationContext())));
                    } else {
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_back_yfy", getApplicationContext())));
                    }
                }

                if(webFrontIv.getVisibility() == View.VISIBLE) {
                    if (view.canGoForward()) {
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_front_yfy", getApplicationContext())));
                    } else {
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_front_yfy", getApplicationContext())));
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for both the bridge handlers and MCLIENT to work.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置文件URL不可跨源访问
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Exposes doJsDoSend and getEnviorment to page script as window.MCLIENT; each applies the
        // whitelist check itself.
        webView.addJavascriptInterface(this, "MCLIENT");
        // Compatibility mode lets an HTTPS page load some HTTP content while other HTTP content is
        // blocked.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // A failure while reading extras is logged, and fields not yet set keep their defaults:
        // empty url, not closeable, no title.
        try {
            String intentUrl = getIntent().getStringExtra(KEY_URL);
            // An empty extra leaves url as the empty string, which is still passed to loadUrl
            // below.
            if (!TextUtils.isEmpty(intentUrl)) {
                url = intentUrl;
            }
            closeAble = getIntent().getBooleanExtra(KEY_CLOSEABLE, false);
            if (closeAble) { // 默认透明
                // Closeable pages get an opaque white background and a visible close icon; the
                // else branch hides the icon and makes the background transparent.
                webView.getBackground().setAlpha(255);
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (closeIv != null) {
                    closeIv.setVisibility(View.VISIBLE);
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            } else {
                if (closeIv != null) {
                    closeIv.setVisibility(View.GONE);
                }
                webView.getBackground().setAlpha(0);
                webView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            showTitle = getIntent().getBooleanExtra(KEY_TITLE, false);
            if (showTitle) { // 默认不展示web title
                title_ll.setVisibility(View.VISIBLE);
            } else {
                title_ll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading starts before any handler below is registered, all within this same onCreate
        // call.
        loadUrl(url);
        // Shows the page's data as a toast and replies with a fixed text plus the current time in
        // milliseconds, not with a JSON envelope.
        webView.registerHandler("callNative", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "callNative");
                YFYCommonCenterToaster.show(getApplicationContext(), data);

                callbacks.onCallback("来自android的回调数据" + System.currentTimeMillis());
            }
        });

        // Expects {"url": ...}; any failure, including a missing key or no app to open it, replies
        // with code -1.
        webView.registerHandler("openAppBrowser", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "openAppBrowser");

                System.out.println("js传递的参数：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataJson = jsonObject.getString("url");
                    openAppBrowser(dataJson);

                    String result = getSuccessMsg("打开Browser成功");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("打开浏览器失败");
                    callbacks.onCallback(result);
                }
            }
        });

        // Expects a qq field, passed to PluginUtil.launchQQAdvice; the reply is success whenever
        // that call does not throw.
        webView.registerHandler("openAppQQ", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "openAppQQ");
                    JSONObject datajson = new JSONObject(String.valueOf(data));
                    PluginUtil.launchQQAdvice(YFYSdkWebActivity.this, datajson.getString("qq"));
                    String result = getSuccessMsg("打开qq成功");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("打开qq失败");
                    callbacks.onCallback(result);
                }
            }
        });

        // This handler and openAppWechat below reply with a success envelope on every call without
        // reading data.
        webView.registerHandler("openAppAlipay", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "openAppAlipay");
                    String result = getSuccessMsg("调用支付宝成功");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("调用支付宝支付失败");
                    callbacks.onCallback(result);
                }
            }
        });

        webView.registerHandler("openAppWechat", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "openAppWechat");
                    String result = getSuccessMsg("打开微信成功");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("调用微信支付失败");
                    callbacks.onCallback(result);
                }
            }
        });

        webView.registerHandler("closeWebview", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    // When the start URL holds one of the two pay-page paths, closing first
                    // reports result 33 to the SDK.
                    if (!TextUtils.isEmpty(url) && (url.contains(P_A_Y_U_R_L) || url.contains(P_RESULT_URL))) {
                        Log.i(TAG, "closeWebview,取消支付");
                        YFYSDK.getInstance().onResult(33,"支付已取消");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try, so a failure in the payment report does not stop the close. The
                // web view is hidden, cleared, destroyed and nulled before finish, and onDestroy
                // then sees null and skips its own teardown.
                try {
                    Log.i(TAG, "closeWebview");

                    webView.setVisibility(View.GONE);
                    webView.clearCache(false);
                    webView.destroy();
                    webView = null;
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Opens the target in a new instance of this activity after WhiteListUtils.isTrusted
        // accepts it against the whitelist and this instance's start URL; a null, empty or
        // rejected target gets its own error reply. The new instance gets only KEY_URL, so it is
        // not closeable and shows no title.
        webView.registerHandler("newWebView", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {
                    Log.i(TAG, "newWebView data=" + data);

                    // String.valueOf turns a null message into the text null, which is not a JSON
                    // object and lands in the catch.
                    JSONObject datajson = new JSONObject(String.valueOf(data));
                    if (datajson.isNull("url")) {
                        callbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }
                    String target = datajson.getString("url");
                    if (TextUtils.isEmpty(target)) {
                        callbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }
                    if (!WhiteListUtils.isTrusted(YFYPluginWhiteListUtils.getInstance().getWhiteList(), target, url)) {
                        callbacks.onCallback(getErrorMsg("url is not allowed"));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(KEY_URL, datajson.getString("url"));
                    intent.setClass(YFYSdkWebActivity.this, YFYSdkWebActivity.class);
                    startActivity(intent);
                    callbacks.onCallback(getSuccessMsg("打开新webview成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("newWebView success");
                    callbacks.onCallback(result);
                }
            }
        });

        // Needs qq and key fields; replies success only when launchQQGroupAdvice returns true, and
        // falls through to the error reply when it returns false or anything throws.
        webView.registerHandler("openAppQgroup", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {

                try {
                    Log.i(TAG, "openAppQgroup");
                    JSONObject datajson = new JSONObject(String.valueOf(data));
                    boolean show = PluginUtil.launchQQGroupAdvice(YFYSdkWebActivity.this, datajson.getString("qq"), datajson.getString("key"));
                    if (show) {
                        String result = getSuccessMsg("打开qq群成功");
                        callbacks.onCallback(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = getErrorMsg("打开qq失败");
                callbacks.onCallback(result);

            }
        });

        // Wraps getEnviorment's JSON as data; because getEnviorment checks pageUrl, a page that
        // fails the check gets {"code": 200, "data":{}}.
        webView.registerHandler("getClientInfo", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {

                try {
                    Log.i(TAG, "getClientInfo");
                    callbacks.onCallback(getSuccessMsg(getEnviorment()));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = getErrorMsg("获取客户端信息失败");
                callbacks.onCallback(result);

            }
        });

        // Sends a subset of the getEnviorment fields, built here directly; a JSONException leaves
        // the call with no reply.
        webView.registerHandler("appEnviroment", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "appEnviroment");
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("simulator", false);
                    dataJson.put("platform", "android");
                    dataJson.put("OSversion", DeviceUtil.getSystemVersionCode());
                    dataJson.put("device", DeviceUtil.getDeviceBrand());
                    dataJson.put("UUID", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    dataJson.put("dev_id", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    String result = dataJson.toString();

                    System.out.println("回调结果：" + result);
                    callbacks.onCallback(getSuccessMsg(result));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Non-empty data is cached through UserManage and echoed back; empty data is replaced by
        // the stored user info. getSuccessMsg inserts it raw when it starts with { or [ and as a
        // quoted string otherwise.
        webView.registerHandler("appGetUserinfo", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "appGetUserinfo");
                try {
                    if (!TextUtils.isEmpty(data)) {
                        UserManage.getInstance().cacheUser(getApplicationContext(), data);
                    } else {
                        data = UserManage.getInstance().getUserInfo(YFYSdkWebActivity.this);
                    }
                    String result = getSuccessMsg(data);
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("获取用户信息失败");
                    callbacks.onCallback(result);
                }
            }
        });

        // Missing fields default to 0, which changeViewSize treats as keeping the current size;
        // for example {"height":400} sets only the height and centres the view.
        webView.registerHandler("changeAppSize", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                Log.i(TAG, "changeAppSize");
                try {
                    JSONObject datajson = new JSONObject(data);
                    int width = datajson.isNull("width") ? 0 : datajson.getInt("width");
                    int height = datajson.isNull("height") ? 0 : datajson.getInt("height");
                    int top = datajson.isNull("top") ? 0 : datajson.getInt("top");
                    int left = datajson.isNull("left") ? 0 : datajson.getInt("left");

                    changeViewSize(width, height, top, left);

                    String result = getSuccessMsg("修改成功");

                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("修改失败");
                    callbacks.onCallback(result);
                }
            }
        });

        webView.registerHandler("changeScreen", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                try {

                    Log.i(TAG, "changeScreen");
                    JSONObject datajson = new JSONObject(data);

                    // A missing screen field still gets a success reply, with the orientation left
                    // unchanged.
                    if (!datajson.isNull("screen")) {
                        changeScreen(datajson.getInt("screen"));
                    }

                    String result = getSuccessMsg("修改成功");
                    callbacks.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String result = getErrorMsg("修改失败");
                    callbacks.onCallback(result);
                }
            }
        });
        // Each helper below registers one more handler name on the same web view.
        registCopyToClip(webView);

        registPayComplete();

        registApplogout();

        registShowDialog();

        registDialogReady();

        registNativeCacheDelHandler(webView);

        registNativeCacheGetHandler(webView);

        registNativeCacheSaveHandler(webView);

        registAppCacheSaveHandler(webView);

        registAppCacheGetHandler(webView);

        registClickReportHandler(webView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item and keeps a reference so onOptionsItemSelected can consume it.
        mMenuItem = menu.add("QQX5TBS");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when closeWebview has already destroyed the view and set it to null.
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled, so selecting it has no further effect.
        if (item == mMenuItem) {
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty start URL cannot match the selection path, so the check is skipped.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 支付已有结果时关闭支付选择页
        if (url.contains(SELECT_TYPE_URL_VIVO) && YFYSDK.payResult) {
            // payResult is a static flag on YFYSDK that payComplete sets in any instance, so a
            // selection page resumed after another page reported a result finishes itself.
            finish();
        }
    }

    /**
     * Builds {"code":-1,"errorMsg":msg}; it returns null only if building the JSON fails.
     */
    public String getErrorMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("errorMsg", msg);
            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getSuccessMsg(String msg) {
        // Inserts msg raw when it starts with { or [, so JSON text nests as JSON, and quotes it
        // otherwise: ok gives {"code": 200, "data":"ok"}. A null msg prints as null, and text
        // starting with a brace must be valid JSON for the reply to parse.
        return String.format("{\"code\": 200, \"data\":%s}", msg == null || msg.startsWith("{") || msg.startsWith("[") ? msg : JSONObject.quote(msg));
    }

    /**
     * Unlike the String form, this overload nests msg as an object through JSONObject.put, and a
     * null msg leaves out the data key.
     */
    public String getSuccessMsg(JSONObject msg) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", 200);
        result.put("data", msg);
        return result.toString();
    }
}
