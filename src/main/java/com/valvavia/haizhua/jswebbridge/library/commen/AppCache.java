/*
 * Keeps a process-wide in-memory string map that is driven by JSON text, and answers every call
 * with a JSON string holding "code" (200 on success) and, on failure, an "errorMsg". put parses an
 * object and stores each key's value as text. get takes an array of keys and rebuilds each stored
 * text as a JSONArray, JSONObject or plain string under "data". remove deletes keys both from this
 * map and from the CacheManager store. The map is static and unsynchronized, so every caller
 * shares one map.
 */
package com.valvavia.haizhua.jswebbridge.library.commen;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCache {
    public static final String KEY_ANDROID_DESTROY = "android_destroy";
    /**
     * Values are held as JSON text and are parsed back into objects on each read in getObject.
     */
    private static HashMap<String, String> cacheMap = new HashMap<>();

    public static String get(String arrayJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(arrayJson);
            JSONObject result = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A key with no entry yields null, and JSONObject.put with a null value drops the
                // key, so missing keys are absent from "data" rather than present as null. For
                // example, after storing "a", get of ["a","c"] returns
                // {"data":{"a":...},"code":200}.
                result.put(jsonArray.getString(i), getObject(jsonArray.getString(i)));
            }
            jsonObject.put("data", result);
            jsonObject.put("code", 200);
        } catch (Exception e) {
            try {
                jsonObject.put("code", 4);
                jsonObject.put("errorMsg", "类型错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * The type is chosen from the first character only. A stored text starting with "[" or "{" is
     * parsed as JSON, and a parse failure propagates to get, which then reports code 4.
     */
    private static Object getObject(String key) throws JSONException {
        String result = cacheMap.get(key);

        if (result == null) {
            return null;
        } else if (result.startsWith("[")) {
            return new JSONArray(result);
        } else if (result.startsWith("{")) {
            return new JSONObject(result);
        } else {
            return result;
        }
    }

    public static String put(String jsonObjectStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(jsonObjectStr);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String valueStr = object.getString(key);
                // Empty values are skipped, so any earlier entry for that key stays unchanged.
                if (TextUtils.isEmpty(valueStr)) {
                    continue;
                }
                // Nested objects are re-serialized from the parsed object, while other values,
                // arrays included, keep the text that getString produced.
                if (valueStr.startsWith("{")) {
                    valueStr = object.getJSONObject(key).toString();
                }
                cacheMap.put(key, valueStr);
            }
            jsonObject.put("code", 200);
        } catch (JSONException e) {

            try {
                jsonObject.put("code", 0);
                jsonObject.put("errorMsg", "类型错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {

            try {
                jsonObject.put("code", 0);
                jsonObject.put("errorMsg", "文件错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static String remove(Context context, String jsArray) {
        JSONObject result = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(jsArray);

            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.getString(i);
                cacheMap.remove(key);
                // Also clears the same key through CacheManager, so one call removes it from both
                // stores.
                CacheManager.get(context).remove(key);
            }

            result.put("code", 200);
        } catch (Exception e) {
            try {
                result.put("code", 4);
                result.put("errorMsg", "类型错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result.toString();
    }
}
