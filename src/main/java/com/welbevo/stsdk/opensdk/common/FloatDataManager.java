/*
 * Stores the floating-window configuration as Gson JSON in a private SharedPreferences file and
 * reads it back, using the bundled preload.json asset when nothing has been saved. One instance is
 * kept per process, holding the preferences and asset manager taken from the context of the call
 * that created it.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.base.util.file.FileUtils;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;

import java.io.InputStream;

/**
 * 工具类:FloatDataManager.java
 */
public class FloatDataManager {

    private static final String PRELOAD_JSON = "preload.json";
    private static final String PREF_FILE = "sdk_float_data";
    private static final String KEY_FLOAT_DATA = "float_data";

    private static volatile FloatDataManager sInstance;

    private SharedPreferences mSharedPreferences;
    private AssetManager mAssetManager;

    private FloatDataManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        mAssetManager = context.getAssets();
    }

    /**
     * 悬浮窗数据管理实例
     * @param context
     * @return
     */
    public static FloatDataManager getInstance(Context context){
        // Double-checked locking on a volatile field creates the instance once; contexts passed to
        // later calls are ignored.
        if (sInstance == null){
            synchronized (FloatDataManager.class){
                if (sInstance == null){
                    sInstance = new FloatDataManager(context);
                }
            }

        }
        return sInstance;
    }

    /**
     * 保存悬浮窗数据
     * @param fc
     */
    public void setFloatData(FloatConfig fc){
        // A null config is ignored, so it cannot clear saved data.
        if (fc == null){
            return;
        }
        SharedPreferences.Editor editor =  mSharedPreferences.edit();
        editor.putString(KEY_FLOAT_DATA, new Gson().toJson(fc));
        // The editor is passed to PreferenceHelper.save instead of being committed here.
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 读取悬浮窗数据，未保存时读取预置的 preload.json
     * @return
     */
    public FloatConfig getFloatData(){
        try {
            String configJson = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            // Only a missing key triggers the asset fallback; a saved string is parsed as it is.
            if (configJson == null) {
                InputStream image = mAssetManager.open(PRELOAD_JSON);
                StringBuilder result = FileUtils.readInputStream(image, "UTF-8");
                configJson = result.toString();
            }
            return new Gson().fromJson(configJson, new TypeToken<FloatConfig>(){}.getType());
        } catch (Exception e) {
            // A missing asset, a read failure or malformed JSON is logged and leads to a null
            // return, so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }
}
