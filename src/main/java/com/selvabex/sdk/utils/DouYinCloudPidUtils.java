package com.selvabex.sdk.utils;

import android.app.Application;
import android.content.Context;

import com.selvabex.sdk.YFYSDK;

/**
 * The pid that the DouYin cloud-game plugin stores for a game run in DouYin's cloud.
 */
public class DouYinCloudPidUtils {

    public static final String SP_FILE = "yfy_douyin_cloud_sp";
    public static final String SP_KEY_PID = "douyin_cloud_pid";

    /** "" when not run in DouYin's cloud. */
    public static String getPidFromDouYinSp() {
        Application app = YFYSDK.getInstance().getApplication();
        if (app == null) {
            return "";
        }
        return app.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(SP_KEY_PID, "");
    }
}
