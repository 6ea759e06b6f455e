/*
 * Client of the SDK's HTTP API, built with Retrofit and RxJava 2. getInstance creates one shared
 * instance on first use, reading the base URL from the SDK params. Each public method turns its
 * arguments into form fields and calls the matching endpoint of the inner Api interface. Every
 * method returns an Observable that sends nothing until it is subscribed to. Answers come back
 * either as a Response holding a BaseBean parsed by Gson, or as the raw body text.
 */
package com.welbevo.stsdk.http;

import com.selvabex.sdk.YFYSDK;
import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.User;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ShengTian API. Its base URL is the SDK setting ST_API_URL; every call is a form POST.
 */
public class HttpService {
    private static final String KEY_API_URL = "ST_API_URL";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile HttpService sInstance;
    private final Api api;

    /**
     * Scalars is added before Gson, so endpoints declared as Observable<String> get the raw body
     * text and every other type is parsed by Gson. Retrofit's baseUrl needs a URL ending in "/",
     * because relative paths such as "login/phone" are resolved against it.
     */
    private HttpService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public static HttpService getInstance() {
        // The first check, outside the lock, spares later calls the lock; the second check, inside
        // it, stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (HttpService.class) {
                if (sInstance == null) {
                    // The URL is read only once, so the SDK params must be loaded before the first
                    // call, and later changes to them don't reach the existing instance.
                    sInstance = new HttpService(YFYSDK.getInstance().getSDKParams().getString(KEY_API_URL));
                }
            }
        }
        return sInstance;
    }

    /**
     * Form fields as text; a missing value is sent empty.
     */
    private static Map<String, String> fields(Map<String, ?> params) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Nulls become "" because Retrofit rejects a @FieldMap entry whose value is null. For
            // example, {"uid": 42, "name": null} is sent as uid=42 and name= (empty).
            fields.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return fields;
    }

    public Observable<Response<BaseBean<InitInfo>>> Init(HashMap<String, Object> params) {
        return api.init(fields(params));
    }

    public Observable<Response<BaseBean<PayHtml>>> CreateOrder(HashMap<String, String> params) {
        return api.createOrder(fields(params));
    }

    public Observable<Response<BaseBean<RealNameInfo>>> CheckIDCard(String passport, long time) {
        return api.checkIdCard(passport, time);
    }

    public Observable<Response<BaseBean<User>>> TokenLongin(String token, HashMap<String, Object> params) {
        // token is sent as its own field next to the map entries; if params also holds a "token"
        // key, the body carries both.
        return api.tokenLogin(token, fields(params));
    }

    public Observable<Response<BaseBean<User>>> PassLogin(HashMap<String, Object> params) {
        return api.passLogin(fields(params));
    }

    public Observable<Response<BaseBean<User>>> PhoneLogin(HashMap<String, Object> params) {
        return api.phoneLogin(fields(params));
    }

    public Observable<Response<BaseBean<User>>> Auto(HashMap<String, Object> params) {
        return api.auto(fields(params));
    }

    public Observable<String> RegisLogin(HashMap<String, Object> params) {
        // Endpoints typed as a plain String emit only the body, and the adapter reports a non-2xx
        // status as an error. Those typed as Response emit the Response for any status, so callers
        // must check it themselves.
        return api.register(fields(params));
    }

    public Observable<String> SendCode(HashMap<String, Object> params) {
        return api.sendCode(fields(params));
    }

    public Observable<Response<BaseBean<User>>> OneLogin(HashMap<String, Object> params) {
        return api.oneLogin(fields(params));
    }

    public Observable<String> activeCheck(String token, String gm, String ch) {
        // Sent as the fields token, gm and ch.
        return api.activeCheck(token, gm, ch);
    }

    public Observable<String> activeCode(String token, HashMap<String, Object> params) {
        return api.activeCode(token, fields(params));
    }

    public Observable<Response<BaseBean<VerifyStartBean>>> VerifyStart(String clientType, String devId) {
        // Sent as the fields client_type and dev_id.
        return api.verifyStart(clientType, devId);
    }

    public Observable<Response<BaseBean<User>>> AccessTokenQQ(HashMap<String, Object> params) {
        return api.qqLogin(fields(params));
    }

    public Observable<Response<BaseBean<User>>> AccessTokenWX(HashMap<String, Object> params) {
        return api.wxLogin(fields(params));
    }

    public Observable<Response<BaseBean<User>>> AccessTokenTAP(HashMap<String, Object> params) {
        return api.tapLogin(fields(params));
    }

    public Observable<Response<BaseBean<Object>>> resetCodeVerify(HashMap<String, Object> params) {
        // The data part has no fixed type, so Gson parses it into plain maps, lists or primitives.
        return api.resetPassword(fields(params));
    }

    public Observable<String> UserActivityCoupon(String token) {
        return api.activityCoupons(token);
    }

    public Observable<String> UserCoupon(String token, String orderId) {
        return api.orderCoupons(token, orderId);
    }

    public Observable<String> PayGateway(HashMap<String, String> params) {
        // The values are already strings, but fields still runs, and it turns a null value into
        // "".
        return api.payGateway(fields(params));
    }

    public Observable<String> CheckOrder_2024326(String orderId) {
        // Looks an order up by order_id and returns the raw body, while CheckOrder below uses
        // game_order_id and parses a PayComplete.
        return api.checkOrder(orderId);
    }

    public Observable<Response<BaseBean<PayComplete>>> CheckOrder(String gameOrderId) {
        return api.checkGameOrder(gameOrderId);
    }

    interface Api {
        @FormUrlEncoded
        @POST("init")
        Observable<Response<BaseBean<InitInfo>>> init(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/create")
        Observable<Response<BaseBean<PayHtml>>> createOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("realname/query")
        Observable<Response<BaseBean<RealNameInfo>>> checkIdCard(@Field("passport") String passport, @Field("time") long time);

        @FormUrlEncoded
        @POST("login/token")
        Observable<Response<BaseBean<User>>> tokenLogin(@Field("token") String token, @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/passport")
        Observable<Response<BaseBean<User>>> passLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/phone")
        Observable<Response<BaseBean<User>>> phoneLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("register/auto")
        Observable<Response<BaseBean<User>>> auto(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("register/passport")
        Observable<String> register(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sms/send")
        Observable<String> sendCode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/one")
        Observable<Response<BaseBean<User>>> oneLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("active/check")
        Observable<String> activeCheck(@Field("token") String token, @Field("gm") String gm, @Field("ch") String ch);

        @FormUrlEncoded
        @POST("active/code")
        Observable<String> activeCode(@Field("token") String token, @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("captcha/start")
        Observable<Response<BaseBean<VerifyStartBean>>> verifyStart(@Field("client_type") String clientType, @Field("dev_id") String devId);

        @FormUrlEncoded
        @POST("login/qq")
        Observable<Response<BaseBean<User>>> qqLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/wx")
        Observable<Response<BaseBean<User>>> wxLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/tap")
        Observable<Response<BaseBean<User>>> tapLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("password/reset")
        Observable<Response<BaseBean<Object>>> resetPassword(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("coupon/activity")
        Observable<String> activityCoupons(@Field("token") String token);

        @FormUrlEncoded
        @POST("coupon/order")
        Observable<String> orderCoupons(@Field("token") String token, @Field("order_id") String orderId);

        @FormUrlEncoded
        @POST("pay/gateway")
        Observable<String> payGateway(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/check")
        Observable<String> checkOrder(@Field("order_id") String orderId);

        @FormUrlEncoded
        @POST("order/query")
        Observable<Response<BaseBean<PayComplete>>> checkGameOrder(@Field("game_order_id") String gameOrderId);
    }
}
