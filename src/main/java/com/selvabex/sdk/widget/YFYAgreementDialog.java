/*
 * Shows a non-cancelable dialog whose agreement text is fetched from the SDK server and rendered
 * as HTML with tappable links, plus refuse and agree buttons. onCreate sets the layout and then
 * calls initView, which looks up the views, wires the buttons and starts the fetch behind a
 * progress dialog. When the background worker finishes, it hides the progress dialog and fills the
 * text view. Each link opens its URL in SimpleWebActivity. Refuse dismisses the dialog and reports
 * to YFYAgreement. Agree records the consent, dismisses the dialog, reports to YFYAgreement and
 * logs a click event.
 */
package com.selvabex.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.valvavia.haizhua.jswebbridge.library.activity.SimpleWebActivity;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.platform.YFYAgreement;
import com.selvabex.sdk.utils.ProgressDialogUtil;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YFYAgreementDialog extends Dialog {

    /**
     * Assigned in initView. Both the link spans and the fetch result write to it, so it must exist
     * before the fetch completes.
     */
    private TextView agreementContentTv;
    protected Context mContext;

    public YFYAgreementDialog(Context context) {
        // The dialog style is resolved by name, and cancel is disabled so back presses cannot skip
        // the agreement.
        super(context, ResourceUtils.getStyleIdentifier("MyDialogStyle_yfy", context));
        mContext = context;
        setCancelable(false);
    }


    /**
     * Parses the HTML. If it has no links, the parsed Spanned is returned unchanged. Otherwise the
     * text is copied into a mutable builder and each URLSpan is replaced with a custom clickable
     * span. For example, <a href="u">Terms</a> becomes the text Terms carrying one clickable span.
     */
    private CharSequence getClickableHtml(final String title) {
        LOG.i("result getClickableHtml:" + title);
        Spanned spannedHtml = Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The builder is a copy of spannedHtml, so both have the same length and the search covers
        // the whole text.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);

        if (urls.length == 0) {
            return spannedHtml;
        }

        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }


    private void initView() {
        TextView leftBtn = (TextView) findViewById(ResourceUtils.getIdIdentifier("button_left_yfy", mContext));
        TextView rightBtn = (TextView) findViewById(ResourceUtils.getIdIdentifier("button_right_yfy", mContext));
        agreementContentTv = (TextView) findViewById(ResourceUtils.getIdIdentifier("agreement_content_yfy", mContext));
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it, the links
        // render but do nothing.
        agreementContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        rightBtn.setSelected(true);

        //获取服务协议
        startAgreementTask(mContext);

        // Refuse dismisses the dialog before notifying YFYAgreement, and it records nothing
        // locally.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.i("点击了拒绝按钮");
                dismiss();
                YFYAgreement.getInstance().onRefused();

            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.i("点击了同意按钮");
                // Consent is flagged in the SDK and also persisted as the string "1" under
                // REPORT_CLICK_STATUS_KEY before the dialog closes and YFYAgreement is told.
                YFYSDK.getInstance().setAgreeReport(1);
                SharePreferenceManager.getInstance(v.getContext()).addString("REPORT_CLICK_STATUS_KEY", "1");
                dismiss();
                YFYAgreement.getInstance().onAgree();
                try {
                    Activity activity = null;
                    // An Activity is passed to the click event only when the dialog's context is
                    // one; otherwise null is passed.
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }

                    // Failures in this analytics call are swallowed, so they cannot interrupt
                    // anything after onAgree has already run.
                    ExtraInnerYFYSDK.getInstance().onClickEvent(activity, v, "协议弹窗", "点击", "协议弹窗", "同意", null);

                }catch (Throwable throwable) {

                }
            }
        });
    }


    /**
     * The range and flags are read before removeSpan, because afterwards the builder no longer
     * reports them. The new span is then placed on exactly the same characters with the same
     * flags.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // A transparent highlight keeps the tapped link from flashing a selection colour.
                agreementContentTv.setHighlightColor(Color.parseColor("#00000000"));
                final String url = urlSpan.getURL();
                LOG.i("点击了超链接：url");
                SimpleWebActivity.start(mContext, url, true);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling with a fixed colour and no underline.
                ds.setColor(Color.parseColor("#00B0F0"));
                ds.setUnderlineText(false);
            }
        };
        //外面的spannableStringBuilder的作用就是用来保存该超链接的下割线文本格式数据
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        agreementContentTv.setHighlightColor(Color.parseColor("#00000000"));
    }


    private void startAgreementTask(Context context) {
        // The context is cast to Activity here, so building this dialog with a non-Activity
        // context throws during onCreate.
        ProgressDialogUtil.showProgressDialog((Activity) context);
        new AsyncExecutor().execute(new AsyncExecutor.Worker<String>() {
            @Override
            protected String doInBackground() {
                // Runs off the main thread. It sends a GET to the server base URL plus
                // /init/agreement with the current channel and game codes.
                String url = YFYSDK.getInstance().getU8ServerURL()  + "/init/agreement";
                Map<String, String> params = new HashMap<>();
                params.put("channel_code", YFYSDK.getInstance().getCurrChannel() + "");
                params.put("game_code", YFYSDK.getInstance().getGameCode());
                String httpResult = U8HttpUtils.httpGet(url, params);
                LOG.i("获取隐私协议配置:");
                LOG.i("result:" + httpResult);
                String content = null;
                try {
                    JSONObject jsonResult = new JSONObject(httpResult);
                    int code = jsonResult.optInt("code");
                    String msg = jsonResult.optString("msg");

                    // Only a code of 200 yields text. Any other code, or a JSONException, returns
                    // null.
                    if (code == 200) {
                        content = jsonResult.optJSONObject("data").optString("agreement_content");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return content;
            }

            @Override
            protected void onCanceled() {
                super.onCanceled();
                ProgressDialogUtil.hideProgressDialog();
            }


            protected void onPostExecute(String agreement) {
                super.onPostExecute(agreement);
                try {
                    LOG.i("result agreement:" + agreement);
                    ProgressDialogUtil.hideProgressDialog();
                    // The progress dialog is hidden before the text is set, so an exception while
                    // building the text still leaves it hidden.
                    agreementContentTv.setText(getClickableHtml(agreement));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView finds its views in it.
        setContentView(ResourceUtils.getLayoutIdentifier("dialog_agreement_yfy", mContext));
        initView();
    }
}
