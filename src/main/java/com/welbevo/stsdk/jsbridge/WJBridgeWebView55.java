/*
 * Web view for HtmlView pages, built on the jsbridge library. The constructor installs its own
 * WJBridgeWebViewClient55, made from the bridge provider, so the client returned by
 * getmWJBridgeWebViewClient is the one that gets the page events. Each onDraw tells the optional
 * draw listener once the superclass has drawn. The client sends WeChat and Alipay links to outside
 * apps and records whether the latest page load failed. It also passes page starts and errors to
 * an HtmlView, but only after setmBaseView has been called; before that, those callbacks only
 * update the client's own flag.
 */
package com.welbevo.stsdk.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Toast;

import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeProvider;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeWebView;
import com.welbevo.stsdk.hover.view.HtmlView;

/**
 * The bridge web view of the user-centre pages (HtmlView): tells its listener after each draw, and its
 * client tells the HtmlView of page starts and load errors and hands pay links to their apps.
 */
public class WJBridgeWebView55 extends WJBridgeWebView {

    /**
     * Fires on every redraw, not only the first, so a listener that needs one call has to guard
     * itself.
     */
    public interface OnDrawListener {
        void onDrawFinish();
    }

    private final WJBridgeWebViewClient55 mWJBridgeWebViewClient;
    private OnDrawListener mOnDrawListener;

    public WJBridgeWebView55(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made here and kept final, so the getter and setWebViewClient always refer to the same
        // client instance.
        mWJBridgeWebViewClient = new WJBridgeWebViewClient55(getProvider());
        setWebViewClient(mWJBridgeWebViewClient);
    }

    public WJBridgeWebViewClient55 getmWJBridgeWebViewClient() {
        return mWJBridgeWebViewClient;
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener is optional; with none set, drawing goes on unchanged.
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawFinish();
        }
    }

    /**
     * Per-view client holding the load-error flag and the HtmlView it reports to.
     */
    public static class WJBridgeWebViewClient55 extends WJBridgeWebViewClient {

        /**
         * Null until setmBaseView is called; every callback checks it before use.
         */
        private HtmlView mBaseView;
        private boolean loadError = false;

        public WJBridgeWebViewClient55(WJBridgeProvider provider) {
            super(provider);
        }

        public void setmBaseView(HtmlView mBaseView) {
            this.mBaseView = mBaseView;
        }

        public boolean isLoadError() {
            return loadError;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://") || url.startsWith("alipay")) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Set only once startActivity has returned without throwing, so a failed
                    // launch leaves the flag as it was.
                    if (mBaseView != null) {
                        // The page closing later is then no cancel.
                        mBaseView.isJumpToOther = true;
                    }
                } catch (Exception e) {
                    // Launch failures, such as no app handling the link, end up here; the toast
                    // text is chosen by whether the link starts with "weixin", and otherwise names
                    // Alipay.
                    Toast.makeText(view.getContext(), url.startsWith("weixin") ? "未检测到微信客户端，请安装后重试。"
                            : "未检测到支付宝客户端，请安装后重试。", Toast.LENGTH_SHORT).show();
                }
                // Returning true stops the WebView from loading the pay link itself, whether the
                // launch worked or failed.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each page start, so isLoadError describes only the most recent load, not
            // any earlier one.
            loadError = false;
            if (mBaseView != null) {
                mBaseView.onPageStared(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before showRetry, so the HtmlView sees isLoadError as true when it builds its
            // retry state.
            loadError = true;
            if (mBaseView != null) {
                mBaseView.showRetry();
            }
        }
    }
}
