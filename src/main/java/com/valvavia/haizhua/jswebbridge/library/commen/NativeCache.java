/*
 * Offers the same JSON-in, JSON-out get/put/remove calls as AppCache, but stores values through
 * CacheManager for the given context and adds time-based expiry for object values. put turns an
 * object's "destroy" field, given in seconds, into an absolute millisecond deadline under
 * "android_destroy". get checks that deadline on each read and deletes expired entries instead of
 * returning them. Responses carry "code" 200 on success, 0 when put fails and 4 when get or remove
 * fails.
 */
package com.valvavia.haizhua.jswebbridge.library.commen;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeCache {
    public static final String KEY_ANDROID_DESTROY = "android_destroy";

    public static String get(Context context, String jsArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(jsArray);
            JSONObject result = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A null from getObject, for a missing or expired key, drops that key from "data".
                result.put(jsonArray.getString(i), getObject(context, jsonArray.getString(i)));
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
     * Only values stored as JSON objects can expire; arrays and plain strings are returned without
     * any deadline check.
     */
    private static Object getObject(Context context, String key) throws JSONException {
        String result = CacheManager.get(context).getAsString(key);

        if (result == null) {
            return null;
        } else if (result.startsWith("[")) {
            return new JSONArray(result);
        } else if (result.startsWith("{")) {
            JSONObject object = new JSONObject(result);
            // A stored object without "android_destroy" never expires.
            if (!object.isNull(KEY_ANDROID_DESTROY)) {
                long destroy = object.getLong(KEY_ANDROID_DESTROY);
                long now = System.currentTimeMillis();
                // A deadline equal to the current time still counts as live; only strictly earlier
                // deadlines are expired.
                if (destroy < now) {
                    // 过期缓存
                    CacheManager.get(context).remove(key);
                    return null;
                }
            }
            // The returned object still holds the "destroy" field the caller wrote and the
            // "android_destroy" field put added.
            return new JSONObject(result);
        } else {
            return result;
        }
    }

    /**
     * 写入app 缓存
     */
    public static String put(Context context, String jsStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(jsStr);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String valueStr = object.getString(key);
                if (TextUtils.isEmpty(valueStr)) {
                    continue;
                }
                if (valueStr.startsWith("{")) {
                    JSONObject jsonObject2 = object.getJSONObject(key);

                    // Without a "destroy" field the object is stored as given and never expires.
                    if (!jsonObject2.isNull("destroy")) {
                        long destroy = jsonObject2.getLong("destroy");
                        // A zero or negative lifetime skips writing this key, so nothing new is
                        // stored and any earlier value under it stays.
                        if (destroy <= 0) {
                            // 立刻过期
                            continue;
                        }
                        long now = System.currentTimeMillis();
                        // Converts seconds to milliseconds: destroy 60 at now 1,000,000 gives
                        // endTime 1,060,000, which get later compares with
                        // System.currentTimeMillis().
                        long endTime = now + destroy * 1000;
                        jsonObject2.put(KEY_ANDROID_DESTROY, endTime);
                    }

                    // Re-serialized so the added deadline becomes part of the stored text.
                    valueStr = jsonObject2.toString();
                }

                CacheManager.get(context).put(key, valueStr);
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
