/*
 * Reads and writes string entries in one private SharedPreferences file. Each write is built as an
 * editor change and handed to PreferenceHelper to save.
 */
package com.utils.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.android.library.manager.PreferenceHelper;

/** 字符串存到 SharedPreferences 文件 "sha_prefer" */
public class ShaPrefer {
    private static final String PREF_FILE = "sha_prefer";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // The edit is only prepared here; saving it is left to PreferenceHelper.save.
        PreferenceHelper.getInstance().save(prefs(context).edit().putString(key, value));
    }

    public static void remove(Context context, String key) {
        PreferenceHelper.getInstance().save(prefs(context).edit().remove(key));
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key was never stored or has been removed.
        return prefs(context).getString(key, defValue);
    }
}
