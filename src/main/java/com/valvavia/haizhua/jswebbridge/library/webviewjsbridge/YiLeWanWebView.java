/*
 * Extends the bridge web view with named handlers that page scripts call to reach native features:
 * the clipboard, the system browser, new activities, a notice dialog service, layout resizing,
 * device and user data, and a key-value cache. Each regist method binds one name through
 * registerHandler. registNativeMethod binds most of them at once, while registNewWebView and
 * registPlayGame are called on their own because they need the activity class to launch. Most
 * handlers parse the incoming string as JSON, act on it, and answer through the callback with an
 * envelope from getSuccessMsg (code 200) or getErrorMsg (code -1). The dialog handlers form a
 * round trip: showDialog starts DialogServices, and dialogReady later sends showDialogSuc back
 * into the page with the extend value that ShowDialogCacheUrl returns for the same id.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.valvavia.haizhua.jswebbridge.library.commen.NativeCache;
import com.valvavia.haizhua.jswebbridge.library.commen.ShowDialogCacheUrl;
import com.valvavia.haizhua.jswebbridge.library.services.DialogServices;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.utils.android.library.utils.PluginUtil;
import com.utils.android.library.utils.UserManage;

import org.json.JSONException;
import org.json.JSONObject;

public class YiLeWanWebView extends WJBridgeWebView {

	private final String TAG="YiLeWanWebView";
	public YiLeWanWebView(Context context) {
		super(context);
	}

	public YiLeWanWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YiLeWanWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Pushes data to the page-side handler registered under method via callHandler; the reply
	 * given to the anonymous callback is ignored, so in practice the message goes one way.
	 */
	private void callJsFunction(String method,String data){
		System.out.println("callJsFunction :"+data);
		callHandler(method,data,new WJCallbacks() {
			@Override
			public void onCallback(String data) {
				//接受js回调的数据
			}
		});
	}

	/**
	 * Casts the current layout params to RelativeLayout.LayoutParams, so the view must sit in a
	 * RelativeLayout, or the cast throws; a null params also fails, and either exception is
	 * rethrown to the caller. A width or height of zero or less leaves that dimension unchanged:
	 * for example, width 0 and height 600 set only the height, to 600.
	 */
	private void changeViewSize(int width,int height,int offset_y,int offset_x)throws Exception{
		try {
			RelativeLayout.LayoutParams  param = (RelativeLayout.LayoutParams)getLayoutParams();
			if(height>0){
				param.height = height;
			}

			if(width>0){
				param.width = width;
			}

			// Centring is added on each call; any rules already on the params stay in place.
			param.addRule(RelativeLayout.CENTER_IN_PARENT);

			// The params object was changed in place, so setLayoutParams is needed for the new
			// size to be applied.
			setLayoutParams(param);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Builds an implicit VIEW intent limited to browsable handlers; with the component and
	 * selector cleared, the target is resolved from the URI alone.
	 */
	private void openAppBrowser(String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		intent.setComponent(null);
		intent.setSelector(null);
		getContext().startActivity(intent);
	}

	private  void registApplogout(){

		// Only logs and acknowledges; no native state is changed here.
		registerHandler("appLogout",new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {

				try {
					LOG.i(TAG,"appLogout data:"+data);
					callbacks.onCallback(getSuccessMsg("logout success"));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	private void registCopyToClip(){
		registerHandler("copyToClip",new WJBridgeHandler() {
			@Override
			public void handler(String data, WJCallbacks callbacks) {
				try {
					Log.i(TAG,"copyToClip data:"+data);
					// getString throws when str is missing, so in that case the catch sends the
					// error envelope and nothing is copied.
					ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					JSONObject object = new JSONObject(data);
					String str = object.getString("str");
					cmb.setText(str);
					callbacks.onCallback(getSuccessMsg("copy success"));
				}catch (Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("copy success"));
				}
			}
		});

	}
	private void registDialogReady() {
		registerHandler("dialogReady", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
                try {
					LOG.i(TAG, "dialogReady:" + data);
					// Expects a JSON object with an id; that id selects the extend value from
					// ShowDialogCacheUrl and is echoed back to the page through showDialogSuc.
					// Success is replied even when showDialogSuc swallows its own failure.
					JSONObject jsonObject=new JSONObject(data);
					String cacheId=jsonObject.getString("id");
					String cacheExtend=ShowDialogCacheUrl.getExtend(cacheId);
					showDialogSuc(cacheId,cacheExtend);


                    callbacks.onCallback(getSuccessMsg(""));
				}catch (Exception e){
					e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("failed"));
				}

			}
		});

	}
	private void registNativeCacheSaveHandler() {
		registerHandler("storageSet", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				LOG.i(TAG,"storageSet:"+data);
				// The raw payload goes to NativeCache.put, and its return string is passed
				// straight back without the success envelope, so the page sees whatever format
				// NativeCache produces.
				String result= NativeCache.put(getContext(),data);
				LOG.i(TAG,"storageSet result:"+result);
				callbacks.onCallback(result);
			}
		});
	}
	private void registPayComplete() {

		registerHandler("payComplete", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
                try {
					LOG.i(TAG, "payComplete:" + data);


					// Expects a JSON object with an integer code; getInt throws on a missing or
					// non-numeric value, and the empty catch discards that exception.
					JSONObject jsonObject=new JSONObject(data);
					int code = jsonObject.getInt("code");


                }catch (Exception e){}
			}
		});
	}
	private void registShowDialog() {

		registerHandler("showDialog", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
                try {
					LOG.i(TAG, "showDialog:" + data);
					LOG.i(TAG, "showDialog: " + "isReveiceJsCall");


					// url, delay and id are required, because getString and getInt throw when they
					// are absent, which leads to the error reply; extend is optional and defaults
					// to an empty string. Success means only that the service start was requested.
					// showNoticeWindow also returns silently for URLs that do not start with http,
					// and the reply is still success.
					JSONObject jsonObject=new JSONObject(data);

                    String url = jsonObject.getString("url");
                    int delay = jsonObject.getInt("delay");
                    String cacheid = jsonObject.getString("id");
                    String extend="";
                    if(!jsonObject.isNull("extend")){
                        extend= jsonObject.getString("extend");
                        LOG.i(TAG, "showDialog extend: " + extend);
                    }
                    showNoticeWindow(url,delay,cacheid,extend);


                    callbacks.onCallback(getSuccessMsg(""));


                }catch (Exception e){
					e.printStackTrace();
                    callbacks.onCallback(getErrorMsg("failed"));
				}

			}
		});
	}

	/**
	 * Sends only when id is non-empty. extend must be JSON object text; for anything else, an
	 * empty string included, the constructor throws and the catch drops the whole message.
	 * Example: id "7" with extend {"a":1} sends {"code":200,"id":"7","extend":{"a":1}}.
	 */
	private void showDialogSuc(String id,String extend){
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("code", 200);
                jsonObject.put("id", id);
                jsonObject.put("extend", new JSONObject(extend));
                callJsFunction("showDialogSuc", jsonObject.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}


	/**
	 * The prefix check on "http" admits both http and https; empty URLs and other schemes return
	 * without starting anything. The values reach DialogServices as intent extras, so these keys
	 * must match what that service reads.
	 */
	private void showNoticeWindow(final String url,final int delayTime,final String id,final String extend) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (!url.startsWith("http")) {
			return;
		}
		LOG.i(TAG, "showNoticeWindow");

		Intent intent = new Intent();
		intent.putExtra("key_url", url);
		intent.putExtra("key_delay_time", delayTime);
		intent.putExtra("key_id", id);
		intent.putExtra("key_extens", extend);
		intent.setClass(getContext(), DialogServices.class);

		getContext().startService(intent);

	}
	/**
	 * Builds {"code":-1,"errorMsg":msg}; returns null only if building the JSON throws.
	 */
	public String getErrorMsg(String msg){
		try{
			JSONObject object = new JSONObject();
			object.put("code",-1);
			object.put("errorMsg",msg);
			return object.toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Builds {"code":200,"data":data}. data is stored as a string, so JSON text passed in, as
	 * appEnviroment does, arrives in the page as escaped text rather than a nested object.
	 */
	public String getSuccessMsg(String data){
		try{
			JSONObject object = new JSONObject();
			object.put("code",200);
			object.put("data",data);
			return object.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}


	public void registAppEnviroment(){
		registerHandler("appEnviroment", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				Log.i(TAG,"appEnviroment");
				try{
					JSONObject jsontObject=new JSONObject();
					// UUID and dev_id hold the same value from getUniquePsuedoID. If a
					// JSONException occurs, no callback is sent.
					jsontObject.put("simulator", DeviceUtil.isEmulator());
					jsontObject.put("platform", "android");
					jsontObject.put("OSversion", DeviceUtil.getSystemVersionCode());
					jsontObject.put("device", DeviceUtil.getDeviceBrand());
					jsontObject.put("UUID",DeviceUtil.getUniquePsuedoID(getContext()));
					jsontObject.put("dev_id",DeviceUtil.getUniquePsuedoID(getContext()));
					String cb=jsontObject.toString();
					System.out.println("回调结果："+cb);
					callbacks.onCallback(getSuccessMsg(cb));
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}


	public void registCallNative(){
		registerHandler("callNative", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				Log.i(TAG,"callNative");
				// Shows the raw payload as a toast and replies with fixed text plus the current
				// time in milliseconds, without the JSON envelope.
				YFYCommonCenterToaster.show(getContext(),data);
				callbacks.onCallback("来自android的回调数据"+System.currentTimeMillis());
			}
		});
	}
	public void registChangeWebViewSize(){
		registerHandler("changeAppSize", new WJBridgeHandler() {
			@Override
			public void handler(String data, WJCallbacks callbacks) {
				Log.i(TAG,"changeAppSize");
				try {
					JSONObject jsonObject=new JSONObject(data);
					// Missing or null fields default to 0, which changeViewSize treats as keeping
					// the current size; for example, {"height":400} sets only the height. A
					// non-numeric value makes getInt throw, and the error reply is sent.
					int width 	= jsonObject.isNull("width")?0:jsonObject.getInt("width");
					int height  = jsonObject.isNull("height")?0:jsonObject.getInt("height");
					int top		= jsonObject.isNull("top")?0:jsonObject.getInt("top");
					int left	= jsonObject.isNull("left")?0:jsonObject.getInt("left");

					changeViewSize(width,height,top,left);
					callbacks.onCallback(getSuccessMsg("修改成功"));
				}catch (Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("修改失败"));
				}
			}
		});
	}
	public void registGetUserInfo(){

		registerHandler("appGetUserinfo", new WJBridgeHandler() {
			@Override
			public void handler(String data, WJCallbacks callbacks) {
				Log.i(TAG,"appGetUserinfo");
				try {
					String info="";
					// A non-empty payload is treated as new user info: it is cached through
					// UserManage and echoed back. An empty payload reads the info from UserManage
					// instead.
					if(!TextUtils.isEmpty(data)){
						//缓存起来
						UserManage.getInstance().cacheUser(getContext(),data);
						info=data;
					}else{
						info = UserManage.getInstance().getUserInfo(getContext());
					}
					callbacks.onCallback(getSuccessMsg(info));
				}catch (Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("获取用户信息失败"));
				}
			}
		});
	}

	public void registNativeCacheDelHandler(){
		registerHandler("storageDel", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				LOG.i(TAG,"storageDel:"+data);
				// As with storageSet, the NativeCache result is returned unwrapped.
				String result= NativeCache.remove(getContext(),data);
				LOG.i(TAG,"storageDel result:"+result);
				callbacks.onCallback(result);
			}
		});
	}
	public void registNativeCacheGetHandler(){
		registerHandler("storageGet", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				LOG.i(TAG,"storageGet:"+data);
				// The lookup result from NativeCache is returned unwrapped, in whatever format
				// NativeCache produces.
				String result= NativeCache.get(getContext(),data);
				LOG.i(TAG,"storageGet result:"+result);
				callbacks.onCallback(result);
			}
		});
	}
	/**
	 * Registers the fifteen handlers that take no extra arguments; newWebView and playGame need an
	 * activity class and have to be registered separately.
	 */
	public void registNativeMethod(){
		registCallNative();
		registOpenAppBrowser();
		registOpenAppQQ();
		registAppEnviroment();
		registOpenAppGroup();
		registGetUserInfo();
		registChangeWebViewSize();
		registCopyToClip();
		registPayComplete();
        registApplogout();
        registShowDialog();
        registDialogReady();
		registNativeCacheSaveHandler();
		registNativeCacheGetHandler();
		registNativeCacheDelHandler();

	}
	public void registNewWebView(final Class<?> cls){
		registerHandler("newWebView", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				try {
					Log.i(TAG,"newWebView data="+data);
					// String.valueOf turns a null payload into the text "null", which is not a
					// JSON object, so the constructor throws and the catch replies with an error.
					// A missing url and an empty url both give the same "url is null" error. cls
					// is the activity that is started, with the URL in the data extra.
					JSONObject jsonObject = new JSONObject(String.valueOf(data));

					if(jsonObject.isNull("url")){
						callbacks.onCallback(getErrorMsg("url is null"));
						return;
					}

					if(TextUtils.isEmpty(jsonObject.getString("url"))){
						callbacks.onCallback(getErrorMsg("url is null"));
						return;
					}

					Intent intent = new Intent();
					intent.putExtra("data",jsonObject.getString("url"));
					intent.setClass(getContext(),cls);
					getContext().startActivity(intent);
					callbacks.onCallback(getSuccessMsg("打开新webview成功"));
				}catch (Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("newWebView success"));
				}
			}
		});
	}
	public void registOpenAppBrowser(){
		registerHandler("openAppBrowser", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				Log.i(TAG,"openAppBrowser");
				System.out.println("js传递的参数："+data);
				try{
					JSONObject jsonObject = new JSONObject(data);
					// If no installed app can handle the URL, startActivity throws and the error
					// reply is sent.
					openAppBrowser(jsonObject.getString("url"));
					callbacks.onCallback(getSuccessMsg("打开Browser成功"));
				}catch(Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("打开浏览器失败"));
				}
			}
		});
	}
	public void registOpenAppGroup(){
		registerHandler("openAppQgroup", new WJBridgeHandler() {
			@Override
			public void handler(String data, WJCallbacks callbacks) {
				try{
					Log.i(TAG,"openAppQgroup");
					JSONObject jsonObject = new JSONObject(String.valueOf(data));
					// Both fields read here are required. Success is reported only when the launch
					// helper returns true; a false return and any exception both fall through to
					// the single error reply at the end.
					String qq = jsonObject.getString("qq");
					String group = jsonObject.getString("key");

					if(PluginUtil.launchQQGroupAdvice(getContext(),qq,group)){
						callbacks.onCallback(getSuccessMsg("打开qq群成功"));
						return;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				callbacks.onCallback(getErrorMsg("打开qq失败"));
			}

		});
	}
	public void registOpenAppQQ(){

		registerHandler("openAppQQ", new WJBridgeHandler() {
			@Override
			public void handler(String data, WJCallbacks callbacks) {
				try{
					Log.i(TAG,"openAppQQ");
					JSONObject jsonObject = new JSONObject(String.valueOf(data));

					// The helper's return value is ignored, so success is reported whenever the
					// call completes without throwing.
					PluginUtil.launchQQAdvice(getContext(),jsonObject.getString("qq"));
					callbacks.onCallback(getSuccessMsg("打开qq成功"));
				}catch (Exception e){
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("打开qq失败"));
				}
			}

		});
	}

	/**
	 * Works like newWebView, but also forwards gameCode and needLogin as the extras game_id and
	 * need_login, each an empty string when absent or null. Example: {"url":u,"gameCode":"12"}
	 * starts cls with data=u, game_id="12" and need_login="".
	 */
	public void registPlayGame(final Class<?> cls) {

		registerHandler("playGame", new WJBridgeHandler() {

			@Override
			public void handler(String data, WJCallbacks callbacks) {
				try {
					Log.i(TAG, "playGame data=" + data);
					JSONObject jsonObject = new JSONObject(String.valueOf(data));
					if (jsonObject.isNull("url")) {
						callbacks.onCallback(getErrorMsg("url is null"));
						return;
					}

					String url = jsonObject.getString("url");

					if (TextUtils.isEmpty(url)) {
						callbacks.onCallback(getErrorMsg("url is null"));
						return;
					}
					String game_id = "";
					String need_login="";
					if (!jsonObject.isNull("gameCode")) {
						game_id = jsonObject.getString("gameCode");
					}

					if (!jsonObject.isNull("needLogin")) {
						need_login = jsonObject.getString("needLogin");
					}

					Intent intent = new Intent();
					intent.putExtra("data", url);
					intent.putExtra("game_id", game_id);
					intent.putExtra("need_login", need_login);
					intent.setClass(getContext(), cls);
					getContext().startActivity(intent);
					callbacks.onCallback(getSuccessMsg("调用playGame成功"));
				} catch (Exception e) {
					e.printStackTrace();
					callbacks.onCallback(getErrorMsg("newWebView success"));
				}
			}
		});
	}

}
