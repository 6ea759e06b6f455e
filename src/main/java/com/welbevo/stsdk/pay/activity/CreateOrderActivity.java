/*
 * Takes a payment through a web page, then confirms it with the server and reports the outcome
 * through STSDK.onResult. onCreate requires a logged-in user, builds PayInfo from the intent
 * extras, prepares a hidden confirmation panel and starts HtmlActivity with request code 100. When
 * that activity returns, onActivityResult reports a cancellation, closes silently or reveals the
 * panel. Both panel buttons run checkOrder, which queries the order and reports success or failure
 * before finishing.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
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
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;

public class CreateOrderActivity extends BaseActivity {
    private final String TAG = "CreateOrderActivity";
    private PayInfo mPayInfo;
    private User mUser;
    private TextView priceTv;
    private TextView productNameTv;
    private Button paySuccessBtn;
    private Button payCancelBtn;
    private LinearLayout view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_create_order"));


        mUser = getUser_2();
        // Without a user the payment is reported as cancelled and the screen closes before any
        // order page opens.
        if (mUser == null) {
            showToast(ResourceUtil.getString(this, "check_login_message"));
            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "支付取消");
            finish();
            return;
        }

        // Must run before initView, which reads the product name and price from it.
        mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());

        initView();
        String html_url = getIntent().getStringExtra("html_url");
        // The panel stays hidden until HtmlActivity returns result 101.
        createOrder(html_url);

    }

    private void initView() {
        view = (LinearLayout) findViewById(ResourceUtil.getId(this, "create_order_ll"));
        view.setVisibility(View.GONE);
        paySuccessBtn = (Button) findViewById(ResourceUtil.getId(this, "create_order_pay_success_btn"));
        paySuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call checkOrder, so the outcome comes from the server check, not
                // from which button was pressed.
                checkOrder();
            }
        });
        payCancelBtn = (Button) findViewById(ResourceUtil.getId(this, "create_order_pay_cancel_btn"));
        payCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrder();

            }
        });
        productNameTv = (TextView) findViewById(ResourceUtil.getId(this, "create_order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());
        priceTv = (TextView) findViewById(ResourceUtil.getId(this, "create_order_price_tv"));
        // The price is shown as stored behind the currency sign; for example, a price of "6" shows
        // "¥6".
        String priceText = "¥" + mPayInfo.getProductPrices();
        priceTv.setText(priceText);
    }

    // 校验订单
    private void checkOrder() {
        // Each callback reports exactly one result code and then finishes the screen.
        HttpService.getInstance().CheckOrder(mPayInfo.getGameOrderId())
                .compose(new ConvertSchedulers<PayComplete>())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PayComplete>() {
                    @Override
                    public void onSucceed(PayComplete resultObj, String msg) {
                        // Logging errors are swallowed so they cannot stop the success result from
                        // being reported.
                        try {
                            SDKLogUploadUtils.channelOrderCheckSuccessUploadLog(mPayInfo.getGameOrderId());
                        } catch (Throwable throwable) {
                        }
                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_SUCCESS, resultObj.toString());
                        that.finish();
                    }

                    //校验失败
                    @Override
                    public void onError(String codeType, int code, String publicMsg, String privateMsg) {
                        // As on success, a logging error cannot block the failure report.
                        try {
                            SDKLogUploadUtils.channelOrderCheckFailUploadLog(codeType, code, publicMsg, privateMsg, mPayInfo.getGameOrderId());
                        } catch (Throwable throwable) {
                        }
                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, "");
                        that.finish();
                    }
                }));
    }

    private void createOrder(String html_url) {
        Bundle bundle = new Bundle();
        bundle.putString("html_url", html_url);
        // HtmlActivity receives the URL and page_type 2, and its result comes back under request
        // code 100.
        bundle.putInt("page_type", 2);
        startActivityForResult(bundle, HtmlActivity.class, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 is checked for any request code and reports a cancel; the checks below only look at
        // request 100.
        if (resultCode == 111) {
            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "支付取消");
            that.finish();
        }
        if (requestCode == 100 && resultCode == 101) {
            view.setVisibility(View.VISIBLE);
        }
        // Result 0 is RESULT_CANCELED, which a back press also yields, and it closes the screen
        // without calling onResult.
        if (requestCode == 100 && resultCode == 0) {
            that.finish();
        }
    }

}
