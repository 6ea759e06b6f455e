/*
 * Stores notice data in the private preferences file "yfy_sdk" through one lazily created shared
 * instance: a single filter-time string, plus a map of notice id to time for each pop scene. Reads
 * go straight to SharedPreferences, while every write builds an Editor and hands it to
 * PreferenceHelper to save. A scene's map is kept as a JSON array, and getHaveRead merges every
 * object in that array back into an insertion-ordered map.
 */
package com.selvabex.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.android.library.manager.PreferenceHelper;
import com.utils.android.library.manager.SharePreferenceManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferencesUtil {
    private static volatile SharedPreferencesUtil sInstance;

    private SharedPreferences mSharedPreferences;

    private final String KET_NOTICE_FILTER_TIME = "KET_NOTICE_FILTER_TIME";
    private final String KET_NOTICE_HAVE_READ = "KET_NOTICE_HAVE_READ";

    private SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences("yfy_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            // Double-checked locking on the volatile field creates the instance once; the Context
            // from the first call is the one used, and later Contexts are ignored.
            synchronized (SharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesUtil(context);
                }
            }
        }

        return sInstance;
    }

    public void deleteFilterTime() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(KET_NOTICE_FILTER_TIME);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getFilterTime() {
        return mSharedPreferences.getString(KET_NOTICE_FILTER_TIME, null);
    }

    public LinkedHashMap<String, String> getHaveRead(String popScene) {
        try {
            // Each scene gets its own entry because the key is the prefix with popScene appended.
            // The method returns null when the entry is missing, holds an empty array or fails to
            // parse.
            String jsonArrStr = mSharedPreferences.getString(KET_NOTICE_HAVE_READ + popScene, null);
            if (jsonArrStr == null) {
                return null;
            }
            JSONArray jsonArr = new JSONArray(jsonArrStr);
            if (jsonArr.length() == 0) {
                return null;
            }
            LinkedHashMap<String, String> notice = new LinkedHashMap<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);

                // An object with no keys yields null names and is skipped. A key repeated across
                // objects keeps the value from the later object.
                JSONArray id = jsonObj.names();
                if (id == null) {
                    continue;
                }
                for (int j = 0; j < id.length(); j++) {
                    String idKey = id.getString(j);
                    String time = jsonObj.getString(idKey);
                    notice.put(idKey, time);
                }
            }
            return notice;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setFilterTime(String filterTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KET_NOTICE_FILTER_TIME, filterTime);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setHavaRead(LinkedHashMap<String, String> idList, String popScene) {
        try {
            // A null or empty map leaves the stored entry untouched instead of clearing it.
            // Otherwise the scene's whole entry is replaced by an array holding one object with
            // every id and time.
            if (idList == null || idList.size() == 0) {
                return;
            }
            JSONArray jsonArr = new JSONArray();

            JSONObject jsonObj = new JSONObject();
            for (Map.Entry<String, String> entry : idList.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
            jsonArr.put(jsonObj);
            String jsonArrStr = jsonArr.toString();

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KET_NOTICE_HAVE_READ + popScene, jsonArrStr);
            PreferenceHelper.getInstance().save(editor);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
