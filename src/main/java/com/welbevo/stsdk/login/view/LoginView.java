/*
 * Runs the SDK's whole login screen inside one view. It restores a saved token, offers a spinner
 * of remembered accounts, and switches among account, SMS-code, registration, activation-code and
 * QQ, WeChat and Tap logins, plus carrier one-tap login through the Geetest OneLogin SDK. Each
 * login request builds a map from the device and channel fields filled in initParameter, posts it
 * through HttpService, writes the account to the local DB when dataHelperUtil is open, and then
 * calls isGotoActivation. That step may detour to the activation-code form before appGetUserInfo
 * stores the session, applies the real-name rules and reports to STSDK. Geetest captcha guards SMS
 * sending and registration, and the mode passed to gt3verifyStart decides which one runs.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.google.gson.Gson;
import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.taplogin.TapHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.MD5;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.base.util.ScreenUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.util.optimization.AESPKCS5PaddingOptimization;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.findpsd.activity.FindPsdActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;
import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.util.CouponUtil;
import com.welbevo.stsdk.register.activity.RegisterActivity;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.ApiReportParamsUtils;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;
import com.welbevo.stsdk.utils.VALVAVIAUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.dialog.ExpiredDialog;
import com.welbevo.stsdk.widget.dialog.InformationDialog;
import com.welbevo.stsdk.widget.dialog.WeakPsdDialog;
import com.welbevo.stsdk.widget.dialog.WebDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;
import com.selvabex.sdk.ShengTianSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every login form in one FrameLayout and switches between them by changing visibility
 * rather than opening screens. finish() is called after appGetUserInfo stores a session, on the
 * busy-server path of tokenLogin, on result 5003, and before login is restarted from the
 * activation form.
 */
public class LoginView extends BaseView {

    private static final String TAG = "LoginView";

    private final int REQUEST_CODE = 5555;

    private Context mContext;
    private View convertView;

    private GT3ConfigBean gt3ConfigBean;
    private GT3GeetestUtils gt3GeetestUtils;

    /**
     * Records which form upChangeImg is showing: "login" for the account form, "phone" for the SMS
     * form. upChangeImgClick flips it, and initView and quickRegister set it directly.
     */
    private String state = "login";
    private FrameLayout layout;

    /**
     * Set to true when RefreshLayout finds remembered accounts in the local DB, and set back to
     * false by onNothingSelected. The back arrows and the one-login return and switch buttons use
     * it to choose between going back to the quick spinner and staying on the login forms.
     */
    private boolean isShowQuick = false;
    private LinearLayout passportOrLoginLayout;
    private LinearLayout onlyThirdLoginLayout;
    private ImageView onlyThirdLoginBack;
    private CheckBox onlyThirdLoginPrivacyCheckBox;
    private TextView onlyThirdLoginPrivacyTextView;
    private ImageView onlyThirdLoginWeiXinImageView;
    private ImageView onlyThirdLoginQQImageView;
    private ImageView onlyThirdLoginTapTapImageView;
    private LinearLayout quickLayout;
    private Spinner qSpinner;

    /**
     * Rows behind the quick-login spinner, replaced by dataHelperUtil.selectAll() in
     * RefreshLayout. The spinner adapter is built from this same list right afterwards, so a
     * spinner position can be used directly as an index into it.
     */
    private List<DBUserBean> dbList = new ArrayList<>();

    private ImageView qqQuickImg, wxQuickImg, tapQuickImg;
    private TextView quickRegText;
    private Button qLoginBtn;
    private TextView qToLoginTv;
    private ImageView upChangeImg;

    private LinearLayout loginLayout;
    private LinearLayout pLoginLayout;
    private ClearEditText pPhoneEdit, pCodeEdit;
    private Button pCodeBtn;
    private Button pLoginBtn;
    private ImageView pBlackImg;
    private CheckBox pPactCbx;
    private TextView pPrivacyPactText;

    private LinearLayout rLoginLayout;
    private ClearEditText rUserEdit, rPsdEdit;
    private ImageView rPsdShowImage;
    private CheckBox rPactCbx;
    private TextView rPrivacyPactText;
    private Button rRegBtn;
    private ImageView rBlackImg;

    private LinearLayout uLoginLayout;
    private ClearEditText uUserEdit, uPsdEdit;
    private ImageView uPsdShowImg;
    private TextView uRegText, uFindPsdText;
    private Button uLoginBtn;
    private ImageView uBlackImg;

    private LinearLayout activationLayout;
    private ClearEditText activationEdit;
    private Button activationBtn;
    private TextView activationTv;

    private SpannableStringBuilder pPrivacySsb;
    private SpannableStringBuilder rPrivacySsb;

    /**
     * With aLoginType and aSdkShowUser, holds the login that isGotoActivation sets aside when the
     * server says the account still needs an activation code. activationKey sends the code with
     * this user's token and then finishes the login with all three values. It stays null until
     * that branch runs.
     */
    private User aUser;
    private String aLoginType;
    private String aSdkShowUser;

    // 验证码倒计时
    private Disposable pCodeDisposable;
    /**
     * Set when WeChat authorization is launched and cleared by both ThirdLoginListener callbacks.
     * If it is still set when onResume runs, the authorization is treated as cancelled.
     */
    private boolean isClickWxLogin = false;

    // 自编辑Loading
    private ProgressDialog mProgressDialog;
    /**
     * Loading dialog shown inside the one-login authorization activity. onLoginLoading creates it
     * and onVerifyEnd dismisses it and sets it back to null.
     */
    private ProgressDialog mOneLoginProgressDialog;
    /**
     * Constant switch. The third-party click handlers and result callbacks guard their show and
     * dismiss calls on mProgressDialog with it.
     */
    private final boolean useCustomLoading = true;

    // 快捷登录参数
    private String quickUid;
    /**
     * Together with quickUid, quickToken and quickLoginType, mirrors the DBUserBean picked in the
     * spinner. The quick-login button passes the token, type and show-user to tokenLogin, and
     * onNothingSelected blanks all four.
     */
    private String quickShowUser;
    private String quickToken;
    private String quickLoginType;

    private WebDialog webDialog;
    /**
     * Request parameters filled once by initParameter and reused by the login request maps. gm and
     * app_code both come from Constants.getGameId(), so they always hold the same value.
     */
    private String gm;
    private String ch;
    private String tmp_id;
    private String os_type;
    private String os_ver;
    private String dev_id;
    private String app_code;
    private String pid;
    private String imei;
    private String oaid;

    /**
     * One InformationDialog field reused for the quick-register notice and the real-name prompts
     * in appGetUserInfo. The remaining-time runnable reads the field when it runs, so it uses
     * whichever dialog was stored last.
     */
    private InformationDialog dialog;

    // 是否是tap爱营地测试模式
    private final boolean isTapCampfireTestMode;

    /**
     * App IDs read from manifest metadata in the constructor. The QQ and WeChat IDs initialise
     * ThirdLoginHelper, and TAP_APP_ID is sent as app_id in the Tap token exchange.
     */
    private String QQ_APP_ID;
    private String WX_APP_ID;
    private String TAP_APP_ID;

    /**
     * Local account store, created in initDataHelp and closed and nulled in onDestroy. That is why
     * every DB write elsewhere first checks it for null.
     */
    private DataHelperUtil dataHelperUtil;

    /**
     * Setup order matters here. The third-party listener, progress dialog, request parameters,
     * agreement spans and DB helper must all exist before either branch below runs, because
     * tokenLogin and initView both use them.
     */
    public LoginView(Context context) {
        super(context);
        this.mContext = context;
        // Reads the test-mode flag once. RefreshLayout uses it to hide the third-party-only title
        // and to stop the remembered-account list from showing.
        isTapCampfireTestMode = VALVAVIAUtils.isTapCampfireTestMode(mContext);
        QQ_APP_ID = DeviceUtil.getMeteData(mContext, "QQ_APP_ID");
        WX_APP_ID = DeviceUtil.getMeteData(mContext, "WX_APP_ID");
        TAP_APP_ID = DeviceUtil.getMeteData(mContext, "TAP_CLIENT_ID");
        // ThirdLoginHelper is a shared instance, so the listener set on the next line replaces any
        // earlier one and sends QQ and WeChat results to this view.
        ThirdLoginHelper.getInstance().init(QQ_APP_ID, WX_APP_ID);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(true);
        initParameter();
        initPrivacyStringBuilder();
        initDataHelp();
        // A non-empty saved token means auto-login, and the forms are not wired up on that path.
        // If the token is rejected, tokenLogin's error handler runs the same init chain that the
        // else branch runs.
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        String loginType = SharePreferenceManager.getInstance(mContext).getLoginType();
        if (token != null && !token.isEmpty()) {
            String tokenShowUser = SharePreferenceManager.getInstance(mContext).getTokenShowUser();
            tokenLogin(token, loginType, tokenShowUser);
        } else {
            // initView reads the view fields assigned in init(LayoutInflater), so the layout must
            // already be inflated at this point. The click setup methods that follow attach
            // listeners to those same views.
            initView();
            initQuickClick();
            initCommonClick();
            initUserClick();
            initPhoneClick();
            initRegClick();
            initActivationClick();
        }
    }

    /**
     * Inflates activity_login with this view as the root. Every child is looked up by resource
     * name through ResourceUtil rather than through generated ids.
     */
    @Override
    public void init(LayoutInflater inflater) {
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_login"), this);
        initViewId();
    }

    private void initViewId() {
        // Each view gets its own Geetest helper; gt3verifyStart configures it for each captcha and
        // onDestroy releases it.
        gt3GeetestUtils = new GT3GeetestUtils(getContext());
        layout = (FrameLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout"));
        passportOrLoginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "passport_or_phone_login_layout"));
        onlyThirdLoginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "only_third_part_login_layout"));
        onlyThirdLoginBack = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "only_third_part_login_back"));
        onlyThirdLoginPrivacyCheckBox = (CheckBox) convertView.findViewById(ResourceUtil.getId(getContext(), "third_part_login_privacy_check_box"));
        onlyThirdLoginPrivacyTextView = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "third_part_login_privacy_text_view"));
        onlyThirdLoginWeiXinImageView = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "third_login_wx_image_view"));
        onlyThirdLoginQQImageView = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "third_login_qq_image_view"));
        onlyThirdLoginTapTapImageView = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "third_login_taptap_image_view"));
        quickLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_quick"));
        qSpinner = (Spinner) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_quick_spinner"));
        qLoginBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_quick_btn"));
        qToLoginTv = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_quick_tv"));
        loginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login"));
        upChangeImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_change"));
        qqQuickImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_qq_quick"));
        wxQuickImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_wx_quick"));
        tapQuickImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_tap_quick"));
        quickRegText = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_quick_reg"));
        uLoginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user"));
        uUserEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_user_edit"));
        uPsdEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_edit"));
        uPsdShowImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_img"));
        uRegText = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_reg_text"));
        uFindPsdText = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_find_text"));
        uLoginBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_login_btn"));
        uBlackImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_black"));
        pLoginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone"));
        pPhoneEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_phone_edit"));
        pCodeEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_code_edit"));
        pCodeBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_code_btn"));
        pLoginBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_login_btn"));
        pBlackImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_black"));
        pPactCbx = (CheckBox) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_phone_pact_cbx"));
        pPrivacyPactText = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_phone_pact_privacy"));

        rLoginLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register"));
        rUserEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_user_edit"));
        rPsdEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_edit"));
        rPsdShowImage = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_img"));
        rPactCbx = (CheckBox) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        rPrivacyPactText = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        rRegBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_login_btn"));
        rBlackImg = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_register_black"));

        activationLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_activation_key"));
        activationEdit = (ClearEditText) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_activation_edit"));
        activationBtn = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_activation_btn"));
        activationTv = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_activation_tv"));
    }

    /**
     * Copies device, game and channel identifiers into fields once. A null IMEI or OAID is
     * replaced with an empty string, so request maps never carry null under those keys.
     */
    private void initParameter() {
        gm = Constants.getGameId();
        ch = Constants.getChanelId();
        // Fixed os_type for the account, phone, token, auto-register, registration and one-login
        // requests. The QQ, WeChat and Tap maps put "android" under this key instead.
        os_type = "3";
        os_ver = DeviceUtil.getSystemVersionCode();
        dev_id = DeviceUtil.getUniquePsuedoID(mContext);
        app_code = Constants.getGameId();
        if (DeviceUtil.getImei(mContext) != null) {
            imei = DeviceUtil.getImei(mContext);
        } else {
            imei = "";
        }
        if (Constants.oaid != null) {
            oaid = Constants.oaid;
        } else {
            oaid = "";
        }
        pid = Constants.getPid();
        tmp_id = Constants.getTmpId();
    }

    /**
     * Builds the two agreement texts once. Each text gets clickable spans on its first and last 《,
     * which open the user agreement and the privacy agreement in a WebDialog.
     */
    private void initPrivacyStringBuilder() {
        pPrivacySsb = new SpannableStringBuilder();
        String pPrivacyStr = ResourceUtil.getString(mContext, "login_phone_read_new");
        pPrivacySsb.append(pPrivacyStr);
        // Each span starts at a 《 and covers exactly six characters, so the string resource must
        // contain 《 with at least six characters from that point on. For example, a title such as
        // 《ABCD》 is six characters including both brackets.
        int pStart = pPrivacyStr.indexOf("《");
        pPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = ResourceUtil.getString(mContext, "user_agreement_url");
                webDialog = new WebDialog(mContext, url);
                webDialog.show();
                Activity activity = null;
                try {
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }
                    // The report carries the agreement URL. activity stays null when mContext is
                    // not an Activity, and any throwable from analytics is swallowed so the
                    // agreement page still opens.
                    STAnalyticsEventInvoke.reportClickEvent(activity, widget, "登录", "点击", "手机号登录", "查看协议 - " + url);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Agreement link style: this colour with no underline, used by all four spans.
                ds.setColor(Color.parseColor("#ff6349"));
                ds.setUnderlineText(false);
            }
        }, pStart, pStart + 6, 0);

        // lastIndexOf picks the second title. If the text holds only one 《, both spans cover the
        // same six characters.
        int pEnd = pPrivacyStr.lastIndexOf("《");
        pPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = ResourceUtil.getString(mContext, "privacy_agreement_url");
                webDialog = new WebDialog(mContext, url);
                webDialog.show();
                Activity activity = null;
                try {
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }
                    STAnalyticsEventInvoke.reportClickEvent(activity, widget, "登录", "点击", "手机号登录", "查看协议 - " + url);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff6349"));
                ds.setUnderlineText(false);
            }
        }, pEnd, pEnd + 6, 0);

        // The registration text uses the same span layout, but its clicks only open the WebDialog
        // and report no analytics event.
        rPrivacySsb = new SpannableStringBuilder();
        String rPrivacyStr = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(rPrivacyStr);
        int rStart = rPrivacyStr.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                webDialog = new WebDialog(mContext, ResourceUtil.getString(mContext, "user_agreement_url"));
                webDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff6349"));
                ds.setUnderlineText(false);
            }
        }, rStart, rStart + 6, 0);

        int rEnd = rPrivacyStr.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                webDialog = new WebDialog(mContext, ResourceUtil.getString(mContext, "privacy_agreement_url"));
                webDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff6349"));
                ds.setUnderlineText(false);
            }
        }, rEnd, rEnd + 6, 0);
    }

    /**
     * Calls isAuthorize(true) as soon as the helper is created. RefreshLayout, quickRegister and
     * getRamTourist read or write tourist and account data only when hasAuthorize() returns true.
     */
    private void initDataHelp() {
        dataHelperUtil = new DataHelperUtil(mContext);
        dataHelperUtil.isAuthorize(true);
    }

    /**
     * Decides which forms and login icons are visible from the SDKMatrix switches and the
     * remembered-account list, then fills in the agreement texts and collapses the
     * alternative-login row if too few entries remain. tokenLogin's error paths call it again, so
     * it must work after a failed auto-login as well as at first start.
     */
    private void initView() {
        layout.setVisibility(VISIBLE);
        // RefreshLayout runs first because it chooses between the quick spinner, one-login and the
        // plain forms; the rest of this method only adjusts what is inside them.
        RefreshLayout();

        // cp开关隐藏qq、微信
        if (SDKMatrix.allow_qq != 1) {
            qqQuickImg.setVisibility(GONE);
        }

        if (SDKMatrix.allow_wx != 1) {
            wxQuickImg.setVisibility(GONE);
        }

        // 判断有无TapTap的插件
        try {
            // Class.forName throws rather than returning null when the Tap plugin class is absent,
            // so it is the empty catch that leaves Tap hidden. The icon is shown only when
            // TAP_CLIENT_ID is set and SDKMatrix.allow_taptap is true.
            if (Class.forName("com.valvavia.sdk.taplogin.TapHelper") != null) {
                //配置TapTap
                String tap_id = DeviceUtil.getMeteData(getContext(), "TAP_CLIENT_ID");
                if (!TextUtils.isEmpty(tap_id) && SDKMatrix.allow_taptap)
                    tapQuickImg.setVisibility(VISIBLE);
            }

        } catch (Exception e1) {

        }

        try {
            // 账号和手机号登录都关闭时只显示三方登录
            if (SDKMatrix.isInitSuccess && SDKMatrix.allow_passport != 1 && SDKMatrix.allow_phone != 1) {
                // The third-party-only panel is shown only when init succeeded and both account
                // and phone login are switched off. Any other combination keeps the normal forms.
                passportOrLoginLayout.setVisibility(GONE);
                onlyThirdLoginLayout.setVisibility(VISIBLE);
            } else {
                passportOrLoginLayout.setVisibility(VISIBLE);
                onlyThirdLoginLayout.setVisibility(GONE);
            }
            // The third-party-only panel reuses the phone-login agreement text. LinkMovementMethod
            // makes its spans clickable, and the transparent highlight removes the press tint.
            onlyThirdLoginPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            onlyThirdLoginPrivacyTextView.setText(pPrivacySsb, TextView.BufferType.SPANNABLE);
            onlyThirdLoginPrivacyTextView.setHighlightColor(Color.parseColor("#00000000"));

            // In this panel each icon is set to visible or gone from its own switch. In the
            // quick-login row, icons are only ever hidden, when their switch is not 1.
            onlyThirdLoginWeiXinImageView.setVisibility(SDKMatrix.allow_wx == 1 ? VISIBLE : GONE);
            onlyThirdLoginQQImageView.setVisibility(SDKMatrix.allow_qq == 1 ? VISIBLE : GONE);

            // Same Tap check as above, but it catches Throwable, so errors such as
            // NoClassDefFoundError also just hide the icon instead of escaping.
            boolean isTapVisibility = false;
            try {
                if (Class.forName("com.valvavia.sdk.taplogin.TapHelper") != null) {
                    //配置TapTap
                    String tap_id = DeviceUtil.getMeteData(getContext(), "TAP_CLIENT_ID");
                    if (!TextUtils.isEmpty(tap_id) && SDKMatrix.allow_taptap)
                        isTapVisibility = true;
                }

            } catch (Throwable e) {
                isTapVisibility = false;
            }

            onlyThirdLoginTapTapImageView.setVisibility(isTapVisibility ? VISIBLE : GONE);

            // Each icon in this panel checks the panel's own agreement box. When the box is
            // unchecked, AgreementDialog asks first; on confirm it ticks the box and starts the
            // same login.
            onlyThirdLoginWeiXinImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlyThirdLoginPrivacyCheckBox != null && onlyThirdLoginPrivacyCheckBox.isChecked()) {
                        wxQuickImgClick();
                    } else {
                        AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                        dialog.setListener(new AgreementDialog.Listener() {
                            @Override
                            public void confirm() {
                                if (onlyThirdLoginPrivacyCheckBox != null) {
                                    onlyThirdLoginPrivacyCheckBox.setChecked(true);
                                }
                                wxQuickImgClick();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            onlyThirdLoginQQImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlyThirdLoginPrivacyCheckBox != null && onlyThirdLoginPrivacyCheckBox.isChecked()) {
                        qqQuickImgClick();
                    } else {
                        AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                        dialog.setListener(new AgreementDialog.Listener() {
                            @Override
                            public void confirm() {
                                if (onlyThirdLoginPrivacyCheckBox != null) {
                                    onlyThirdLoginPrivacyCheckBox.setChecked(true);
                                }
                                qqQuickImgClick();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            onlyThirdLoginTapTapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlyThirdLoginPrivacyCheckBox != null && onlyThirdLoginPrivacyCheckBox.isChecked()) {
                        tapQuickImgClick();
                    } else {
                        AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                        dialog.setListener(new AgreementDialog.Listener() {
                            @Override
                            public void confirm() {

                                if (onlyThirdLoginPrivacyCheckBox != null) {
                                    onlyThirdLoginPrivacyCheckBox.setChecked(true);
                                }
                                tapQuickImgClick();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        } catch (Exception ignored) {

        }

        // The account/phone switch icon is hidden when either of the two forms is switched off,
        // because there is then nothing to switch to.
        if (SDKMatrix.allow_passport != 1 || SDKMatrix.allow_phone != 1) {
            upChangeImg.setVisibility(GONE);
        }
        // The quick-register link is shown only when allow_quick is 1.
        if (SDKMatrix.allow_quick != 1) {
            quickRegText.setVisibility(GONE);
        }

        // 接口默认显示
        if (SDKMatrix.default_login == 1) {
            // default_login 1 opens on the account form with the icon_iphone image. Any other
            // value opens on the phone form with icon_account, the same pairs that
            // upChangeImgClick uses.
            pLoginLayout.setVisibility(GONE);
            rLoginLayout.setVisibility(GONE);
            uLoginLayout.setVisibility(VISIBLE);
            state = "login";
            upChangeImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_iphone")));
        } else {
            uLoginLayout.setVisibility(GONE);
            rLoginLayout.setVisibility(GONE);
            pLoginLayout.setVisibility(VISIBLE);
            state = "phone";
            upChangeImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_account")));
        }

        // Both agreement boxes start ticked when SDKMatrix.agreement is 1. The listener below only
        // reports tick changes and does not block anything.
        pPactCbx.setChecked(SDKMatrix.agreement == 1);
        rPactCbx.setChecked(SDKMatrix.agreement == 1);

        pPactCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, buttonView, "登录", "点击", "手机号登录", "协议勾选");
                } else {
                    STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, buttonView, "登录", "点击", "手机号登录", "取消协议勾选");
                }
            }
        });
        // 手机登录
        pPrivacyPactText.setMovementMethod(LinkMovementMethod.getInstance());
        pPrivacyPactText.setText(pPrivacySsb, TextView.BufferType.SPANNABLE);
        pPrivacyPactText.setHighlightColor(Color.parseColor("#00000000"));
        // 账号注册
        rPrivacyPactText.setMovementMethod(LinkMovementMethod.getInstance());
        rPrivacyPactText.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        rPrivacyPactText.setHighlightColor(Color.parseColor("#00000000"));

        // Runs last so that it sees the final visibility of every icon set above.
        otherLoginTypeVisibleOptimization();


    }

    /**
     * 初始化全屏一键登录界面
     */
    private void initOneLoginView() {
        // Passes Configuration.orientation to generateUiConfig, which has a portrait (1) layout, a
        // landscape (2) layout and a minimal default for any other value. The result of the token
        // request arrives in IDOneLoginListener.
        int orientation = getAppContext().getResources().getConfiguration().orientation;
        OneLoginHelper.with()
                .requestToken(generateUiConfig(orientation), new IDOneLoginListener());
    }

    /**
     * 其他登录方式显示隐藏布局优化
     */
    private void otherLoginTypeVisibleOptimization() {
        // Counts the visible children in upChangeImg's parent row. With one or none visible, the
        // row is hidden; then, in a posted runnable, the login container is set to wrap its
        // content and the three action buttons get fixed margins. For example, one visible child
        // gives a count of 1 and the row goes, while two keep it.
        try {
            if (upChangeImg.getParent() != null && upChangeImg.getParent() instanceof ViewGroup) {
                ViewGroup loginTypeChangeParent = (ViewGroup) upChangeImg.getParent();
                int childCount = loginTypeChangeParent.getChildCount();
                int visibilityCount = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = loginTypeChangeParent.getChildAt(i);
                    int visibility = child.getVisibility();
                    if (visibility == VISIBLE) {
                        visibilityCount++;
                    }
                }
                LOG.i(TAG, " visibilityCount : " + visibilityCount);
                if (visibilityCount <= 1) {
                    LOG.i(TAG, " 隐藏整体登录方式布局 ");
                    loginTypeChangeParent.setVisibility(GONE);
                    // post runs the size and margin changes from the view's message queue, after
                    // the row has been hidden. Exceptions there are only printed, so a layout
                    // without MarginLayoutParams simply keeps its margins.
                    loginTypeChangeParent.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ViewGroup.LayoutParams pLoginLayoutParams = loginLayout.getLayoutParams();
                                pLoginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                loginLayout.setLayoutParams(pLoginLayoutParams);

                                ViewGroup.MarginLayoutParams pLoginBtnLayoutParams = (ViewGroup.MarginLayoutParams) pLoginBtn.getLayoutParams();
                                pLoginBtnLayoutParams.topMargin = ScreenUtil.dp2px(mContext, 2);
                                pLoginBtnLayoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 15);
                                pLoginBtn.setLayoutParams(pLoginBtnLayoutParams);

                                ViewGroup.MarginLayoutParams uLoginBtnLayoutParams = (ViewGroup.MarginLayoutParams) uLoginBtn.getLayoutParams();
                                uLoginBtnLayoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 20);
                                uLoginBtn.setLayoutParams(uLoginBtnLayoutParams);

                                ViewGroup.MarginLayoutParams rRegBtnLayoutParams = (ViewGroup.MarginLayoutParams) rRegBtn.getLayoutParams();
                                rRegBtnLayoutParams.topMargin = ScreenUtil.dp2px(mContext, 2);
                                rRegBtnLayoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 15);
                                rRegBtn.setLayoutParams(rRegBtnLayoutParams);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the quick-login spinner and its two buttons. Choosing an account only records its
     * fields; the login itself starts when qLoginBtn is pressed.
     */
    private void initQuickClick() {
        qSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Copies the four fields of the chosen row. position can be used to index
                    // dbList because RefreshLayout built the adapter from that same list.
                    quickUid = dbList.get(position).getUid();
                    quickShowUser = dbList.get(position).getShowUser();
                    quickToken = dbList.get(position).getToken();
                    quickLoginType = dbList.get(position).getLoginType();
                    // 将 mOldSelectedPosition 重置为 -1
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    // Resets AdapterView's private mOldSelectedPosition by reflection, so choosing
                    // the account that is already selected still fires onItemSelected. If the
                    // field is missing, the exception is caught and printed.
                    field.setAccessible(true);
                    field.setInt(qSpinner, -1);
                    // Restyles the row shown in the closed spinner: the item body becomes
                    // invisible, the delete button is removed and the arrow is shown.
                    view.findViewById(ResourceUtil.getId(mContext, "login_item_view")).setVisibility(View.INVISIBLE);
                    view.findViewById(ResourceUtil.getId(mContext, "login_item_delete")).setVisibility(View.GONE);
                    view.findViewById(ResourceUtil.getId(mContext, "login_item_arrow")).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the quick fields are blanked and the view leaves quick
                // mode for the forms, or for one-login when it is ready.
                quickUid = "";
                quickShowUser = "";
                quickToken = "";
                quickLoginType = "";
                quickLayout.setVisibility(GONE);
                loginLayout.setVisibility(VISIBLE);
                isShowQuick = false;
                // When one-login is ready and allowed it opens on top. Otherwise the back arrows
                // are hidden, because there is no quick list left to go back to.
                if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
                    initOneLoginView();
                } else {
                    uBlackImg.setVisibility(GONE);
                    pBlackImg.setVisibility(GONE);
                    try {
                        onlyThirdLoginBack.setVisibility(GONE);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

        qLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "快速登录", "快速登录");
                // Reuses the auto-login request with the stored token of the chosen account, so a
                // remembered account logs in without a password. The login type stored with the
                // row is carried through.
                tokenLogin(quickToken, quickLoginType, quickShowUser);
            }
        });

        qToLoginTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "快速登录", "其他方式登录");
                otherLogin();
            }
        });
    }

    /**
     * 其他登录方式
     * 根据极验是否显示全屏一键登录
     */
    private void otherLogin() {
        // Leaves the quick list for one-login when the prefetched token is valid and
        // allow_one_login is 1, and for the plain forms otherwise. On the one-login branch the
        // quick layout stays visible underneath.
        if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
            initOneLoginView();
        } else {
            quickLayout.setVisibility(GONE);
            loginLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Wires the form switcher, the QQ, WeChat and Tap icons and quick registration. Each icon
     * checks the agreement box of the form on screen: pPactCbx for the phone form, rPactCbx for
     * the register form. The account form has no box, so isChecked stays true and login starts at
     * once.
     */
    private void initCommonClick() {
        upChangeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upChangeImgClick();
            }
        });

        qqQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "登录方式", "QQ");
                boolean isChecked = true;
                if (isPhoneInterface()) {
                    isChecked = pPactCbx.isChecked();
                } else if (isRegisterInterface()) {
                    isChecked = rPactCbx.isChecked();
                }
                if (isChecked) {
                    qqQuickImgClick();
                } else {
                    // When the box is unchecked, AgreementDialog is shown. Confirming ticks both
                    // boxes, keeping the phone and register forms in step, and then continues with
                    // the same login.
                    AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                    dialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            pPactCbx.setChecked(true);
                            rPactCbx.setChecked(true);
                            qqQuickImgClick();
                        }
                    });
                    dialog.show();
                }
            }
        });

        wxQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "登录方式", "微信");

                boolean isChecked = true;
                if (isPhoneInterface()) {
                    isChecked = pPactCbx.isChecked();
                } else if (isRegisterInterface()) {
                    isChecked = rPactCbx.isChecked();
                }
                if (isChecked) {
                    wxQuickImgClick();
                } else {
                    AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                    dialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            pPactCbx.setChecked(true);
                            rPactCbx.setChecked(true);
                            wxQuickImgClick();
                        }
                    });
                    dialog.show();
                }
            }
        });

        quickRegText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick registration always checks the phone-form box, whichever form is showing.
                if (pPactCbx.isChecked()) {
                    quickRegister();
                } else {
                    AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                    dialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            pPactCbx.setChecked(true);
                            rPactCbx.setChecked(true);
                            quickRegister();
                        }
                    });
                    dialog.show();
                }
            }
        });

        tapQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "登录方式", "taptap");
                boolean isChecked = true;
                if (isPhoneInterface()) {
                    isChecked = pPactCbx.isChecked();
                } else if (isRegisterInterface()) {
                    isChecked = rPactCbx.isChecked();
                }
                if (isChecked) {
                    tapQuickImgClick();
                } else {
                    AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
                    dialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            pPactCbx.setChecked(true);
                            rPactCbx.setChecked(true);
                            tapQuickImgClick();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * 点击手机图标
     */
    private void upChangeImgClick() {
        // Toggles between the account and phone forms and hides the register form in both
        // branches. The icon is set to the image the other branch sets, so each tap flips both the
        // form and the icon.
        if (state.equals("login")) {
            state = "phone";
            upChangeImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_account")));
            uLoginLayout.setVisibility(GONE);
            rLoginLayout.setVisibility(GONE);
            pLoginLayout.setVisibility(VISIBLE);
            resetRegLayout();
            resetUserLayout();
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, upChangeImg, "登录", "点击", "登录方式", "手机号");
        } else {
            state = "login";
            upChangeImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_iphone")));
            pLoginLayout.setVisibility(GONE);
            rLoginLayout.setVisibility(GONE);
            uLoginLayout.setVisibility(VISIBLE);
            resetRegLayout();
            resetPhoneLayout();
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, upChangeImg, "登录", "点击", "登录方式", "账号");

        }
    }

    /**
     * 第三方QQ登录
     */
    private void qqQuickImgClick() {
        // mContext is cast to Activity for the SDK calls, so this view must be created with an
        // Activity context. If QQ is not installed, a toast is shown and the failure is logged
        // with code -3 instead of launching anything.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.QQ)) {
            ThirdLoginHelper.getInstance().loginQQ((Activity) mContext);
            if (useCustomLoading) {
                // The progress dialog stays up until a ThirdLoginListener callback dismisses it.
                mProgressDialog.show();
            }
        } else {
            String error_msg = "请先安装最新版QQ";
            STToast.show(mContext, error_msg);
            String upLoadLoginTypeStr = "Qq";
            String uploadLogStr = "(code=-3,msg=" + error_msg + ",debugErrorMsg=代码检测未安装QQ客户端" + ")";
            SDKLogUploadUtils.thirdAuthInfoUploadLog(upLoadLoginTypeStr, uploadLogStr);

        }
    }

    /**
     * 微信登录方式
     */
    private void wxQuickImgClick() {
        // Same flow as QQ, plus isClickWxLogin. If the user comes back before any callback
        // arrives, onResume dismisses the dialog and shows a cancel toast.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.WX)) {
            ThirdLoginHelper.getInstance().loginWx((Activity) mContext);
            isClickWxLogin = true;
            if (useCustomLoading) {
                mProgressDialog.show();
            }

        } else {
            String error_msg = "请先安装最新版微信";
            STToast.show(mContext, error_msg);
            String upLoadLoginTypeStr = "Weixin";
            String uploadLogStr = "(code=-3,msg=" + error_msg + ",debugErrorMsg=代码检测未安装微信客户端)";
            SDKLogUploadUtils.thirdAuthInfoUploadLog(upLoadLoginTypeStr, uploadLogStr);
        }

    }

    /**
     * TapTap登录方式
     */
    private void tapQuickImgClick() {
        // Tap login runs only if the plugin class loads, and its result is handled in this
        // callback rather than in ThirdLoginListener. On success mac_key and access_token are
        // exchanged for an SDK user with login type 5. Any exception while starting is swallowed;
        // a missing class fails before the dialog is shown, so nothing appears on screen.
        try {
            if (Class.forName("com.valvavia.sdk.taplogin.TapHelper") != null) {
                if (useCustomLoading) {
                    mProgressDialog.show();
                }
                TapHelper.getInstance().tapLogin((Activity) mContext, new TapHelper.TapLoginCallback() {

                    @Override
                    public void onSuccess(String data) {

                        // The dialog is dismissed as soon as Tap answers, before the server
                        // exchange starts.
                        if (useCustomLoading) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            // data is Tap's JSON result. optString returns an empty string for a
                            // missing key instead of throwing, so the request is still sent.
                            JSONObject js = new JSONObject(data);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("gm", gm);
                            map.put("ch", ch);
                            map.put("os_type", "android");
                            map.put("os_ver", os_ver);
                            map.put("dev_id", dev_id);
                            map.put("ua", "");
                            map.put("app_code", app_code);
                            map.put("idfa", "");
                            map.put("imei", imei);
                            map.put("oaid", oaid);
                            // appendApiReportParameters adds shared reporting fields to the map,
                            // and the puts that follow replace any of its keys they repeat,
                            // because HashMap.put overwrites.
                            ApiReportParamsUtils.appendApiReportParameters(mContext, map);
                            map.put("nua", "");
                            map.put("business_type", "");
                            map.put("pid", pid);
                            map.put("game_code", app_code);
                            map.put("tmp_id", tmp_id);
                            // TAP_APP_ID is the TAP_CLIENT_ID metadata read in the constructor.
                            map.put("app_id", TAP_APP_ID);
                            map.put("mac_key", js.optString("mac_key"));
                            map.put("access_token", js.optString("access_token"));
                            map.put("country_code", LocaleUtils.getInstance().getCountryCode());
                            map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
                            map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                            map.put("account_area_code", "");
                            map.put("area_code", LocaleUtils.getInstance().getCountryCode());
                            HttpService.getInstance().AccessTokenTAP(map)
                                    .compose(new ConvertSchedulers<User>())
                                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                        @Override
                                        public void onSucceed(final User data, String method) {
                                            // is_first 1 is reported as a registration and 0 as a
                                            // login. Any other value leaves login_type unset on
                                            // the User.
                                            if (data.getIs_first() == 1) {
                                                onMediaRegister(data.getUid(), "5");
                                                data.setLogin_type("register");
                                            } else if (data.getIs_first() == 0) {
                                                onMediaLogin(data.getUid(), "5");
                                                data.setLogin_type("login");
                                            }
                                            // The passport returned by the server becomes the
                                            // display name, and the DB row is written with login
                                            // type 5.
                                            String sdkShowUser = data.getPassport();
                                            if (dataHelperUtil != null) {
                                                dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "5");
                                            }
                                            isGotoActivation(data, "5", sdkShowUser, true);
                                        }

                                        @Override
                                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                                            ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                                            SDKLogUploadUtils.thirdLoginFailUploadLog("Taptap", codeType, code, errorMsg, debugErrorMsg);
                                        }
                                    }));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (useCustomLoading) {
                            mProgressDialog.dismiss();
                        }
                        String error = "取消授权";
                        STToast.show(mContext, error);
                        String uploadLoginTypeStr = "Taptap";
                        SDKLogUploadUtils.thirdAuthInfoUploadLog(uploadLoginTypeStr, error);
                    }

                    @Override
                    public void onError(String error) {
                        if (useCustomLoading) {
                            mProgressDialog.dismiss();
                        }
                        // The channel code and type 5 are appended to the toast so it identifies
                        // the Tap path.
                        String errorMsg = "登录失败:" + error + "(" + ExtSDKTools.getChannelCode() + ":5,type: N)";
                        STToast.show(mContext, errorMsg);
                        String uploadLoginTypeStr = "Taptap";
                        SDKLogUploadUtils.thirdAuthFailUploadLog(uploadLoginTypeStr, error);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Both VISIBLE and INVISIBLE count as on screen; only GONE means the phone form is off.
     */
    private boolean isPhoneInterface() {
        return pLoginLayout.getVisibility() != GONE;
    }

    /**
     * Same GONE test as isPhoneInterface, with a null check on the layout.
     */
    private boolean isRegisterInterface() {
        return rLoginLayout != null && rLoginLayout.getVisibility() != GONE;
    }

    private void initUserClick() {
        try {
            onlyThirdLoginBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RefreshLayout shows these back arrows in quick mode and when one-login is
                    // offered. Back therefore reopens one-login when it is ready, and the quick
                    // list otherwise.
                    if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
                        initOneLoginView();
                    } else {
                        loginLayout.setVisibility(GONE);
                        quickLayout.setVisibility(VISIBLE);
                    }
                }
            });
        } catch (Throwable ignored) {
        }

        uBlackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
                    initOneLoginView();
                } else {
                    loginLayout.setVisibility(GONE);
                    quickLayout.setVisibility(VISIBLE);
                }
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "账号登录", "返回");

            }
        });

        uPsdShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle compares the whole input type with the bare visible-password value.
                // Any other type, including the password-with-text-class value set below, counts
                // as hidden, so the first tap reveals the password.
                if (uPsdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    uPsdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    uPsdShowImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye_s")));
                } else {
                    uPsdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    uPsdShowImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye")));
                }
                // Puts the cursor back at the end of the text after the input type changes.
                uPsdEdit.setSelection(uPsdEdit.getText().length());
            }
        });

        uRegText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current agreement tick to RegisterActivity. onActivityResult handles
                // result codes 5001 to 5003 from it.
                bundle.putBoolean("isAgree", pPactCbx.isChecked());
                startActivityForResult(bundle, RegisterActivity.class, 2000);
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "账号登录", "注册账号");
            }
        });

        uFindPsdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens password recovery; no result is expected back.
                startActivity(FindPsdActivity.class);
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "账号登录", "找回密码");
            }
        });

        uLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passportLogin();
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "账号登录", "账号登录");
            }
        });
    }

    private void initPhoneClick() {
        pBlackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "手机号登录", "返回");
                if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
                    initOneLoginView();
                } else {
                    loginLayout.setVisibility(GONE);
                    quickLayout.setVisibility(VISIBLE);
                }

            }
        });

        pCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "手机号登录", "发送验证码");
                // The phone number is checked before the captcha, so an empty or badly formed
                // number never opens Geetest. Mode 0 sends the captcha result to sendCode.
                String phone = pPhoneEdit.getText().toString().trim();
                if (phone.isEmpty()) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                    return;
                }
                if (!RegularUtil.checkPhone(phone)) {
                    STToast.show(mContext, "请输入正确的手机号");
                    return;
                }

                gt3verifyStart(0);
            }
        });

        pLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "手机号登录", "手机号登录");
                phoneLogin();
            }
        });
    }

    private void initRegClick() {

        rPsdShowImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rPsdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    rPsdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    rPsdShowImage.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye_s")));
                } else {
                    rPsdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    rPsdShowImage.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye")));
                }
                rPsdEdit.setSelection(rPsdEdit.getText().length());
            }
        });

        rBlackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the register form goes to the account form, not to the quick list.
                rLoginLayout.setVisibility(GONE);
                uLoginLayout.setVisibility(VISIBLE);
            }
        });

        rRegBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rRegBtnClick();
            }
        });
    }

    /**
     * Called from the constructor and again from isGotoActivation, because the startup token path
     * skips the constructor's call. setOnClickListener replaces any earlier listener, so repeated
     * calls do not stack.
     */
    private void initActivationClick() {
        activationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activationKey();
            }
        });

        activationTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving up on activation closes this view, logs out and starts a fresh login.
                finish();
                STSDK.getInstance().doLogout(mContext, false);
                STSDK.getInstance().doLogin(mContext);
            }
        });
    }

    /**
     * Checks the account name, that the password is not empty, the password strength and then the
     * agreement. With all of these in place it starts Geetest in mode 1, whose result goes to
     * regisLogin.
     */
    private void rRegBtnClick() {
        String passport = rUserEdit.getText().toString().trim();
        if (checkPassPort(passport)) {
            return;
        }

        String psd = rPsdEdit.getText().toString().trim();
        if (checkPassWord(psd)) {
            return;
        }

        // 注册时弱密码直接拦截
        if (!RegularUtil.checkWeakPsd(psd)) {
            STToast.show(mContext, "密码必须为8-16位，且同时包含数字、字母和符号");
            return;
        }

        if (!rPactCbx.isChecked()) {
            AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
            dialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    pPactCbx.setChecked(true);
                    rPactCbx.setChecked(true);
                    // Once the dialog has ticked both boxes, the whole check runs again and now
                    // passes the agreement step.
                    rRegBtnClick();
                }
            });
            dialog.show();
        } else {
            gt3verifyStart(1);
        }
    }

    /**
     * Returns true when the passport is invalid, after showing a toast, so callers return on true.
     * A name shorter than four characters, or one RegularUtil.checkPst rejects, fails; for example
     * "abc" fails on length alone.
     */
    private boolean checkPassPort(String passport) {
        if (passport.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_pst_error"));
            return true;
        } else if (passport.length() < 4 || !RegularUtil.checkPst(passport)) {
            STToast.show(mContext, "账号长度最低为4位，支持字母、数字和下划线");
            return true;
        }

        return false;
    }

    /**
     * Same inverted convention: true means empty and already reported to the user.
     */
    private boolean checkPassWord(String password) {
        if (password.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
            return true;
        }

        return false;
    }

    private void resetRegLayout() {
    }

    private void resetUserLayout() {
    }

    private void resetPhoneLayout() {
    }

    /**
     * 自动登录
     */
    private void tokenLogin(final String token, final String loginType, final String tokenShowUser) {
        // Exchanges a stored token for a fresh User. It serves both the saved session at startup
        // and a remembered account from the quick list. The loginType passed in is carried to the
        // DB row, the media event and the saved preferences.
        HashMap<String, Object> map = new HashMap<>();
        map.put("gm", gm);
        map.put("ch", ch);
        map.put("os_type", os_type);
        map.put("os_ver", os_ver);
        map.put("dev_id", dev_id);
        map.put("ua", "");
        map.put("app_code", app_code);
        map.put("idfa", "");
        map.put("imei", imei);
        map.put("oaid", oaid);
        // appendApiReportParameters adds shared reporting fields between the fixed keys; the puts
        // after it replace any of its keys they repeat.
        ApiReportParamsUtils.appendApiReportParameters(mContext, map);
        map.put("nua", "");
        map.put("business_type", "");
        map.put("pid", pid);
        map.put("tmp_id", tmp_id);
        map.put("country_code", LocaleUtils.getInstance().getCountryCode());
        map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        map.put("account_area_code", "");
        map.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance().TokenLongin(token, map)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(final User data, String method) {
                        onMediaLogin(data.getUid(), loginType);
                        String sdkShowUser = tokenShowUser;
                        // Uses the display name the caller stored, or the server's show_user when
                        // none was saved.
                        if (TextUtils.isEmpty(sdkShowUser)) {
                            sdkShowUser = data.getShow_user();
                        }
                        if (dataHelperUtil != null) {
                            dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), loginType);
                        }
                        // Token login is always recorded as a login, never as a registration.
                        data.setLogin_type("login");
                        isGotoActivation(data, loginType, sdkShowUser, true);
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        try {
                            // The login type is read before deleteLoginType clears it, because
                            // ExpiredDialog below needs it.
                            String type = SharePreferenceManager.getInstance(mContext).getLoginType();
                            // The token, type and show-user are cleared before any branch, so a
                            // rejected token is not tried again on the next start.
                            SharePreferenceManager.getInstance(mContext).deleteToken();
                            SharePreferenceManager.getInstance(mContext).deleteLoginType();
                            SharePreferenceManager.getInstance(mContext).deleteTokenShowUser();
                            SDKLogUploadUtils.tokenLoginFailUploadLog(codeType, code, errorMsg, debugErrorMsg);

                            // codeType "H" with code 429 is reported to the game as a login
                            // failure with a busy message, and the view closes. Other "H" codes
                            // rebuild the forms with an error toast.
                            if (TextUtils.equals("H", codeType)) {
                                String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                                if (code != 429) {
                                    STToast.show(mContext, "登录失败:" + error_msg);
                                    // The constructor skipped this setup on the token path, so it
                                    // runs here. otherLogin then opens one-login or the forms
                                    // instead of the quick list.
                                    initView();
                                    initQuickClick();
                                    initCommonClick();
                                    initUserClick();
                                    initPhoneClick();
                                    initRegClick();
                                    initActivationClick();
                                    otherLogin();

                                } else {
                                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, "游戏太火爆，服务器忙翻了！");
                                    finish();
                                }
                            } else {
                                // Code 4400 shows ExpiredDialog and waits for its confirm button
                                // before rebuilding the forms. Other codes toast the error and
                                // rebuild at once.
                                if (code == 4400) {
                                    ExpiredDialog dialog = new ExpiredDialog(mContext, type);
                                    dialog.setExpireListener(new ExpiredDialog.OnExpireListener() {
                                        @Override
                                        public void onConfirm() {
                                            initView();
                                            initQuickClick();
                                            initCommonClick();
                                            initUserClick();
                                            initPhoneClick();
                                            initRegClick();
                                            initActivationClick();
                                            otherLogin();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                                    STToast.show(mContext, "登录失败:" + error_msg);
                                    initView();
                                    initQuickClick();
                                    initCommonClick();
                                    initUserClick();
                                    initPhoneClick();
                                    initRegClick();
                                    initActivationClick();
                                    otherLogin();
                                }
                            }
                        } catch (Throwable throwable) {
                            // An exception anywhere in the handling above still ends with the same
                            // rebuild, so a usable screen is always left.
                            STToast.show(mContext, "登录失败:" + throwable.getMessage());
                            initView();
                            initQuickClick();
                            initCommonClick();
                            initUserClick();
                            initPhoneClick();
                            initRegClick();
                            initActivationClick();
                            otherLogin();
                        }
                    }
                }));
    }

    /**
     * 普通账号密码登陆
     */
    private void passportLogin() {
        // Sends the lower-case MD5 hex of the trimmed password. The plain password is kept to
        // check its strength and, for a tourist account, to be stored in passportLoginContinue.
        final String passport = uUserEdit.getText().toString().trim();
        final String editPsd = uPsdEdit.getText().toString().trim();
        if (checkPassPort(passport)) {
            return;
        }

        if (checkPassWord(editPsd)) {
            return;
        }

        final String md5psd = MD5.md5(editPsd).toLowerCase();
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        map.put("password", md5psd);
        map.put("gm", gm);
        map.put("ch", ch);
        map.put("os_type", os_type);
        map.put("os_ver", os_ver);
        map.put("dev_id", dev_id);
        map.put("ua", "");
        map.put("app_code", app_code);
        map.put("idfa", "");
        map.put("imei", imei);
        map.put("oaid", oaid);
        ApiReportParamsUtils.appendApiReportParameters(mContext, map);
        map.put("nua", "");
        map.put("business_type", "");
        map.put("pid", pid);
        map.put("tmp_id", tmp_id);
        map.put("country_code", LocaleUtils.getInstance().getCountryCode());
        map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        map.put("account_area_code", "");
        map.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance().PassLogin(map)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(final User data, String method) {
                        // Hint and the countdown are set here because passportLoginContinue calls
                        // isGotoActivation with isCountdown false, so the countdown is started
                        // only once.
                        if (data.getAllow() != null) {
                            SDKMatrix.Hint = data.getAllow().getContent();
                        }
                        // last_time is multiplied by 1000L before the countdown starts; for
                        // example, 90 becomes 90000.
                        if (data.getLast_time() > 0) {
                            CountdownUtil.getInstance().start(data.getLast_time() * 1000L, true, false);
                        }
                        // A weak password does not block login: both dialog buttons continue the
                        // login, and confirm also opens the float page on the password route.
                        if (!RegularUtil.checkWeakPsd(editPsd)) {
                            WeakPsdDialog weakPsdDialog = new WeakPsdDialog(mContext, new WeakPsdDialog.OnDialogLister() {
                                @Override
                                public void onCancel() {
                                    passportLoginContinue(data, passport, editPsd);
                                }

                                @Override
                                public void onConfirm() {
                                    passportLoginContinue(data, passport, editPsd);
                                    FloatConfig mFloatConfig = FloatDataManager.getInstance(mContext).getFloatData();
                                    // The route is appended to the float config URL, so
                                    // getFloatData() must return a config at this point.
                                    String url = mFloatConfig.getUrl() + "#/checkPhone?redirectUrl=/confirmPassword";
                                    STSDK.getInstance().doFloat(url);
                                }
                            });
                            weakPsdDialog.show();
                        } else {
                            passportLoginContinue(data, passport, editPsd);
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                    }
                }));
    }

    /**
     * Records the account with type 1 and the typed passport as display name. If this uid is the
     * device's tourist account, the tourist entry is rewritten with the passport and plain
     * password, so quick registration fills in the current credentials.
     */
    private void passportLoginContinue(final User data, final String passport, final String editPsd) {
        String sdkShowUser = passport;
        if (dataHelperUtil != null) {
            dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "1");
            if (dataHelperUtil.hasTouristUid(data.getUid())) {
                dataHelperUtil.writeTourist(data.getUid(), passport, editPsd);
            }
        }
        onMediaLogin(data.getUid(), "1");
        data.setLogin_type("login");
        isGotoActivation(data, "1", sdkShowUser, false);
    }

    /**
     * 手机验证码登陆方式
     */
    private void phoneLogin() {
        // Checks the phone and code format, then the agreement. On confirm the dialog calls
        // phoneLogin again, which repeats every check before sending.
        String phone = pPhoneEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
            return;
        }

        if (!RegularUtil.checkPhone(phone)) {
            STToast.show(mContext, "请输入正确的手机号");
            return;
        }

        String captcha = pCodeEdit.getText().toString().trim();
        if (captcha.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }

        if (!RegularUtil.checkCode(captcha)) {
            STToast.show(mContext, "请输入正确的验证码");
            return;
        }

        if (!pPactCbx.isChecked()) {
            AgreementDialog dialog = new AgreementDialog(getContext(), AgreementDialog.LabelType.PHONE_LOGIN);
            dialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    pPactCbx.setChecked(true);
                    rPactCbx.setChecked(true);
                    phoneLogin();
                }
            });
            dialog.show();
            // Returns so that the request is sent only by the call made again after the user
            // agrees.
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The phone and code are sent AES-encrypted, and the encrypted pair is also what goes into
        // the failure log. The DB row stores the plain number as the display name.
        final String enPhone = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(phone);
        final String enCaptcha = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(captcha);
        map.put("phone", enPhone);
        map.put("code", enCaptcha);
        map.put("gm", gm);
        map.put("ch", ch);
        map.put("os_type", os_type);
        map.put("os_ver", os_ver);
        map.put("dev_id", dev_id);
        map.put("ua", "");
        map.put("app_code", app_code);
        map.put("idfa", "");
        map.put("imei", imei);
        map.put("oaid", oaid);
        ApiReportParamsUtils.appendApiReportParameters(mContext, map);
        map.put("nua", "");
        map.put("business_type", "");
        map.put("pid", pid);
        map.put("tmp_id", tmp_id);
        map.put("country_code", LocaleUtils.getInstance().getCountryCode());
        map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        map.put("account_area_code", "");
        map.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance().PhoneLogin(map)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(final User data, String method) {
                        //登录成功之后记录最近登录用户
                        String sdkShowUser = phone;
                        if (dataHelperUtil != null) {
                            dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "4");
                        }
                        // Any value other than 0 or 1 leaves login_type unset before
                        // isGotoActivation runs.
                        switch (data.getLogin()) {//0未注册，1已注册
                            case 0:
                                //手机注册
                                onMediaRegister(data.getUid(), "4");
                                data.setLogin_type("register");
                                break;
                            case 1:
                                //普通登录
                                onMediaLogin(data.getUid(), "4");
                                data.setLogin_type("login");
                                break;
                        }
                        isGotoActivation(data, "4", sdkShowUser, true);
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                        SDKLogUploadUtils.phoneCodeLoginFailUploadLog(enPhone, enCaptcha, codeType, code, errorMsg, debugErrorMsg);
                    }
                }));

    }

    // 快速注册
    private void quickRegister() {
        // Switches to the account form, then fills it with the device's tourist account. The DB
        // copy has the form passport客password (split indexes 0 and 1). Without it, getRamTourist
        // tries the preferences copy and finally asks the server.
        state = "login";
        upChangeImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_iphone")));
        pLoginLayout.setVisibility(GONE);
        rLoginLayout.setVisibility(GONE);
        uLoginLayout.setVisibility(VISIBLE);
        resetRegLayout();
        resetPhoneLayout();
        if (dataHelperUtil != null && dataHelperUtil.hasAuthorize()) {
            String tourist = dataHelperUtil.selectTourist();
            if (tourist != null && !tourist.isEmpty()) {
                try {
                    // For example, "abc客pw1" splits into "abc" and "pw1". A value without 客 splits
                    // into one element, so str[1] throws and the toast asks the user to clear the
                    // cache.
                    String[] str = tourist.split("客");
                    uUserEdit.setText(str[0]);
                    uPsdEdit.setText(str[1]);
                } catch (Exception e) {
                    STToast.show(mContext, "账号数据异常,请清楚缓存后再次尝试");
                }
            } else {
                getRamTourist();
            }
        } else {
            getRamTourist();
        }
    }

    /**
     * The preferences copy has the form uid客passport客password. Indexes 1 and 2 fill the form, and
     * all three parts are copied into the DB when it is authorised; for example, "u1客abc客pw1"
     * fills "abc" and "pw1".
     */
    private void getRamTourist() {
        String tourist = SharePreferenceManager.getInstance(mContext).getTourist();
        if (tourist != null && !tourist.isEmpty()) {
            try {
                String[] str = tourist.split("客");
                uUserEdit.setText(str[1]);
                uPsdEdit.setText(str[2]);
                if (dataHelperUtil != null && dataHelperUtil.hasAuthorize()) {
                    dataHelperUtil.writeTourist(str[0], str[1], str[2]);
                }
            } catch (Exception e) {
                STToast.show(mContext, "账号数据异常,请清楚缓存后再次尝试");
            }
        } else {
            // With no stored tourist, a new one is requested with client "native". It is then
            // saved in both stores, the form is filled with the password visible, and a notice
            // asks the user to save a screenshot.
            HashMap<String, Object> map = new HashMap<>();
            map.put("client", "native");
            map.put("gm", gm);
            map.put("ch", ch);
            map.put("os_type", os_type);
            map.put("os_ver", os_ver);
            map.put("dev_id", dev_id);
            map.put("ua", "");
            map.put("app_code", app_code);
            map.put("idfa", "");
            map.put("imei", imei);
            map.put("oaid", oaid);
            ApiReportParamsUtils.appendApiReportParameters(mContext, map);
            map.put("nua", "");
            map.put("pid", pid);
            map.put("tmp_id", tmp_id);
            map.put("business_type", "");
            map.put("country_code", LocaleUtils.getInstance().getCountryCode());
            map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
            map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            map.put("account_area_code", "");
            map.put("area_code", LocaleUtils.getInstance().getCountryCode());
            HttpService.getInstance().Auto(map)
                    .compose(new ConvertSchedulers<User>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                        @Override
                        public void onSucceed(User data, String method) {
                            // A newly created tourist account is reported to the media SDK as a
                            // registration with type 1.
                            onMediaRegister(data.getUid(), "1");
                            // Stored in the three-part uid客passport客password form that the branch
                            // above splits.
                            String str = data.getUid() + "客" + data.getPassport() + "客" + data.getP();
                            SharePreferenceManager.getInstance(mContext).setTourist(str);
                            if (dataHelperUtil != null && dataHelperUtil.hasAuthorize()) {
                                dataHelperUtil.writeTourist(data.getUid(), data.getPassport(), data.getP());
                            }
                            uUserEdit.setText(data.getPassport());
                            uPsdEdit.setText(data.getP());
                            // The password is shown as visible text and the eye icon is updated to
                            // match, so the next tap on uPsdShowImg hides it again.
                            uPsdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            uPsdShowImg.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye")));
                            dialog = new InformationDialog(mContext);
                            dialog.setText("为了避免账号丢失，请截图保存账号！您的设备仅会生成一个快速注册账号，再次点击“快速注册”仍为同一账号及密码。在卸载应用或清除缓存，该账号会丢失。");
                            dialog.show();
                        }

                        @Override
                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                            ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "注册失败:");
                        }
                    }));
        }
    }

    /**
     * Takes the Geetest dialog result JSON and sends its challenge, validate and seccode along
     * with the register form. Unlike the other logins it parses the raw response itself: success
     * logs in as a registration with type 1, code 2000 shows Geetest's failure dialog, and any
     * other status goes to onError.
     */
    private void regisLogin(final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            HashMap<String, Object> map = new HashMap<>();
            final String passport = rUserEdit.getText().toString().trim();
            map.put("passport", passport);
            map.put("password", rPsdEdit.getText().toString().trim());
            map.put("gm", gm);
            map.put("ch", ch);
            map.put("os_type", os_type);
            map.put("os_ver", os_ver);
            map.put("dev_id", dev_id);
            map.put("ua", "");
            map.put("app_code", app_code);
            map.put("idfa", "");
            map.put("imei", imei);
            map.put("oaid", oaid);
            ApiReportParamsUtils.appendApiReportParameters(mContext, map);
            map.put("nua", "");
            map.put("business_type", "");
            map.put("pid", pid);
            map.put("tmp_id", tmp_id);
            map.put("gee_client_type", "native");
            map.put("gee_challenge", jsonObject.getString("geetest_challenge"));
            map.put("gee_validate", jsonObject.getString("geetest_validate"));
            map.put("gee_seccode", jsonObject.getString("geetest_seccode"));
            map.put("country_code", LocaleUtils.getInstance().getCountryCode());
            map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
            map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            map.put("account_area_code", "");
            map.put("area_code", LocaleUtils.getInstance().getCountryCode());
            // Subscribes on the io scheduler and observes on the main thread with delayError true,
            // so an error is delivered after any items already emitted. RetryWhenNetwork decides
            // whether a failed request is retried.
            HttpService.getInstance().RegisLogin(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            String status;
                            int code;
                            String msg;
                            String userData;
                            try {
                                // A response missing status, code, msg or data becomes an "N"/-1
                                // error through onError, which also closes the Geetest dialog.
                                JSONObject jb = new JSONObject(data);
                                status = jb.getString("status");
                                code = jb.getInt("code");
                                msg = jb.getString("msg");
                                userData = jb.getString("data");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            if (status.equals("success")) {
                                Gson gson = new Gson();
                                User user = gson.fromJson(userData, User.class);
                                // The Geetest dialog is closed on success and on error. Code 2000
                                // leaves it open to show the failure state.
                                gt3GeetestUtils.dismissGeetestDialog();
                                String sdkShowUser = passport;
                                if (dataHelperUtil != null) {
                                    dataHelperUtil.writeUserToDB(user.getUid(), sdkShowUser, user.getToken(), "1");
                                }
                                onMediaRegister(user.getUid(), "1");
                                user.setLogin_type("register");
                                isGotoActivation(user, "1", sdkShowUser, true);
                            } else {
                                if (code == 2000) {
                                    gt3GeetestUtils.showFailedDialog();
                                } else {
                                    onError("S", code, msg, "Error:" + status);
                                }
                            }
                        }

                        @Override
                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                            try {
                                gt3GeetestUtils.dismissGeetestDialog();
                                ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                            } catch (Throwable ignored) {
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an SMS code for the encrypted phone with type 2 and attaches the Geetest result. On
     * success the code button is locked for a 60-second countdown. Code 2000 shows Geetest's
     * failure dialog; other failures close it and show a toast.
     */
    private void sendCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            HashMap<String, Object> map = new HashMap<>();
            final String enPhone = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(pPhoneEdit.getText().toString().trim());
            map.put("phone", enPhone);
            // The same "2" is passed to the failure log below.
            map.put("type", 2);
            map.put("gee_client_type", "native");
            map.put("gee_challenge", jsonObject.getString("geetest_challenge"));
            map.put("gee_validate", jsonObject.getString("geetest_validate"));
            map.put("gee_seccode", jsonObject.getString("geetest_seccode"));
            map.put("dev_id", dev_id);
            // gm, ch and tmp_id are added only when they are not empty.
            if (!TextUtils.isEmpty(gm)) {
                map.put("gm", gm);
            }
            if (!TextUtils.isEmpty(ch)) {
                map.put("ch", ch);
            }
            if (!TextUtils.isEmpty(tmp_id)) {
                map.put("tmp_id", tmp_id);
            }
            HttpService.getInstance().SendCode(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            String status;
                            int code;
                            String msg;
                            try {
                                JSONObject jb = new JSONObject(data.toString());
                                status = jb.getString("status");
                                code = jb.getInt("code");
                                msg = jb.getString("msg");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            if (status.equals("success")) {
                                gt3GeetestUtils.showSuccessDialog();
                                //60秒内验证码按钮不可点
                                pCodeBtn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                pCodeBtn.setTextColor(Color.parseColor("#666666"));
                                pCodeBtn.setEnabled(false);
                                // interval(0, 1 s).take(60) emits 0 to 59, and the map turns each
                                // n into 60 - n. The button therefore reads 60秒后重试 first and 1秒后重试
                                // last, and onComplete re-enables it one second later.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                                                return 60 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Kept so that onDestroy can stop the countdown
                                                // before it touches pCodeBtn again.
                                                pCodeDisposable = disposable;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                pCodeBtn.setText(aLong + "秒后重试");
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                            }

                                            @Override
                                            public void onComplete() {
                                                if (pCodeBtn != null) {
                                                    pCodeBtn.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                pCodeBtn.setEnabled(true);
                                                                pCodeBtn.setText("发送验证码");
                                                                pCodeBtn.setTextColor(Color.parseColor("#ff6349"));
                                                                pCodeBtn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        });
                            } else {
                                if (code == 2000) {
                                    gt3GeetestUtils.showFailedDialog();
                                } else {
                                    onError("S", code, msg, "Error:" + status);
                                }
                            }
                        }

                        @Override
                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                            try {
                                gt3GeetestUtils.dismissGeetestDialog();
                                String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                                STToast.show(mContext, "验证码发送失败:" + error_msg);
                            } catch (Exception e) {
                                STToast.show(mContext, "验证码发送失败:" + e.getMessage());
                            }
                            try {
                                SDKLogUploadUtils.sendCaptchaFailUploadLog(enPhone, "2", codeType, code, errorMsg, debugErrorMsg);
                            } catch (Throwable ignored) {
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exchanges the OneLogin process_id, token and authcode for an SDK user with login type 4.
     * securityPhone, as reported by OneLogin, becomes the display name only when the server
     * returns no phone.
     */
    private void oneLogin(String processId, String token, String authCode, final String securityPhone) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("process_id", processId);
        map.put("token", token);
        map.put("auth_code", authCode);
        map.put("gm", gm);
        map.put("ch", ch);
        map.put("os_type", os_type);
        map.put("os_ver", os_ver);
        map.put("dev_id", dev_id);
        map.put("ua", "");
        map.put("app_code", app_code);
        map.put("idfa", "");
        map.put("imei", imei);
        map.put("oaid", oaid);
        ApiReportParamsUtils.appendApiReportParameters(mContext, map);
        map.put("nua", "");
        map.put("business_type", "");
        map.put("pid", pid);
        map.put("tmp_id", tmp_id);
        map.put("country_code", LocaleUtils.getInstance().getCountryCode());
        map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        map.put("account_area_code", "");
        map.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance().OneLogin(map)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(final User data, String method) {
                        // The authorization page is closed first, and the rest is posted to this
                        // view's queue so it runs after that close call returns.
                        OneLoginHelper.with().dismissAuthActivity();
                        try {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    String sdkShowUser = data.getPhone();
                                    if (TextUtils.isEmpty(sdkShowUser)) {
                                        sdkShowUser = securityPhone;
                                    }
                                    if (dataHelperUtil != null) {
                                        dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "4");
                                    }
                                    switch (data.getLogin()) {
                                        case 0:
                                            onMediaRegister(data.getUid(), "4");
                                            data.setLogin_type("register");
                                            break;
                                        case 1:
                                            onMediaLogin(data.getUid(), "4");
                                            data.setLogin_type("login");
                                            break;
                                    }
                                    isGotoActivation(data, "4", sdkShowUser, true);
                                }
                            });
                        } catch (Throwable ignored) {
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        try {
                            ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                            OneLoginHelper.with().dismissAuthActivity();
                        } catch (Throwable ignored) {
                        }
                        try {
                            // The full request map is attached to the failure log.
                            SDKLogUploadUtils.oneKeyLoginFailUploadLog(codeType, code, errorMsg, debugErrorMsg, map.toString());
                        } catch (Throwable ignored) {
                        }
                    }
                }));
    }

    /**
     * 判断是否走激活码流程
     */
    private void isGotoActivation(final User data, final String loginType, final String sdkShowUser, final boolean isCountdown) {
        // Shared step after each successful login: updates Hint, optionally starts the play-time
        // countdown, then either checks the activation status or goes straight to appGetUserInfo.
        if (data.getAllow() != null) {
            SDKMatrix.Hint = data.getAllow().getContent();
        }
        if (data.getLast_time() > 0 && isCountdown) {
            CountdownUtil.getInstance().start(data.getLast_time() * 1000L, true, false);
        }
        // When is_activationKey is 1, a success status means the account is already activated. Any
        // other status sets the user aside in the a-fields and shows the activation form in place
        // of the login forms.
        if (SDKMatrix.is_activationKey == 1) {
            HttpService.getInstance().activeCheck(data.getToken(), gm, ch)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String str, String method) {
                            String status;
                            try {
                                JSONObject jb = new JSONObject(str);
                                status = jb.getString("status");
                                // code and msg are read only to make sure they exist; a missing
                                // key throws and becomes an "N"/-1 error.
                                jb.getInt("code");
                                jb.getString("msg");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            if (status.equals("success")) {
                                appGetUserInfo(data, loginType, sdkShowUser);
                            } else {
                                aUser = data;
                                aLoginType = loginType;
                                aSdkShowUser = sdkShowUser;
                                initActivationClick();
                                // layout is made visible here because initView, which otherwise
                                // shows it, does not run on the startup token path.
                                layout.setVisibility(VISIBLE);
                                quickLayout.setVisibility(GONE);
                                loginLayout.setVisibility(GONE);
                                activationLayout.setVisibility(VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                            try {
                                String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                                STToast.show(mContext, "查询激活码失败:" + error_msg);
                            } catch (Exception e) {
                                STToast.show(mContext, "查询激活码失败:" + e.getMessage());
                            }
                            try {
                                // A failed check is not retried here: the view closes and login
                                // restarts after a logout.
                                finish();
                                STSDK.getInstance().doLogout(mContext, false);
                                STSDK.getInstance().doLogin(mContext);
                            } catch (Throwable ignored) {
                            }
                        }
                    }));
        } else {
            appGetUserInfo(data, loginType, sdkShowUser);
        }
    }

    /**
     * 激活码处理
     */
    private void activationKey() {
        // Sends the entered code with the token of the user set aside earlier. It depends on
        // isGotoActivation having set aUser, which happens in the same branch that makes this form
        // visible.
        final String code = activationEdit.getText().toString().trim();
        if (code.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "activation_hint"));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_code", gm);
        map.put("channel_code", ch);
        map.put("code", code);
        // The token comes from aUser and not from preferences, because appGetUserInfo has not yet
        // stored anything for this login.
        HttpService.getInstance().activeCode(aUser.getToken(), map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String data, String method) {
                        String status;
                        int code;
                        String msg;
                        try {
                            JSONObject jb = new JSONObject(data);
                            status = jb.getString("status");
                            code = jb.getInt("code");
                            msg = jb.getString("msg");
                        } catch (Exception e) {
                            onError("N", -1, e.getMessage(), "Exception");
                            return;
                        }
                        if (status.equals("success")) {
                            // A used code completes the login with the saved user, type and
                            // display name.
                            appGetUserInfo(aUser, aLoginType, aSdkShowUser);
                        } else {
                            onError("S", code, msg, "Error:" + status);
                        }
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        try {
                            String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                            STToast.show(mContext, "使用激活码失败:" + error_msg);
                        } catch (Exception e) {
                            STToast.show(mContext, e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 保存登录信息并处理实名认证流程
     */
    private void appGetUserInfo(final User data, String loginType, String sdkShowUser) {
        // Last step of each login: logs the success, shows a welcome toast, saves the token, type
        // and display name in preferences, sets the current user, fetches coupons and closes the
        // view. It then applies the real-name rules before reporting CODE_LOGIN_SUCCESS.
        try {
            // An empty fcm is treated as "2", so with is_adult "2" the play-time rules below
            // apply.
            if (TextUtils.isEmpty(data.getFcm())) {
                data.setFcm("2");
            }
            SDKLogUploadUtils.loginOrRegisterSuccessUploadLog(data, loginType);
            String tipsShow = sdkShowUser;
            if (TextUtils.isEmpty(tipsShow)) {
                tipsShow = data.getShow_user();
            }
            // The welcome text uses sdkShowUser, or show_user when that is empty, as formatted by
            // UserManager for the login type. Preferences keep the raw sdkShowUser even when it is
            // empty.
            String sdkShowUserToUI = UserManager.getInstance(mContext).getSDKShowUserToUI(loginType, tipsShow);
            STToast.show(mContext, "欢迎回来，" + sdkShowUserToUI);
            SharePreferenceManager.getInstance(mContext).setToken(data.getToken());
            SharePreferenceManager.getInstance(mContext).setLoginType(loginType);
            SharePreferenceManager.getInstance(mContext).setTokenShowUser(sdkShowUser);
            UserManager.getInstance(mContext).setUser(data);

            CouponUtil.getInstance().getCouponList(mContext);
            // finish() runs before any dialog, which is why the dialogs below are created with
            // STSDK's context rather than with this closing view's.
            finish();
            if (data.getAllow() != null) {
                SDKMatrix.Hint = data.getAllow().getContent();
            }
            // If fcm is not "0", is_adult decides what happens. "2" goes through the time rules,
            // "0" opens VerifiedActivity without reporting success, and any other value reports
            // success.
            if (!data.getFcm().equals("0")) {//实名开关开启
                if (data.getIs_adult().equals("2")) {
                    if (data.getFcm().equals("2")) {
                        dialog = new InformationDialog(STSDK.getInstance().getContext());
                        final long remainTime = CountdownUtil.getInstance().getRemainTime();
                        // For example, a remaining countdown of 0 with last_time 0 shows the
                        // unavailable dialog set to log out and returns without a success
                        // callback. A remaining time of 0 with a positive last_time also returns
                        // without success, and shows nothing.
                        if (remainTime <= 0 && data.getLast_time() <= 0) {
                            dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.UN_AVAILABLE);
                            dialog.setText("　　" + SDKMatrix.Hint + "\n　　您当前不在可服务时间内，点击确认后将退出账号。");
                            dialog.setDoLogout(true);
                            dialog.show();
                            return;
                        } else if (remainTime <= 0) {
                            return;
                        }

                        // The remaining-time dialog is posted to the main looper. Success is
                        // reported straight after the post, without waiting for the dialog.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.REMAINING_TIME_REMINDER);
                                dialog.setText("　　" + SDKMatrix.Hint + "剩余游戏时长：");
                                dialog.setTime(remainTime, true);
                                dialog.setDoLogout(false);
                                dialog.show();
                            }
                        });
                    }
                    //登录成功回调
                    Constants.setUid(data.getUid());
                    // The game receives the user's JS string only after Constants has recorded the
                    // uid.
                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, data.toJsString());
                } else if (data.getIs_adult().equals("0")) {//未实名认证
                    // Unverified accounts open VerifiedActivity with pageMode 1 and type "login";
                    // no success callback is sent from here.
                    STDLIntent intent2 = new STDLIntent();
                    intent2.putExtra("pageMode", 1);
                    intent2.putExtra("type", "login");
                    intent2.setPluginClass(VerifiedActivity.class);
                    startActivity(intent2);
                    SDKLogUploadUtils.realNameShowUploadLog(data.getFcm(), data.getIs_adult(), data.getLast_time());
                } else {
                    Constants.setUid(data.getUid());
                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, data.toJsString());
                }
            } else {
                Constants.setUid(data.getUid());
                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, data.toJsString());
                SDKLogUploadUtils.realNameInfoUploadLog("实名开关关闭，直接登录成功", data.getFcm(), data.getIs_adult(), data.getLast_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while finishing the login is reported to the game as CODE_LOGIN_FAIL
            // with its message.
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, e.getMessage());
        }
    }

    /**
     * 验证部分
     */
    private void gt3verifyStart(final int mode) {
        // Builds a fresh Geetest config for each attempt. In mode 0 onDialogResult sends the SMS
        // code, and in mode 1 it registers. Only mode 0 reports analytics for close, success and
        // failure.
        gt3ConfigBean = new GT3ConfigBean();

        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(5000);
        gt3ConfigBean.setWebviewTimeout(5000);

        gt3ConfigBean.setListener(new GT3Listener() {

            @Override
            public void onDialogReady(String duration) {
                LOG.e(TAG, "GT3BaseListener-->onDialogReady-->" + duration);
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                LOG.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->" + code);
            }

            @Override
            public void onDialogResult(String result) {
                LOG.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                switch (mode) {
                    case 0:
                        sendCode(result);
                        break;
                    case 1:
                        regisLogin(result);
                        break;
                }
            }

            @Override
            public void onStatistics(String result) {
                LOG.e(TAG, "GT3BaseListener-->onStatistics-->" + result);

            }

            @Override
            public void onClosed(int num) {
                LOG.e(TAG, "GT3BaseListener-->onClosed-->" + num);
                if (mode == 0) {
                    // Close codes 1 and 3 are the ones reported as a user cancel.
                    if (num == 1 || num == 3) {
                        STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, pCodeBtn, "登录", "极验验证-短信", "手机号登录", "用户取消");
                    }

                }

            }

            @Override
            public void onSuccess(String result) {
                LOG.e(TAG, "GT3BaseListener-->onSuccess-->" + result);
                if (mode == 0) {
                    STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, pCodeBtn, "登录", "极验验证-短信", "手机号登录", "验证成功");
                }
            }

            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                LOG.e(TAG, "GT3BaseListener-->onFailed-->" + errorBean.toString());
                if (mode == 0) {
                    STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, pCodeBtn, "登录", "极验验证-短信", "手机号登录", "验证失败");
                    try {
                        String error_detail = errorBean.toString();
                        SDKLogUploadUtils.gtActionFailUploadLog(error_detail, "极验验证-短信", "手机号登录");
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onButtonClick() {
                LOG.e(TAG, "GT3BaseListener-->onButtonClick-->");
                // When Geetest asks to start, the challenge parameters are fetched from the SDK's
                // VerifyStart API and given to Geetest through setApi1Json before getGeetest
                // continues the flow.
                HttpService.getInstance().VerifyStart("native", DeviceUtil.getUniquePsuedoID(mContext))
                        .compose(new ConvertSchedulers<VerifyStartBean>())
                        .subscribe(new HttpSubscriber(new SimpleNetResponseListener<VerifyStartBean>() {
                            @Override
                            public void onSucceed(VerifyStartBean data, String method) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(data.toJsString());
                                    gt3ConfigBean.setApi1Json(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    gt3ConfigBean.setApi1Json(null);
                                } finally {
                                    // getGeetest runs in finally, so a response that cannot be
                                    // parsed still moves Geetest on, with a null config.
                                    gt3GeetestUtils.getGeetest();
                                }
                            }

                            @Override
                            public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                                try {
                                    // A failed request also continues with a null config and shows
                                    // the error in a toast.
                                    gt3ConfigBean.setApi1Json(null);
                                    gt3GeetestUtils.getGeetest();
                                    String error_msg = Utils.formatOnErrorString(codeType, code, errorMsg);
                                    STToast.show(mContext, "极验认证失败:" + error_msg);
                                } catch (Throwable ignored) {
                                }
                            }
                        }));
            }
        });

        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the view resumes while the flag is still set, no ThirdLoginListener callback has
        // arrived, so the WeChat attempt is treated as cancelled.
        if (isClickWxLogin) {
            isClickWxLogin = false;
            mProgressDialog.dismiss();
            LOG.i(TAG, "onResume返回");
            STToast.show(mContext, "取消授权");
        }
    }

    /**
     * 第三方登录回调
     */
    private ThirdLoginListener getThirdLoginListener() {
        // Handles QQ and WeChat results from ThirdLoginHelper. On success it builds the common
        // request map and exchanges the provider credential: QQ sends access_token and appid with
        // type 3, and WeChat sends wxCode with type 2. Both then handle is_first, the DB write and
        // isGotoActivation the same way the Tap callback does.
        ThirdLoginListener thirdLoginListener = new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String msg, ThirdLoginType loginType) {
                isClickWxLogin = false;

                LOG.i(TAG, msg);
                if (useCustomLoading) {
                    mProgressDialog.dismiss();
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("gm", gm);
                map.put("ch", ch);
                map.put("os_type", "android");
                map.put("os_ver", os_ver);
                map.put("dev_id", dev_id);
                map.put("ua", "");
                map.put("app_code", app_code);
                map.put("idfa", "");
                map.put("imei", imei);
                map.put("oaid", oaid);
                ApiReportParamsUtils.appendApiReportParameters(mContext, map);
                map.put("nua", "");
                map.put("business_type", "");
                map.put("pid", pid);
                map.put("game_code", app_code);
                map.put("tmp_id", tmp_id);
                map.put("country_code", LocaleUtils.getInstance().getCountryCode());
                map.put("language_code", LocaleUtils.getInstance().getLanguageCode());
                map.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                map.put("account_area_code", "");
                map.put("area_code", LocaleUtils.getInstance().getCountryCode());
                // A JSON parse failure only prints the stack trace. The progress dialog is already
                // dismissed by then, so the user stays on the form.
                if (loginType == ThirdLoginType.QQ) {
                    try {
                        final JSONObject jsonObject = new JSONObject(msg);
                        map.put("access_token", jsonObject.getString("access_token"));
                        map.put("app_id", jsonObject.getString("appid"));
                        HttpService.getInstance().AccessTokenQQ(map)
                                .compose(new ConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(final User data, String method) {
                                        if (data.getIs_first() == 1) {
                                            onMediaRegister(data.getUid(), "3");
                                            data.setLogin_type("register");
                                        } else if (data.getIs_first() == 0) {
                                            onMediaLogin(data.getUid(), "3");
                                            data.setLogin_type("login");
                                        }
                                        String sdkShowUser = data.getPassport();
                                        if (dataHelperUtil != null) {
                                            dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "3");
                                        }
                                        isGotoActivation(data, "3", sdkShowUser, true);
                                    }

                                    @Override
                                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                                        ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                                        SDKLogUploadUtils.thirdLoginFailUploadLog("Qq", codeType, code, errorMsg, debugErrorMsg);
                                    }
                                }));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (loginType == ThirdLoginType.WX) {
                    try {
                        final JSONObject jsonObject = new JSONObject(msg);
                        // WeChat returns an authorization code, which is sent under the
                        // access_token key.
                        map.put("access_token", jsonObject.getString("wxCode"));
                        map.put("app_id", jsonObject.getString("appid"));
                        HttpService.getInstance().AccessTokenWX(map)
                                .compose(new ConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(final User data, String method) {
                                        if (data.getIs_first() == 1) {
                                            onMediaRegister(data.getUid(), "2");
                                            data.setLogin_type("register");
                                        } else if (data.getIs_first() == 0) {
                                            onMediaLogin(data.getUid(), "2");
                                            data.setLogin_type("login");
                                        }
                                        String sdkShowUser = data.getPassport();
                                        if (dataHelperUtil != null) {
                                            dataHelperUtil.writeUserToDB(data.getUid(), sdkShowUser, data.getToken(), "2");
                                        }
                                        isGotoActivation(data, "2", sdkShowUser, true);
                                    }

                                    @Override
                                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                                        ExtSDKTools.apiErrorCommonMethodWithLogin(mBaseActvity, codeType, code, errorMsg, "登录失败:");
                                        SDKLogUploadUtils.thirdLoginFailUploadLog("Weixin", codeType, code, errorMsg, debugErrorMsg);
                                    }
                                }));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoginFailure(int code, String msg, String debugErrorMsg, ThirdLoginType loginType) {
                isClickWxLogin = false;
                LOG.i(TAG, msg);
                if (useCustomLoading) {
                    mProgressDialog.dismiss();
                }
                STToast.show(mContext, msg);
                // Any type other than QQ is logged as "Weixin"; Tap failures have their own
                // callback in tapQuickImgClick.
                String upLoadLoginTypeStr = "";
                if (loginType == ThirdLoginType.QQ) {
                    upLoadLoginTypeStr = "Qq";
                } else {
                    upLoadLoginTypeStr = "Weixin";
                }
                String uploadLogStr = "(code=" + code + ",msg=" + msg + ",debugErrorMsg=" + debugErrorMsg + ")";
                // Code -2 is logged as an authorization info event, and any other code as an
                // authorization failure.
                if (code == -2) {
                    SDKLogUploadUtils.thirdAuthInfoUploadLog(upLoadLoginTypeStr, uploadLogStr);
                } else {
                    SDKLogUploadUtils.thirdAuthFailUploadLog(upLoadLoginTypeStr, uploadLogStr);
                }
            }
        };

        return thirdLoginListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5001 copies the agreement tick back into both boxes. 5002 carries a registered User and
        // continues as a registration with type 1. 5003 closes this view. For 5001 and 5002, data
        // must not be null.
        if (resultCode == 5001) {
            boolean isAgree = data.getBooleanExtra("isAgree", false);
            pPactCbx.setChecked(isAgree);
            rPactCbx.setChecked(isAgree);
        } else if (resultCode == 5002) {
            final User user = (User) data.getSerializableExtra("user");
            // 注册完之后
            onMediaRegister(user.getUid(), "1");
            user.setLogin_type("register");
            // Uses the registration screen's sdkShowUser, or show_user when that is empty.
            String sdkShowUser = user.getSdkShowUser();
            if (TextUtils.isEmpty(sdkShowUser)) {
                sdkShowUser = user.getShow_user();
            }
            if (dataHelperUtil != null) {
                dataHelperUtil.writeUserToDB(user.getUid(), sdkShowUser, user.getToken(), "1");
            }
            isGotoActivation(user, "1", sdkShowUser, true);
        } else if (resultCode == 5003) {
            finish();
        }

        // Every result is also forwarded to ThirdLoginHelper, after the result codes above are
        // handled.
        ThirdLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses the first screen. With DB accounts, and not in isTapCampfireTestMode, it shows the
     * quick spinner and back arrows. Otherwise it shows the forms, with the one-login page on top
     * when that is ready and allowed.
     */
    private void RefreshLayout() {
        // Here isShowQuick is only ever set to true; it goes back to false only through
        // onNothingSelected.
        if (dataHelperUtil != null && dataHelperUtil.hasAuthorize()) {
            dbList = dataHelperUtil.selectAll();
            if (dbList != null && dbList.size() > 0) {
                isShowQuick = true;
            }
        }
        try {
            ViewGroup onlyThirdPartLoginTitleLayout = (ViewGroup) convertView.findViewById(ResourceUtil.getId(getContext(), "only_third_part_login_title_layout"));
            onlyThirdPartLoginTitleLayout.setVisibility(isTapCampfireTestMode ? GONE : VISIBLE);
        } catch (Throwable ignored) {
        }

        if (isShowQuick && !isTapCampfireTestMode) {
            quickLayout.setVisibility(VISIBLE);
            loginLayout.setVisibility(GONE);
            uBlackImg.setVisibility(VISIBLE);
            pBlackImg.setVisibility(VISIBLE);
            try {
                onlyThirdLoginBack.setVisibility(VISIBLE);
            } catch (Throwable ignored) {
            }
            qSpinner.setAdapter(new QuickSpinnerAdapter(mContext, dbList, dataHelperUtil));
            //账号多于3个时限制下拉列表高度
            if (dbList.size() > 3) {
                try {
                    // With more than three accounts, the dropdown is capped at 120 dp by reaching
                    // into Spinner's private mPopup. In dialog mode that field is not a
                    // ListPopupWindow, so the cast fails and the cap is skipped.
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);
                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(qSpinner);
                    popupWindow.setHeight(STTools.dip2px(mContext, 120));
                } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException ignored) {
                }
            }

            try {
                qSpinner.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, v, "登录", "点击", "快速登录", "展开账号列表");
                        }
                        // Returns false so the touch still opens the spinner; the listener only
                        // reports it.
                        return false;
                    }
                });
            } catch (Throwable ignored) {
            }

        } else {
            // Without a quick list, the back arrows are shown only when one-login opens, giving
            // the user a way back to it.
            if (OneLoginHelper.with().isPreGetTokenResultValidate() && SDKMatrix.allow_one_login == 1) {
                initOneLoginView();
                uBlackImg.setVisibility(VISIBLE);
                pBlackImg.setVisibility(VISIBLE);
                try {
                    onlyThirdLoginBack.setVisibility(VISIBLE);
                } catch (Throwable ignored) {
                }
            }
            loginLayout.setVisibility(VISIBLE);
            quickLayout.setVisibility(GONE);
        }
    }

    /**
     * 一键登录界面配置
     *
     * @param orientationType: 1表示竖屏
     *                         2表示横屏
     * @return 定义好的对象
     */
    private OneLoginThemeConfig generateUiConfig(int orientationType) {
        // Builds the OneLogin dialog theme. Case 1 is portrait and case 2 is landscape, as in
        // Configuration.orientation, and each has its own dialog size and element offsets. Any
        // other value gets a default theme that sets only the loading and return icons. The
        // return-icon flag is !isShowQuick, so it depends on whether a quick list exists.
        switch (orientationType) {
            case 1: {
                OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();

                // The agreement links use the same user and privacy agreement URL resources as the
                // agreement texts in the forms.
                return builder
                        .setDialogTheme(true, 330, 340, 0, 0, false, true)
                        .setAuthBGImgPath("bg_dialog")
                        //导航栏(标题栏)
                        .setAuthNavTextView(ResourceUtil.getString(getContext(), "title_name"), 0xFF333333, 19, false, "服务条款", 0, 17)//设置导航栏标题文本
                        .setAuthNavReturnImgView("btn_return_n", 30, 30, !isShowQuick, 8)

                        // logo
                        .setLogoImgView("gt_one_login_logo", 0, 0, true, 0, 0, 0)
                        //Slogan
                        .setSloganView(0xFF000000, 14, 18, 0, 0)

                        //手机号码
                        .setNumberView(0xFF3D424C, 24, 60, 0, 0)

                        //隐私条款
                        .setPrivacyAddFrenchQuotes(true)
                        .setPrivacyLayout(290, 0, 120, 0, true)
                        .setPrivacyClauseView(0xFF000000, 0xFFF55945, 14)
                        .setPrivacyCheckBox("icon_gou_n", "icon_gou_s", false, 20, 20, -2)
                        .setPrivacyTextView("已阅读并同意", "和", "、", "")
                        .setPrivacyClauseText(ResourceUtil.getString(getContext(), "user_agreement"), ResourceUtil.getString(getContext(), "user_agreement_url"), ResourceUtil.getString(getContext(), "privacy_agreement"), ResourceUtil.getString(getContext(), "privacy_agreement_url"), null, null)
                        .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)  //设置协议勾选框不选时横向抖动

                        //一键登录按钮
                        .setLogBtnLayout("st_gt_one_login_btn", "st_gt_one_login_btn", 290, 45, 175, 0, 0)//一键登录按钮背景图
                        .setLogBtnTextView("本机号码一键登录", 0, 18)
                        //一键登录按钮loading
                        .setLogBtnLoadingView("", 20, 20, 12)

                        //切换按钮
                        .setSwitchViewLayout(null, 200, 25)
                        .setSwitchView("其他登录方式", 0xFFF55945, 14, false, 235, 0, 0)

                        .build();
            }
            case 2: {
                OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();
                return builder
                        .setDialogTheme(true, 460, 310, 0, 0, false, true)
                        .setAuthBGImgPath("bg_dialog")
                        //导航栏(标题栏)
                        .setAuthNavTextView(ResourceUtil.getString(getContext(), "title_name"), 0xFF333333, 19, false, "服务条款", 0, 17)//设置导航栏标题文本
                        .setAuthNavReturnImgView("btn_return_n", 30, 30, !isShowQuick, 8)
                        // logo
                        .setLogoImgView("gt_one_login_logo", 0, 0, true, 0, 0, 0)
                        //Slogan
                        .setSloganView(0xFF000000, 14, 16, 0, 0)

                        //手机号码
                        .setNumberView(0xFF3D424C, 24, 55, 0, 0)

                        //隐私条款
                        .setPrivacyAddFrenchQuotes(true)
                        .setPrivacyLayout(350, 0, 120, 0, true)
                        .setPrivacyClauseView(0xFF000000, 0xFFF55945, 14)
                        .setPrivacyCheckBox("icon_gou_n", "icon_gou_s", false, 20, 20, -2)
                        .setPrivacyTextView("已阅读并同意", "和", "、", "")
                        .setPrivacyClauseText(ResourceUtil.getString(getContext(), "user_agreement"), ResourceUtil.getString(getContext(), "user_agreement_url"), ResourceUtil.getString(getContext(), "privacy_agreement"), ResourceUtil.getString(getContext(), "privacy_agreement_url"), null, null)
                        .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)  //设置协议勾选框不选时横向抖动

                        //一键登录按钮
                        .setLogBtnLayout("st_gt_one_login_btn", "st_gt_one_login_btn", 350, 45, 155, 0, 0)//一键登录按钮背景图
                        .setLogBtnTextView("本机号码一键登录", 0, 18)
                        //一键登录按钮loading
                        .setLogBtnLoadingView("", 20, 20, 12)

                        //切换按钮
                        .setSwitchViewLayout(null, 200, 25)
                        .setSwitchView("其他登录方式", 0xFFF55945, 14, false, 210, 0, 0)
                        .build();
            }
            default: {
                //默认 loading 和返回按钮的属性
                return new OneLoginThemeConfig.Builder()
                        .setLogBtnLoadingView("loading_icon", 20, 20, 12)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .build();
            }
        }
    }

    /**
     * Receives OneLogin events. It keeps a weak reference to the authorization activity for the
     * loading dialog and remembers the reported phone number. A status-200 result is passed to
     * oneLogin, and the switch and back buttons change this view's layouts.
     */
    private class IDOneLoginListener extends AbstractOneLoginListener {

        /**
         * Weak, so the listener does not keep the authorization activity alive. It stays null
         * until onAuthActivityCreate runs.
         */
        private WeakReference<Activity> authActivityWeakReference;
        /**
         * Empty until onRequestTokenSecurityPhone reports a non-empty number; it is passed to
         * oneLogin as the fallback display name.
         */
        private String securityPhone = "";


        @Override
        public void onResult(JSONObject jsonObject) {
            try {
                onVerifyEnd();
                // The loading dialog is closed first in every case. A status other than 200 shows
                // metadata.desc and closes the page without calling the server.
                if (jsonObject.getInt("status") != 200) {
                    LOG.d(TAG, jsonObject.toString());
                    JSONObject data = jsonObject.getJSONObject("metadata");
                    STToast.show(LoginView.this.getContext(), data.optString("desc"));
                    OneLoginHelper.with().dismissAuthActivity();
                    return;
                }

                String processId = jsonObject.getString("process_id");
                String token = jsonObject.getString("token");
                String authCode = jsonObject.getString("authcode");
                oneLogin(processId, token, authCode, securityPhone);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrivacyClick(String name, String url) {
            LOG.d(TAG, "当前点击了隐私条款名为：" + name + "---地址为:" + url);
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "查看协议 - " + url);
        }

        @Override
        public void onLoginButtonClick() {
            LOG.d(TAG, "当前点击了登录按钮");
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "本机号码一键登录");
        }

        /**
         * In quick mode the switch button moves to the forms; otherwise the forms are already
         * showing underneath the page.
         */
        @Override
        public void onSwitchButtonClick() {
            OneLoginHelper.with().dismissAuthActivity();
            if (isShowQuick) {
                quickLayout.setVisibility(GONE);
                loginLayout.setVisibility(VISIBLE);
            }
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "其他登录方式");
        }

        /**
         * Back returns to the quick list in quick mode, and to the forms otherwise.
         */
        @Override
        public void onBackButtonClick() {
            OneLoginHelper.with().dismissAuthActivity();
            if (isShowQuick) {
                quickLayout.setVisibility(VISIBLE);
                loginLayout.setVisibility(GONE);
            } else {
                loginLayout.setVisibility(VISIBLE);
            }
            STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "返回");
        }

        @Override
        public void onRequestTokenSecurityPhone(String phone) {
            super.onRequestTokenSecurityPhone(phone);
            if (!TextUtils.isEmpty(phone)) {
                securityPhone = phone;
            }
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            LOG.d(TAG, "当前弹起授权页面:" + activity.getClass().getSimpleName());
            authActivityWeakReference = new WeakReference<>(activity);

        }

        /**
         * onAuthActivityCreate must have run first, because the weak reference itself is read
         * without a null check. A cleared reference only skips the dialog.
         */
        @Override
        public void onLoginLoading() {
            LOG.d(TAG, "开始加载 loading");

            Activity authActivity = authActivityWeakReference.get();
            if (authActivity == null) {
                return;
            }
            mOneLoginProgressDialog = new ProgressDialog(authActivity);
            mOneLoginProgressDialog.show();
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean checked) {
            LOG.d(TAG, "当前点击了CheckBox, CheckBox 选择状态:" + checked);
            if (checked) {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "协议勾选");
            } else {
                STAnalyticsEventInvoke.reportClickEvent(mBaseActvity, null, "登录", "点击", "极验一键登录", "取消协议勾选");
            }
        }

        /**
         * Sets the field to null after dismissing, so a second call does nothing.
         */
        private void onVerifyEnd() {
            if (mOneLoginProgressDialog != null) {
                mOneLoginProgressDialog.dismiss();
                mOneLoginProgressDialog = null;
            }
        }
    }

    /**
     * Passes login events to the class loaded here only when it can be loaded. Class.forName
     * throws rather than returning null, and the empty catch turns a missing class into a no-op.
     */
    public void onMediaLogin(String uid, String uid_type) {
        try {
            if (Class.forName("com.selvabex.sdk.ShengTianSDK") != null) {
                ShengTianSDK.getInstance().onMediaLogin(uid, uid_type);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Registration counterpart of onMediaLogin, with the same class check.
     */
    public void onMediaRegister(String uid, String uid_type) {
        try {
            if (Class.forName("com.selvabex.sdk.ShengTianSDK") != null) {
                ShengTianSDK.getInstance().onMediaRegist(uid, uid_type);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Releases the Geetest helper, stops a running SMS countdown so it no longer updates pCodeBtn,
     * and closes the DB helper. Setting dataHelperUtil to null makes later callbacks skip their DB
     * writes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.destory();
        }
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
        if (dataHelperUtil != null) {
            dataHelperUtil.close();
            dataHelperUtil = null;
        }
    }

}
