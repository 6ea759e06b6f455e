/*
 * Talks to the SDK's backend for four flows: initialization, login authentication, notices and
 * order creation. Each public method builds a parameter map from the YFYSDK singleton and the
 * locale and device helpers, sends it through U8HttpUtils, and hands the raw response to a
 * matching private parser. The init, auth and order calls sign their map with the app secret
 * through UserCenterApiUtil.buildSign, but the notice call does not. The login, init and order
 * parsers detect transport failures by the prefixes exception_request_http_timed_out and
 * exception_request_http_other_exception, and HTTP failures by the code_not_200 marker, before
 * falling back to a JSON body whose code 200 means success. Login and order failures become
 * localized messages, optional toasts, SDK result callbacks and analytics error logs.
 */
package com.selvabex.sdk.verify;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixroria.yfy.impl.OnQueueLoadingFinishListener;
import com.ixroria.yfy.manager.YFYQueueLoadingManager;
import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.utils.DateUtils;
import com.selvabex.sdk.utils.GUtils;
import com.selvabex.sdk.utils.LocaleUtils;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.RevLogicUtils;
import com.selvabex.sdk.utils.U8HttpUtils;
import com.selvabex.sdk.utils.UserCenterApiUtil;
import com.selvabex.sdk.utils.YFYDeviceUtils;
import com.selvabex.sdk.utils.YFYNetUtils;
import com.selvabex.sdk.utils.YFYSystemIdentifierTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and reads its configuration and Context from
 * YFYSDK.getInstance().
 */
public class U8Proxy {
	/**
	 * 验证
	 */
	public  static UToken auth(String data) {
		try{
			String ret = authApi(data);
			// Only the two transport-failure prefixes cause a single retry. An HTTP status failure
			// or a server error code is parsed straight away, and the retry's result is used
			// whether or not it succeeds.
			if (!TextUtils.isEmpty(ret) && (ret.startsWith("exception_request_http_timed_out") || ret.startsWith("exception_request_http_other_exception"))) {
				LOG.i("[YFY SDK]", "登录认证请求N错误,准备重试一次, authResult = "+ ret);
				ret = authApi(data);
				LOG.i("[YFY SDK]", "登录认证请求重试结果");
			}
			LOG.i("[YFY SDK]", "登录认证准备解析结果");
			return parseAuthResult(ret);
		}catch (Exception e){
			LOG.i("[YFY SDK]", "登录认证异常 E="+ e);
			// Reached when authApi or parseAuthResult throws something they do not catch
			// themselves; the caller then gets a failed UToken with a fixed message and no toast,
			// callback or log.
			return new UToken("登录失败,未知错误");
		}
	}  
	/**
	 * 公告
	 */
	public  static List<UNotice>  getNotice(){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("channel_code", YFYSDK.getInstance().getCurrChannel()+"");
			params.put("game_code", YFYSDK.getInstance().getGameCode());
			String ret = U8HttpUtils.httpGet(YFYSDK.getInstance().getNoticeURL(),
					params);
			LOG.i("[YFY SDK]", "公告接口结果:" + ret);
			return parseNoticeResult(ret);
		}catch (Exception e){
			LOG.i("[YFY SDK]", "公告异常 E=" + e);
		}
		// null here and from parseNoticeResult covers request failures, non-200 codes and an empty
		// notice array alike, so callers cannot tell them apart.
		return  null;
	}
	
	/**
	 * 创建订单
	 */
	
	public static UOrder getOrder(PayParams data){
		try{
			UToken mUToken = YFYSDK.getInstance().getUToken();
			// Ordering needs a logged-in token because its user id goes into fuse_uid; without one
			// the else branch reports the failure and null is returned.
			if(mUToken!=null){
				Map<String, String> params = new HashMap<String, String>();
				params.put("game_app_key", YFYSDK.getInstance().getAppKey());
				params.put("game_code", YFYSDK.getInstance().getGameCode());
				params.put("channel_code", YFYSDK.getInstance().getCurrChannel());
				params.put("fuse_uid", mUToken.getUserID());
				params.put("order_id", data.getOrderID());
				params.put("product_id", data.getProductId());
				params.put("product_name", data.getProductName());
				params.put("price", data.getPriceStr());
				params.put("role_id", data.getRoleId());
				params.put("role_name", data.getRoleName());
				params.put("role_level", data.getRoleLevel()+"");
				params.put("server_code", data.getServerId());
				params.put("server_name", data.getServerName());
				params.put("extension", data.getExtension());
				// c_timestamp is the client's current time in seconds, while timestamp and sign
				// are passed through unchanged from the game's PayParams.
				params.put("c_timestamp", String.valueOf(DateUtils.getSecondTimestampNow()));
				params.put("timestamp", data.getTimestamp());
				params.put("sign", data.getSign());
				String url = YFYSDK.getInstance().getOrderURLNew();
				// c_sign covers only the keys put before this line (game_app_key through sign).
				// sdk_version_code and every device, locale and area field added afterwards travel
				// unsigned, so moving a put across this line changes the signature the server must
				// verify.
				params.put("c_sign", UserCenterApiUtil.buildSign(params, YFYSDK.getInstance().getAppSecret()));
				params.put("sdk_version_code", Constants.VERSION_CODE+"");
				// Each device value is read in its own try, so one failing lookup leaves that
				// field empty instead of aborting the order; unlike authApi, all of them are sent
				// even when empty.
				String android_ver="";
				String pid="", dev_id="",imei="",oaid="";
				try {
					android_ver = Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE;
				} catch (Exception e) {}
				try {
					pid = YFYSDK.getInstance().getYFYPid();
				} catch (Exception e) {}
				try {
					dev_id = DeviceUtil.getUniquePsuedoID(YFYSDK.getInstance().getContext());
				} catch (Exception e) {}
				try {
					oaid = "";
					Miit miit = YFYSDK.getInstance().getMiit();
					if(miit != null) {
						oaid = miit.getOaid();
					}
				} catch (Exception e) {}
				try {
					imei = DeviceUtil.getImei(YFYSDK.getInstance().getApplication());
				} catch (Exception e) {}

				params.put("imei", imei);
				params.put("oaid", oaid);
				params.put("dev_id", dev_id);
				params.put("pid", pid);
				params.put("os_ver", android_ver);
				params.put("os_type", "3");
				params.put("back_extra", "1");
				params.put("notify_id", YFYSDK.getInstance().getPayNotifyId());

				String countryCodeStr = LocaleUtils.getInstance().getCountryCode();
				params.put("country_code", countryCodeStr);
				params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
				params.put("time_zone", LocaleUtils.getInstance().GmtOffset());


				// area_code repeats country_code, and account_area_code is sent only when the SDK
				// holds a non-empty Google country code.
				params.put("area_code", countryCodeStr);
				String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
				if (!TextUtils.isEmpty(googleCountryCode)) {
					params.put("account_area_code", googleCountryCode);
				}

				params.put("os", YFYDeviceUtils.getOsField());
				params.put("app_version", YFYDeviceUtils.getAppVersionField(YFYSDK.getInstance().getContext()));

				String retApi = U8HttpUtils.httpPost(url, params);

				// parseOrderResult both builds the UOrder and, on any failure, reports the error
				// to the SDK itself, so this method only passes its value on.
				UOrder mUOrder = parseOrderResult(retApi,data);
				return mUOrder;
			}else{
				// 未登录，下单失败
				try{
					String ret = ResourceUtils.getString(YFYSDK.getInstance().getContext(), "yfy_pay_login_first");
					Context context = YFYSDK.getInstance().getContext();
					// The message fills the pay_fail_yfy_msg format with the text, code 7 and type
					// N, the same three-argument shape parseOrderResult uses, and is reported
					// under result code 41.
					String ErrorMsg = String.format(
							context.getResources()
									.getString(
											ResourceUtils.getStringIdentifier("pay_fail_yfy_msg", context)),
							ret, 7, "N");
					YFYSDK.getInstance().onResult(41, ErrorMsg);
					orderErrorUploadLog("N", 7, ret, "User Not Login", data);
				}catch (Exception e){
				}
			}
		}
		catch(Exception e){
			// Also reached if parseOrderResult throws, e.g. when the code_not_200 suffix is not a
			// number; null is then returned without any result callback or failure log.
			LOG.i("[YFY SDK]", "创建订单异常 E=" + e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 初始化信息
	 */
	
	public  static InitInfo initInfo() {
		InitInfo info = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			String channelCode = YFYSDK.getInstance().getCurrChannel()+"";
			params.put("channel_code", channelCode);

			Log.i("YFYSDK", "channel_code " + channelCode);
			params.put("game_code", YFYSDK.getInstance().getGameCode());
			params.put("timestamp", String.valueOf(DateUtils.getSecondTimestampNow()));
			// When the rev plugin is configured and a temporary id exists, need_ver and tmp_id are
			// added before signing so the signature covers them.
			if (RevLogicUtils.isConfigRevPlugin()) {
				String tmpId = RevLogicUtils.getTmpId();
				if (!TextUtils.isEmpty(tmpId)) {
					params.put("need_ver", "1");
					params.put("tmp_id", tmpId);
				}
			}
			params.put("sign",UserCenterApiUtil.buildSign(params, YFYSDK
					.getInstance().getAppSecret()));
			String ret = U8HttpUtils.httpGet(YFYSDK.getInstance().getInitURL(), 
					params);
			info = parseInitResult(ret);
			return info;
		} catch (Exception e) {
			LOG.i("[YFY SDK]", "请求初始化接口异常 E=" + e);
		}
		// null only when building the request or parsing throws past parseInitResult's own
		// handlers; otherwise an InitInfo is returned whose errorCode is 200 on success.
		return info;
	}
	
	/**
	 * Checks the response in order: timeout prefix, other transport prefix, code_not_200 marker,
	 * then the JSON body. Every failure except a JSON parse error also logs the platform out and
	 * calls callbackLoginFail, the 429 case only once its queue dialog finishes.
	 */
	private static UToken parseAuthResult(String data) {
		String retStr = "";
		String errorMsg = "";
		int errorCode = -2;
		// These defaults are what a JSON parse error returns, since that branch never reassigns
		// msg or code.
		String msg = "Login Failed";

		Context context = YFYSDK.getInstance().getContext();

		String code_type = "S"; // S:Service H:Http N:Net 分别是 服务端自定义码、Http码、网络异常
		boolean isShow = YFYSDK.getInstance().isShowLoginErrorToast();

		try {
			if(!TextUtils.isEmpty(data)&&(data.startsWith("exception_request_http_timed_out"))){
				errorCode = -1001;
				retStr = context.getString(ResourceUtils.getStringIdentifier("request_timed_out", context));
				code_type = "N";
				msg = String.format(
						context.getResources()
								.getString(
										ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
						retStr, errorCode, code_type);
				if(isShow){
					YFYCommonCenterToaster.show(context, msg);
				}
				try {
					// substring(32) strips the 32-character exception_request_http_timed_out
					// prefix and appends any detail after it to the logged text; the displayed msg
					// was formatted earlier and leaves it out.
					retStr = retStr + data.substring(32);
				} catch (Throwable e) {
				}
				loginErrorUploadLog(code_type, errorCode, retStr, "Request Time Out");
				YFYPlatform.getInstance().logout();
				callbackLoginFail();
				return new UToken(msg);
			}else if(!TextUtils.isEmpty(data)&&(data.startsWith("exception_request_http_other_exception"))){
				retStr = context.getString(ResourceUtils.getStringIdentifier("check_net", context));
				boolean isNetWorkAvailable = SDKTools.isNetworkAvailable(context);
				// -1009 when the device reports no network, -1002 when it is connected but the
				// request still failed; the log's debug text follows the same split.
				if(!isNetWorkAvailable){
					errorCode = -1009;
				}else{
					errorCode = -1002;
				}
				code_type = "N";
				msg = String.format(
						context.getResources()
								.getString(
										ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
						retStr, errorCode, code_type);
				if(isShow){
					YFYCommonCenterToaster.show(context, msg);
				}
				try {
					// substring(38) strips the 38-character exception_request_http_other_exception
					// prefix.
					retStr = retStr + data.substring(38);
				} catch (Throwable e) {
				}
				loginErrorUploadLog(code_type, errorCode, retStr, !isNetWorkAvailable ? "NetWork Error" : "Request Error");
				YFYPlatform.getInstance().logout();
				callbackLoginFail();
				return new UToken(msg);
			} else if(data.contains("code_not_200")){
				// substring(13) skips the 12-character code_not_200 marker plus one separator, so
				// a response such as code_not_200:429 yields 429, assuming the marker starts the
				// string. A non-numeric rest throws, is swallowed below, and the text then fails
				// JSON parsing as a data error.
				errorCode = Integer.parseInt(data.substring(13));
				if(errorCode == 405){
					retStr = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations", context));
					msg = String.format(
							context.getResources()
									.getString(
											ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
							retStr, errorCode, "H");
					if(isShow){
						YFYCommonCenterToaster.show(context,msg);
					}
					loginErrorUploadLog("H", errorCode, retStr, "Http Fail");
					YFYPlatform.getInstance().logout();
					callbackLoginFail();
					return new UToken(msg);
				}else if(errorCode == 429){
					retStr = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status", context));
					msg = String.format(
							context.getResources()
									.getString(
											ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
							retStr, errorCode, "H");
					// Copies are needed because the anonymous listener may capture only
					// effectively final locals, and retStr and errorCode are reassigned in this
					// method.
					String finalRetStr = retStr;
					int finalErrorCode = errorCode;
					// 429 shows a queue loading dialog instead of a toast. The log, logout and
					// failure callback run only when it finishes, while the failed UToken is
					// returned at once.
					YFYQueueLoadingManager.getInstance().showQueueLoadingDialog(YFYSDK.getInstance().getContext(), new OnQueueLoadingFinishListener() {
						@Override
						public void onFinish () {
							loginErrorUploadLog("H", finalErrorCode, finalRetStr, "Http Fail");
							YFYPlatform.getInstance().logout();
							callbackLoginFail();
						}
					});
					return new UToken(msg);
				}else{
					retStr = context.getString(ResourceUtils.getStringIdentifier("yfy_server_api_exception", context));
					msg = String.format(
							context.getResources()
									.getString(
											ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
							retStr, errorCode, "H");
					if(isShow){
						YFYCommonCenterToaster.show(context,msg);
					}
					loginErrorUploadLog("H", errorCode, retStr, "Http Fail");
					YFYPlatform.getInstance().logout();
					callbackLoginFail();
					return new UToken(msg);
				}
			}
		} catch (Exception e) {
			// 处理失败时按 JSON 结果继续解析
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			int code = jsonObject.getInt("code");
			if (code == 200) {
				JSONObject json = jsonObject.getJSONObject("data");
				boolean is_first_game = false;
				try{
					// Only the string value "1" marks a first game; a missing key or any other
					// value leaves it false, and an error reading it does not fail the login.
					if(json.has("is_first_game") && json.getString("is_first_game").equals("1")){
						is_first_game = true;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				try{
					String fuseUid = json.optString("fuse_uid");
					String fusePassport = json.optString("fuse_passport");
					String channelUid = json.optString("channel_uid");
					String channelPassport = json.optString("channel_passport");
					String is_first_extra = json.optString("is_first_game");
					String logmsg = ",fuse_uid="+fuseUid+",fuse_passport="+fusePassport+",channel_uid="+channelUid+",channel_passport="+channelPassport+",is_first_game="+is_first_extra;
					YFYAnalytics.getInstance().customLog("[YFY SDK] 云飞扬登录成功"+logmsg, "yfy_login_suc");
				}catch (Exception ee){
				}
				// Every key read with getString is required; a missing one throws JSONException,
				// and the login is then handled as a data parse error rather than a success.
				return new UToken(json.getString("fuse_uid"), json.getString("channel_uid"),
						json.getString("fuse_passport"), json.getString("channel_passport"),
						json.getString("fuse_token"), json.getString("channel_token"),
						json.getString("game_code"), json.getString("app_key"), "", is_first_game, json);
			}else{
				errorCode = code;
				errorMsg = "";
				if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
					errorMsg = jsonObject.optString("msg");
				}
				code_type = "S";
				// Server-side failures use the message YFYNetUtils maps from the code and the
				// server's msg. That msg stays empty when the key is absent or JSON null.
				msg = YFYNetUtils.getMsgByCode_With_Login(context,code,errorMsg);
				// 重置登录状态
				YFYPlatform.getInstance().logout();
				callbackLoginFail();
				String toastMsg = String.format(
						context.getResources()
								.getString(
										ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
						msg, errorCode, code_type);
				if(isShow){
					YFYCommonCenterToaster.show(context,toastMsg);
				}
				loginErrorUploadLog(code_type, errorCode, msg, errorMsg);
				return new UToken(msg);
			}
		} catch (JSONException e) {
			// A body that is not valid JSON or lacks code or data ends here, including the empty
			// string authApi returns on failure. This branch toasts and logs the raw data but
			// neither logs out nor calls callbackLoginFail, and returns the default Login Failed
			// message.
			errorCode = -2;
			retStr = "Data Parse Error";
			code_type = "S";
			String toastMsg = String.format(
					context.getResources()
							.getString(
									ResourceUtils.getStringIdentifier("login_fail_yfy_msg", context)),
					retStr, errorCode, code_type);
			if(isShow){
				YFYCommonCenterToaster.show(context,toastMsg);
			}
			loginErrorUploadLog(code_type, errorCode, data, retStr);
			e.printStackTrace();
		}
		return new UToken(msg);
	}
	/**
	 * Unlike the auth and order parsers, it only fills in an InitInfo, with no toasts, callbacks
	 * or logs. Empty input maps to -1009, timeouts to -1001, and other transport errors always to
	 * -1002 without checking connectivity.
	 */
	private static InitInfo parseInitResult(String data) {
		InitInfo mInitInfo = new InitInfo();
		Context context = YFYSDK.getInstance().getContext();
		if (data == null || TextUtils.isEmpty(data)) {
			mInitInfo.setErrorCode(-1009);
			mInitInfo.setErrorMsg(context.getString(ResourceUtils.getStringIdentifier("check_net", context)));
		}else if (data.equals("request_timed_out")) {
			mInitInfo.setErrorCode(-1001);
			mInitInfo.setErrorMsg(context
					.getString(ResourceUtils.getStringIdentifier("request_timed_out", context)));
		} else {
			// If building these messages throws, this try lets the code_not_200 and JSON checks
			// below still run.
			try {
				if (!TextUtils.isEmpty(data) && data.startsWith("exception_request_http_timed_out")){
					mInitInfo.setErrorCode(-1001);
					String retStr = context.getString(ResourceUtils.getStringIdentifier("request_timed_out", context));
					try {
						retStr = retStr + data.substring(32, data.length());
					} catch (Throwable e) {
						e.printStackTrace();
					}
					mInitInfo.setErrorMsg(retStr);
					return mInitInfo;
				}else if (!TextUtils.isEmpty(data) && data.startsWith("exception_request_http_other_exception")){
					mInitInfo.setErrorCode(-1002);
					String retStr = context.getString(ResourceUtils.getStringIdentifier("check_net", context));
					try {
						retStr = retStr + data.substring(38, data.length());
					} catch (Throwable e) {
						e.printStackTrace();
					}
					mInitInfo.setErrorMsg(retStr);
					return mInitInfo;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			if (data.contains("code_not_200") ){
				// Parsed as in parseAuthResult but outside any try, so a non-numeric suffix throws
				// out to initInfo, which then returns null.
				mInitInfo.setErrorCode(Integer.parseInt(data.substring(13)));
				mInitInfo.setErrorMsg(context.getString(ResourceUtils.getStringIdentifier("server_exception", context)));
			} else {
				try {
					JSONObject json = new JSONObject(data);
					int code = json.getInt("code");
					if (code == 200) {
						JSONObject jsonData = json.getJSONObject("data");
						// optInt and optString fall back to 0 and an empty string for missing
						// keys, so only code and the data object are required.
						mInitInfo.setLoginStatsCode(jsonData
								.optInt("login_disable"));
						mInitInfo.setLoginMsg(jsonData
								.optString("login_disable_des"));
						mInitInfo.setQuestion_show(jsonData
								.optInt("question_show"));
						mInitInfo.setQuestion_url(jsonData
								.optString("question_url"));
						try {
							mInitInfo.setCurrency(jsonData
									.optString("currency"));
							mInitInfo.setAllow_notice(jsonData
									.optInt("allow_notice",0));
							mInitInfo.setOnline_ver(jsonData
									.optInt("online_ver",0));
						} catch (Exception e) {
						}
						try {
							mInitInfo.setJsonData(jsonData);
						}catch (Exception e){}

						// On success errorCode holds 200 and errorMsg is left unset.
						mInitInfo.setErrorCode(code);
					} else {
						mInitInfo.setErrorCode(code);
						mInitInfo.setErrorMsg(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// -2 covers invalid JSON and a missing code or data object.
					mInitInfo.setErrorCode(-2);
					mInitInfo.setErrorMsg(context.getResources()
							.getString(
									ResourceUtils.getStringIdentifier("data_exception", context)));
				}
			}
		}
		return mInitInfo;
	}
	
	/**
	 * Returns a UOrder only for a JSON body with code 200. Every other path reaches the single
	 * failure report at the end, which sends pay_fail_yfy_msg through onResult(41), uploads an
	 * order-failure log and returns null.
	 */
	private static UOrder parseOrderResult(String data,PayParams data2) {
		String retStr;
		String errorMsg;
		// These defaults describe a network failure, so an empty response, and the other-exception
		// branch on a disconnected device, keep -1009 and NetWork Error.
		String debugMsg = "NetWork Error";
		int errorCode = -1009;
		Context context = YFYSDK.getInstance().getContext();
		String code_type = "S";
		if (TextUtils.isEmpty(data)) {
			retStr = context.getString(ResourceUtils.getStringIdentifier("order_fail_no_net", context));
			errorMsg = retStr;
			code_type = "N";
		} else if(!TextUtils.isEmpty(data)&&(data.startsWith("exception_request_http_timed_out"))){
			retStr = context.getString(ResourceUtils.getStringIdentifier("order_fail_time_out", context));
			try {
				// errorMsg adds the detail after the 32-character prefix for the log, while
				// retStr, without it, goes into the user-facing message.
				errorMsg = retStr + data.substring(32);
			} catch (Throwable e) {
				errorMsg = retStr;
			}
			errorCode = -1001;
			debugMsg = "Request Time Out";
			code_type = "N";
		}else if(!TextUtils.isEmpty(data)&&(data.startsWith("exception_request_http_other_exception"))){
			boolean isNetWorkAvailable = SDKTools.isNetworkAvailable(context);
			if(isNetWorkAvailable){
				errorCode = -1002;
			}
			retStr = context.getString(ResourceUtils.getStringIdentifier("order_fail_no_net", context));
			try {
				errorMsg = retStr + data.substring(38);
			} catch (Throwable e) {
				errorMsg = retStr;
			}
			if(isNetWorkAvailable){
				debugMsg = "Request Error";
			}
			code_type = "N";
		} else if(data.contains("code_not_200")){
			// A non-numeric suffix throws here uncaught and ends in getOrder's catch, skipping the
			// report below.
			errorCode = Integer.parseInt(data.substring(13));
			// 405 and 429 reuse the login flow's texts; any other status gets order_fail_server.
			if(errorCode == 405){
				retStr = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations", context));
			}else if(errorCode == 429){
				retStr = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status", context));
			}else{
				retStr = context.getString(ResourceUtils.getStringIdentifier("order_fail_server", context));
			}
			code_type = "H";
			debugMsg = "Http Fail";
			errorMsg = retStr;
		} else {
			UOrder mUOrder = null;
			try {
				JSONObject jsonObject = new JSONObject(data);
				errorCode = jsonObject.getInt("code");
				debugMsg = "";
				if (errorCode == 200) {
					JSONObject json = jsonObject.getJSONObject("data");
					String yfyExtension = "";
					// Each field is optional and defaults to empty, so a success with an empty
					// data object still yields a UOrder with a blank id, pay type and url.
					if (json.has("extension")) {
					    yfyExtension = json.getString("extension");
					}
					String yfyOrderId = "";
					if(json.has("order_id")){
						yfyOrderId = json.getString("order_id");
					}
					String yfyPayType = "";
					if (json.has("oe_pay_type")) {
						yfyPayType = json.getString("oe_pay_type");
					}
					String url = "";
					if(json.has("url")){
						url = json.getString("url");
					}
					mUOrder = new UOrder(yfyOrderId, yfyExtension);
					mUOrder.setYfyResult(json.toString());
					mUOrder.setPayType(yfyPayType);
					mUOrder.setUrl(url);
					try{
						String yfy_order_id = yfyOrderId;
						// Only for the analytics line, extra_yfy_order stands in when the server
						// sends no order_id; the UOrder keeps the empty id.
						if(TextUtils.isEmpty(yfy_order_id) && json.has("extra_yfy_order")){
							yfy_order_id = json.optString("extra_yfy_order");
						}
						String logmsg = ",order_id="+data2.getOrderID()+",yfy_order_id="+yfy_order_id+",product_id="+data2.getProductId()+",product_name="+data2.getProductName()+",price="+data2.getPriceStr()+",role_id="+data2.getRoleId()+",role_name="+data2.getRoleName()+",server_code="+data2.getServerId()+",server_name="+data2.getServerName()+",notify_id="+YFYSDK.getInstance().getPayNotifyId();
						YFYAnalytics.getInstance().customLog("[YFY SDK] 云飞扬下单成功"+logmsg, "yfy_order_suc");
					}catch (Exception ee){
					}
					return mUOrder;
				} else {
					String errorMsgData = jsonObject.has("msg")
							&& !jsonObject.isNull("msg") ? jsonObject
							.getString("msg") : "";
					retStr = YFYNetUtils.getMsgByCode_With_Order(context,errorCode,errorMsgData);
					debugMsg = errorMsgData;
					code_type = "S";
				}
			} catch (Exception e) {
				// Covers bad JSON and a missing code; a code of 200 without a data object also
				// lands here.
				retStr = context.getString(ResourceUtils.getStringIdentifier("order_fail_parsing", context));
				errorCode = -2;
				debugMsg = "Data Parse Error";
				code_type = "S";
			}
			errorMsg = retStr;
		}
		// Falls back to the generic pay_fail text if the chosen message came back empty.
		if (TextUtils.isEmpty(retStr)) {
			retStr = context.getString(ResourceUtils.getStringIdentifier("pay_fail", context));
		}
		String ErrorMsg = String.format(
				context.getResources()
						.getString(
								ResourceUtils.getStringIdentifier("pay_fail_yfy_msg", context)),
				retStr, errorCode, code_type);
		YFYSDK.getInstance().onResult(41, ErrorMsg);
		orderErrorUploadLog(code_type, errorCode, errorMsg, debugMsg, data2);
		return null;
	}
	
	/**
	 * Needs code 200 and a non-empty data array. id, directory, title and content are required per
	 * entry, so one malformed entry discards the whole list and null is returned, as it is for any
	 * other code or an empty array.
	 */
	private static List<UNotice> parseNoticeResult(String data) {
		List<UNotice> mNoticeList = new ArrayList<UNotice>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			int code = jsonObject.getInt("code");
			if (code == 200) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						UNotice mNotice = new UNotice();
						JSONObject json = jsonArray.getJSONObject(i);
						mNotice.setId(json.getInt("id"));
						mNotice.setDirectory(json.getString("directory"));
						mNotice.setTitle(json.getString("title"));
						mNotice.setContent(json.getString("content"));
						try {
							// pop_scene is optional and reads as 0 when missing.
							mNotice.setPop_scene(json.optInt("pop_scene"));
						}catch (Exception e){
							e.printStackTrace();
						}
						mNoticeList.add(mNotice);
					}
				} else {
					mNoticeList = null;
				}
			} else {
				mNoticeList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mNoticeList = null;
		}
		return mNoticeList;
	}

	/**
	 * Flattens the failure and the order's PayParams fields into one analytics error line tagged
	 * yfy_order_fail. Any exception, such as from a null payParams, is swallowed, so logging
	 * cannot change the order result.
	 */
	private static void orderErrorUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg, PayParams payParams){
		try{
			String notify_id = YFYSDK.getInstance().getPayNotifyId();
			String cl = "codeType："+ codeType+"，code="+code+"，errorMsg="+errorMsg+"，debugErrorMsg="+debugErrorMsg+ "，order_id="+payParams.getOrderID()+"，product_id="+payParams.getProductId()+"，product_name="+payParams.getProductName()+"，price="+payParams.getPriceStr()+"，role_id="+payParams.getRoleId()+"，role_name="+payParams.getRoleName()+"，server_code="+payParams.getServerId()
					+"，server_name="+payParams.getServerName()+"，notify_id="+notify_id;
			YFYAnalytics.getInstance().customLogError("[YFY SDK] 云飞扬下单失败，"+cl, "yfy_order_fail");
		}catch (Exception e){

		}
	}

	/**
	 * Builds and signs the login request around the extension data and returns the raw response
	 * text. If anything throws it returns an empty string, which parseAuthResult then handles as a
	 * parse error.
	 */
	private static String authApi(String data) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("channel_code", YFYSDK.getInstance().getCurrChannel() + "");
			params.put("game_app_key", YFYSDK.getInstance().getAppKey());
			params.put("game_code", YFYSDK.getInstance().getGameCode());
			String oaid = "";

			Miit miit = YFYSDK.getInstance().getMiit();
			if(miit != null) {
				oaid = miit.getOaid();
			}
			params.put("device_id", DeviceUtil.getUniquePsuedoID(YFYSDK.getInstance().getContext()));
			// device_id and dev_uuid carry the same value.
			params.put("dev_uuid", DeviceUtil.getUniquePsuedoID(YFYSDK.getInstance().getContext()));
			params.put("device_mf", GUtils.getMf());
			params.put("device_brand", GUtils.getBrand());
			params.put("device_moudle", GUtils.getModel());
			params.put("sdk_version", YFYSDK.getInstance().getSDKVersionCode());
			params.put("extension", data);
			params.put("timestamp", String.valueOf(DateUtils.getSecondTimestampNow()));

			String android_ver="";
			String pid="", imei="";
			try {
				android_ver = Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE;
			} catch (Exception e) {}
			try {
				pid = YFYSDK.getInstance().getYFYPid();
			} catch (Exception e) {}
			try {
				imei = DeviceUtil.getImei(YFYSDK.getInstance().getApplication());
			} catch (Exception e) {}

			// imei, oaid and pid are sent only when non-empty, whereas getOrder always sends them.
			if(!TextUtils.isEmpty(imei)) {
				params.put("imei", imei);
			}
			if(!TextUtils.isEmpty(oaid)) {
				params.put("oaid", oaid);
			}
			if(!TextUtils.isEmpty(pid)) {
				params.put("pid", pid);
			}

			String countryCodeStr = LocaleUtils.getInstance().getCountryCode();
			params.put("country_code", countryCodeStr);
			params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
			params.put("time_zone", LocaleUtils.getInstance().GmtOffset());


			params.put("area_code", countryCodeStr);
			String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
			if (!TextUtils.isEmpty(googleCountryCode)) {
				params.put("account_area_code", googleCountryCode);
			}
			params.put("os", YFYDeviceUtils.getOsField());
			params.put("app_version", YFYDeviceUtils.getAppVersionField(YFYSDK.getInstance().getContext()));
			params.put("os_ver", android_ver);

			String android = YFYSystemIdentifierTools.getAndroid(YFYSDK.getInstance().getApplication());
			//选填
			if(!TextUtils.isEmpty(android)){
				params.put("android_id",android);
			}

			// The sign is added last, so it covers every field put above, including whichever
			// optional ones are present.
			params.put("sign",UserCenterApiUtil.buildSign(params, YFYSDK.getInstance().getAppSecret()));

			return U8HttpUtils.httpGet(YFYSDK.getInstance().getAuthURL(), params);
		} catch (Throwable e) {
			LOG.i("[YFY SDK]", "登录认证异常 E=" + e);
		}
		return "";
	}

	// 回调
	private static void callbackLoginFail() {
		try {
			// Result 5 is sent only when the SDK is set to report login failures; otherwise the
			// caller learns of the failure only through the returned UToken.
			if (YFYSDK.getInstance().isCallbackLoginFailCase()) {
				YFYSDK.getInstance().onResult(5, "YFY Auth Fail");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Writes one analytics error line tagged yfy_login_fail; exceptions are swallowed so logging
	 * never affects the login outcome.
	 */
	private static void loginErrorUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg){
		try{
			String cl = "codeType："+ codeType+"，code="+code+"，errorMsg="+errorMsg+"，debugErrorMsg="+debugErrorMsg;
			YFYAnalytics.getInstance().customLogError("[YFY SDK] 云飞扬登录失败，"+cl, "yfy_login_fail");
		}catch (Exception e){ }
	}
}
