/*
 * Connects the host's user calls to the ShengTian SDK singleton: the constructor initializes that
 * SDK with the host's SDK parameters, and most overrides log, run the base adapter's version, then
 * forward to the singleton. A real-name switch read from the same parameters decides how
 * anti-addiction and real-name calls are handled: either the SDK handles them, or a fixed adult
 * result is sent back through the host's onResult callback.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.utils.Arrays;

import org.json.JSONObject;

public class ShengTianUser extends U8UserAdapter {
	public static final String KEY_REAL_NAME = "ST_REAL_NAME_SWITCH";
    
	/**
	 * isSupportMethod returns true only for names in this list, matched with Arrays.contain.
	 */
	private String[] supportMethodName = {"logout", "login", "submitExtraData",
			"switchLogin", "queryAddiction", "isOpenFloat",
			"showFloat", "dismissFloat", "realNameRegister", 
			"exit", "showAccountCenter"};

	@SuppressWarnings("unused")
	public ShengTianUser(Activity context) {
		LOG.i("YFYSDK", "plugin ShengTianUser");
		// Initialization happens here, so the singleton is set up before any login or float call
		// reaches it through this adapter.
		ShengTianSDK.getInstance().initSDK(context, YFYSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		LOG.i("YFYSDK", "plugin login");
		// The base adapter runs first, then the SDK; exit below skips the base call and only
		// forwards to the SDK.
		super.login();
		ShengTianSDK.getInstance().login();
	}

	@Override
	public void logout() {
		LOG.i("YFYSDK", "plugin logout");
		super.logout();
		ShengTianSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		LOG.i("YFYSDK", "plugin submitExtraData");
		super.submitExtraData(data);
		ShengTianSDK.getInstance().submitExtraData(data);
	}

	@Override
	public void exit() {
		LOG.i("YFYSDK", "plugin exit");
		ShengTianSDK.getInstance().exit();
	}

	@Override
	public void switchLogin() {
		LOG.i("YFYSDK", "plugin switchLogin");
		super.switchLogin();
		ShengTianSDK.getInstance().switchLogin();
	}

	@Override
	public void isOpenFloat(boolean isOpen) {
		LOG.i("YFYSDK", "plugin isOpenFloat");
		super.isOpenFloat(isOpen);
		ShengTianSDK.getInstance().isOpenFloat(isOpen);
	}

	@Override
	public void showFloat(Activity activity) {
		LOG.i("YFYSDK", "plugin showFloat");
		super.showFloat(activity);
		ShengTianSDK.getInstance().showFloat(activity);
	}

	@Override
	public void dismissFloat() {
		LOG.i("YFYSDK", "plugin dismissFloat");
		super.dismissFloat();
		ShengTianSDK.getInstance().dismissFloat();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportMethodName, methodName);
	}

	@Override
	public void queryAntiAddiction() {
		LOG.i("YFYSDK", "plugin queryAntiAddiction");
		// Stays false if the parameter is missing or getBoolean throws, so a missing switch counts
		// as off.
		boolean isRealNameOn = false;
        try {
        	isRealNameOn = YFYSDK.getInstance().getSDKParams().getBoolean(KEY_REAL_NAME);
		} catch (Exception e) {
		}
        
        if(isRealNameOn){
        	ShengTianSDK.getInstance().queryAntiAddiction();
        }else{
    	    	//未开启实名时直接回调成年结果
	    	try {
	    		// Builds a fixed adult record, serialized as {"adult":1,"age":18}, and reports it
	    		// with result code 29.
	    		JSONObject data = new JSONObject();
		    	data.put("adult", 1);
		    	data.put("age", 18);
	            String result = data.toString();
	        	YFYSDK.getInstance().onResult(29, result);
			} catch (Exception e) {
			     e.printStackTrace();
			}
        }
	}

	@Override
	public void realNameRegister() {
		LOG.i("YFYSDK", "plugin realNameRegister");
        boolean isRealNameOn = false;
        try {
        	isRealNameOn = YFYSDK.getInstance().getSDKParams().getBoolean(KEY_REAL_NAME);
		} catch (Exception e) {
		}
        //未开启实名时直接回调成年结果
        if(!isRealNameOn){
    	    try {
	    		JSONObject data = new JSONObject();
		    	data.put("adult", 1);
		    	data.put("age", 18);
	            String result = data.toString();
	        	YFYSDK.getInstance().onResult(39, result);
			} catch (Exception e) {
			     e.printStackTrace();
			}
        }
	}
    
    @Override
    public ChannelInfo getChannel() {
    	ChannelInfo ci = new ChannelInfo();
    	// The channel id and version are fixed values, logged before they are returned.
    	ci.setId(107);
		ci.setVersion("1");
    	LOG.i("ShengTianUser", String.format("getChannel id=%d;version=%s", ci.getId(), ci.getVersion()));
    	return ci;
    }
    
    @Override
    public boolean showAccountCenter() {
    	return (ShengTianSDK.getInstance()).showAccountCenter();
    }
}
