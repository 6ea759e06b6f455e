/*
 * Abstract base for game event listeners. Each hook is an empty default, so a subclass overrides
 * only the events it needs and can use the activity given at construction.
 */
package com.telravel.sdk.events;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEventListener {

    protected Activity mMainActivity;

    public BaseEventListener(Activity  activity) {
        mMainActivity = activity;
    }

    public void OnRoleInfo(JSONObject data) throws JSONException{};

    public void OnServerInfo(JSONObject data)throws JSONException{};

    public void OnLogout(){};

    public void OnEvent(String event, JSONObject data)throws JSONException{};
    
}
