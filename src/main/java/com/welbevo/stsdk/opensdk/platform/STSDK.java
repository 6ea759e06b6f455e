/*
 * Exposes one process-wide entry object that the game calls for init, login, logout, pay, exit,
 * account switch, the floating ball and anti-addiction queries. init copies the STSDKSetting
 * values into static Constants and builds an SDKMatrix, and most other methods delegate to it.
 * Results come back through onResult, which maps STSDKCode values to the STSDKListener given to
 * init, or to the STVerifyIdCardListener given to queryAddiction. The activity lifecycle hooks
 * also track which activity is in front, so a login success can replay onResume on it.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.dl.utils.LOG;
import com.valvavia.dl.utils.STDLConfigs;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

/**
 * <p/>
 * 接入SDK只需要调用该方法，具体业务由SDK内部处理
 */
public class STSDK {
    /**
     * context and callBackListener are both set only in init, so a non-null callBackListener in
     * onResult means init has already run and stored its activity.
     */
    private Activity context;
    private String gameId;
    /**
     * Created only in init. The login, logout, pay, exit, switch, float, user, addiction and
     * onStop methods use it without a null check, so they need init to have run first.
     */
    private SDKMatrix sSDKMatrix;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile STSDK sInstance;

    /**
     * 初始化游戏SDK。
     *
     * @param sdkSetting 一些基础配置参数
     */
    public void init(STSDKSetting sdkSetting, Activity context, STSDKListener listener) {
        LOG.i("STSDK", "STSDK init()");
        callBackListener = listener;
        this.context = context;
        // gameId is kept here for getGameId as well as being copied into Constants.
        gameId = sdkSetting.getGameCode();
        Constants.setGameId(gameId);
        Constants.setChanelId(sdkSetting.getChannelId());
        Constants.setPid(sdkSetting.getpId());
        Constants.setTmpId(sdkSetting.getTmpId());
        Constants.setAppVersionCode(DeviceUtil.getVersionCode(context) + "");
        Constants.setAppVersionName(DeviceUtil.getVersionName(context));

        // Failures reading the extra SDK params are logged, and init goes on without them.
        try {
            ExtSDKTools.readYFYSDKParams(context);
        } catch (Exception e) {
            Log.e("STSDK", "readYFYSDKParams failed", e);
        }

        // The matrix is built after Constants is filled and receives the same listener. onResult
        // itself never calls onInitSuccess or onInitFailed.
        sSDKMatrix = new SDKMatrix(context);
        sSDKMatrix.init(listener);
    }

    /**
     * 获取SDK单例实例
     */
    public static STSDK getInstance() {
        // The unlocked first check skips synchronisation once the instance exists. The second
        // check inside the lock stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (STSDK.class) {
                if (sInstance == null) {
                    sInstance = new STSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * 该接口会影响sdk的debug输出，建议在sdk对接时，用该接口开启sdk调试日志。
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        // Sets a static flag, so it covers every instance and can be called before init.
        STDLConfigs.LOG = debug;
    }

    /**
     * 设置SDK初始化的渠道id
     *
     * @param channelIdStr 渠道id
     */
    public static void setChannel(String channelIdStr) {
        // A null or empty id leaves the current channel unchanged. init writes the channel from
        // STSDKSetting unconditionally, so a call made before init is overwritten and one made
        // after init wins.
        if (TextUtils.isEmpty(channelIdStr))
            return;

        Constants.setChanelId(channelIdStr);
    }

    public void setOaid(String oaid) {
        // oaid, aaid and vaid live in static Constants fields, so they can be set before init;
        // only oaid has a getter here.
        Constants.oaid = oaid;
    }

    public String getOaid() {
        return Constants.oaid;
    }

    public void setAaid(String aaid) {
        Constants.aaid = aaid;
    }

    public void setVaid(String vaid) {
        Constants.vaid = vaid;
    }

    public String getGameId() {
        return gameId;
    }

    public void doLogin(Context context) {
        Log.i("STSDK", "stsdk doLogin");
        sSDKMatrix.doLogin(context);
    }

    /**
     * 退出登录。不会触发退出游戏。
     *
     * @param context
     */
    public void doLogout(Context context) {
        sSDKMatrix.doLogout(context);
    }

    /**
     * 退出登录
     *
     * @param context
     * @param isNotify 是否触发退出登录回调
     */
    public void doLogout(Context context, boolean isNotify) {
        sSDKMatrix.doLogout(context, isNotify);
    }


    /**
     * 赛博支付
     *
     * @param context
     * @param payInfo
     */
    public void doPay(Context context, PayInfo payInfo) {
        sSDKMatrix.doPay(context, payInfo);
    }

    /**
     * 退出游戏。需要给出提示弹窗。
     *
     * @param context
     */
    public void doExit(Context context) {
        sSDKMatrix.doExit(context);
    }

    /**
     * 切换账号。该接口会弹出登录框
     *
     * @param context
     */
    public void doSwitchAccount(Context context) {
        sSDKMatrix.doSwitchAccount(context);
    }


    /**
     * 获取BBS论坛URL
     *
     * @param urlString
     */
    public void doFloat(String urlString) {
        sSDKMatrix.doFloat(urlString);
    }

    public void isOpenFloat(boolean isOpen) {
        sSDKMatrix.setOpenFloat(isOpen);
    }

    /**
     * 显示悬浮球
     *
     * @param activity
     */
    public void showFloat(Activity activity) {
        sSDKMatrix.showFloatBall(activity);
    }

    /**
     * 隐藏悬浮球  退出游戏时需要调用
     */
    public void dismissFloat() {
        sSDKMatrix.dismissFloatBall();
    }

    /**
     * 实名认证
     *
     * @param context
     */
    public void doVerifyIdCard(Context context) {

    }

    /**
     * Set only by queryAddiction.
     */
    private STVerifyIdCardListener verifyIdCardListener = null;

    /**
     * 防沉迷查询
     *
     * @param context
     */
    public void queryAddiction(Context context, STVerifyIdCardListener listener) {
        // The listener is stored before the check starts, so a result sent back through onResult,
        // even one sent during doCheckIDCard, finds it. It is never cleared, so the latest
        // listener also receives later verification results.
        this.verifyIdCardListener = listener;
        sSDKMatrix.doCheckIDCard(context);
    }

    /**
     * 获取UserId
     *
     * @param context
     * @return
     */
    public String doGetUserId(Context context) {
        User user = this.sSDKMatrix.getUser(context);
        // When getUser returns null, the result is an empty string rather than null.
        if (user == null)
            return "";
        else
            return user.getUid();
    }

    /**
     * 获取登录用户信息
     *
     * @param context
     * @return
     */
    public User getUser(Context context) {
        return this.sSDKMatrix.getUser(context);
    }


    private STSDKListener callBackListener = null;

    /**
     * floatCount goes up in onResume and down in onPause, so it is positive while more resumes
     * than pauses have been seen. activityActivity holds the last resumed activity and is cleared
     * on pause. Both are updated before the sSDKMatrix null check, so tracking works even before
     * init.
     */
    private int floatCount = 0;
    private Activity activityActivity = null;


    public void onResume(Activity activity) {
        ++floatCount;
        activityActivity = activity;
        if (sSDKMatrix == null) {
            return;
        }

        sSDKMatrix.onResume(activity);
    }

    public void onStop(Activity activity) {
        sSDKMatrix.onStop(activity);
    }

    public void onPause(Activity activity) {
        --floatCount;
        activityActivity = null;
        if (sSDKMatrix == null) {
            return;
        }

        sSDKMatrix.onPause(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (sSDKMatrix == null) {
            return;
        }

        sSDKMatrix.onConfigurationChanged(activity, newConfig);
    }


    public Activity getContext() {
        return context;
    }

    /**
     * 调用SDK结果的指令
     * @param code
     * @param msg
     */
    public void onResult(int code, String msg) {
        LOG.i("STSDK", "onResult:code=" + code + ";msg=" + msg);
        if (callBackListener == null) {
            return;
        }
        // Codes without a case, including every negative STSDKCode value, fall out of the switch
        // and do nothing. The init, uninit, unlogin and logout-failed cases are empty as well.
        switch (code) {
            case STSDKCode.CODE_INIT_SUCCESS:
                break;
            case STSDKCode.CODE_INIT_FAIL:
                break;
            case STSDKCode.CODE_UNINIT:
                break;
            case STSDKCode.CODE_LOGIN_SUCCESS:
                callBackListener.onLoginSuccess(msg);
                // The listener hears about the login before UserManager marks the user as logged
                // in, so code run inside onLoginSuccess still sees the state from before this
                // call.
                UserManager.getInstance(getContext()).setLogin(true);
                // If an activity is in front, its onResume is replayed on the matrix after login.
                // Example: resuming A makes floatCount 1; pausing A makes it 0 and clears
                // activityActivity; resuming B makes it 1 with B stored, so a login success now
                // calls sSDKMatrix.onResume(B). After B is paused, nothing is replayed.
                if (floatCount > 0) {
                    if (activityActivity != null) {
                        sSDKMatrix.onResume(activityActivity);
                    }
                }
                break;
            case STSDKCode.CODE_LOGIN_FAIL:
            case STSDKCode.CODE_LOGIN_TIMEOUT:
            case STSDKCode.CODE_LOGIN_CANCLE:
                callBackListener.onLoginFailed(code, msg);
                break;
            case STSDKCode.CODE_UNLOGIN:
                break;
            case STSDKCode.CODE_PAY_SUCCESS:
                callBackListener.onPaySuccess(msg);
                break;
            case STSDKCode.CODE_PAY_FAILED:
            case STSDKCode.CODE_PAY_CANCEL:
                callBackListener.onPayFailed(code, msg);
                break;
            case STSDKCode.CODE_EXIT:
                // The uid in Constants is cleared before onExit runs, so the game's exit handler
                // already sees it reset.
                Constants.setUid("");
                callBackListener.onExit();
                break;
            case STSDKCode.CODE_LOGOUT_SUCCESS:
                callBackListener.onLogoutSuccess();
                break;
            case STSDKCode.CODE_LOGOUT_FAILED:
                break;
            case STSDKCode.CODE_START_SWITCH_ACCOUNT:
                callBackListener.onStartSwitchAccount();
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_FAILED:
            case STSDKCode.CODE_VERIFY_ID_CARD_ADULT:
                // The adult and failed results go to verifyIdCardListener, when the game set one, but
                // the real-name user result goes to the main listener instead.
                if (verifyIdCardListener != null) verifyIdCardListener.onVerifyIdCardResult(code, msg);
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_USER:
                callBackListener.onRealNameSuccess(msg);
                break;
        }
    }
}
