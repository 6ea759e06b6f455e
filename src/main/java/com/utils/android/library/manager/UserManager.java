/*
 * Holds one user object in memory and passes string reads and writes to CacheManager under fixed
 * keys for the login token and the user info. saveUser stores the user's toString text, so
 * getUserFromCache returns that text and not an object.
 */
package com.utils.android.library.manager;

import android.content.Context;

public class UserManager {
    private static UserManager instance;

    private final String CACHE_KEY_USERINFO = "cache_key_uinfo";
    private final String CACHE_KEY_LOGIN_TOKEN = "cache_login_token";

    private Object user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String getString(Context context, String key){
        return CacheManager.get(context).getAsString(key);
    }
    public String getToken(Context context){
        return getString(context, CACHE_KEY_LOGIN_TOKEN);
    }

    public <T> T getUser() {
        // Unchecked cast: the caller chooses the type. Asking for the wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) this.user;
    }

    public String getUserFromCache(Context context) {
        return CacheManager.get(context).getAsString(CACHE_KEY_USERINFO);
    }

    public void saveString(Context context,String key,String value){
        CacheManager.get(context).put(key,value);
    }

    public void saveToken(Context context, String loginToken){
        saveString(context, CACHE_KEY_LOGIN_TOKEN, loginToken);
    }

    public void saveUser(Context context) {
        // Nothing is written while no user has been set, so any older cached value stays in place.
        if (getUser() == null) return;
        CacheManager.get(context).put(CACHE_KEY_USERINFO, getUser().toString());
    }

    public void setUser(Object user) {
        this.user = user;
    }

}
