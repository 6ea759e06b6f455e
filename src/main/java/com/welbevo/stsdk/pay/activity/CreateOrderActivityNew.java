/*
 * Runs one payment after an order is placed: it hands the payer to an external app through a
 * scheme URI or to an in-SDK web page, then polls the server for the order's status. onCreate
 * reads the pay info and starts the payment route. onResume, from its second call on, posts a
 * polling runnable that calls checkOrder_C; a failed check re-posts the runnable after 2 s for the
 * first ten runs and 5 s after that. onPause removes everything queued on the handler, so polling
 * runs only while the activity is in the foreground. A confirmed order is reported to STSDK at
 * most once per instance, and the activity then finishes.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivityNew;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;

public class CreateOrderActivityNew extends BaseActivity {
    private TextView productNameTv, priceTv;
    private LinearLayout view;
    private PayInfo mPayInfo;
    /**
     * Set after the first CODE_PAY_SUCCESS report, so a second successful check on this instance
     * reports nothing more.
     */
    private boolean hasCallbackSuccess = false;

    // ORDER_CHECKER
    private boolean isFirst = true;
    /**
     * Number of polling runs so far; it is never reset, so once it reaches 10 every later retry
     * waits 5000 ms.
     */
    private int currentCount = 0;
    /**
     * Bound to the main looper, so the runnable runs on the same thread as the lifecycle callbacks
     * that read and reset the queue.
     */
    private Handler mPayResultCheckHandler = new Handler(Looper.getMainLooper());
    private static final int RUNNABLE_DURATION_1_10 = 2000;
    private static final int RUNNABLE_DURATION_10_MAX = 5000;
    /**
     * Each run is one polling step; it does not re-post itself, and only the onError path of
     * checkOrder_C schedules the next run, so a successful check ends polling by finishing the
     * activity.
     */
    private Runnable mPayResultCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (CreateOrderActivityNew.this.isFinishing() || CreateOrderActivityNew.this.isDestroyed()) {
                    LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                    stopPayResultCheckHandlerRunnable();
                    return;
                }
                currentCount++;
                LOG.i("ORDER_CHECKER", "轮训，Runnable，继续查询 currentCount = " + currentCount);
                checkOrder_C();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_create_order_new"));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mPayInfo must be set before initView, which reads the product name and price from it.
        mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
        initView();
        // The two extras choose the payment route in createOrder.
        if (getIntent() != null)
            createOrder(getIntent().getStringExtra("html_url"), getIntent().getStringExtra("scheme_url"));
    }

    private void initView() {
        view = (LinearLayout) findViewById(ResourceUtil.getId(this, "create_order_ll"));
        // The order summary stays hidden until a payment route has actually started: a launched
        // scheme app, or result code 101 from the web page.
        view.setVisibility(View.GONE);
        productNameTv = (TextView) findViewById(ResourceUtil.getId(this, "create_order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());
        priceTv = (TextView) findViewById(ResourceUtil.getId(this, "create_order_price_tv"));
        priceTv.setText("¥ " + mPayInfo.getProductPrices());
        findViewById(ResourceUtil.getId(this, "pay_check_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one last status check, then finishes and reports CODE_PAY_CANCEL without
                // waiting for that check's reply.
                checkOrder_C();
                try {
                    setResult(200);
                    that.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "Pay Cancel");
            }
        });
    }

    /**
     * Looks up the order by game order id without a loading dialog; on success it reports and
     * finishes, on error it schedules a delayed retry only while the window is still visible.
     */
    private void checkOrder_C() {
        HttpService.getInstance().CheckOrder(mPayInfo.getGameOrderId()).compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(this, IDialog.UN_LOADING, new SimpleNetResponseListener<PayComplete>() {
                    @Override
                    public void onSucceed(PayComplete data, String method) {
                        try {
                            SDKLogUploadUtils.channelOrderCheckSuccessUploadLog(mPayInfo.getGameOrderId());
                        } catch (Throwable ignored) {
                        }
                        // Success is reported once, but setResult and finish still run on every
                        // success.
                        if (!hasCallbackSuccess) {
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_SUCCESS, data.toString());
                            hasCallbackSuccess = true;
                        }
                        try {
                            setResult(200);
                            that.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        try {
                            SDKLogUploadUtils.channelOrderCheckFailUploadLog(codeType, code, errorMsg, debugErrorMsg, mPayInfo.getGameOrderId());
                        } catch (Throwable ignored) {
                        }
                        try {
                            // The decor view's visibility stands in for "screen still shown"; when
                            // it is not visible no retry is queued, and polling resumes only
                            // through onResume.
                            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                                LOG.i("ORDER_CHECKER", "请求失败，页面仍然可见，延迟查询");
                                startCheckHandlerRunnableDelay();
                            } else {
                                LOG.i("ORDER_CHECKER", "请求失败，但页面当前不可见了，不用查询了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * A non-empty scheme URI is tried first with ACTION_VIEW and NEW_TASK; if starting it throws,
     * for example when no installed app handles the URI, the web page is used instead. Null or
     * empty goes straight to the web page.
     */
    private void createOrder(String html_url, String scheme_url) {
        if (!TextUtils.isEmpty(scheme_url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(scheme_url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                startPayWithWeb(html_url);
            }
        } else {
            startPayWithWeb(html_url);
        }
    }

    /**
     * Request code 100 is the one onActivityResult matches; the extras are read by
     * HtmlActivityNew.
     */
    private void startPayWithWeb(String html_url) {
        Bundle bundle = new Bundle();
        bundle.putString("html_url", html_url);
        bundle.putInt("page_type", 2);
        bundle.putBoolean("restoreBackgroundWhite", true);
        startActivityForResult(bundle, HtmlActivityNew.class, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the web page, result 101 shows the summary and RESULT_CANCELED closes this screen;
        // any other code leaves it as it is.
        if (requestCode == 100 && resultCode == 101) {
            view.setVisibility(View.VISIBLE);
        }
        if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            that.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onCreate, before the payer has gone to the payment
        // app or page, so no check is made; each later resume, such as returning from the payment
        // app, starts polling at once.
        if (isFirst) {
            isFirst = false;
            LOG.i("ORDER_CHECKER", "初次进入，不查询");
        } else {
            startCheckHandlerRunnable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the queue on pause keeps runs from piling up while in the background, and keeps
        // a resume from adding a second chain of runs.
        stopPayResultCheckHandlerRunnable();
    }

    private void startCheckHandlerRunnable() {
        try {
            LOG.i("ORDER_CHECKER", "启用自动查询");
            mPayResultCheckHandler.post(mPayResultCheckRunnable);
        } catch (Exception ignore) {
        }
    }

    private void startCheckHandlerRunnableDelay() {
        try {
            if (CreateOrderActivityNew.this.isFinishing() || CreateOrderActivityNew.this.isDestroyed()) {
                LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                stopPayResultCheckHandlerRunnable();
                return;
            }
            int duration;
            // Example: with currentCount 3 the next run waits 2000 ms; from currentCount 10 on it
            // waits 5000 ms.
            if (currentCount < 10) {
                duration = RUNNABLE_DURATION_1_10;
            } else {
                duration = RUNNABLE_DURATION_10_MAX;
            }
            LOG.i("ORDER_CHECKER", "延迟查询 currentCount = " + currentCount + " duration = " + duration);
            mPayResultCheckHandler.postDelayed(mPayResultCheckRunnable, duration);
        } catch (Exception ignore) {
        }
    }

    private void stopPayResultCheckHandlerRunnable() {
        try {
            LOG.i("ORDER_CHECKER", "到后台，停止查询");
            mPayResultCheckHandler.removeCallbacks(mPayResultCheckRunnable);
            // Passing null removes every runnable and message pending on this handler.
            mPayResultCheckHandler.removeCallbacksAndMessages(null);
        } catch (Throwable ignored) {
        }
    }
}
