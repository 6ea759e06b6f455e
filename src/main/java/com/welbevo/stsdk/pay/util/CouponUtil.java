/*
 * Fetches the player's coupon list from the server, caches it in one shared instance, and later
 * shows it in a CouponDialog. getCouponList must finish its asynchronous request before showDialog
 * can find any data. showDialog then clears the cache, so each successful fetch leads to at most
 * one dialog.
 */
package com.welbevo.stsdk.pay.util;

import android.content.Context;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.dialog.CouponDialog;
import com.welbevo.stsdk.pay.model.CouponBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponUtil {
    /**
     * Parsed coupons from the last fetch; null means nothing to show, either because no fetch
     * succeeded or because the list was already shown.
     */
    private List<CouponBean> mData;
    private static CouponUtil instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so mData is
     * shared by every caller.
     */
    public static CouponUtil getInstance() {
        if (null == instance) {
            instance = new CouponUtil();
        }
        return instance;
    }

    public void getCouponList(final Context context) {
        // Nothing is requested unless the allow_eb_notice switch is on, and in that case mData is
        // left unchanged.
        if (SDKMatrix.allow_eb_notice) {
            String token = SharePreferenceManager.getInstance(context).getToken();
            // The request runs on the io scheduler and its results are delivered on the main
            // thread, with errors delayed behind queued items. RetryWhenNetwork decides whether a
            // failed request is retried.
            HttpService.getInstance().UserActivityCoupon(token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber<>(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String data, String method) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // Only a data value whose text starts with [ is parsed as a coupon
                                // list; any other value, such as an object or a plain string,
                                // clears the cache.
                                if (jsonObject.getString("data").startsWith("[")) {
                                    mData = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject js = jsonArray.getJSONObject(i);
                                        CouponBean couponBean = new CouponBean();
                                        couponBean.setTitle(js.getString("title"));
                                        String type = js.getString("ticket_type");
                                        couponBean.setTicket_name(js.getString("ticket_name"));
                                        couponBean.setPrice_limit(js.getString("price_limit"));
                                        // ticket_type 1 shows the deduction field, and every other
                                        // type shows discount.
                                        if (type.equals("1")) {
                                            couponBean.setDes_show(js.getString("deduction"));
                                        } else {
                                            couponBean.setDes_show(js.getString("discount"));
                                        }
                                        couponBean.setValidity_date(js.getString("validity_date"));
                                        // Builds the usage condition text from price_limit; for
                                        // example, price_limit 100 gives 满100可用.
                                        couponBean.setDescription("满" + js.getString("price_limit") + "可用");
                                        // ext is read as a JSON array and stored as its string
                                        // form.
                                        couponBean.setExt(js.getJSONArray("ext").toString());
                                        mData.add(couponBean);
                                    }
                                } else {
                                    mData = null;
                                }
                            } else {
                                // A non-200 code is routed to onError, which clears mData.
                                String errorMsg = jsonObject.getString("msg");
                                onError("S", code, errorMsg, "Error:" + data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        mData = null;
                    }
                }));
        }
    }

    public void showDialog(Context context) {
        // Both null and an empty list count as nothing to show.
        if (mData != null && mData.size() > 0) {
            LOG.i("CouponUtil","mData is not empty show");
            CouponDialog cd = new CouponDialog(context, mData);
            cd.show();
            // The list is cleared after showing so it is not shown again until the next successful
            // fetch.
            mData = null;
        } else {
            LOG.i("CouponUtil","mData is empty");
        }
    }
}
