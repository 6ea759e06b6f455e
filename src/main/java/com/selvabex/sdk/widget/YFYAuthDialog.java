/*
 * Shows a non-cancelable permission-explanation dialog with a single confirm button. Its HTML text
 * is fetched from the SDK server on a background worker and its links are made tappable. onCreate
 * sets the layout and calls initView, which starts the fetch behind a progress dialog and wires
 * the button. The worker's result is rendered into the text view. Confirm dismisses the dialog and
 * notifies YFYAuthPlatform.
 */
package com.selvabex.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYAuthPlatform;
import com.selvabex.sdk.utils.ProgressDialogUtil;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YFYAuthDialog extends Dialog {

    private TextView authContentTv;
    /**
     * Typed as Activity because both the progress dialog and YFYSdkWebActivity.start receive it
     * directly, with no cast.
     */
    protected Activity mContext;

    public YFYAuthDialog(Activity context) {
        super(context, ResourceUtils.getStyleIdentifier("MyDialogStyle_yfy", context));
        mContext = context;
        setCancelable(false);
    }


    /**
     * Returns the parsed Spanned unchanged when it has no links. Otherwise it returns a builder
     * copy where every URLSpan has been replaced by a custom clickable span over the same text.
     */
    private CharSequence getClickableHtml(final String title) {
        LOG.i("result getClickableHtml:" + title);
        Spanned spannedHtml = Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);

        if (urls.length == 0) {
            return spannedHtml;
        }

        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Range and flags are captured before the URLSpan is removed, then reapplied to the
     * replacement span so the link covers the same characters.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                final String url = urlSpan.getURL();
                LOG.i("点击了超链接：url");
                // A tap opens the link's URL in YFYSdkWebActivity.
                YFYSdkWebActivity.start(mContext, url, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in a fixed colour with no underline instead of the default link
                // style.
                ds.setColor(Color.parseColor("#00B0F0"));
                ds.setUnderlineText(false);
            }
        };
        //外面的spannableStringBuilder的作用就是用来保存该超链接的下割线文本格式数据
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Shows the progress dialog on the given Activity, then fetches the text without blocking the
     * main thread.
     */
    private void startAgreementTask(Activity context) {
        ProgressDialogUtil.showProgressDialog(context);
        new AsyncExecutor().execute(new AsyncExecutor.Worker<String>() {
            @Override
            protected String doInBackground() {
                // Sends a GET to the server base URL plus /init/auth_desc with the current channel
                // and game codes.
                String url = YFYSDK.getInstance().getU8ServerURL() + "/init/auth_desc";
                Map<String, String> params = new HashMap<>();
                params.put("channel_code", YFYSDK.getInstance().getCurrChannel() + "");
                params.put("game_code", YFYSDK.getInstance().getGameCode());
                String httpResult = U8HttpUtils.httpGet(url, params);
                LOG.i("获取权限说明配置:");
                LOG.i("result:" + httpResult);
                String content = null;
                try {
                    JSONObject jsonResult = new JSONObject(httpResult);
                    int code = jsonResult.optInt("code");
                    String msg = jsonResult.optString("msg");

                    // Text is taken from data.auth_desc only when code is 200. Otherwise, or when
                    // the JSON cannot be parsed, null is returned.
                    if (code == 200) {
                        content = jsonResult.optJSONObject("data").optString("auth_desc");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return content;
            }

            @Override
            protected void onCanceled() {
                super.onCanceled();
                // Hides the progress dialog when the worker is cancelled, so it does not stay on
                // screen.
                ProgressDialogUtil.hideProgressDialog();
            }


            protected void onPostExecute(String agreement) {
                super.onPostExecute(agreement);
                try {
                    LOG.i("result agreement:" + agreement);
                    // The progress dialog is hidden before rendering, and exceptions during
                    // rendering are caught and printed.
                    ProgressDialogUtil.hideProgressDialog();
                    authContentTv.setText(getClickableHtml(agreement));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public, and each call starts a new fetch and rebinds the button. onCreate calls it once
     * after the layout is set.
     */
    public void initView() {
        TextView rightBtn = (TextView) findViewById(ResourceUtils.getIdIdentifier("button_right_yfy", mContext));
        authContentTv = (TextView) findViewById(ResourceUtils.getIdIdentifier("auth_content_yfy", mContext));
        // Needed so taps on the ClickableSpans reach their onClick.
        authContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        rightBtn.setSelected(true);
        setCancelable(false);
        //获取权限说明
        startAgreementTask(mContext);

        // Confirm dismisses the dialog first, then hands control to YFYAuthPlatform.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.i("点击了同意按钮");
                dismiss();
                YFYAuthPlatform.getInstance().onAuthClick();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because initView looks up its views by id in it.
        setContentView(ResourceUtils.getLayoutIdentifier("dialog_auth_yfy", mContext));
        initView();
    }
}
