/*
 * Shows one URL in a WebView inside a layout whose views are looked up by resource name through
 * ResourceUtils. start() puts the URL and a closeable flag into an Intent, and onCreate reads them
 * back. onCreate also wires the close, back, forward and reload buttons, styles the page
 * background and loads the URL. The WebViewClient swaps the back and forward icons after each page
 * finishes. The closeable flag also controls the system back key, and onDestroy tears the WebView
 * down.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;

public class SimpleWebActivity extends Activity {

    protected WebView webView;
    /**
     * These extra keys are shared by start() and onCreate; start() never sets KEY_TITLE, so the
     * title bar stays hidden unless the launching Intent supplies it.
     */
    private static final String KEY_URL = "data";
    private static final String KEY_CLOSEABLE = "key_closeable";
    private static final String KEY_TITLE = "key_title";
    /**
     * Stays empty when the Intent extra is missing or empty, and is then passed to loadUrl
     * unchanged.
     */
    private String url = "";
    private boolean closeAble = false;
    private boolean showTitle = false;
    private ImageView closeIv;
    private LinearLayout title_ll;
    private ImageView webCloseIv;
    private ImageView webBackIv;
    private ImageView webFrontIv;

    private ImageView webReloadIv;


    /**
     * 为根布局适配系统状态栏高度
     */
    private void applyStatusBarInsets() {
        try {
            RelativeLayout root = findViewById(ResourceUtils.getIdIdentifier("web_container", this));
            if (root == null) {
                return;
            }

            // Padding is captured once, before the listener exists, so repeated inset dispatches
            // don't stack: an original top of 8 and a status bar of 24 give 32 on every pass, not
            // 56 on the second.
            int originalLeft = root.getPaddingLeft();
            int originalTop = root.getPaddingTop();
            int originalRight = root.getPaddingRight();
            int originalBottom = root.getPaddingBottom();

            root.setOnApplyWindowInsetsListener(new android.view.View.OnApplyWindowInsetsListener() {
                @Override
                public android.view.WindowInsets onApplyWindowInsets(android.view.View v, android.view.WindowInsets insets) {
                    try {
                        int statusBarHeight;
                        // API 30 and up reads the typed status-bar inset; older releases fall back
                        // to the system-window top inset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            statusBarHeight = insets.getInsets(android.view.WindowInsets.Type.statusBars()).top;
                        } else {
                            statusBarHeight = insets.getSystemWindowInsetTop();
                        }
                        v.setPadding(
                                originalLeft,
                                originalTop + statusBarHeight,
                                originalRight,
                                originalBottom
                        );
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // The insets are returned unconsumed, so child views still receive them.
                    return insets;
                }
            });
            // Requests a new inset pass so the listener runs even if insets were already
            // dispatched before it was set.
            root.requestApplyInsets();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //启动网页页面
    public static void start(Context context, String url, boolean closeAble) {
        LOG.i("点击了超链接：" + "url " + url);
        // A null or empty URL launches nothing and reports nothing to the caller.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CLOSEABLE, closeAble);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the page is not closeable, the back key is swallowed: it neither moves through
        // WebView history nor finishes.
        if (closeAble) {
            super.onBackPressed();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YFYSDK.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YFYSDK.getInstance().onActivityOnCreateBeforeSetContentView(this);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutIdentifier("activity_web_simple", this));

        // Views are resolved by resource name at runtime; only close_iv is null-checked later, and
        // the others are used directly.
        webView = (WebView) findViewById(ResourceUtils.getIdIdentifier("html_webview", this));
        closeIv = findViewById(ResourceUtils.getIdIdentifier("close_iv", this));
        title_ll = findViewById(ResourceUtils.getIdIdentifier("web_title", this));
        webCloseIv = findViewById(ResourceUtils.getIdIdentifier("web_close", this));
        webBackIv = findViewById(ResourceUtils.getIdIdentifier("web_back", this));
        webFrontIv = findViewById(ResourceUtils.getIdIdentifier("web_front", this));
        webReloadIv = findViewById(ResourceUtils.getIdIdentifier("web_reload", this));

        // Runs after setContentView because it looks up web_container in the inflated layout.
        applyStatusBarInsets();

        webCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards turn these buttons into no-ops at either end of the history.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        webFrontIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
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

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Icons are refreshed only for visible buttons, and each state picks its drawable
                // by name. For example, after the first page canGoBack is false, so
                // icon_web_un_back_yfy is shown.
                if (webBackIv.getVisibility() == View.VISIBLE) {
                    if (view.canGoBack()){
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_back_yfy",getApplicationContext())));
                    }else {
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_back_yfy",getApplicationContext())));
                    }
                }
                if (webFrontIv.getVisibility() == View.VISIBLE){
                    if (view.canGoForward()){
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_front_yfy",getApplicationContext())));
                    }else {
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_front_yfy",getApplicationContext())));
                    }
                }
            }

        };
        webView.setWebViewClient(webViewClient);

        // Any Throwable here skips the rest of this block, such as the title setup, but the
        // WebView settings and loadUrl below still run.
        try {
            String u = getIntent().getStringExtra(KEY_URL);
            if (!TextUtils.isEmpty(u)) {
                url = u;
            }

            closeAble = getIntent().getBooleanExtra(KEY_CLOSEABLE, false);
            // Closeable pages get an opaque white WebView and a visible close button; others get a
            // fully transparent background (alpha 0 and colour #00000000) and no close button.
            if (closeAble) {
                webView.getBackground().setAlpha(255);
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (closeIv != null) {
                    closeIv.setVisibility(View.VISIBLE);
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
            //标题栏
            showTitle = getIntent().getBooleanExtra(KEY_TITLE, false);
            if (showTitle) {
                title_ll.setVisibility(View.VISIBLE);
            } else {
                title_ll.setVisibility(View.GONE);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // These are set before loadUrl so the first page already has DOM storage and JavaScript.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading is stopped and child views removed before destroy(). clearCache(false) drops
            // the in-memory cache but keeps disk files. The field is nulled so later calls find no
            // WebView.
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }
    }
}
