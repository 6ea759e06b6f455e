/*
 * Drives a WebView for the plugin's pages: it sends special URL schemes to outside apps, passes
 * other navigations to a WJBridgeProvider, and filters resource requests through a domain
 * whitelist. Pay-scheme URLs are opened with an ACTION_VIEW intent, and the hosting
 * YFYPluginWebViewActivity, set through setmBaseView, is finished. When WHITE_LIST_SWITCH is on,
 * handleRequest checks each http or https request, and a blocked request gets an empty response.
 * Load failures set a loadError flag that callers read through isLoadError, and SSL errors are put
 * to the user in a dialog.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeProvider;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Locale;

public class YFYPluginWJBridgeWebViewClient extends WebViewClient {

    private final static String TAG = "WJBridgeWebViewClient";
    private final String ALI_ZHIFU_URL = "https://mclient.alipay.com/cashier/mobilepay.htm";
    private WJBridgeProvider mProvider;
    private boolean loadError = false;
    private int errorCount = 0;
    /**
     * JavaScript expressions that screenWidth reports back to the page bridge; each one is
     * evaluated in the page.
     */
    private String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight",
            "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight",
            "window.screen.width", "window.screen.height"};
    private Context mContext;
    /**
     * Activity that is finished after a payment app is launched and that is asked to show a retry
     * view on load errors.
     */
    private YFYPluginWebViewActivity mBaseView;

    public YFYPluginWJBridgeWebViewClient(WJBridgeProvider provider) {
        this.mProvider = provider;
    }

    /**
     * The alipay branch of shouldOverrideUrlLoading starts its intent from the Context given here.
     */
    public YFYPluginWJBridgeWebViewClient(WJBridgeProvider provider, Context context) {
        this.mProvider = provider;
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LOG.i("", String.format("stsdk WJBridgeWebViewClient url : %s", url));
        System.out.println("shouldOverrideUrlLoading" + url);
        // WeChat pay links go to whatever app handles the scheme. Whether the launch succeeds or
        // throws, the activity is finished, and returning true stops the WebView from loading the
        // URL itself.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                mBaseView.finish();
            } catch (Exception e) {
                Toast.makeText(view.getContext(), "未检测到微信客户端，请安装后重试。",
                        Toast.LENGTH_SHORT).show();
                mBaseView.finish();
            }
            return true;
        }
        // The second prefix also covers the first, so any URL beginning with alipay comes here. If
        // the launch fails, a toast is shown, the activity is finished and true is returned.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                mBaseView.finish();
            } catch (Exception e) {
                Toast.makeText(view.getContext(), "未检测到支付宝客户端，请安装后重试。",
                        Toast.LENGTH_SHORT).show();
                mBaseView.finish();
                return true;
            }
        }

        // tbopen: URLs are not opened at all; the activity is closed and loading is blocked.
        if (url.startsWith("tbopen:")) {
            try {
                mBaseView.finish();
                return true;
            } catch (Exception e) {
                return true;
            }
        }

        // Every other URL goes to the bridge provider first, with its loader. It reaches
        // WebViewClient's default handling only if the provider returns false.
        return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOG.i("", "stsdk plugin onPageFinished=" + url);
        super.onPageFinished(view, url);
        // Lets the bridge provider act once a page has loaded, after the default handling has run.
        mProvider.onPageFinished();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = "";
        // The URL is read only above API 21. On API 21 itself it stays empty, so the whitelist
        // check below is skipped and the request goes to super.
        if (Build.VERSION.SDK_INT > 21) {
            url = request.getUrl().toString();
        }
        LOG.i("", String.format("stsdk WJBridgeWebViewClient shouldInterceptRequest url : %s", url));
        if (YFYPluginWhiteListUtils.WHITE_LIST_SWITCH) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                boolean isHandle = handleRequest(url);
                if (isHandle) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    System.out.println("拦截掉的域名：" + url);
                    // An empty response with null MIME type, encoding and data stands in for the
                    // request, so the resource is not fetched from the network.
                    return new WebResourceResponse(null, null, null);
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The same whitelist filtering as the overload above, for platforms where WebView calls
        // the String-based method.
        if (YFYPluginWhiteListUtils.WHITE_LIST_SWITCH) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                boolean isHandle = handleRequest(url);
                if (isHandle) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    System.out.println("拦截掉的域名：" + url);
                    return new WebResourceResponse(null, null, null);
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public YFYPluginWebViewActivity getmBaseView() {
        return mBaseView;
    }

    public void setmBaseView(YFYPluginWebViewActivity mBaseView) {
        this.mBaseView = mBaseView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LOG.i("", "stsdk plugin onReceivedError");
        // Only a failure of the main document sets the flag. Failed subresources such as images
        // leave it unchanged, and this overload does not ask for a retry view.
        if (request.isForMainFrame()) {
            loadError = true;
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        LOG.i("", "stsdk plugin onReceivedError2");
        YFYPluginLogger.log("errorCode : " + errorCode + " description : " + description + " failingUrl : " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older callback reports page load errors, so it marks the load as failed and, when
        // an activity is attached, shows its retry view.
        loadError = true;

        if (mBaseView != null) {
            mBaseView.showRetry();
            LOG.i("onReceivedError", description);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOG.i("", "stsdk plugin onPageStarted:url=" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        try {
            // The dialog texts are looked up by resource name through ResourceUtils, so the three
            // strings must exist in the app's resources; if a lookup fails, the exception is
            // caught and no dialog is shown.
            String titleContent = context.getString(ResourceUtils.getStringIdentifier("common_web_ssl_error_title", context));

            String positive = context.getString(ResourceUtils.getStringIdentifier("common_web_ssl_error_allow", context));
            String negative = context.getString(ResourceUtils.getStringIdentifier("common_web_ssl_error_reject", context));

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(titleContent);
            builder.setPositiveButton(
                    positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The page goes on loading despite the certificate error only if the
                            // user picks this button.
                            handler.proceed();
                        }
                    });
            builder.setNegativeButton(
                    negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rejecting cancels the request that hit the SSL error.
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断url是否允许加载（白名单为空或url的域名属于白名单中的某项时返回true）
     *
     * @param url
     */
    private boolean handleRequest(String url) {
        List<String> whiteList = YFYPluginWhiteListUtils.getInstance().getWhiteList();
        // A null or empty whitelist allows every URL.
        if (null == whiteList) {
            return true;
        }
        if (whiteList.size() == 0) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL without a host, such as a malformed one, is refused.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        int port = uri.getPort();
        String authority = port != -1 ? host + ":" + port : host;
        for (String s : whiteList) {
            if (!TextUtils.isEmpty(s)) { // 判断字符串不为空
                String entry = s.toLowerCase(Locale.US);
                if (entry.contains(":")) {
                    if (authority.equals(entry)) {
                        return true;
                    }
                } else if (host.equals(entry) || host.endsWith("." + entry)) {
                    return true;
                }
            }
        }
        return false;
    }

    //获得页面当前各个属性定义的高宽，根据其他需求，可添加新的属性
    private void screenWidth(WebView view, String url) {
        for (int i = 0; i < getHeightJs.length; i++) {
            // Each element yields, for example,
            // javascript:MCLIENT.onGetWebContentHeight("document.body.clientHeight",document.body.clientHeight),
            // which passes the expression's text as a name together with its evaluated value.
            final String js = "javascript:" + "MCLIENT.onGetWebContentHeight(\""
                    + getHeightJs[i] + "\"," + getHeightJs[i] + ")";

            view.loadUrl(js);
        }
    }
}
