/*
 * Holds a process-wide map of extra properties and merges it into outgoing JSON bodies.
 * updateAutoExtend normalizes a caller's map and swaps it in whole, and appendAutoExtend copies
 * entries into a body only where the body lacks a usable value, returning a Gson tree.
 * hasAutoExtend guards the merge, so nothing is added until an update with a non-empty map
 * succeeds.
 */
package com.valvavia.analytics.android.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valvavia.analytics.android.sdk.SALog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AnalyticsAutoExtendUtils {
    /**
     * Each update installs a freshly built map rather than editing this one; null before the first
     * update.
     */
    public static ConcurrentHashMap<String, Object> autoExtend = null;

    /**
     * 更新 auto_extend属性的值
     *
     * @param autoExtend 配置信息
     */
    public static void updateAutoExtend(Map<String, Object> autoExtend) {
        try {
            // Building into a new map and assigning it at the end means readers see either the old
            // or the new full set; a null or empty argument installs an empty map, clearing
            // earlier values.
            ConcurrentHashMap<String, Object> tempMap = new ConcurrentHashMap<>();

            if (autoExtend != null && !autoExtend.isEmpty()) {

                for (Map.Entry<String, Object> entry : autoExtend.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    Object transformedValue;
                    try {
                        if (value == null) {
                            // ConcurrentHashMap rejects null values, so nulls become empty
                            // strings.
                            transformedValue = "";
                        } else if (isPrimitiveOrString(value)) {
                            // 基础类型和字符串轻量处理，保持原值
                            transformedValue = value;
                        } else {
                            // Other objects become JSON, then URL-encoded text: a Map {a=1} gives
                            // {"a":1}, then %7B%22a%22%3A1%7D.
                            String json = toJsonString(value);
                            transformedValue = InnerURLEncoder.encode(json);
                        }
                    } catch (Throwable e) {
                        SALog.i("[auto_extend] 解析失败，忽略这个key = " + key + ",value = " + value);
                        // A value that fails to convert drops only its own key.
                        continue;
                    }
                    tempMap.put(key, transformedValue);
                }
            }
            AnalyticsAutoExtendUtils.autoExtend = tempMap;
            SALog.i("[auto_extend] 更新后的auto_extend属性值为 autoExtend = " + AnalyticsAutoExtendUtils.autoExtend);
        } catch (Throwable exception) {
            // On a failure here the previous map stays in place.
            SALog.e("[auto_extend] 更新auto_extend属性异常 exception = " + exception);
        }
    }

    private static boolean isPrimitiveOrString(Object value) {
        if (value instanceof String) return true;
        if (value instanceof Number) return true;
        if (value instanceof Boolean) return true;
        if (value instanceof Character) return true;
        return false;
    }

    private static String toJsonString(Object value) {
        if (value == null) {
            return "";
        }
        Gson gson = new Gson();
        if (value instanceof JSONObject) {
            // A JSONObject is re-read from its text so Gson writes its JSON content.
            return gson.toJson(JsonParser.parseString(value.toString()));
        } else if (value instanceof Map<?, ?>) {
            return gson.toJson(value);
        } else {
            return gson.toJson(value);
        }
    }

    /**
     * 合并自动埋点属性
     *
     * @param bodyJsonStr 埋点属性
     * @return 合并后的属性
     */
    public static Object appendAutoExtend(Gson gson, String bodyJsonStr) {
        JSONObject jsonObject = null;
        try {
            if (bodyJsonStr == null || bodyJsonStr.trim().isEmpty()) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(bodyJsonStr);
            }

            if (hasAutoExtend()) {
                // Copying first keeps the loop on one fixed set even if an update swaps the map
                // meanwhile.
                Map<String, Object> snapshot = new HashMap<>(autoExtend);
                for (Map.Entry<String, Object> entry : snapshot.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    Object existed = jsonObject.opt(key);
                    // Body values win unless missing, JSON null or empty: body {"a":"","b":"x"}
                    // with extras a=1, b=2, c=3 becomes {"a":1,"b":"x","c":3}.
                    if (existed == null || existed == JSONObject.NULL || (existed instanceof String && TextUtils.isEmpty((String) existed))) {
                        try {
                            jsonObject.put(key, value);
                        } catch (Exception e) {
                            SALog.e("[auto_extend] put failed, key=" + key + ", value=" + value + ", exception=" + e);
                        }
                    }
                }
            }
        } catch (Throwable exception) {
            SALog.e("[auto_extend] 合并时出现异常 exception = " + exception);
        }
        // If the body could not be parsed, the original string is passed on unchanged.
        String mergedStr = jsonObject != null ? jsonObject.toString() : bodyJsonStr;
        SALog.i("[auto_extend] 合并后的数据 result = " + mergedStr);
        return JsonParser.parseString(mergedStr);
    }

    public static boolean hasAutoExtend() {
        return autoExtend != null && !autoExtend.isEmpty();
    }

}
