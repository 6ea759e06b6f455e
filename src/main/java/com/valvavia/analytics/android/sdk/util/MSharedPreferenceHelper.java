/*
 * Thin wrapper over one private preferences file of the application context. Each getInstance call
 * builds a new wrapper, but Android hands back the same preferences object for the same name, so
 * every wrapper sees the same data.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics SDK's own preferences file.
 */
public class MSharedPreferenceHelper {
    private static final String FILE_NAME = "valvavia_analytics_sp";
    private final SharedPreferences sp;

    private MSharedPreferenceHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static MSharedPreferenceHelper getInstance(Context context) {
        return new MSharedPreferenceHelper(context);
    }

    public String getStr(String key) {
        // A missing key reads as an empty string, never as null.
        return sp.getString(key, "");
    }

    public void saveStr(String key, String value) {
        // apply writes to disk in the background. A read right after this call already sees the
        // new value in memory.
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
