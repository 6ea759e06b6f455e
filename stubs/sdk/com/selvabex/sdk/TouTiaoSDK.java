// Stand-in for the TouTiao (Ocean Engine) media-attribution wrapper: an ad service, not rebuilt.
// Every report does nothing and answers false; there is no device id.
package com.selvabex.sdk;

import android.app.Activity;

public class TouTiaoSDK {

    private static final TouTiaoSDK instance = new TouTiaoSDK();

    public static TouTiaoSDK getInstance() {
        return instance;
    }

    public boolean onResume(Activity activity) {
        return false;
    }

    public boolean onPause(Activity activity) {
        return false;
    }

    public String getDid() {
        return "";
    }

    public boolean onRegist() {
        return false;
    }

    public boolean onEventLogin() {
        return false;
    }

    public void onPurchase(String type, String name, String id, boolean success, String price) {
    }

    public void onEventCheckOut(String type, String name, String id, boolean success, String price) {
    }

    public void onEventCreateGameRole(String roleName) {
    }

    public void onEventUpdateLevel(String level) {
    }
}
