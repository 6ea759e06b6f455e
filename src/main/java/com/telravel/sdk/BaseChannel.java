/*
 * Default behaviour for an SDK channel: a subclass is built with the host activity and a channel
 * name, and overrides only the hooks it needs. Setters and display calls do nothing, and queries
 * report false or an empty JSON object. Account, init and pay calls answer at once through the
 * given callback with a success code, so callers always get a reply.
 */
package com.telravel.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChannel {
    protected Activity mMainActivity;
    String mName;
    public BaseChannel(Activity main_activity,String name){
        mMainActivity=main_activity;
        mName=name;
    }

    public String GetName(){
        return mName;
    }

    public void SetGameVersion(String version){}

    public void SetGameScene(String scene){}

    public void SetLogPath(String path){}

    public void SetLanguage(String language){}

    public void SetFloatActive(boolean is_active){}

    public Boolean GetSupportComment(){
        return false;
    }

    public void ShowComment() { }

    public void ShowUserCenter() { }

    public Boolean GetIsLogined(){ return false; }

    public void OnServerInfo(JSONObject param) throws JSONException { }

    public void OnRoleInfo(JSONObject param) throws JSONException { }

    /**
     * Returns the text of an empty JSON object, so callers can parse it without a special case.
     */
    public String GetDeviceProperties(){return "{}";}

    /**
     * Invokes the callback before returning, with code 0; a null callback throws
     * NullPointerException once the result is built.
     */
    public void Logout(JSONObject param, IChannelCallback callback) throws JSONException {
        JSONObject ret_param=new JSONObject();
        ret_param.put("code",SdkInitCode.CODE_INIT_SUCCESS);
        callback.Callback(ret_param);
    }

    /**
     * The login code is taken from SdkInitCode, whose success value of 0 equals SdkLoginCode's
     * success value.
     */
    public void Login(JSONObject param,IChannelCallback callback) throws JSONException {
        JSONObject ret_param=new JSONObject();
        ret_param.put("code", SdkInitCode.CODE_INIT_SUCCESS);
        callback.Callback(ret_param);
    }

    public void SwitchAccount(IChannelCallback callback) throws JSONException {
        JSONObject ret_param=new JSONObject();
        ret_param.put("code",SdkInitCode.CODE_INIT_SUCCESS);
        callback.Callback(ret_param);
    }

    public void Init(JSONObject param,IChannelCallback callback) throws JSONException {
        JSONObject ret_param=new JSONObject();
        ret_param.put("code",SdkInitCode.CODE_INIT_SUCCESS);
        callback.Callback(ret_param);
    }

    /**
     * Success here is SdkPayCode's 0, not the init constant the other flows use.
     */
    public void Pay(JSONObject param,IChannelCallback callback) throws  JSONException{
        JSONObject ret_param=new JSONObject();
        ret_param.put("code",SdkPayCode.CODE_PAY_SUCCESS);
        callback.Callback(ret_param);
    }
}
