/*
 * Stores floating-ball settings in a private SharedPreferences file: a JSON config blob and the
 * ball's saved x and y position. One process-wide instance is built from the first Context passed
 * to getInstance and reused after that. setFloatData writes the JSON as a string, and getFloatData
 * later parses it back into a FloatConfig; setParamsX/Y pair with getParamsX/Y for the
 * coordinates. The write methods pass their editor to a helper's save method instead of applying
 * it here.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.utils.android.library.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;

import org.json.JSONObject;

/**
 * Description : SharePreference用于保存悬浮球数据
 */
public class YFYPluginSharePreferenceManager {

    /**
     * 保存悬浮球数据的SP文件名
     */
    private static final String PREF_FILE = "yfy_plugin_sdk_float_data";

    /**
     * 保存悬浮球数据的key
     */
    private static final String KEY_FLOAT_DATA = "yfy_plugin_float_data";

    /**
     * 悬浮球x坐标
     */
    private static final String KEY_PARAMS_X = "yfy_plugin_key_params_x";

    /**
     * 悬浮球y坐标
     */
    private static final String KEY_PARAMS_Y = "yfy_plugin_key_params_y";

    /**
     * volatile so that the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile YFYPluginSharePreferenceManager sInstance;
    private SharedPreferences mSharedPreferences;
    private AssetManager mAssetManager;

    private YFYPluginSharePreferenceManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        mAssetManager = context.getAssets();
    }

    /**
     * Only the first call's Context is used; later calls get the same instance whatever Context
     * they pass.
     */
    public static YFYPluginSharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (YFYPluginSharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new YFYPluginSharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置悬浮球数据
     *
     * @param ballJSONObject
     */
    public void setFloatData(JSONObject ballJSONObject) {
        try {
            // A null object is stored as an empty string, which getFloatData treats like a missing
            // key and turns into null.
            String ballStringConfig = "";
            if (null != ballJSONObject) {
                ballStringConfig = ballJSONObject.toString();
            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY_FLOAT_DATA, ballStringConfig);

            // Nothing is applied or committed in this method; persisting the edit is left to
            // PreferenceHelper.save, and any exception here is only printed.
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取悬浮球数据
     *
     * @return
     */
    public FloatConfig getFloatData() {
        try {
            String json = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            // A missing key and the empty string written for a null object both end here with
            // null.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            FloatConfig floatConfig = new FloatConfig();
            // optString gives an empty string for keys missing from the JSON, so a stored {}
            // yields a FloatConfig with all four fields empty; malformed JSON throws and is caught
            // below, returning null.
            floatConfig.setIcon(jsonObject.optString("icon"));
            floatConfig.setLeft_icon(jsonObject.optString("left_icon"));
            floatConfig.setRight_icon(jsonObject.optString("right_icon"));
            floatConfig.setUrl(jsonObject.optString("url"));
            return floatConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置悬浮球x坐标
     *
     * @param x
     */
    public void setParamsX(int x) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_X, x);
        // Persisting the edit is left to YFYPluginPreferenceHelper.save.
        YFYPluginPreferenceHelper.getInstance().save(editor);
    }

    /**
     * 设置悬浮球y坐标
     *
     * @param y
     */
    public void setParamsY(int y) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_Y, y);
        YFYPluginPreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取悬浮球x坐标
     *
     * @return
     */
    public int getParamsX() {
        // 10086 is returned when no x coordinate has been saved yet.
        return mSharedPreferences.getInt(KEY_PARAMS_X, 10086);
    }

    /**
     * 获取悬浮球y坐标
     *
     * @return
     */
    public int getParamsY() {
        // 10086 is returned when no y coordinate has been saved yet.
        return mSharedPreferences.getInt(KEY_PARAMS_Y, 10086);
    }
}
