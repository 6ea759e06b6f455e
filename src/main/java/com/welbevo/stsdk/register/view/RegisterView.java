/*
 * Registration screen. register() checks the typed name, the password and the agreement box, then
 * starts the Geetest custom flow. When the user presses the captcha button, the flow fetches start
 * data from VerifyStart; when the captcha returns a result, regisLogin sends it together with
 * account, device and locale fields to RegisLogin. A success status hands the parsed User to the
 * host activity and finishes the view. Server errors, error codes and parse failures go through
 * one onError path, which closes the captcha dialog. The captcha utilities are made once with the
 * view and destroyed in onDestroy.
 */
package com.welbevo.stsdk.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.google.gson.Gson;
import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.ApiReportParamsUtils;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account registration: name, password and the agreement, then the captcha and RegisLogin.
 * Results for the login screen: 5001 back (with isAgree), 5002 registered (with the user),
 * 5003 server busy.
 */
public class RegisterView extends BaseView {
    private Context mContext;
    private ImageView backImg;
    private ClearEditText userEdit;
    private ClearEditText psdEdit;
    private CheckBox pactCbx;
    private Button regBtn;
    /**
     * Created once and reused for every attempt, while gt3ConfigBean is replaced on each attempt
     * and read again by the button-click callback.
     */
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;

    public RegisterView(Context context, Bundle extras) {
        super(context);
        this.mContext = context;
        gt3GeetestUtils = new GT3GeetestUtils(context);
        // The views come from init, and the constructor uses pactCbx and the buttons straight
        // after super, so they must already be set by then. The box starts ticked only when extras
        // are non-null and hold isAgree as true.
        pactCbx.setChecked(extras != null && extras.getBoolean("isAgree"));
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends the checkbox state back under isAgree with result 5001.
                intent.putExtra("isAgree", pactCbx.isChecked());
                mBaseActvity.setResult(5001, intent);
                finish();
            }
        });
        regBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Layout and ids are looked up by name through ResourceUtil, so renaming one of these
        // resources breaks the lookup at run time, not at compile time.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_register"), this);
        backImg = view.findViewById(ResourceUtil.getId(getContext(), "register_back"));
        userEdit = view.findViewById(ResourceUtil.getId(getContext(), "register_user_edit"));
        psdEdit = view.findViewById(ResourceUtil.getId(getContext(), "register_psd_edit"));
        pactCbx = view.findViewById(ResourceUtil.getId(getContext(), "register_pact_cbx"));
        regBtn = view.findViewById(ResourceUtil.getId(getContext(), "register_btn"));
    }

    private void register() {
        String passport = userEdit.getText().toString().trim();
        // Example: "abc" fails on length before checkPst is tried; "abcd" passes the length test
        // and then depends on checkPst.
        if (passport.length() < 4 || !RegularUtil.checkPst(passport)) {
            STToast.show(mContext, "账号长度最低为4位，支持字母、数字和下划线");
            return;
        }
        // The password is trimmed both here and when it is sent, so the check and the request see
        // the same value.
        if (!RegularUtil.checkWeakPsd(psdEdit.getText().toString().trim())) {
            STToast.show(mContext, "密码必须为8-16位，且同时包含数字、字母和符号");
            return;
        }
        // If the box is unticked, the flow stops here. Confirming the dialog ticks the box and
        // calls register again, which now passes this check and goes on, so the recursion goes
        // only one level deep. Declining starts nothing.
        if (!pactCbx.isChecked()) {
            AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
            dialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    pactCbx.setChecked(true);
                    register();
                }
            });
            dialog.show();
            return;
        }
        // A new config for each attempt; the listener below reads this attempt's config, not an
        // earlier one.
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setTimeout(5000);
        gt3ConfigBean.setWebviewTimeout(5000);
        gt3ConfigBean.setListener(new GT3Listener() {
            @Override
            public void onDialogResult(String result) {
                // The captcha's result string goes straight to regisLogin, which parses it.
                regisLogin(result);
            }

            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                STToast.show(mContext, "验证失败:" + errorBean);
            }

            @Override
            public void onButtonClick() {
                // Asks the server for start data, keyed by the device id. Whether this succeeds or
                // fails, getGeetest is called so the captcha goes on. The start JSON is null when
                // the request fails or the bean's Gson output does not parse.
                HttpService.getInstance().VerifyStart("native", DeviceUtil.getUniquePsuedoID(mContext))
                        .compose(new ConvertSchedulers<VerifyStartBean>())
                        .subscribe(new HttpSubscriber<>(new SimpleNetResponseListener<VerifyStartBean>() {
                            @Override
                            public void onSucceed(VerifyStartBean data, String method) {
                                try {
                                    gt3ConfigBean.setApi1Json(new JSONObject(data.toJsString()));
                                } catch (Exception e) {
                                    gt3ConfigBean.setApi1Json(null);
                                }
                                gt3GeetestUtils.getGeetest();
                            }

                            @Override
                            public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                                gt3ConfigBean.setApi1Json(null);
                                gt3GeetestUtils.getGeetest();
                            }
                        }));
            }
        });
        // The config must be handed to init before startCustomFlow begins the flow.
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    private void regisLogin(String result) {
        // Read again from the field when the result arrives, so the name sent is the field's value
        // at that moment.
        final String passport = userEdit.getText().toString().trim();
        HashMap<String, Object> map = new HashMap<>();
        try {
            // All three Geetest values must be present. A missing key throws, which shows the
            // captcha failure dialog and sends no request.
            JSONObject captcha = new JSONObject(result);
            map.put("gee_challenge", captcha.getString("geetest_challenge"));
            map.put("gee_validate", captcha.getString("geetest_validate"));
            map.put("gee_seccode", captcha.getString("geetest_seccode"));
        } catch (Exception e) {
            gt3GeetestUtils.showFailedDialog();
            return;
        }
        map.put("passport", passport);
        map.put("password", psdEdit.getText().toString().trim());
        map.put("gee_client_type", "native");
        map.put("gm", Constants.getGameId());
        map.put("ch", Constants.getChanelId());
        map.put("os_type", "3");
        map.put("os_ver", DeviceUtil.getSystemVersionCode());
        map.put("dev_id", DeviceUtil.getUniquePsuedoID(mContext));
        map.put("ua", "");
        map.put("app_code", Constants.getGameId());
        map.put("idfa", "");
        map.put("imei", DeviceUtil.getImei(mContext));
        map.put("oaid", Constants.oaid);
        // HashMap.put replaces existing keys, so any key the report parameters add that is also
        // put below ends up with the value set below.
        ApiReportParamsUtils.appendApiReportParameters(mContext, map);
        map.put("nua", "");
        map.put("business_type", "");
        map.put("pid", Constants.getPid());
        map.put("tmp_id", Constants.getTmpId());
        map.put("country_code", LocaleUtils.getInstance().getCountryCode());
        map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        map.put("account_area_code", "");
        map.put("area_code", LocaleUtils.getInstance().getCountryCode());
        // The request runs on the io scheduler. Results come back on the main thread, with an
        // error held until earlier items are delivered. RetryWhenNetwork decides whether a failure
        // leads to a new subscription.
        HttpService.getInstance().RegisLogin(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber<>(new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String data, String method) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Only status "success" counts. The User is parsed from the data
                            // string, and its shown name is set to the typed passport before it
                            // goes back with result 5002.
                            if ("success".equals(json.getString("status"))) {
                                gt3GeetestUtils.dismissGeetestDialog();
                                User user = new Gson().fromJson(json.getString("data"), User.class);
                                user.setSdkShowUser(passport);
                                Intent intent = new Intent();
                                intent.putExtra("user", user);
                                mBaseActvity.setResult(5002, intent);
                                finish();
                            } else if (json.getInt("code") == 2000) {
                                gt3GeetestUtils.showFailedDialog();
                            } else {
                                // Any other answer goes to onError with kind S and the server's
                                // code. An exception, such as a missing status, code or msg key,
                                // gives kind N and code -1.
                                onError("S", json.getInt("code"), json.getString("msg"), "Error:" + json.getString("status"));
                            }
                        } catch (Exception e) {
                            onError("N", -1, e.getMessage(), "Exception");
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        // Every error path closes the captcha dialog first; the shared handler
                        // then shows the message with the registration-failed prefix.
                        gt3GeetestUtils.dismissGeetestDialog();
                        ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "注册失败:", true);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the captcha utilities when the view is destroyed.
        gt3GeetestUtils.destory();
    }
}
