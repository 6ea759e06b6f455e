/*
 * Runs a checkout screen for one order. It shows the order and the user's coupons, lets the user
 * pick a payment channel numbered 1 to 5, and asks the PayGateway service to create the payment.
 * It then hands off to the Alipay SDK, the WeChat SDK or UnionPay, shows a QR code in the page, or
 * opens CreateOrderActivityNew. Results come back through mHandler (Alipay), onActivityResult
 * (UnionPay and coupon choice), the STWXPayResultNotify listener (WeChat) or polling of
 * CheckOrder_2024326, and each of these ends in STSDK.onResult and/or finish. The shared
 * isPayResultCallBacked flag stops the polling and dialog-close paths from reporting twice, and
 * finish tears down both polling handlers, the query dialog and the WeChat listener.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.UnicodeUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.adapter.PayWayChooseAdapter;
import com.welbevo.stsdk.pay.dialog.PayingQueryDialog;
import com.welbevo.stsdk.pay.model.CouponBean;
import com.welbevo.stsdk.pay.model.ExtBean;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.PayResult;
import com.welbevo.stsdk.pay.model.PayWayModel;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;
import com.welbevo.stsdk.utils.STDeviceUtils;
import com.welbevo.stsdk.utils.VALVAVIAUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.wxapi.STWXPayResultNotify;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAppPayActivity extends BaseActivity {

    /**
     * Tag used by every payment-result trace line in this class, so filtering on it shows the
     * whole flow from channel launch to final callback.
     */
    private static final String PAYING_RESULT_QUERY_TAG = "PAYING_RESULT_QUERY_TAG";
    private final String TAG = OrderAppPayActivity.class.getSimpleName();
    private LinearLayout orderInfoLayout, couponInfoLayout;
    private IWXAPI api;
    private User mUser;
    private PayInfo mPayInfo;
    private ImageView couponCloseImg;
    private LinearLayout gotoCouponLayout;
    private ExpandableListView couponListView;
    private TextView couponNumber, couponAmount, priceTv, payPriceTv, roleNameTv, productNameTv;
    private Button payBtn;
    private ArrayList<CouponBean> couponList;
    /**
     * use_flag counts coupons whose use_flag field is "1" and feeds the "N张可用" label; orientation
     * holds the last orientation seen, so onConfigurationChanged can tell a real rotation from
     * other config changes.
     */
    private int use_flag = 0, orientation;
    /**
     * e_ticket_id is empty when no coupon is chosen and otherwise holds the chosen coupon's id; it
     * is sent to PayGateway as is. order_id comes from the launching Intent and keys the coupon,
     * gateway and order-check requests.
     */
    private String e_ticket_id = "", order_id;
    private ImageView payCloseImg;
    /**
     * Position of the chosen coupon in couponList, or -1 for none; written by the coupon list's
     * select tap and by the CouponActivity result, and read by changeOrderView.
     */
    private int index = -1;
    /**
     * Message.what value used to route the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1234;
    /**
     * Delay in ms (4 s) between CheckOrder_2024326 calls in QR-code mode.
     */
    private static final int RUNNABLE_DURATION = 4 * 1000;
    /**
     * Delay in ms (3 s) between failed polls after an external pay app returns.
     */
    private static final int PAY_RESULT_QUERY_API_FREQUENCY = 3 * 1000;
    /**
     * Polling cap: the runnable queries on counts 1 to 10 and ends on count 11, so with every
     * query failing while resumed the screen closes after the 2 s lead-in plus 10 waits of 3 s,
     * about 32 s plus request time.
     */
    private static final int PAY_RESULT_QUERY_API_MAX_COUNT = 10;
    private PayWayChooseAdapter payWayChooseAdapter;
    /**
     * Bound to the list that shows the allowed channels; the adapter's selected entry decides
     * which channel the pay button uses.
     */
    private ListView payWayChooseListView;

    /**
     * Shown right after an external pay app is launched; onResumeLoopPayResultAPI only starts
     * polling while this dialog is showing.
     */
    private PayingQueryDialog payingQueryDialog;

    /***
     * 扫码支付功能
     */
    private ViewGroup selectPayPageLl;
    /**
     * While this page is visible the screen is in QR-code mode, and the pay button acts as a close
     * button.
     */
    private ViewGroup scanPayPageLl;
    /**
     * 扫码支付 展示支付二维码
     */
    private ImageView scanPayImageView;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the activity, the main thread, and handleMessage runs there even though the Alipay
     * call runs on a worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by PayTask.payV2 in payGateway's channel 1
                    // branch.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LOG.i(PAYING_RESULT_QUERY_TAG, "收到支付宝支付结果回调 payResult=" + payResult);
                    /**
                     * 用于sdk，如果结果集状态码非9000代表失败
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    int payResultCode = 0;
                    String payResultDescription = "";
                    // Only status "9000" counts as success; every other status, whatever it is, is
                    // reported as CODE_PAY_FAILED with the SDK's memo text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResultCode = STSDKCode.CODE_PAY_SUCCESS;
                        payResultDescription = "支付宝支付成功";
                    } else {
                        payResultCode = STSDKCode.CODE_PAY_FAILED;
                        payResultDescription = payResult.getMemo();
                    }
                    // The result is reported before the log upload, so an upload failure, which is
                    // swallowed, cannot keep the caller from getting a result.
                    STSDK.getInstance().onResult(payResultCode, payResultDescription);
                    try {
                        SDKLogUploadUtils.thirdPayResultCallbackUploadLog(1, payResultCode, payResultDescription);
                    } catch (Throwable ignored) {
                    }
                    // Set before finish so the polling runnable and the dialog close button see
                    // that a result was already delivered and do not report again.
                    isPayResultCallBacked = true;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查订单的handler
     *
     */
    private Handler mPayResultCheckHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs checkOrder for QR-code payments; checkOrder re-posts it after each failed check, so one
     * post starts a repeating chain.
     */
    private Runnable mPayResultCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkOrder();
        }
    };

    /**
     * True once this screen has reported a final result; the polling runnable, queryPayResultAPI
     * and the query dialog close button check it before calling STSDK.onResult.
     */
    private boolean isPayResultCallBacked = false;
    //查询支付结果API接口轮询次数变量
    private int payResultQueryAPICount = 0;
    //标记页面是否恢复
    private boolean isPayPageOnResume = false;
    //查询支付结果API接口轮询handler
    private final Handler payResultQueryAPIHandler = new Handler(Looper.getMainLooper());
    //查询支付结果API接口轮询runnable
    private final Runnable payResultQueryAPIRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The count is raised before the comparison, so runs 1 to 10 query and run 11
                // takes the else branch.
                payResultQueryAPICount ++;
                if (payResultQueryAPICount <= PAY_RESULT_QUERY_API_MAX_COUNT) {
                    queryPayResultAPI();
                } else {
                    // When the cap is reached, a failure is reported only if nothing was reported
                    // yet, but the screen is closed either way.
                    if (!isPayResultCallBacked) {
                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询" + PAY_RESULT_QUERY_API_MAX_COUNT + "次后仍然没有返回回调业务结果，直接自动关闭收银台，回调业务支付未完成");
                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, "支付未完成");
                        isPayResultCallBacked = true;
                    }
                    finish();
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * 微信支付回调
     */
    private final STWXPayResultNotify.OnWxPayResultListener wxPayResultListener = new STWXPayResultNotify.OnWxPayResultListener() {
        @Override
        public void onResult(boolean isPaySuccess, int payResultCode, String payResultDescription) {
            try {
                isPayResultCallBacked = true;
                finish();
            } catch (Throwable ignored) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_order"));
        orientation = getResources().getConfiguration().orientation;
        mUser = getUser_2();
        // Without a user the page cannot pay, so the caller gets CODE_PAY_FAILED with the same
        // text that is toasted, and the early return keeps initView from running on a closed
        // screen.
        if (mUser == null) {
            String toastStr = ResourceUtil.getString(this, "check_login_message");
            showToast(toastStr);
            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, toastStr);
            finish();
            return;
        }

        // If the extras do not yield a PayInfo, initView returns at its first check and the screen
        // stays unbound.
        mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
        order_id = getIntent().getStringExtra("order_id");

        initView();
        getCoupon(order_id);
        // Registered after the views exist; finish unregisters it, so the listener lives exactly
        // as long as the screen.
        registerWxPayResultListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                // A new layout replaces every view field; couponList, index, use_flag and the old
                // payWayChooseAdapter's list are what carry state across.
                setContentView(ResourceUtil.getLayoutId(this, "activity_order"));
                initView();

                // couponList is null when coupons never loaded or the server's data was not an
                // array, in which case the coupon entry stays hidden.
                if (couponList != null) {
                    gotoCouponLayout.setVisibility(View.VISIBLE);
                    couponNumber.setText(String.format(Locale.CHINA, "%s张可用", use_flag));
                    CouponAdapter cpa = new CouponAdapter(this, couponList);
                    couponListView.setAdapter(cpa);
                    if (index >= 0) {
                        couponListView.setSelection(index);
                    }

                    // Clears every coupon's selected flag and then marks only the entry at index,
                    // so the rebuilt list shows one tick at most.
                    if (cpa.mList != null && cpa.mList.size() > 0) {
                        for (int i = 0; i < cpa.mList.size(); i++) {
                            couponList.get(i).setSelected(false);
                        }
                        if (index >= 0) {
                            cpa.mList.get(index).setSelected(true);
                        }
                    }
                    cpa.notifyDataSetChanged();
                    // Re-applies the chosen coupon's id, discount and real price to the freshly
                    // bound views.
                    changeOrderView();
                } else {
                    gotoCouponLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化充值配置
     */
    private void initChargeShowConfig() {
        try {
            List<PayWayModel> payWayModelList = new ArrayList<>();
            if (null != payWayChooseAdapter
                    && null != payWayChooseAdapter.getPayWayModelList()
                    && payWayChooseAdapter.getPayWayModelList().size() > 0) {
                payWayModelList.addAll(payWayChooseAdapter.getPayWayModelList());
            } else {
                if (SDKMatrix.allow_alipay) {
                    payWayModelList.add(new PayWayModel(1, "st_pay_way_channel_zfb", "pay_zfb"));
                }
                if (SDKMatrix.allow_wx_pay) {
                    payWayModelList.add(new PayWayModel(2, "st_pay_way_channel_wx_zf", "pay_wx"));
                }
                if (SDKMatrix.allow_unionpay) {
                    payWayModelList.add(new PayWayModel(3, "st_pay_way_channel_ysf", "pay_union_ysf"));
                }
                if (SDKMatrix.allow_qrcode_pay) {
                    payWayModelList.add(new PayWayModel(4, "st_pay_way_channel_sm_zf", "pay_logo_smzf"));
                }
                if (SDKMatrix.allow_alipay_h5_hk) {
                    payWayModelList.add(new PayWayModel(5, "st_pay_way_channel_zfb_hk", "pay_zfb"));
                }
                // The first allowed channel is preselected; for example, with only WeChat and
                // UnionPay allowed the list is [2, 3] and type 2 is selected.
                if (payWayModelList.size() > 0) {
                    for (int i = 0; i < payWayModelList.size(); i++) {
                        PayWayModel payWayModel = payWayModelList.get(i);
                        payWayModel.isSelect = (i == 0);
                    }
                }
            }

            payWayChooseListView = findViewById(ResourceUtil.getId(this, "pay_way_list_view"));

            // A new adapter is created on every call, so only the copied list, not the old
            // adapter, carries over.
            payWayChooseAdapter = new PayWayChooseAdapter();
            payWayChooseListView.setAdapter(payWayChooseAdapter);

            //把列表的测量高度交给适配器
            try {
                if (null != payWayChooseListView) {
                    // post defers the read until after layout, when getMeasuredHeight has a real
                    // value instead of 0.
                    payWayChooseListView.post(() -> {
                        try {
                            if (null != payWayChooseAdapter) {
                                payWayChooseAdapter.setListViewHeight(payWayChooseListView.getMeasuredHeight());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception in building the list is swallowed, which can leave the adapter empty;
            // initView then gives the pay button the overlay background.
            payWayChooseAdapter.setData(payWayModelList);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                //把列表的测量高度交给适配器
                if (null != payWayChooseListView) {
                    payWayChooseListView.post(() -> {
                        try {
                            if (null != payWayChooseAdapter) {
                                payWayChooseAdapter.setListViewHeight(payWayChooseListView.getMeasuredHeight());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        if (mPayInfo == null) {
            return;
        }

        //扫码
        selectPayPageLl = findViewById(ResourceUtil.getId(this, "st_pay_select_ll"));
        scanPayPageLl = findViewById(ResourceUtil.getId(this, "st_pay_scan_page_ll"));
        scanPayImageView = findViewById(ResourceUtil.getId(this, "st_pay_scan_iv"));

        payCloseImg = findViewById(ResourceUtil.getId(this, "order_pay_close"));
        payCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "返回");
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "支付已取消");
                finish();
            }
        });

        roleNameTv = findViewById(ResourceUtil.getId(this, "order_role_name_tv"));
        // UnicodeUtils.encode is tried first, and the raw role name is used if the encoded value
        // is empty.
        String roleName = UnicodeUtils.encode(mPayInfo.getRoleName());
        if (TextUtils.isEmpty(roleName)) {
            roleName = mPayInfo.getRoleName();
        }
        roleNameTv.setText(roleName);

        productNameTv = findViewById(ResourceUtil.getId(this, "order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());

        priceTv = findViewById(ResourceUtil.getId(this, "order_price_tv"));
        // The title price keeps the original product price with a "¥" prefix; payPriceTv and the
        // button start at the same price, and changeOrderView later replaces them with a coupon's
        // real price.
        String priceStr = "¥" + mPayInfo.getProductPrices();
        priceTv.setText(priceStr);

        payPriceTv = findViewById(ResourceUtil.getId(this, "order_pay_price_tv"));
        payPriceTv.setText(mPayInfo.getProductPrices());

        initChargeShowConfig();

        orderInfoLayout = findViewById(ResourceUtil.getId(this, "order_info_layout"));
        couponInfoLayout = findViewById(ResourceUtil.getId(this, "order_coupon_layout"));

        couponCloseImg = findViewById(ResourceUtil.getId(this, "order_coupon_info_close"));
        couponCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInfoLayout.setVisibility(View.VISIBLE);
                couponInfoLayout.setVisibility(View.GONE);
            }
        });

        couponListView = findViewById(ResourceUtil.getId(this, "order_coupon_info_list"));
        couponListView.setVerticalScrollBarEnabled(false);

        //优惠券
        gotoCouponLayout = findViewById(ResourceUtil.getId(this, "order_pay_goto_coupon"));
        // Portrait opens CouponActivity as a separate screen, while landscape swaps the order
        // panel for the in-page coupon list; nothing happens until coupons have loaded.
        gotoCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (couponList != null) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Intent intent = new Intent();
                        intent.setClass(that, CouponActivity.class);
                        intent.putParcelableArrayListExtra("couponList", couponList);
                        intent.putExtra("index", index);
                        // Request code 2000 pairs with result code 2001 in onActivityResult, which
                        // reads back the chosen index.
                        startActivityForResult(intent, 2000);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        orderInfoLayout.setVisibility(View.GONE);
                        couponInfoLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        couponNumber = findViewById(ResourceUtil.getId(this, "order_pay_coupon_number"));
        couponAmount = findViewById(ResourceUtil.getId(this, "order_pay_coupon_amount"));

        //去支付
        payBtn = findViewById(ResourceUtil.getId(this, "order_pay_btn"));
        payBtn.setText("去支付" + mPayInfo.getProductPrices() + "元");
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In QR-code mode the button was relabelled as close, so a tap reports cancel
                // instead of starting another payment.
                if (null != scanPayPageLl && scanPayPageLl.getVisibility() == View.VISIBLE) {
                    STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "支付已取消");
                    finish();
                    return;
                }
                int channelType = 0;
                if (null != payWayChooseAdapter) {
                    channelType = payWayChooseAdapter.getCurrentPayWayType();
                }
                // getCurrentPayWayType gives 0 when no channel is selected, and this check stops
                // the tap with a toast.
                if (channelType == 0) {
                    STToast.show(OrderAppPayActivity.this, ResourceUtil.getString(view.getContext(), "sdk_pay_tips_choose_pay_way"));
                    return;
                }


                // isFastClick runs only after a channel has been picked, so taps stopped by the
                // channel check do not move lastClickTime.
                if (isFastClick()) {
                    LOG.i(PAYING_RESULT_QUERY_TAG, "点击太快了，稍等一会儿");
                    return;
                }

                // The order request starts before the analytics event, and an analytics failure is
                // swallowed so it cannot affect the payment.
                payGateway(channelType);
                try {
                    if (channelType == 1) {
                        STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "支付 - 支付宝");
                    } else if (channelType == 2) {
                        STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "支付 - 微信");
                    } else if (channelType == 3) {
                        STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "支付 - 云闪付");
                    } else if (channelType == 4) {
                        STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "支付 - 扫码支付");
                    } else if (channelType == 5) {
                        STAnalyticsEventInvoke.reportClickEvent(OrderAppPayActivity.this, view, "支付", "点击", "收银台", "支付 - 香港支付宝");
                    }
                } catch (Throwable ignored) {
                }
            }
        });

        try {
            Drawable payBtnBgDrawable;
            // The normal button background is used only when at least one channel is listed;
            // otherwise the overlay style is used.
            if (payWayChooseAdapter.getCount() > 0) {
                payBtnBgDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(this,
                        "shape_button_certification"));
            } else {
                payBtnBgDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(this,
                        "shape_button_certification_overlay"));
            }
            payBtn.setBackground(payBtnBgDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the coupons for this order. A code other than 200 goes to onError, which toasts. A
     * data field holding a JSON array builds couponList, while any other data hides the coupon
     * entry and leaves couponList null.
     */
    private void getCoupon(String order_id) {
        String token = SharePreferenceManager.getInstance(this).getToken();
        HttpService.getInstance().UserCoupon(token, order_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING,
                        new SimpleNetResponseListener<String>() {
                            @Override
                            public void onSucceed(String data, String method) {
                                try {
                                    JSONObject object = new JSONObject(data);
                                    int code = object.getInt("code");
                                    if (code != 200) {
                                        String msg = object.getString("msg");
                                        String funcCode = "S";
                                        String errorResponse = "Error:" + data;
                                        onError(funcCode, code, msg, errorResponse);
                                    } else {
                                        String dataStr = object.getString("data");
                                        // Only an array payload, detected by its leading "[", is
                                        // treated as a coupon list; an object or a plain string
                                        // means no coupons.
                                        if (dataStr.startsWith("[")) {
                                            couponList = new ArrayList<>();
                                            JSONArray dataArray = object.optJSONArray("data");
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject js = dataArray.getJSONObject(i);
                                                CouponBean list = new CouponBean();
                                                list.setId(js.getString("id"));
                                                list.setTitle(js.getString("title"));
                                                list.setTicket_name(js.getString("ticket_name"));
                                                list.setUse_flag(js.getString("use_flag"));
                                                // Example: coupons with use_flag "1", "0" and "1"
                                                // leave use_flag at 2 and the label reads "2张可用".
                                                // The counter is never reset, so each call adds to
                                                // it.
                                                if (js.getString("use_flag").equals("1")) {
                                                    use_flag++;
                                                }
                                                list.setDescription(js.getString("description"));
                                                list.setPrice_limit(js.getString("price_limit"));
                                                list.setDiscount_amount(js.getString("discount_amount"));
                                                list.setReal_price(js.getString("real_price"));
                                                list.setValidity_date(js.getString("validity_date"));
                                                list.setDes_show(js.getString("des_show"));
                                                // ext is kept as JSON array text and parsed again by
                                                // CouponAdapter into one child row per element.
                                                list.setExt(js.getJSONArray("ext").toString());
                                                couponList.add(list);
                                            }
                                            // This runs on the main thread because of observeOn,
                                            // so the views can be updated directly.
                                            gotoCouponLayout.setVisibility(View.VISIBLE);
                                            couponNumber.setText(String.format(Locale.CHINA, "%s张可用", use_flag));
                                            couponListView.setAdapter(new CouponAdapter(OrderAppPayActivity.this, couponList));
                                            // Keeps an earlier choice in view if index was set
                                            // before the list arrived.
                                            if (index >= 0) {
                                                couponListView.setSelection(index);
                                            }
                                        } else {
                                            gotoCouponLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String failCode, int errorCode, String errorMsg, String errorResponse) {
                                String extraMsg = Utils.formatOnErrorString(failCode, errorCode, errorMsg);
                                STToast.show(that, "获取优惠券列表失败:" + extraMsg);
                            }
                        }));
    }

    /**
     * 统一下单
     *
     */
    private void payGateway(int channelType) {
        String returnScheme = "";
        String mAppId = "";
        String sourceCode = "";
        if (channelType == 1) {
            sourceCode = "alipay_app";
            mAppId = SDKMatrix.ZFB_APP_ID;
        } else if (channelType == 2) {
            mAppId = SDKMatrix.WX_APP_ID;
            api = WXAPIFactory.createWXAPI(this, mAppId);
            api.registerApp(mAppId);
            sourceCode = "wechat_app";
            int wxSdkVersion = api.getWXAppSupportAPI();
            // If the installed WeChat reports an API level below this threshold, the user is told
            // to update and no order request is sent.
            if (wxSdkVersion < 620823808) {
                STToast.show(this, "微信版本不支持,请下载最新版微信");
                return;
            }
        } else if (channelType == 3) {
            sourceCode = "unionpay_app";
            // UnionPay sends a fixed mAppId of "1" instead of a configured id.
            mAppId = "1";
        } else if (channelType == 4) {
            sourceCode = "wechat_alipay_qrcode";
        } else if (channelType == 5) {
            sourceCode = "alipay_h5_hk";
            // Only channel 5 sets returnScheme, and the map gets a return_scheme entry only when
            // it is non-empty.
            returnScheme = VALVAVIAUtils.getSDKScheme(this);
        }

        String imei = "";
        // Defaults sent when no value is available: imei is empty and oaid is a single space.
        String oaid = " ";

        if (DeviceUtil.getImei(this) != null) {
            imei = DeviceUtil.getImei(this);
        }

        if (Constants.oaid != null) {
            oaid = Constants.oaid;
        }


        // Device and locale info is sent as one JSON string under bc_payment_info; os_type is
        // fixed at 3 and dev_type at 1, idfa, business_type, account_area_code and nua are always
        // empty, and area_code repeats the country code.
        String bc_payment_info = "{" + "\"os_type\":" + 3 + "," + "\"os_ver\":" + "\"" + DeviceUtil.getSystemVersionCode() + "\"" + ","
                + "\"dev_id\":" + "\"" + DeviceUtil.getUniquePsuedoID(this) + "\"" + ","
                + "\"dev_uuid\":" + "\"" + DeviceUtil.getUuid(this) + "\"" + ","
                + "\"dev_type\":" + 1 + ","
                + "\"pid\":" + "\"" + Constants.getPid() + "\"" + ","
                + "\"business_type\":\"\","
                + "\"app_code\":" + "\"" + Constants.getGameId() + "\"" + ","
                + "\"idfa\":\"\","
                + "\"imei\":" + "\"" + imei + "\"" + ","
                + "\"oaid\":" + "\"" + oaid + "\"" + ","
                + "\"country_code\":" + "\"" + LocaleUtils.getInstance().getCountryCode() + "\"" + ","
                + "\"language_code\":" + "\"" + LocaleUtils.getInstance().getLanguageCode() + "\"" + ","
                + "\"account_area_code\":\"\","
                + "\"os\":" + "\"" + STDeviceUtils.getOsField() + "\"" + ","
                + "\"app_version\":" + "\"" + STDeviceUtils.getAppVersionField(this) + "\"" + ","
                + "\"area_code\":" + "\"" + LocaleUtils.getInstance().getCountryCode() + "\"" + ","
                + "\"time_zone\":" + "\"" + LocaleUtils.getInstance().GmtOffset() + "\"" + ","
                + "\"nua\":\"\"" + "}";

        // e_ticket_id is empty when no coupon is chosen, so the order goes out at full price.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("uid", mPayInfo.getUid());
        map.put("sourceCode", sourceCode);
        if (!TextUtils.isEmpty(returnScheme)) {
            map.put("return_scheme", returnScheme);
        }
        map.put("e_ticket_id", e_ticket_id);
        map.put("bc_payment_info", bc_payment_info);
        map.put("mAppId", mAppId);
        map.put("tmp_id", Constants.getTmpId());

        // The request runs on the io scheduler and the callbacks run on the main thread, where
        // views and the dialog are touched.
        HttpService.getInstance().PayGateway(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String data, String method) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // optJSONObject returns null when data is missing; the channel branch
                            // then throws, and the catch below returns before the order-success
                            // log.
                            JSONObject payInfoJson = json.optJSONObject("data");
                            int code = json.getInt("code");
                            if (code != 200) {
                                String msg = json.getString("msg");
                                String funcCode = "S";
                                String errorResponse = "Error:" + data;
                                onError(funcCode, code, msg, errorResponse);
                                return;
                            } else {
                                if (channelType == 1) {
                                    // Channel 1: the server's body string is the order info passed
                                    // straight to PayTask.payV2.
                                    final String orderInfo = payInfoJson.getString("body");
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(OrderAppPayActivity.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Log.i("msp", result.toString());
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread and posts its result Map to mHandler.
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    // Shown right away so that, when the user returns from the pay
                                    // app, onResume finds the dialog and starts polling.
                                    showPayingQueryDialog();
                                } else if (channelType == 2) {
                                    // Channel 2: the body object's fields fill a PayReq; a missing
                                    // key makes getString throw, which the catch below turns into
                                    // a silent return.
                                    JSONObject bodyObj = payInfoJson.getJSONObject("body");
                                    String packageValue = bodyObj.getString("package");
                                    String paySceneName = bodyObj.getString("paySceneName");
                                    String appId = bodyObj.getString("appid");
                                    String sign = bodyObj.getString("sign");
                                    String depositOrderId = bodyObj.getString("depositOrderId");
                                    String channelName = bodyObj.getString("channelName");
                                    String prepayId = bodyObj.getString("prepayid");
                                    String partnerId = bodyObj.getString("partnerid");
                                    String nonceStr = bodyObj.getString("noncestr");
                                    String timeStamp = bodyObj.getString("timestamp");
                                    PayReq req = new PayReq();
                                    req.appId = appId;
                                    req.partnerId = partnerId;
                                    req.prepayId = prepayId;
                                    req.packageValue = packageValue;
                                    req.nonceStr = nonceStr;
                                    req.timeStamp = timeStamp;
                                    req.sign = sign;
                                    // api is the instance created at the start of payGateway for
                                    // channel 2.
                                    api.sendReq(req);
                                    showPayingQueryDialog();
                                } else if (channelType == 3) {
                                    String tn = payInfoJson.optString("body");
                                    String payUnionPayMode = "00";
                                    // Channel 3: body is the transaction number and "00" is the
                                    // mode passed to UPPayAssistEx.startPay; the outcome comes
                                    // back through onActivityResult as a pay_result extra.
                                    UPPayAssistEx.startPay(OrderAppPayActivity.this, null, null, tn, payUnionPayMode);
                                    showPayingQueryDialog();
                                } else if (channelType == 4) {
                                    // Channel 4: body is an image URL that Picasso loads into the
                                    // QR view. The page switches to scan mode, the coupon entry is
                                    // disabled so the price cannot change, and checkOrder starts
                                    // after RUNNABLE_DURATION.
                                    String body = payInfoJson.getString("body");
                                    if (!TextUtils.isEmpty(body)) {
                                        selectPayPageLl.setVisibility(View.GONE);
                                        scanPayPageLl.setVisibility(View.VISIBLE);
                                        gotoCouponLayout.setEnabled(false);
                                        payBtn.setText(ResourceUtil.getString(OrderAppPayActivity.this, "st_pay_button_close"));
                                        payBtn.setBackgroundResource(ResourceUtil.getDrawableId(OrderAppPayActivity.this, "shape_button_grey_styx"));
                                        payBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(OrderAppPayActivity.this, "st_color_737375")));
                                        Picasso.get().load(body).into(scanPayImageView);
                                        mPayResultCheckHandler.postDelayed(mPayResultCheckRunnable, RUNNABLE_DURATION);
                                    } else {
                                        String funcCode = "S";
                                        String errorResponse = "Error:二维码生成地址为空";
                                        // An empty QR address is sent to onError with the server's
                                        // code and the raw response as the message.
                                        onError(funcCode, code, data, errorResponse);
                                    }
                                } else if (channelType == 5) {
                                    // 带上html和scheme地址跳转支付页面
                                    String html_url = payInfoJson.optString("normalUrl");
                                    String scheme_url = payInfoJson.optString("schemeUrl");
                                    Bundle bundle = PayUtil.getBundleByPayInfo(mPayInfo);
                                    Intent intent = new Intent(OrderAppPayActivity.this, CreateOrderActivityNew.class);
                                    intent.putExtras(bundle);
                                    intent.putExtra("html_url", html_url);
                                    intent.putExtra("scheme_url", scheme_url);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse or launch exception skips the order-success log below.
                            return;
                        }
                        try {
                            SDKLogUploadUtils.thirdPayOrderSuccessUploadLog(channelType, order_id);
                        } catch (Throwable ignored) {
                        }
                    }

                    @Override
                    public void onError(String failCode, int errorCode, String errorMsg, String errorResponse) {
                        String extraMsg = Utils.formatOnErrorString(failCode, errorCode, errorMsg);
                        STToast.show(that, "下单失败:" + extraMsg);
                        try {
                            SDKLogUploadUtils.thirdPayOrderFailUploadLog(channelType, failCode, errorCode, errorMsg, errorResponse, map.toString());
                        } catch (Throwable ignored) {
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            // -1 is Activity.RESULT_OK; 200 is a custom result code, and either one closes the
            // checkout after the channel 5 page.
            if (requestCode == 1 && (resultCode == 200 || resultCode == -1)) {
                finish();
            }
            return;
        }
        if (requestCode == 2000 && resultCode == 2001) {
            // A missing index extra falls back to -1, which clears the coupon.
            index = data.getIntExtra("index", -1);
            changeOrderView();
        } else {
            try {
                if (data.getExtras() != null) {
                    String str = data.getExtras().getString("pay_result");
                    LOG.i(PAYING_RESULT_QUERY_TAG, "收到云闪付支付结果回调 str=" + str);
                    if (!TextUtils.isEmpty(str)) {
                        // A value other than success, fail or cancel keeps the failed default; an
                        // empty or missing pay_result reports nothing and leaves the screen open.
                        int payResultCode = STSDKCode.CODE_PAY_FAILED;
                        String payResultDescription = "银联支付失败";
                        if (str.equalsIgnoreCase("success")) {
                            payResultCode = STSDKCode.CODE_PAY_SUCCESS;
                            payResultDescription = "银联支付成功";
                        } else if (str.equalsIgnoreCase("fail")) {
                            payResultCode = STSDKCode.CODE_PAY_FAILED;
                            payResultDescription = "银联支付失败";
                        } else if (str.equalsIgnoreCase("cancel")) {
                            payResultCode = STSDKCode.CODE_PAY_CANCEL;
                            payResultDescription = "支付已取消";
                        }
                        STSDK.getInstance().onResult(payResultCode, payResultDescription);
                        try {
                            SDKLogUploadUtils.thirdPayResultCallbackUploadLog(3, payResultCode, payResultDescription);
                        } catch (Throwable ignored) {
                        }
                        // Marks the result as delivered so polling and the dialog close button
                        // stay silent during finish.
                        isPayResultCallBacked = true;
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订单改变
     */
    private void changeOrderView() {
        if (index == -1) {
            e_ticket_id = "";
            couponAmount.setText("");
            couponAmount.setVisibility(View.GONE);
            couponNumber.setVisibility(View.VISIBLE);
            payBtn.setText("去支付" + mPayInfo.getProductPrices() + "元");
            payPriceTv.setText(mPayInfo.getProductPrices());
        } else {
            // Keeping e_ticket_id in step with the displayed price here is what makes payGateway
            // charge the price shown.
            e_ticket_id = couponList.get(index).getId();
            couponAmount.setText("-" + couponList.get(index).getDiscount_amount() + "元");
            couponAmount.setVisibility(View.VISIBLE);
            couponNumber.setVisibility(View.GONE);

            payBtn.setText("去支付" + couponList.get(index).getReal_price() + "元");
            payPriceTv.setText(couponList.get(index).getReal_price());
        }
    }

    /**
     * 检查订单
     *
     */
    private void checkOrder() {
        // Once finish has run, no new request is made, so a check already queued cannot start
        // another round.
        if (!isFinishing() && !isDestroyed()) {
            HttpService.getInstance().CheckOrder_2024326(order_id)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            try {
                                JSONObject json = new JSONObject(data);
                                int code = json.optInt("code");
                                if (code == 200) {
                                    try {
                                        SDKLogUploadUtils.channelOrderCheckSuccessUploadLog(order_id);
                                    } catch (Throwable ignored) {
                                    }
                                    int payResultCode = STSDKCode.CODE_PAY_SUCCESS;
                                    String payResultDescription = data;
                                    STSDK.getInstance().onResult(payResultCode, payResultDescription);
                                    finish();
                                } else {
                                    String msg = json.optString("msg");
                                    String funcCode = "S";
                                    String errorResponse = "未支付状态";
                                    onError(funcCode, code, msg, errorResponse);
                                }
                            } catch (Exception e) {
                                String funcCode = "N";
                                int code = -1;
                                String msg = e.getMessage();
                                String errorResponse = "Exception";
                                onError(funcCode, code, msg, errorResponse);
                            }
                        }

                        @Override
                        public void onError(String failCode, int errorCode, String errorMsg, String errorResponse) {
                            try {
                                SDKLogUploadUtils.channelOrderCheckFailUploadLog(failCode, errorCode, errorMsg, errorResponse, order_id);
                            } catch (Throwable ignored) {
                            }
                            String codeAndMsg = Utils.formatOnErrorString(failCode, errorCode, errorMsg);
                            LOG.e("onErrorMsg", codeAndMsg);
                            mPayResultCheckHandler.postDelayed(mPayResultCheckRunnable, RUNNABLE_DURATION);
                        }
                    }));
        } else {
            LOG.e("checkOrder", "页面已关闭，不用再请求了");
        }
    }

    @Override
    public void finish() {
        super.finish();
        stopPayResultCheckHandlerRunnable();
        dismissPayQueryDialog();
        onFinishLoopPayResultApi();
        unRegisterWxPayResultListener();
    }

    /**
     * 停止检查订单的handle
     *
     */
    private void stopPayResultCheckHandlerRunnable() {
        try {
            mPayResultCheckHandler.removeCallbacks(mPayResultCheckRunnable);
            mPayResultCheckHandler.removeCallbacksAndMessages(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 显示支付订单查询提示框
     *
     */
    private void showPayingQueryDialog() {
        try {
            dismissPayQueryDialog();
            payingQueryDialog = PayingQueryDialog.showDialog(this, mPayInfo.getProductName(), mPayInfo.getProductPrices(), new PayingQueryDialog.OnPayingQueryDialogEvent() {
                @Override
                public void onQueryCloseClick() {
                    try {
                        if (!isPayResultCallBacked) {
                            LOG.i(PAYING_RESULT_QUERY_TAG, "手动点击订单查询关闭按钮，回调业务支付取消结果");
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "Pay Cancel");
                            isPayResultCallBacked = true;
                        }
                        finish();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * 关闭支付订单查询提示框
     *
     */
    private void dismissPayQueryDialog() {
        try {
            PayingQueryDialog.dismissDialog(payingQueryDialog);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPayPageOnResume = true;
        onResumeLoopPayResultAPI();
    }

    @Override
    public void onPause() {
        // Clearing the flag and removing queued polls stops the loop while the user is in the pay
        // app; onResume restarts it.
        super.onPause();
        isPayPageOnResume = false;
        onPauseLoopPayResultApi();
    }

    /**
     * onResume 启动轮询查询接口支付结果
     */
    private void onResumeLoopPayResultAPI() {
        try {
            boolean isPayingQueryDialogShowing = PayingQueryDialog.isPayingQueryDialogShowing(payingQueryDialog);
            if (isPayingQueryDialogShowing) {
                if (payResultQueryAPICount == 0) {
                    LOG.i(PAYING_RESULT_QUERY_TAG, "支付订单查询Loading弹窗正在显示，准备等待2秒后查询支付订单结果");
                    // This anonymous delayed runnable is not payResultQueryAPIRunnable, so
                    // onPause's removeCallbacksAndMessages(null) is what cancels it if the user
                    // leaves within the 2 s.
                    payResultQueryAPIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!isPayResultCallBacked) {
                                    LOG.i(PAYING_RESULT_QUERY_TAG, "2秒后，开始查询支付订单结果");
                                    payResultQueryAPIHandler.post(payResultQueryAPIRunnable);
                                } else {
                                    LOG.i(PAYING_RESULT_QUERY_TAG, "2秒后，支付结果已回调业务，不需要查询支付订单结果");
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }, 2 * 1000);
                } else {
                    if (!isPayResultCallBacked) {
                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果过程中，用户手动退后台又回到前台了，还没有回调业务结果，继续查询");
                        // Clearing queued posts before posting keeps a single polling chain
                        // instead of two running side by side.
                        onPauseLoopPayResultApi();
                        payResultQueryAPIHandler.post(payResultQueryAPIRunnable);
                    } else {
                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果过程中，用户手动退后台又回到前台了，已经回调业务结果，忽略");
                    }
                }
            } else {
                LOG.i(PAYING_RESULT_QUERY_TAG, "未显示支付订单查询Loading弹窗，不需要查询支付订单结果");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * onPause 直接停止轮询查询接口支付结果
     */
    private void onPauseLoopPayResultApi() {
        try {
            LOG.i(PAYING_RESULT_QUERY_TAG, "页面pause，停止查询支付订单结果");
            payResultQueryAPIHandler.removeCallbacks(payResultQueryAPIRunnable);
            payResultQueryAPIHandler.removeCallbacksAndMessages(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 页面finish 停止轮询查询接口支付结果
     */
    private void onFinishLoopPayResultApi() {
        try {
            LOG.i(PAYING_RESULT_QUERY_TAG, "页面即将finish，停止查询支付订单结果");
            payResultQueryAPIHandler.removeCallbacks(payResultQueryAPIRunnable);
            payResultQueryAPIHandler.removeCallbacksAndMessages(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * API接口查询支付结果，API查询支付结果，结果返回后 SDK这端回调业务支付结果
     */
    private void queryPayResultAPI() {
        try {
            // When the activity is already finishing, this reports CODE_PAY_FAILED unless a result
            // was already delivered, so the caller still gets one outcome.
            if (isFinishing() || isDestroyed()) {
                LOG.i(PAYING_RESULT_QUERY_TAG, "页面已关闭，停止调用API请求");
                if (!isPayResultCallBacked) {
                    STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, "支付未完成");
                    isPayResultCallBacked = true;
                }
                return;
            }
            LOG.i(PAYING_RESULT_QUERY_TAG, "准备调用订单查询接口 order_id = " + order_id);
            HttpService.getInstance().CheckOrder_2024326(order_id)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            try {
                                JSONObject json = new JSONObject(data);
                                int code = json.optInt("code");
                                if (code == 200) {
                                    // The flag check guards against a second onResult when another
                                    // path, such as the Alipay handler or a UnionPay result,
                                    // already reported.
                                    if (!isPayResultCallBacked) {
                                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果API成功:用户已支付，回调业务支付成功结果");

                                        try {
                                            SDKLogUploadUtils.channelOrderCheckSuccessUploadLog(order_id);
                                        } catch (Throwable ignored) {
                                        }

                                        int payResultCode = STSDKCode.CODE_PAY_SUCCESS;
                                        String payResultDescription = "支付成功";
                                        STSDK.getInstance().onResult(payResultCode, payResultDescription);
                                        isPayResultCallBacked = true;
                                        finish();
                                    } else {
                                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果API成功: 用户已支付，支付结果已经回调给业务了，不需要重复回调");
                                    }
                                } else {
                                    String msg = json.optString("msg");
                                    String funcCode = "S";
                                    String errorResponse = "未支付状态";
                                    onError(funcCode, code, msg, errorResponse);
                                }
                            } catch (Throwable e) {
                                String funcCode = "N";
                                int code = -1;
                                String msg = e.getMessage();
                                String errorResponse = "Exception";
                                onError(funcCode, code, msg, errorResponse);
                            }

                        }

                        @Override
                        public void onError(String failCode, int errorCode, String errorMsg, String errorResponse) {
                            try {
                                SDKLogUploadUtils.channelOrderCheckFailUploadLog(failCode, errorCode, errorMsg, errorResponse, order_id);
                            } catch (Throwable ignored) {
                            }
                            try {
                                String codeAndMsg = Utils.formatOnErrorString(failCode, errorCode, errorMsg);
                                // The next poll is scheduled only while resumed and before any
                                // result is delivered; in the background the chain stops, and
                                // onResume resumes it through the count > 0 branch.
                                if (isPayPageOnResume) {
                                    if (!isPayResultCallBacked) {
                                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果API失败:" + codeAndMsg + "，" + PAY_RESULT_QUERY_API_FREQUENCY + "毫秒后继续查询");
                                        payResultQueryAPIHandler.postDelayed(payResultQueryAPIRunnable, PAY_RESULT_QUERY_API_FREQUENCY);
                                    } else {
                                        LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果API失败:" + codeAndMsg + "，支付结果已经回调给业务了，不需要重复回调");
                                    }
                                } else {
                                    LOG.i(PAYING_RESULT_QUERY_TAG, "查询支付订单结果API失败:" + codeAndMsg + "，后台状态，停止查询");
                                    onPauseLoopPayResultApi();
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }));
        } catch (Throwable ignored) {
        }
    }


    /**
     * 注册微信回调监听器
     */
    private void registerWxPayResultListener() {
        // Failures are swallowed, so a missing notifier only means WeChat results do not close the
        // screen through wxPayResultListener.
        try {
            STWXPayResultNotify.getInstance().register(wxPayResultListener);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 取消注册微信回调监听器
     */
    private void unRegisterWxPayResultListener() {
        try {
            STWXPayResultNotify.getInstance().unRegister(wxPayResultListener);
        } catch (Throwable ignored) {
        }
    }

    //防止多次快速点击同一按钮
    private long lastClickTime = 0;

    /**
     * Returns true when this call is at most 500 ms after the previous one, and updates the
     * timestamp on every call. Example: calls at 1000, 1400 and 2000 ms give false, true (400 ms
     * gap) and false (600 ms gap since 1400).
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean b;
        if (time - lastClickTime <= 500) {
            b = true;
        } else {
            b = false;
        }
        lastClickTime = time;
        return b;
    }


    /**
     * Expandable list of coupons for the landscape coupon panel: each group is one CouponBean and
     * its children are the strings parsed from that coupon's ext JSON array. As an inner class it
     * writes the activity's index and calls changeOrderView directly.
     */
    class CouponAdapter extends BaseExpandableListAdapter {
        public Context mContext;
        public List<CouponBean> mList;
        public List<ExtBean> childList;
        public List<String> extList;

        /**
         * Builds one ExtBean per coupon, in the same order as mList, so childList lines up with
         * group positions.
         */
        public CouponAdapter(Context context, List<CouponBean> NewsList) {
            this.mContext = context;
            this.mList = NewsList;
            childList = new ArrayList<>();
            try {
                for (int i = 0; i < mList.size(); i++) {
                    // A fresh list is made for each coupon, so every ExtBean keeps its own rows
                    // even though the extList field is reassigned.
                    extList = new ArrayList<>();
                    String array = mList.get(i).getExt();
                    JSONArray jsonArray = new JSONArray(array);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        extList.add(jsonArray.get(j).toString());
                    }
                    ExtBean bean = new ExtBean();
                    bean.setExt(extList);
                    childList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the number of ext strings for that coupon, read from the parsed
            // childList.
            return childList.get(groupPosition).getExt().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).getExt().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds below returns false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_order_coupon_listview"), parent, false);
                holder.left = (LinearLayout) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_left"));
                holder.amountTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_amount"));
                holder.unitTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unit"));
                holder.conditionTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_condition"));
                holder.typeTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_type"));
                holder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_name"));
                holder.validPeriodTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_valid_period"));
                holder.selectImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_select"));
                holder.selectView = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_select_view"));
                holder.arrowImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_arrow_iv"));
                holder.illustrateTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_illustrate"));
                holder.unavailableImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unavailable"));
                holder.dottedLine = convertView.findViewById(ResourceUtil.getId(mContext, "dotted_line"));
                holder.unavailableLine = convertView.findViewById(ResourceUtil.getId(mContext, "dotted_line_unavailable"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A "满减券" coupon shows des_show as is with the unit 元; every other title is shown as a
            // discount coupon.
            if (mList.get(groupPosition).getTitle().equals("满减券")) {
                holder.unitTv.setText("元");
                holder.typeTv.setText("满减券");
                holder.amountTv.setText(mList.get(groupPosition).getDes_show());
            } else {
                holder.unitTv.setText("折");
                holder.typeTv.setText("折扣券");
                double decimal = Double.parseDouble(mList.get(groupPosition).getDes_show());
                // Example: des_show "20" gives (100 - 20) / 10 = 8.0, shown as "8.0" with the unit
                // 折; a non-numeric des_show makes parseDouble throw.
                double amount = (100 - decimal) / 10;
                holder.amountTv.setText(String.valueOf(amount));
            }
            holder.conditionTv.setText(mList.get(groupPosition).getDescription());
            holder.nameTv.setText(mList.get(groupPosition).getTicket_name());
            holder.validPeriodTv.setText("有效期至" + mList.get(groupPosition).getValidity_date());
            // use_flag "0" greys the row, hides the tick and the dotted line, and shows the
            // unavailable mark; any other value uses the normal colours.
            if (mList.get(groupPosition).getUse_flag().equals("0")) {
                holder.unavailableImg.setVisibility(View.VISIBLE);
                holder.unavailableLine.setVisibility(View.VISIBLE);
                holder.selectImg.setVisibility(View.GONE);
                holder.dottedLine.setVisibility(View.GONE);
                holder.left.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left_gray")));
                holder.typeTv.setTextColor(Color.parseColor("#FFFFFF"));
                holder.typeTv.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_type_unavailable")));
                holder.nameTv.setTextColor(Color.parseColor("#9A9A9A"));
                holder.validPeriodTv.setTextColor(Color.parseColor("#9A9A9A"));
                holder.illustrateTv.setTextColor(Color.parseColor("#9A9A9A"));
            } else {
                holder.unavailableImg.setVisibility(View.GONE);
                holder.unavailableLine.setVisibility(View.GONE);
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.dottedLine.setVisibility(View.VISIBLE);
                holder.left.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left")));
                holder.typeTv.setTextColor(Color.parseColor("#FF2C28"));
                holder.typeTv.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_type")));
                holder.nameTv.setTextColor(Color.parseColor("#333333"));
                holder.validPeriodTv.setTextColor(Color.parseColor("#9D9EAF"));
                holder.illustrateTv.setTextColor(Color.parseColor("#9D9EAF"));
            }
            if (mList.get(groupPosition).isSelected()) {
                holder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_s")));
            } else {
                holder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_n")));
            }

            // An expanded group gets the open arrow and a grey background, so it reads as one
            // block with its child rows.
            if (isExpanded) {
                holder.arrowImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_s")));
                convertView.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_gradient_gray")));
            } else {
                holder.arrowImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_n")));
                convertView.setBackground(null);
            }

            // The listener is set again on each bind, so it always captures the current
            // groupPosition.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the previously selected coupon, then clears every flag. Tapping that
                    // same coupon again clears the choice (index -1); tapping a different one
                    // selects it. Example: with 1 selected, tapping 1 gives none and tapping 2
                    // gives index 2.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isSelected()) {
                            index = i;
                        }
                        mList.get(i).setSelected(false);
                    }
                    if (index == groupPosition) {
                        mList.get(groupPosition).setSelected(false);
                        index = -1;
                    } else {
                        mList.get(groupPosition).setSelected(true);
                        index = groupPosition;
                    }
                    notifyDataSetChanged();
                    // The order view updates before the panel switches back, so the user returns
                    // to the discounted price right away.
                    changeOrderView();
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    couponInfoLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_ext_listview"), parent, false);
                holder.tv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv"));
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.tv.setText((CharSequence) childList.get(groupPosition).getExt().get(childPosition));
            // setTextSize(float) takes scaled pixels, so the ext text is 10 sp.
            holder.tv.setTextSize(10);
            if (childList.get(groupPosition).getExt().size() - 1 == childPosition) {
                convertView.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_window_gray_no_top_radius")));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            }
            return convertView;
        }

        /**
         * Caches the group row's views after inflation so rebinding skips findViewById.
         */
        public class ViewHolder {
            TextView amountTv;
            TextView unitTv;
            TextView conditionTv;
            TextView typeTv;
            TextView nameTv;
            TextView validPeriodTv;
            ImageView selectImg;
            View selectView;
            ImageView arrowImg;
            TextView illustrateTv;
            LinearLayout left;
            ImageView unavailableImg;
            View dottedLine;
            View unavailableLine;
        }

        /**
         * Caches the single TextView of an ext child row.
         */
        public class ChildViewHolder {
            TextView tv;
        }
    }

}
