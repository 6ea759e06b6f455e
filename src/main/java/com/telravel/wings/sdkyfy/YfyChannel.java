/*
 * Adapts the platform SDK to the BaseChannel interface. The constructor starts platform
 * initialization and registers one listener, which turns platform result codes into JSON payloads
 * for whichever IChannelCallback the matching public method last stored. Init, Login, Logout, Pay
 * and SwitchAccount each save their callback before calling into the platform, so a result reaches
 * only the most recent caller of that method. Init can run before or after the platform reports,
 * because the init outcome is cached in mInitResult and replayed. Role and server data build up in
 * one shared UserExtraData, which OnRoleInfo submits.
 */
package com.telravel.wings.sdkyfy;

import android.app.Activity;

import com.telravel.sdk.BaseChannel;
import com.telravel.sdk.IChannelCallback;
import com.telravel.sdk.SdkApi;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.platform.U8InitListener;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class YfyChannel extends BaseChannel {

    private YfyChannelConfig mConfig;
    /**
     * True from a delivered successful login or a delivered account switch until the next Login
     * call or platform logout. It gates onLoginResult so that only the first result after Login
     * reaches the callback.
     */
    private boolean mHasLogin;
    /**
     * Set only when the platform reports init success. Init uses it to choose between replaying
     * success, replaying a failure, or waiting.
     */
    private boolean mHasInit;
    /**
     * Order id of the latest Pay call, echoed in each pay result. A second Pay before the first
     * result arrives replaces it.
     */
    private String mPayOrderId;
    /**
     * Sub-channel id captured on init success. It stays 0 until then and decides the fallback
     * branch in ShowComment.
     */
    private int mSubChannelId;
    /**
     * Reused across OnServerInfo and OnRoleInfo calls, so a server id and name set earlier carry
     * over into later role submissions that omit them.
     */
    private UserExtraData mUserExtraData = new UserExtraData();

    /**
     * Cached init outcome. While it has no code key, the platform has not reported yet.
     */
    private JSONObject mInitResult;

    /**
     * Each callback field keeps the last callback passed to its method and is never cleared, so
     * later platform events of that kind keep going to it.
     */
    private IChannelCallback mInitCallback;
    private IChannelCallback mLoginCallback;
    private IChannelCallback mLogoutCallback;
    private IChannelCallback mPayCallback;
    private IChannelCallback mSwitchAccountCallback;
    private IChannelCallback mQuitGameCallback;

    public YfyChannel(Activity  activity, YfyChannelConfig config) {
        super(activity, config.Name);
        mConfig = config;
        mInitResult = new JSONObject();

        // Initialization starts here, before any Init call, so its result may arrive while no
        // callback exists and has to be cached.
        SetupYfy();
    }

    private void SetupYfy(){

        //初始化，参数：Activity、游戏号(gameCode)、客户端秘钥(ClientSecret)、应用号(appKey)、回调监听
        YFYPlatform.getInstance().init(mMainActivity, mConfig.GameCode, mConfig.ClientSecret, mConfig.AppKey, new U8InitListener() {
            @Override
            public void onInitResult(int i, String s) {
                SdkApi.Log("onInitResult");
                try {
                    switch (i) {
                        case 53://初始化成功
                        {
                            String serverId = YFYPlatform.getInstance().getServerId();
                            ChannelInfo channelInfo = YFYPlatform.getInstance().getChannel();
                            // Kept in a field for ShowComment as well as being reported in the
                            // init payload below.
                            mSubChannelId = channelInfo.getId();

                            mInitResult.put("code", 0);
                            mInitResult.put("channel", mConfig.Name);
                            mInitResult.put("channel_server_id", serverId);                 //服务器Id
                            mInitResult.put("sub_channel_id", channelInfo.getId());       //渠道号
                            mInitResult.put("sub_channel_code", channelInfo.getCode());   //渠道编码
                            mInitResult.put("sub_channel_version", channelInfo.getVersion());      //渠道版本
                            mInitResult.put("channel_pid", YFYSDK.getInstance().getYFYPid());  //一发号
                            String countryCode = channelInfo.getFxAreaCode();
                            // An empty area code from the platform falls back to the configured
                            // country; language below follows the same rule with its own default.
                            if(countryCode.isEmpty())
                            {
                                countryCode = mConfig.DefaultCountry;
                            }
                            mInitResult.put("channel_country", countryCode);   //渠道地区代码

                            String languageCode = YFYPlatform.getInstance().sdkLanguageCode();
                            if(languageCode.isEmpty())
                            {
                                languageCode = mConfig.DefaultLanguage;
                            }
                            mInitResult.put("channel_language", languageCode);   //渠道语言代码

                            String devId = YFYSDK.getInstance().getDevID(mMainActivity); //渠道设备ID
                            mInitResult.put("channel_dev_id", devId);

                            // mHasInit is set only on success; a failure code stays in mInitResult
                            // and is delivered from there.
                            mHasInit = true;
                            // If success arrives before Init has been called, nothing is delivered
                            // here. Init later sees mHasInit and does the delivery, the OnSdkInit
                            // event and the float closing itself.
                            if(mInitCallback != null)
                            {
                                mInitCallback.Callback(mInitResult);
                                SdkApi.OnEvent("OnSdkInit", mInitResult);

                                //初始化成功后关闭浮标
                                YFYPlatform.getInstance().isOpenFloat(false);
                            }
                            break;
                        }
                        // Failure results are stored and delivered through mInitCallback if set.
                        case 54://初始化失败
                        {
                            mInitResult.put("code", 1);
                            mInitResult.put("msg", s);
                            break;
                        }
                        default:
                        {
                            mInitResult.put("code", 99);
                            mInitResult.put("msg", s);
                            break;
                        }
                    }
                    // The !mHasInit guard keeps the success case, already handled above, from
                    // being delivered a second time.
                    if(!mHasInit && mInitCallback != null)
                    {
                        mInitCallback.Callback(mInitResult);
                    }
                }
                catch(JSONException e){e.printStackTrace();}
            }

            @Override
            public void onLoginResult(int i, UToken uToken) {
                SdkApi.Log("onLoginResult");
                try {
                    JSONObject loginData = new JSONObject();

                    // Platform login codes map as 4 to 0, 5 to 1, 4003 to 2, 6 to 3 and anything
                    // else to 99. Each failure carries the token's extension text as msg.
                    switch (i) {
                        case 4://登录成功
                        {
                            loginData.put("code", 0);
                            loginData.put("token", uToken.getToken());            //用户 Token
                            loginData.put("uid", uToken.getUserID());         //用户 ID
                            loginData.put("channel_uid", uToken.getSdkUserID());  //渠道用户 ID
                            loginData.put("acc_name", uToken.getUsername());     //用户名

                            //SDK未提供币种时使用配置的默认值
                            InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
                            // Example: with no init info, or an empty currency, and
                            // DefaultCurrency "USD", the payload gets "usd" after the lower-casing
                            // below.
                            String sdkInitCurrencyCode = "";
                            if(initInfo != null) {
                                sdkInitCurrencyCode = initInfo.getCurrency();
                                if(sdkInitCurrencyCode.isEmpty()) {
                                    sdkInitCurrencyCode = mConfig.DefaultCurrency;
                                }
                            }
                            else {
                                sdkInitCurrencyCode = mConfig.DefaultCurrency;
                            }
                            loginData.put("currency", sdkInitCurrencyCode.toLowerCase()); //登录的币种

                            // Store area falls back to the configured country and is lower-cased
                            // like the currency.
                            String storeAreaCode = YFYPlatform.getInstance().storeAreaCode();
                            if(storeAreaCode.isEmpty()) {
                                storeAreaCode = mConfig.DefaultCountry;
                            }
                            loginData.put("store_area", storeAreaCode.toLowerCase()); //登录的商店地区

                            SdkApi.Log("UID: " + uToken.getUserID() + ",SERVER_ID:" + YFYPlatform.getInstance().getServerId()
                                    + ",SUID:" + uToken.getSdkUserID() + ",MSG:" + uToken.getExtension());

                            break;
                        }
                        case 5:
                        {
                            loginData.put("code", 1);
                            loginData.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        }
                        case 4003:
                        {
                            loginData.put("code", 2);
                            loginData.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        }
                        case 6:
                        {
                            loginData.put("code", 3);
                            loginData.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        }
                        default:
                        {
                            loginData.put("code", 99);
                            loginData.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        }
                    }

                    // Only the first result after Login is delivered. A success sets mHasLogin and
                    // blocks later results, while a failure leaves it false so a retried login can
                    // still report. A result with no stored callback is dropped and leaves
                    // mHasLogin unchanged.
                    if(!mHasLogin && mLoginCallback != null){
                        mLoginCallback.Callback(loginData);
                        mHasLogin = i == 4;
                    }
                }
                catch(JSONException e){e.printStackTrace();}
            }

            @Override
            public void onLogout() {
                SdkApi.Log("onLogout");
                // A platform-side logout before any Logout call goes to SdkApi.Logout. Once Logout
                // has stored a callback, every later logout goes to that callback with a null
                // payload.
                mHasLogin = false;
                if(mLogoutCallback!=null)
                    mLogoutCallback.Callback(null);
                else
                    SdkApi.Logout();
            }

            @Override
            public void onPayResult(int i, String s) {
                SdkApi.Log("onPayResult: " + i + " msg:" + s);

                if(i==35) {
                    //支付取消不回调
                    return;
                }

                try{
                    JSONObject payData = new JSONObject();

                    // The order id comes from the latest Pay call, not from the platform result.
                    payData.put("order_id", mPayOrderId);
                    // Codes 11 and 34 both map to 1. A code not listed here sends a payload
                    // holding only order_id.
                    switch(i) {
                        case 10: {
                            payData.put("code", 0);
                            break;
                        }
                        case 11: {
                            payData.put("code", 1);
                            break;
                        }
                        //支付失败
                        case 34: {
                            payData.put("code", 1);
                            break;
                        }
                        //参数错误
                        case 33: {
                            payData.put("code", 4);
                            break;
                        }
                        case 4005: {
                            payData.put("code", 2);
                            break;
                        }
                    }

                    if(mPayCallback != null){
                        mPayCallback.Callback(payData);
                    }
                }
                catch(JSONException e){e.printStackTrace();}
            }

            @Override
            public void onQueryAddictionResult(int i, String s) {
            }

            @Override
            public void onRealNameResult(int i, String s) {
            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                SdkApi.Log("onSwitchAccount");

                try{
                    // The switch payload has no channel_uid, currency or store_area, unlike the
                    // login payload. mHasLogin becomes true only when a callback received it.
                    JSONObject loginData = new JSONObject();
                    loginData.put("code", 0);
                    loginData.put("token", uToken.getToken());
                    loginData.put("uid", uToken.getUserID());
                    loginData.put("acc_name", uToken.getUsername());

                    SdkApi.Log("onSwitchAccount: UID: " + uToken.getUserID() + ",SERVER_ID:" + YFYPlatform.getInstance().getServerId()
                            + ",SUID:" + uToken.getSdkUserID() + ",MSG:" + uToken.getExtension());

                    if(mSwitchAccountCallback != null){
                        mSwitchAccountCallback.Callback(loginData);
                        mHasLogin = true;
                    }
                }
                catch(JSONException e){e.printStackTrace();}
            }
        });

        //退出回调
        YFYPlatform.getInstance().setExitLisener(() -> {
            // Finishing the activity and then calling System.exit ends the whole process, not just
            // this screen.
            mMainActivity.finish();
            System.exit(0);
        });

        // Language changes made on the platform side are passed on to the game through
        // SdkApi.ChangeLanguage.
        YFYPlatform.getInstance().setOnLanguageChangeToCPListener(s -> {
            SdkApi.ChangeLanguage(s);
        });
    }

    @Override
    public Boolean GetIsLogined() {
        return mHasLogin;
    }

    @Override
    public Boolean GetSupportComment() {
        return YFYPlatform.getInstance().supportReview();
    }

    @Override
    public void Init(JSONObject data, IChannelCallback callback) {
        // The callback is stored before the state check so that a result arriving later still
        // reaches it.
        mInitCallback = callback;
        // There are three cases. A success already reported is replayed along with the OnSdkInit
        // event and float closing. A failure already stored is replayed without the event. If
        // nothing has been reported yet, the method returns and onInitResult delivers later.
        if(mHasInit) {
            callback.Callback(mInitResult);
            SdkApi.OnEvent("OnSdkInit", mInitResult);

            //初始化成功后关闭浮标
            YFYPlatform.getInstance().isOpenFloat(false);
        }
        else if(mInitResult.has("code")) {
            callback.Callback(mInitResult);
        }
    }

    @Override
    public void Login(JSONObject data, IChannelCallback callback) {
        mLoginCallback = callback;
        // Clearing mHasLogin reopens the gate in onLoginResult, so the next result is delivered
        // even after an earlier success.
        mHasLogin = false;
        YFYPlatform.getInstance().login(mMainActivity, true);
    }

    @Override
    public void Logout(JSONObject data, IChannelCallback callback) {
        // The outcome comes back through onLogout, which clears mHasLogin and passes null to this
        // callback.
        mLogoutCallback = callback;
        YFYPlatform.getInstance().logout();
    }

    @Override
    public void OnRoleInfo(JSONObject data) {
        // The work runs later on the UI thread, so a JSONException there is caught and printed
        // rather than reaching the caller.
        mMainActivity.runOnUiThread(()  ->{
            try{
                String roleEvent = data.getString("Type");

                // Type maps ENTER_GAME to 3, CREATE_ROLE to 2, EXIT_ROLE to 9 and RENAME to 10.
                // Any other type returns before any field changes or submission.
                switch(roleEvent)
                {
                    case "ENTER_GAME":
                        mUserExtraData.setDataType(3);
                        break;
                    case "CREATE_ROLE":
                        mUserExtraData.setDataType(2);
                        break;
                    case "EXIT_ROLE":
                        mUserExtraData.setDataType(9);
                        break;
                    case "RENAME":
                        mUserExtraData.setDataType(10);
                        break;
                    default:
                        return;
                }

                mUserExtraData.setRoleID(data.getString("Id"));
                mUserExtraData.setRoleLevel(data.getString("Level"));
                mUserExtraData.setRoleName(data.getString("Name"));
                // A missing Id, Level, Name or Gold aborts the submission after the data type may
                // already have changed. ServerId and ServerName are optional and keep their
                // earlier values when absent.
                mUserExtraData.setMoneyNum(data.getInt("Gold"));
                if(data.has("ServerId")){
                    mUserExtraData.setServerID(data.getString("ServerId"));
                }
                if(data.has("ServerName")){
                    mUserExtraData.setServerName(data.getString("ServerName"));
                }

                YFYPlatform.getInstance().submitExtraData(mUserExtraData);
            }
            catch(JSONException e){e.printStackTrace();}
        });
    }

    @Override
    public void OnServerInfo(JSONObject data) throws JSONException {
        // Only stores data type 1 and the server fields; nothing is submitted here. The next
        // OnRoleInfo overwrites the data type but keeps these server fields. Unlike OnRoleInfo,
        // this runs on the caller's thread and throws on a missing key.
        mUserExtraData.setDataType(1);
        mUserExtraData.setServerID(data.getString("ServerId"));
        mUserExtraData.setServerName(data.getString("ServerName"));
    }

    @Override
    public void Pay(JSONObject data, IChannelCallback callback) throws JSONException{
        // The callback and order id are stored first, so if a later key is missing, the
        // JSONException reaches the caller after both fields have already changed.
        mPayCallback = callback;

        // Numeric ids are read as numbers and sent as decimal strings; for example, OrderId
        // 1234567890123 becomes "1234567890123". A value that cannot be read as a number throws
        // JSONException.
        mPayOrderId = String.valueOf(data.getLong("OrderId"));

        PayParams params = new PayParams();
        params.setOrderID(mPayOrderId);
        params.setProductId(String.valueOf(data.getInt("ProductId")));
        params.setProductName(data.getString("ProductName"));
        params.setPrice_Str(data.getString("TotalPrice"));
        params.setRoleId(String.valueOf(data.getLong("RoleId")));
        params.setRoleName(data.getString("RoleName"));
        params.setRoleLevel(data.getInt("RoleLevel"));
        params.setServerId( String.valueOf(data.getInt("ServerId")));
        params.setServerName(data.getString("ServerName"));
        params.setExtension(data.getString("Extension"));
        params.setTimestamp(String.valueOf(data.getLong("Timestamp")));
        params.setSign(data.getString("OrderSign"));
        params.setBuyNum(data.getInt("ProductCount"));
        params.setCoinNum(data.getInt("RoleCoin"));
        // The description is the product name behind a fixed prefix.
        params.setProductDesc("购买物品:"+data.getString("ProductName"));
        params.setVip(String.valueOf(data.getInt("PlayerVip")));

        /**
         * 参数1：上下文信息，Activity
         * 参数2：支付所需参数，PayParams类
         */
        YFYPlatform.getInstance().pay(mMainActivity,params);
    }

    @Override
    public void SetGameScene(String data) {
        YFYPlatform.getInstance().setGameScene(data);
    }

    @Override
    public void SetGameVersion(String data) {
        YFYPlatform.getInstance().setGameCustomVersion(data);
    }

    @Override
    public void SetLanguage(String name) {
        YFYPlatform.getInstance().setSDKLanguageCode(name);
    }

    @Override
    public void SetLogPath(String path) {
        YFYPlatform.getInstance().setGameLogFilePaths(path);
    }

    @Override
    public void ShowComment() {
        // Platform review is used when supported. Otherwise only sub-channel 168 gets an external
        // review page, and any other channel gets nothing.
        if(YFYPlatform.getInstance().supportReview())
        {
            YFYPlatform.getInstance().openReview(null);
        }
        else if(mSubChannelId == 168)
        {
            //直接打开taptap的评论
            SdkApi.OpenUrl("https://l.taptap.cn/LiQwLY6d?channel=rep-rep_rk5pbp7fcdl");
        }
    }

    @Override
    public void ShowUserCenter() {
        YFYPlatform.getInstance().showAccountCenter();
    }

    @Override
    public void SwitchAccount(IChannelCallback callback) throws JSONException {
        mSwitchAccountCallback = callback;
        // The result comes back through onSwitchAccount, not onLoginResult.
        YFYPlatform.getInstance().switchLogin(mMainActivity);
    }
}
