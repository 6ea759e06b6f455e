/*
 * A password-recovery screen: the user enters a phone number, passes a Geetest captcha to get an
 * SMS code, then submits phone, code and a new password. The constructor creates the captcha
 * helper and wires the click listeners onto widgets that init has already looked up. "Send code"
 * checks the phone and starts the captcha flow. The captcha's onButtonClick fetches API1 data from
 * the server and resumes the captcha, and the captcha's result JSON feeds sendCode, which on
 * success starts a 60-second button countdown. "Confirm" checks all three fields and posts them
 * encrypted. onDestroy releases the captcha helper and the countdown.
 */
package com.welbevo.stsdk.findpsd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.util.optimization.AESPKCS5PaddingOptimization;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FindPsdView extends BaseView {
    private static final String TAG = "FindPsdView";
    /**
     * Holds the countdown subscription. It is set in the countdown's onSubscribe so that onDestroy
     * can stop the timer before it touches sendCodeBtn again.
     */
    private Disposable codeDisposable;
    private Button sendCodeBtn;
    private Button confirmBtn;
    private ImageView closeImg;

    private View convertView;
    private Context mContext;
    private ImageView psdImg;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private ClearEditText psdEdit;

    /**
     * Created once in the constructor and reused for every captcha attempt; gt3ConfigBean is
     * replaced on each send-code click and is read later by the onButtonClick callback.
     */
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;

    public FindPsdView(Context context) {
        super(context);
        this.mContext = context;
        gt3GeetestUtils = new GT3GeetestUtils(getContext());
        // initView dereferences the widget fields, so init must already have filled them by this
        // point, or the first setOnClickListener throws a NullPointerException.
        initView();
    }

    @Override
    public void init(LayoutInflater layoutInflater) {
        // Inflates into this view itself, and every id is resolved by resource name at runtime, so
        // the names here must match the layout exactly or findViewById returns null.
        convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_findpsd"), this);
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));      //返回
        phoneEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_phone_edit"));       //手机号
        codeEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_code_edit"));       //验证码
        psdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_edit"));       //设置密码
        psdImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_img"));     //密码可视
        sendCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_code_btn"));        //获取验证码
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));      //确定找回
    }

    private void initView(){
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "点击","找回密码", "返回");
                finish();
            }

        });
        sendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "点击","找回密码", "发送验证码");
                // The empty check comes first so the user sees the hint text, and only a non-empty
                // value reaches the format check; the re-read on the next branch yields the same
                // trimmed text.
                String username = phoneEdit.getText().toString().trim();
                if (username.isEmpty()) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                    return;
                } else if (!RegularUtil.checkPhone(phoneEdit.getText().toString().trim())) {
                    STToast.show(mContext, "请输入正确的手机号");
                    return;
                }
                // No SMS request is sent here; sendCode only runs later, from the captcha's
                // onDialogResult, once the user has passed the captcha.
                gt3verifyStart();
            }
        });
        psdImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the exact input-type value, so any other type, including the field's
                // starting type, falls to the else branch. For example,
                // CLASS_TEXT|VARIATION_PASSWORD does not match, so the text becomes visible and
                // the icon becomes "icon_eye".
                if (psdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
                    psdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    psdImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_eye_s")));
                }else {
                    psdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    psdImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_eye")));
                }

                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                psdEdit.setSelection(psdEdit.getText().length());
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "点击","找回密码", "确认找回");
                String find_phone = phoneEdit.getText().toString().trim();
                String find_code = codeEdit.getText().toString().trim();
                String find_psd = psdEdit.getText().toString().trim();
                // Checks run in the order phone, code, password; the first failure shows one toast
                // and returns, and only input that passes all six checks reaches resetCodeVerify.
                if (find_phone.isEmpty()) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                    return;
                } else if (!RegularUtil.checkPhone(find_phone)) {
                    STToast.show(mContext, "请输入正确的手机号");
                    return;
                }
                if (find_code.isEmpty()) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
                    return;
                } else if (!RegularUtil.checkCode(find_code)) {
                    STToast.show(mContext, "请输入正确的验证码");
                    return;
                }
                if (find_psd.isEmpty()) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
                    return;
                } else if (!RegularUtil.checkWeakPsd(find_psd)) {
                    STToast.show(mContext, "密码必须为8-16位，且同时包含数字、字母和符号");
                    return;
                }
                resetCodeVerify(find_phone, find_code, find_psd);
            }
        });
    }

    /**
     * 验证开始
     */
    private void gt3verifyStart() {
        // A fresh config is built on each click, so the API1 JSON set by an earlier attempt does
        // not carry over to this one.
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false); //设置点击灰色区域是否消失
        gt3ConfigBean.setLang(null);//设置语言
        gt3ConfigBean.setTimeout(5000); // 自定义设置验证框超时
        gt3ConfigBean.setWebviewTimeout(5000); //自定义webview加载超时
        gt3ConfigBean.setListener(new GT3Listener() {
            @Override
            public void onDialogReady(String s) {
                LOG.e(TAG, "GT3BaseListener-->onDialogReady-->" + s);
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
                LOG.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->" + i);
            }

            @Override
            public void onDialogResult(String s) {
                LOG.e(TAG, "GT3BaseListener-->onDialogResult-->" + s);
                // The result string is the captcha's JSON; sendCode pulls geetest_challenge,
                // geetest_validate and geetest_seccode out of it.
                sendCode(s);
            }

            @Override
            public void onStatistics(String s) {
                LOG.e(TAG, "GT3BaseListener-->onStatistics-->" + s);
            }

            @Override
            public void onClosed(int i) {
                LOG.e(TAG, "GT3BaseListener-->onClosed-->" + i);
                // Only close codes 1 and 3 are reported as a user cancel; any other code is logged
                // and nothing more.
                if (i == 1 || i == 3)
                    STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "极验验证-短信","找回密码", "用户取消");
            }

            @Override
            public void onSuccess(String s) {
                LOG.e(TAG, "GT3BaseListener-->onSuccess-->" + s);
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "极验验证-短信","找回密码", "验证成功");
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                LOG.e(TAG, "GT3BaseListener-->onFailed-->" + error.toString());
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, sendCodeBtn,"登录", "极验验证-短信","找回密码", "验证失败");
                // Failures in the log upload are swallowed so that they cannot escape from the
                // captcha callback.
                try {
                    SDKLogUploadUtils.gtActionFailUploadLog(error.toString(),"极验验证-短信","找回密码");
                } catch (Throwable throwable) {}
            }

            @Override
            public void onButtonClick() {
                LOG.e(TAG, "GT3BaseListener-->onButtonClick-->");
                // Asks the server for the API1 parameters, using client type "native" and the
                // device id. Both the success and error paths call getGeetest, so the captcha
                // always continues, with null API1 data when the request or its parsing fails.
                HttpService.getInstance().VerifyStart("native", DeviceUtil.getUniquePsuedoID(mContext)).compose(new ConvertSchedulers<VerifyStartBean>())
                        .subscribe(new HttpSubscriber<VerifyStartBean>(new SimpleNetResponseListener<VerifyStartBean>() {
                            @Override
                            public void onSucceed(VerifyStartBean result, String method) {
                                //设置api1 json数据
                                try {
                                    // If toJsString is not valid JSON, the catch sets null
                                    // instead, and the finally block still resumes the captcha.
                                    JSONObject json = new JSONObject(result.toJsString());
                                    gt3ConfigBean.setApi1Json(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    gt3ConfigBean.setApi1Json(null);
                                } finally {
                                    //继续执行验证
                                    gt3GeetestUtils.getGeetest();
                                }
                            }

                            @Override
                            public void onError(String codeType, int code, String message, String failLog) {
                                // The catch keeps a failure in the fallback or the toast from
                                // escaping the network callback.
                                try {
                                    gt3ConfigBean.setApi1Json(null);
                                    gt3GeetestUtils.getGeetest();
                                    String errorReason = com.welbevo.stsdk.utils.Utils.formatOnErrorString(codeType, code, message);
                                    STToast.show(mContext, "极验认证失败:" + errorReason);
                                } catch (Throwable throwable) {}
                            }
                        }));
            }
        });
        // init must come before startCustomFlow; the flow then calls back into onButtonClick
        // above, which supplies the API1 data and resumes with getGeetest.
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    /**
     * 发送短信验证码
     */
    private void sendCode(String s) {
        try {
            // Everything sits in one try block: if the captcha JSON lacks any of the three keys,
            // getString throws, the stack trace is printed and no request is sent.
            JSONObject jsonObject = new JSONObject(s);
            final HashMap<String, Object> map = new HashMap<>();
            // The phone is encrypted before sending, and the same ciphertext is reused in the
            // failure log below.
            String phone = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(phoneEdit.getText().toString().trim());
            map.put("phone", phone);
            map.put("type", 3);
            map.put("gee_client_type", "native");
            map.put("gee_challenge", jsonObject.getString("geetest_challenge"));
            map.put("gee_validate", jsonObject.getString("geetest_validate"));
            map.put("gee_seccode", jsonObject.getString("geetest_seccode"));
            map.put("dev_id", DeviceUtil.getUniquePsuedoID(this.mContext));
            String gm = Constants.getGameId();
            String ch = Constants.getChanelId();
            String tmp_id = Constants.getTmpId();
            // gm, ch and tmp_id are added only when non-empty, so the server sees the key missing
            // rather than an empty value.
            if (!TextUtils.isEmpty(gm))
                map.put("gm",gm);
            if (!TextUtils.isEmpty(ch))
                map.put("ch",ch);
            if (!TextUtils.isEmpty(tmp_id))
                map.put("tmp_id",tmp_id);
            // The request runs on the io thread and its results arrive on the main thread.
            // delayError is true, so an error is delivered only after any queued items. retryWhen
            // hands failures to RetryWhenNetwork before the subscriber's onError.
            HttpService.getInstance().SendCode(map)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true).retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber<String>(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String result, String method) {
                            String status;
                            int code;
                            String msg;
                            try {
                                // If any of status, code or msg is missing or of the wrong type,
                                // the response goes to onError with type "N" and code -1.
                                JSONObject jb = new JSONObject(result.toString());
                                status = jb.getString("status");
                                code = jb.getInt("code");
                                msg = jb.getString("msg");
                            } catch (Exception throwable) {
                                onError("N",-1,throwable.getMessage(),"Exception");
                                return;
                            }
                            // Three outcomes: status "success" shows the captcha success dialog
                            // and locks the button; otherwise code 2000 shows the captcha failure
                            // dialog; anything else goes to onError with type "S" and the server's
                            // code.
                            if (status.equals("success")) {
                                gt3GeetestUtils.showSuccessDialog();
                                sendCodeBtn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                sendCodeBtn.setTextColor(Color.parseColor("#666666"));
                                // Greys out and disables the button so that no second code can be
                                // requested during the countdown.
                                sendCodeBtn.setEnabled(false);
                                // interval emits 0, 1, 2… starting at once, take(60) stops after
                                // 60 items, and the map turns each n into 60 − n. The button
                                // therefore reads 60 immediately and 1 at about 59 s, and
                                // onComplete follows that last tick.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 60 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Kept so that onDestroy can cancel the timer.
                                                codeDisposable = disposable;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                sendCodeBtn.setText(aLong + "秒后重试");
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // The extra one-second delay after the last tick
                                                // (about 60 s in total) restores the button's
                                                // enabled state, text, colour and background. The
                                                // null checks guard both the scheduling and the
                                                // delayed run.
                                                if (sendCodeBtn != null)
                                                    sendCodeBtn.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (sendCodeBtn != null) {
                                                                sendCodeBtn.setEnabled(true);
                                                                sendCodeBtn.setText("发送验证码");
                                                                sendCodeBtn.setTextColor(Color.parseColor("#ff6349"));
                                                                sendCodeBtn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                                            }
                                                        }
                                                    }, 1000);
                                            }
                                        });
                            } else if(code == 2000){
                                gt3GeetestUtils.showFailedDialog();
                            } else {
                                onError("S", code, msg, "Error:"+status);
                            }
                        }

                        @Override
                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                            try {
                                // Dismisses the captcha dialog, so a failed send does not leave it
                                // open. If formatting the error throws, a shorter toast with the
                                // exception message is shown instead.
                                gt3GeetestUtils.dismissGeetestDialog();
                                String errorReason = com.welbevo.stsdk.utils.Utils.formatOnErrorString(codeType, code, errorMsg);
                                STToast.show(mContext, "验证码发送失败:" + errorReason);
                            } catch (Exception e) {
                                STToast.show(mContext, "验证码发送失败:" + e.getMessage());
                            }
                            try {
                                // The phone here is the encrypted value from above, and the type
                                // is sent as the string "3", matching the integer 3 in the
                                // request.
                                SDKLogUploadUtils.sendCaptchaFailUploadLog(phone, "3", codeType, code, errorMsg, debugErrorMsg);
                            } catch (Throwable throwable) {}
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 找回密码
     *
     */
    private void resetCodeVerify(String phone, String code, String password) {
        // The phone, code and password parameters are overwritten with their encrypted forms, and
        // only dev_id is sent as plain text.
        HashMap<String, Object> map = new HashMap<>();
        phone = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(phone);
        code = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(code);
        password = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(password);
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        map.put("dev_id", DeviceUtil.getUniquePsuedoID(mContext));
        HttpService.getInstance().resetCodeVerify(map).compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<Object>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object result, String method) {
                        // The screen closes only when the server reports success; on error it
                        // stays open with the entered values, so the user can correct them and
                        // retry.
                        finish();
                        STToast.show(mContext, "找回密码成功");
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        String errorReason = com.welbevo.stsdk.utils.Utils.formatOnErrorString(codeType, code, errorMsg);
                        // The toast text is built by Utils.formatOnErrorString from the error
                        // type, code and message.
                        STToast.show(mContext, "修改失败:"+errorReason);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the captcha helper created in the constructor.
        if(gt3GeetestUtils != null){
            gt3GeetestUtils.destory();
        }
        // Stops a running countdown so that onNext no longer updates sendCodeBtn. The field is
        // cleared afterwards, so a second onDestroy skips this block.
        if (codeDisposable != null && !codeDisposable.isDisposed()) {
            codeDisposable.dispose();
            codeDisposable = null;
        }
    }
}
