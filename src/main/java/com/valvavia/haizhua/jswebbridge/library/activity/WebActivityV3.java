/*
 * Hosts a bridged WebView that loads a page and answers named calls the page's JavaScript makes
 * into native code. onCreate inflates the layout, configures the WebView, lets an Intent "data"
 * extra override the default page URL, registers every handler, and only then loads the page, so
 * handlers exist before the page can call them. Each handler parses the JSON string the page
 * sends, does its native work (clipboard, orientation, layout size, cache, starting activities or
 * a service), and replies through the callback, usually as a {"code": 200, "data": ...} or
 * {"code": -1, "errorMsg": ...} envelope. The dialog flow spans two calls: "showDialog" hands the
 * details to ShowDialogCacheUrl and starts DialogServices, and a later "dialogReady" reads the
 * stored extend by id and calls back into the page's "showDialogSuc".
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.RelativeLayout;

import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.valvavia.haizhua.jswebbridge.library.commen.NativeCache;
import com.valvavia.haizhua.jswebbridge.library.commen.ShowDialogCacheUrl;
import com.valvavia.haizhua.jswebbridge.library.services.DialogServices;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeWebView;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.utils.android.library.utils.PluginUtil;
import com.utils.android.library.utils.UserManage;
import com.selvabex.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityV3 extends Activity {

    /**
     * Assigned in onCreate and set to null by the "closeWebview" handler or onDestroy, so code
     * that runs after either must not assume it is non-null.
     */
    protected WJBridgeWebView webView;

    private final String TAG = "WebActivityV2";

    /**
     * Page loaded when the starting Intent carries no non-empty "data" extra; onCreate replaces it
     * otherwise.
     */
    private String url = "https://h5.gamehost.example/frameLogin/game/QMZG2H5?pid=qmzgewm-l8rc2x2600";

    private MenuItem mMenuItem;

    /** 打开新 new webview **/
    public void registNewWebView(final WJBridgeWebView wJBridgeWebView) {

        // Expects {"url": "..."}; a missing key, a JSON null or an empty string all get the same
        // error reply, and a null data becomes the text "null", which fails to parse and lands in
        // the catch.
        wJBridgeWebView.registerHandler("newWebView", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                try {
                    Log.i(TAG, "newWebView data=" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    if(jsonObject.isNull("url")){
                        wJCallbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    String url = jsonObject.getString("url");
                    if(TextUtils.isEmpty(url)){
                        wJCallbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    // Starts another instance of this activity and passes the URL as the "data"
                    // extra, which is exactly the key onCreate reads to override the default page.
                    Intent intent = new Intent();
                    intent.putExtra("data", jsonObject.getString("url"));
                    intent.setClass(WebActivityV3.this,WebActivityV3.class);
                    WebActivityV3.this.startActivity(intent);
                    wJCallbacks.onCallback(getSuccessMsg("打开新webview成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("newWebView success"));
                }
            }
        });
    }

    public void registCloseWebView(final WJBridgeWebView wJBridgeWebView) {
    }

    /** 获取运行环境信息 **/
    public void registAppEnviroment(WJBridgeWebView wJWebView) {
        // Ignores data and replies with device details; the built string starts with "{", so
        // getSuccessMsg inserts it as raw JSON rather than quoting it.
        wJWebView.registerHandler("appEnviroment", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                Log.i(TAG, "appEnviroment");

                try {
                    JSONObject object = new JSONObject();
                    object.put("simulator", DeviceUtil.isEmulator());
                    object.put("platform", "android");
                    object.put("OSversion", DeviceUtil.getSystemVersionCode());
                    object.put("device", DeviceUtil.getDeviceBrand());
                    object.put("UUID", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    object.put("dev_id", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    String result = object.toString();
                    System.out.println("回调结果：" + result);
                    wJCallbacks.onCallback(getSuccessMsg(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /** 缓存传入的用户信息，未传入时返回已缓存的用户信息 **/
    public void registGetAppUserInfo(WJBridgeWebView wJWebView) {
        // Works both ways: non-empty data is cached and echoed back, while empty or null data is
        // replaced by whatever UserManage has cached before replying.
        wJWebView.registerHandler("appGetUserinfo", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                Log.i(TAG, "appGetUserinfo");
                try {
                    if (!TextUtils.isEmpty(data)) {
                        UserManage.getInstance().cacheUser(getApplicationContext(), data);
                    } else {
                        data = UserManage.getInstance().getUserInfo(WebActivityV3.this);
                    }
                    // A stored value starting with "{" or "[" goes into the envelope as raw JSON;
                    // anything else is quoted as a JSON string.
                    wJCallbacks.onCallback(getSuccessMsg(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("获取用户信息失败"));
                }

            }
        });
    }

    /** 复制字符串到剪切板 **/
    private void registCopyToClip(final WJBridgeWebView wJWebView) {
        // Expects {"str": "..."}; a missing "str" key or unparsable data throws and produces the
        // error reply instead of touching the clipboard.
        wJWebView.registerHandler("copyToClip", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "copyToClip data:" + data);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    JSONObject jsonData = new JSONObject(data);
                    String str = jsonData.getString("str");
                    cmb.setText(str);
                    wJCallbacks.onCallback(getSuccessMsg("copy success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("copy success"));
                }
            }
        });
    }

    /** 显示行为业务弹框  **/
    private void registShowDialog(final WJBridgeWebView wJWebView){
        // Requires "url", "delay" and "id" (getString and getInt throw when a key is absent, and
        // org.json accepts a numeric string for getInt); "extend" is optional and defaults to an
        // empty string.
        wJWebView.registerHandler("showDialog", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    LOG.i(TAG, "showDialog:" + data);
                    LOG.i(TAG, "showDialog: isReveiceJsCall");
                    JSONObject jsonData = new JSONObject(data);
                    String url = jsonData.getString("url");
                    int delay = jsonData.getInt("delay");
                    String id = jsonData.getString("id");
                    String extens = "";
                    if(!jsonData.isNull("extend")){
                        extens = jsonData.getString("extend");
                        LOG.i(TAG, "showDialog extend: " + extens);
                    }
                    // Replies success even when showNoticeWindow returns early because the URL is
                    // empty or does not start with "http".
                    showNoticeWindow(url, delay, id,extens);
                    wJCallbacks.onCallback(getSuccessMsg(""));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("failed"));
                }
            }
        });
    }

    /** 弹框准备完成，通知js显示弹框  **/
    private void registDialogReady(final WJBridgeWebView wJWebView){
        // Second half of the dialog flow: the page names a dialog by "id", the extend stored for
        // that id is looked up, and the page's "showDialogSuc" function is called with it.
        wJWebView.registerHandler("dialogReady", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    LOG.i(TAG, "dialogReady:" + data);
                    JSONObject jsonData = new JSONObject(data);
                    String id = jsonData.getString("id");
                    String body = ShowDialogCacheUrl.getExtend(id);
                    showDialogSuc(wJWebView,id,body);
                    wJCallbacks.onCallback(getSuccessMsg(""));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("failed"));
                }
            }
        });
    }

    /** 支付成功将触发该方法 **/
    private void registPayComplete(final WJBridgeWebView wJWebView){
        // Parses "code" from the data but sends no reply to the page; a parse failure is caught
        // silently.
        wJWebView.registerHandler("payComplete", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    LOG.i(TAG, "payComplete:" + data);
                    JSONObject jsonData = new JSONObject(data);
                    int code = jsonData.getInt("code");


                } catch (Exception e) {
                }
            }
        });
    }

    /** 退出登录 **/
    private void registApplogout(final WJBridgeWebView wJWebView){
        // Replies success without clearing UserManage or any other native state in this class.
        wJWebView.registerHandler("appLogout", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    LOG.i(TAG, "appLogout data:" + data);
                    wJCallbacks.onCallback(getSuccessMsg("logout success"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 通知js显示弹框 返回用户的数据  **/
    private void showDialogSuc(WJBridgeWebView webView,String id,String extend){
        try {
            JSONObject jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(id)){
                jsonObject.put("code",200);
                jsonObject.put("id",id);
                // extend must be a JSON object string; an array or plain text makes the JSONObject
                // constructor throw, the catch swallows it, and the page is not called.
                jsonObject.put("extend",TextUtils.isEmpty(extend) ? new JSONObject() : new JSONObject(extend));
                callJsFunction(webView,"showDialogSuc",jsonObject.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示公告信息窗口
     */
    private void showNoticeWindow(String url,int delayTime,String id,String extens) {
        if(TextUtils.isEmpty(url)){
            return ;
        }
        if(!url.startsWith("http")){
            return ;
        }

        // Hands the URL, id and extend to ShowDialogCacheUrl, where the later "dialogReady"
        // handler looks up the extend by id through getExtend.
        ShowDialogCacheUrl.contains(url,id,extens);

        LOG.i(TAG, "showNoticeWindow");
        // The service receives all four values as extras under the "key_" names, so DialogServices
        // must read the same keys.
        Intent in = new Intent();
        in.putExtra("key_url", url);
        in.putExtra("key_delay_time", delayTime);
        in.putExtra("key_id", id);
        in.putExtra("key_extens", extens);
        in.setClass(WebActivityV3.this, DialogServices.class);
        startService(in);
    }


    /** 锁屏屏幕方向 **/
    public void registChangeScreen(final WJBridgeWebView wJWebView){
        // Expects an optional integer "screen": 1 locks landscape, 2 locks portrait; any other
        // value or a missing key changes nothing but still gets the success reply.
        wJWebView.registerHandler("changeScreen", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                try {
                    Log.i(TAG, "changeScreen");
                    JSONObject jsonData = new JSONObject(data);
                    if(!jsonData.isNull("screen")){//横屏或者竖屏
                        int screen = jsonData.getInt("screen");
                        changeScreen(screen);
                    }
                    wJCallbacks.onCallback(getSuccessMsg("修改成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("修改失败"));
                }
            }
        });
    }

    /** 改变应用尺寸大小 **/
    public void registChangeAppsize(final WJBridgeWebView wJWebView){
        // Each of width, height, top and left defaults to 0 when missing or null; a 0 width or
        // height tells changeViewSize to keep the current value, e.g. {"height": 600} changes only
        // the height.
        wJWebView.registerHandler("changeAppSize", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "changeAppSize");
                    JSONObject jsonData = new JSONObject(data);


                    int width = jsonData.isNull("width") ? 0 : jsonData.getInt("width");
                    int height = jsonData.isNull("height") ? 0 : jsonData.getInt("height");
                    int top = jsonData.isNull("top") ? 0 : jsonData.getInt("top");
                    int left = jsonData.isNull("left") ? 0 : jsonData.getInt("left");

                    changeViewSize(width, height, top, left);
                    wJCallbacks.onCallback(getSuccessMsg("修改成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("修改失败"));
                }
            }
        });
    }

    /** 调用Native方法 **/
    public void registCallNative(WJBridgeWebView wJWebView) {

        // Shows the raw data as a toast and replies with a plain string plus the current time in
        // milliseconds, not with the JSON envelope the other handlers use.
        wJWebView.registerHandler("callNative", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                Log.i(TAG, "callNative");
                YFYCommonCenterToaster.show(getApplicationContext(), data);
                wJCallbacks.onCallback("来自android的回调数据" + System.currentTimeMillis());
            }
        });
    }

    /** 打开app浏览器 **/
    public void registOpenAppBrowser(final WJBridgeWebView wJWebView) {
        // Expects {"url": "..."}; if no installed app can handle the view Intent, startActivity
        // throws and the handler replies with the error envelope.
        wJWebView.registerHandler("openAppBrowser", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                LOG.i(TAG, "openAppBrowser");
                System.out.println("js传递的参数：" + data);
                try {
                    JSONObject jsonData = new JSONObject(data);
                    openAppBrowser(jsonData.getString("url"));
                    wJCallbacks.onCallback(getSuccessMsg("打开Browser成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("打开浏览器失败"));
                }
            }
        });
    }

    /** 打开app QQ **/
    public void registOpenAppQQ(final WJBridgeWebView wJWebView){
        // Expects {"qq": "..."} and passes it to PluginUtil.launchQQAdvice; success is reported
        // whenever that call returns without throwing.
        wJWebView.registerHandler("openAppQQ", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "openAppQQ");
                    JSONObject jsonData = new JSONObject(String.valueOf(data));
                    PluginUtil.launchQQAdvice(WebActivityV3.this, jsonData.getString("qq"));
                    wJCallbacks.onCallback(getSuccessMsg("打开qq成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("打开qq失败"));
                }
            }
        });
    }

    /** 打开app Wechat **/
    public void registOpenAppWechat(final WJBridgeWebView wJWebView){
        // Replies with a success envelope without reading data or starting anything.
        wJWebView.registerHandler("openAppWechat", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "openAppWechat");
                    wJCallbacks.onCallback(getSuccessMsg("打开微信成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("调用微信支付失败"));
                }
            }
        });
    }

    /**
     * URLs containing the listed host string are loaded with an extra Referer header; all others
     * load without extra headers. A null URL throws on the contains call.
     */
    protected void loadUrl(final String url) {
        if (url.contains("wx.tenpay.com")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://pay.gamehost.example");
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    /** 调用JS方法 **/
    private void callJsFunction(WJBridgeWebView wJWebView, String jsFuncName, String callJsData) {
        // Skips the call when the WebView is already gone (for example after "closeWebview"); the
        // page's reply is received and ignored.
        if (wJWebView != null) {
            System.out.println("callJsFunction :" + callJsData);
            wJWebView.callHandler(jsFuncName, callJsData, new WJCallbacks() {

                @Override
                public void onCallback(String jsCallbackData) {
                }
            });
        }
    }

    /**
     * The single View parameter matches the signature Android uses for onClick attributes; it
     * sends a fixed JSON payload to the page's "callJs" handler and toasts whatever the page
     * replies.
     */
    public void callHandlerJSToast(View v) {
        webView.callHandler("callJs", "{\"callJsData\":\"data\"}", new WJCallbacks() {

            @Override
            public void onCallback(String callbackData) {
                YFYCommonCenterToaster.show(getApplicationContext(), "callJs callback" + callbackData);
            }
        });
    }

    /**
     * Exposed synchronously to page script through the "MCLIENT" interface added in initWebView,
     * and also reused by the "getClientInfo" bridge handler.
     */
    @JavascriptInterface
    public String getEnviorment() {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("gamePlat","1");
            jsonObject.put("app_env","1");
            jsonObject.put("simulator", DeviceUtil.isEmulator());
            jsonObject.put("platform", "android");
            jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());
            jsonObject.put("device", DeviceUtil.getDeviceBrand());
            jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(this));
            jsonObject.put("_deviceid", DeviceUtil.getReyunDeviceId(this));
            jsonObject.put("pkgName", DeviceUtil.getPackageName(this));
            jsonObject.put("pkgVer", DeviceUtil.getVersionName(this));
            jsonObject.put("pkgVerCode", DeviceUtil.getVersionCode(this));
            jsonObject.put("_androidid", DeviceUtil.getAndroid(this));
            jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /** app删除缓存数据 **/
    private void registNativeCacheDelHandler(final WJBridgeWebView wJWebView) {
        // The raw data is passed to NativeCache unchanged and its result string is forwarded as
        // the reply without the success/error envelope.
        wJWebView.registerHandler("storageDel", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                LOG.i(TAG, "storageDel:" + data);
                String result = NativeCache.remove(wJWebView.getContext(), data);
                LOG.i(TAG, "storageDel result:" + result);
                wJCallbacks.onCallback(result);
            }
        });
    }

    /** app获取缓存数据 **/
    private void registNativeCacheGetHandler(final WJBridgeWebView wJWebView) {
        // Like "storageDel", the reply is NativeCache's result string as is, with no envelope
        // added.
        wJWebView.registerHandler("storageGet", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                LOG.i(TAG, "storageGet:" + data);
                String result = NativeCache.get(wJWebView.getContext(), data);
                LOG.i(TAG, "storageGet result:" + result);
                wJCallbacks.onCallback(result);
            }
        });
    }

    /** app缓存数据 **/
    private void registNativeCacheSaveHandler(final WJBridgeWebView wJWebView) {
        // Same pass-through as the other storage handlers: raw data in, NativeCache's result
        // string out.
        wJWebView.registerHandler("storageSet", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                LOG.i(TAG, "storageSet:" + data);
                String result = NativeCache.put(wJWebView.getContext(), data);
                LOG.i(TAG, "storageSet result:" + result);
                wJCallbacks.onCallback(result);
            }
        });
    }

    /** 注册原生方法 **/
    public void registNativeMethod(WJBridgeWebView wJWebView) {
        // Registers twenty distinct handler names; "closeWebview" is registered separately in
        // onCreate, and all of them must be in place before loadUrl so the page's first calls are
        // answered.
        registCallNative(wJWebView);
        registOpenAppBrowser(wJWebView);
        registOpenAppQQ(wJWebView);
        registOpenAppAlipay(wJWebView);
        registOpenAppWechat(wJWebView);
        registNewWebView(wJWebView);
        registOpenAppQGroup(wJWebView);
        registGetClientInfo(wJWebView);
        registAppEnviroment(wJWebView);
        registGetAppUserInfo(wJWebView);
        registChangeAppsize(wJWebView);
        registChangeScreen(wJWebView);
        registCopyToClip(wJWebView);
        registPayComplete(wJWebView);
        registApplogout(wJWebView);
        registShowDialog(wJWebView);
        registDialogReady(wJWebView);
        registNativeCacheDelHandler(wJWebView);
        registNativeCacheGetHandler(wJWebView);
        registNativeCacheSaveHandler(wJWebView);
    }

    /** 跳转app Alipay **/
    public void registOpenAppAlipay(final WJBridgeWebView wJWebView){
        // Replies with a success envelope without reading data or starting anything.
        wJWebView.registerHandler("openAppAlipay", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "openAppAlipay");
                    wJCallbacks.onCallback(getSuccessMsg("调用支付宝成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wJCallbacks.onCallback(getErrorMsg("调用支付宝支付失败"));
                }
            }
        });
    }

    /** 跳转app QGroup **/
    public void registOpenAppQGroup(final WJBridgeWebView wJWebView){
        // Expects {"qq": "...", "key": "..."}; success is reported only when PluginUtil returns
        // true, and both a false result and any exception fall through to the single error reply
        // below.
        wJWebView.registerHandler("openAppQgroup", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {

                try {
                    Log.i(TAG, "openAppQgroup");
                    JSONObject jsonData = new JSONObject(String.valueOf(data));
                    if (PluginUtil.launchQQGroupAdvice(WebActivityV3.this, jsonData.getString("qq"),jsonData.getString("key"))) {
                        wJCallbacks.onCallback(getSuccessMsg("打开qq群成功"));
                        return ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wJCallbacks.onCallback(getErrorMsg("打开qq失败"));
            }
        });
    }

    /** 获取客户端信息 **/
    public void registGetClientInfo(final WJBridgeWebView wJWebView){
        // Wraps getEnviorment's JSON in the success envelope; the early return means the error
        // reply runs only after an exception.
        wJWebView.registerHandler("getClientInfo", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                try {
                    Log.i(TAG, "getClientInfo");
                    wJCallbacks.onCallback(getSuccessMsg(getEnviorment()));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wJCallbacks.onCallback(getErrorMsg("打开qq失败"));
            }
        });
    }

    /** 生成错误返回信息 **/
    public String getErrorMsg(String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("errorMsg", errorMsg);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the envelope by string formatting: "ok" becomes {"code": 200, "data":"ok"},
     * "{\"a\":1}" is inserted raw as {"code": 200, "data":{"a":1}}, and null prints as {"code":
     * 200, "data":null}. Text starting with "{" or "[" is trusted to be valid JSON and is not
     * checked.
     */
    public String getSuccessMsg(String data) {
        return String.format("{\"code\": 200, \"data\":%s}", data == null || data.startsWith("{") || data.startsWith("[") ? data : JSONObject.quote(data));
    }

    /**
     * Object variant: the data is nested as a JSON object under "data" next to code 200, and
     * org.json handles the escaping.
     */
    public String getSuccessMsg(JSONObject data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 200);
        jsonObject.put("data", data);

        return jsonObject.toString();
    }

    /**
     * Must run before any page loads: it turns on JavaScript and DOM storage, exposes this
     * activity to script as "MCLIENT", disables cross-origin access from file URLs, and lets mixed
     * HTTP content load in compatibility mode.
     */
    public void initWebView(WJBridgeWebView webView) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "MCLIENT");
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
    }

    /**
     * @param width  大于0时更换
     * @param height 大于0时更换
     * @param top    未使用
     * @param left   未使用
     * @throws Exception
     */
    private void changeViewSize(int width, int height, int top, int left) throws Exception {
        try {
            // The cast assumes the WebView's parent is a RelativeLayout; any other parent throws
            // ClassCastException, which is rethrown so the "changeAppSize" handler replies with
            // its error.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            if (height > 0) {
                params.height = height;
            }
            if (width > 0) {
                params.width = width;
            }

            // Centering is applied on every call, so a resized WebView stays centered in its
            // parent whatever its new size.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the added item so onOptionsItemSelected can recognise it by identity.
        mMenuItem = menu.add("QQX5TBS");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the added item is consumed here and triggers no further action; other items go
        // to the default handling.
        if (item == mMenuItem) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only closes the activity once there is no
        // page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only 1 and 2 are acted on; any other mode value is ignored without error.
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
            // Requesting the orientation only when it differs avoids a redundant request when the
            // page asks for the mode already in place.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
    protected void onCreate(Bundle savedInstanceState) {
        // LOG output is switched on for the whole app each time this activity is created.
        super.onCreate(savedInstanceState);
        LOG.setLogSwitch(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name through ResourceUtils, so the layout
        // "activity_web_two_yfy" must contain a WJBridgeWebView with id "html_webview" or the cast
        // and initWebView fail.
        setContentView(ResourceUtils.getLayoutIdentifier("activity_web_two_yfy", this));
        webView = (WJBridgeWebView) findViewById(ResourceUtils.getIdIdentifier("html_webview", this));
        initWebView(webView);

        try {
            // A non-empty "data" extra, such as the one the "newWebView" handler passes, replaces
            // the default page URL.
            String inputStr = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(inputStr)) {
                url = inputStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registNativeMethod(webView);
        /** 关闭web网页handler **/
        webView.registerHandler("closeWebview", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wJCallbacks) {
                try {
                    Log.i(TAG, "closeWebview");
                    webView.setVisibility(View.GONE);
                    webView.clearCache(false);
                    webView.destroy();
                    webView = null;
                    WebActivityV3.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loading comes last so configuration and all handler registrations are complete before
        // the page runs.
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when "closeWebview" has already destroyed and cleared the WebView; otherwise
        // loading is stopped and the view is cleared and destroyed.
        if (null != webView) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Static, so the flag is shared by every instance of this activity in the process, not kept
     * per screen.
     */
    private static boolean isExit = false;
    /**
     * Created while the activity is constructed on the main thread, so it binds to that thread's
     * Looper; its only job is clearing isExit when the delayed message arrives.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Two-step exit: the first call reloads the page, shows a toast and clears the flag again
     * after 2000 ms; a second call within that window finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            refresh();
            isExit = true;
            YFYCommonCenterToaster.show(getApplicationContext(), "再按一次退出游戏");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /** 刷新页面 **/
    private void refresh() {
        // Throws if the WebView has already been destroyed and set to null.
        webView.reload();
    }

    /**
     * 打开app系统浏览器
     *
     * @param url
     */
    private void openAppBrowser(String url) {
        // Uses the standard VIEW action so the system picks an app for the URI; a URL no app can
        // open makes startActivity throw to the caller.
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
