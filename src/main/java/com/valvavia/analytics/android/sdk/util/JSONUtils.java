/*
 * Turns a JSON event string into an AppCommonBean and pretty-prints JSON text with tab
 * indentation. The parser copies top-level keys into the bean, and keys from a nested "properties"
 * object mostly into the bean returned by getAppBaseBeanV2(), using getValueByBoolean for one
 * flag. formatJson makes one pass over the characters, tracking quote state and nesting depth, and
 * calls addIndentBlank after each line break it inserts. optionalStringKey is a separate lookup
 * helper. Every method is static and no state is kept between calls.
 */
package com.valvavia.analytics.android.sdk.util;

import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.mode.AppCommonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {


    /**
     * Returns null only for null or empty input; otherwise a bean is always returned. A
     * JSONException is printed and swallowed, so the bean keeps only the fields set before the
     * failing key; for example, a "time" of "abc" makes getLong throw before anything else is set.
     */
    public static AppCommonBean jsonToAppCommonBean(String jsString) {
        if (TextUtils.isEmpty(jsString)) {
            return null;
        }
        AppCommonBean appCommonBean = new AppCommonBean();
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            // A missing key falls back to 0 or "" rather than leaving the field unset, so the
            // receiving code sees a value for every key read here.
            appCommonBean.getAppBaseBeanV2().setEvent_time(jsonObject.has("time") ? jsonObject.getLong("time") : 0);
            appCommonBean.setType(jsonObject.has("type") ? jsonObject.getString("type") : "");
            appCommonBean.setEvent(jsonObject.has("event") ? jsonObject.getString("event") : "");
            appCommonBean.getAppBaseBeanV2().setUid(jsonObject.has("loginId") ? jsonObject.getString("loginId") : "");
            appCommonBean.getAppBaseBeanV2().setSessionid(jsonObject.has("sessionId") ? jsonObject.getString("sessionId") : "");

            // Without a "properties" object, none of the device and app fields below are touched
            // and they keep the bean's own defaults.
            if (jsonObject.has("properties")) {
                JSONObject jsonProperties = jsonObject.getJSONObject("properties");
                appCommonBean.getAppBaseBeanV2().setSdk_version(jsonProperties.has("$lib_version") ? jsonProperties.getString("$lib_version") : "");
                appCommonBean.getAppBaseBeanV2().setProduct_id(jsonProperties.has("$app_key") ? jsonProperties.getString("$app_key") : "");
                appCommonBean.getAppBaseBeanV2().setApp_version(jsonProperties.has("$app_version") ? jsonProperties.getString("$app_version") : "");
                appCommonBean.getAppBaseBeanV2().setApp_package(jsonProperties.has("$package_name") ? jsonProperties.getString("$package_name") : "");
                appCommonBean.getAppBaseBeanV2().setScreen_width(jsonProperties.has("$screen_width") ? jsonProperties.getString("$screen_width") : "");
                appCommonBean.getAppBaseBeanV2().setScreen_height(jsonProperties.has("$screen_height") ? jsonProperties.getString("$screen_height") : "");
                appCommonBean.getAppBaseBeanV2().setOs(jsonProperties.has("$os") ? jsonProperties.getString("$os") : "");
                appCommonBean.getAppBaseBeanV2().setOs_version(jsonProperties.has("$os_version") ? jsonProperties.getString("$os_version") : "");
                appCommonBean.getAppBaseBeanV2().setOs_root(jsonProperties.has("$is_root") ? jsonProperties.getInt("$is_root") : 0);
                appCommonBean.getAppBaseBeanV2().setIs_simulator(jsonProperties.has("$isEmulator") ? jsonProperties.getInt("$isEmulator") : 0);
                appCommonBean.getAppBaseBeanV2().setBrand(jsonProperties.has("$manufacturer") ? jsonProperties.getString("$manufacturer") : "");
                appCommonBean.getAppBaseBeanV2().setModel(jsonProperties.has("$model") ? jsonProperties.getString("$model") : "");
                appCommonBean.getAppBaseBeanV2().setIp(jsonProperties.has("$ip") ? jsonProperties.getString("$ip") : "");
                // The location fields are set to empty strings whatever the input holds; no JSON
                // key is read for them.
                appCommonBean.getAppBaseBeanV2().setLongitude("");
                appCommonBean.getAppBaseBeanV2().setLatitude("");
                appCommonBean.getAppBaseBeanV2().setCountry("");
                appCommonBean.getAppBaseBeanV2().setProvince("");
                appCommonBean.getAppBaseBeanV2().setCity("");
                appCommonBean.getAppBaseBeanV2().setBrowser(jsonProperties.has("$browser") ? jsonProperties.getString("$browser") : "");
                appCommonBean.getAppBaseBeanV2().setBrowser_version(jsonProperties.has("$browser_version") ? jsonProperties.getString("$browser_version") : "");
                appCommonBean.getAppBaseBeanV2().setUser_agent(jsonProperties.has("$ua") ? jsonProperties.getString("$ua") : "");
                appCommonBean.getAppBaseBeanV2().setCookie(jsonProperties.has("$cookie") ? jsonProperties.getString("$cookie") : "");
                appCommonBean.getAppBaseBeanV2().setAndroid_id(jsonProperties.has("$android_id") ? jsonProperties.getString("$android_id") : "");
                appCommonBean.getAppBaseBeanV2().setNetwork_type(jsonProperties.has("$network_type") ? jsonProperties.getString("$network_type") : "");
                appCommonBean.getAppBaseBeanV2().setCarrier(jsonProperties.has("$carrier") ? jsonProperties.getString("$carrier") : "");
                // The boolean is stored as an int through getValueByBoolean, so true gives 1 and a
                // false or absent flag gives 0.
                appCommonBean.getAppBaseBeanV2().setIs_first_day(getValueByBoolean(jsonProperties.has("$is_first_day") ? jsonProperties.getBoolean("$is_first_day") : false));
                appCommonBean.getAppBaseBeanV2().setEvent_properties(jsonProperties.has("event_properties") ? jsonProperties.getString("event_properties") : "");
                // Unlike the fields above, the crash reason is set on the outer bean, not on the
                // base bean.
                appCommonBean.setCrashed_reason(jsonProperties.has("app_crashed_reason") ? jsonProperties.getString("app_crashed_reason") : "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appCommonBean;
    }

    /**
     * Maps true to 1 and false to 0 for the int-typed bean fields.
     */
    public static int getValueByBoolean(boolean isTrue) {
        if (isTrue) {
            return 1;
        }
        return 0;
    }

    /**
     * An absent key and an explicit JSON null both give null, so callers cannot tell the two
     * apart; any other value goes through getString.
     */
    public static String optionalStringKey(JSONObject o, String k) throws JSONException {
        if (!o.has(k) || o.isNull(k)) {
            return null;
        } else {
            return o.getString(k);
        }
    }

    /**
     * 添加缩进
     */
    private static void addIndentBlank(StringBuilder sb,
                                       int indent) {
        // Appends one tab per level; an indent of zero or less appends nothing, which is what
        // happens when an unmatched closing bracket drives the count below zero.
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 返回格式化JSON字符串。
     *
     * @param jsonStr 未格式化的JSON字符串。
     * @return 格式化后的JSON字符串。
     */
    public static String formatJson(String jsonStr) {
        try
        {
            // Null and empty input both return an empty string, not null.
            if (null == jsonStr || "".equals(jsonStr)) return "";
            StringBuilder sb = new StringBuilder();
            // last keeps the previous character so the comma case can check whether it follows a
            // backslash.
            char last = '\0';
            char current = '\0';
            // 初始缩进
            int indent = 0;
            // 是否处于引号内
            boolean isInQuotationMarks = false;
            // Worked example: {"a":1,"b":[2]} becomes the lines {, tab "a":1,, tab "b":[, two tabs
            // 2, tab ], }. Whitespace already in the input is copied unchanged.
            for (int i = 0; i < jsonStr.length(); i++) {
                last = current;
                current = jsonStr.charAt(i);
                switch (current) {

                    //遇到{ [换行，且下一行缩进
                    case '{':
                    case '[':
                        sb.append(current);
                        // Brackets inside a string literal are copied as-is, so string content is
                        // never split across lines.
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            addIndentBlank(sb, indent);
                        }

                        break;
                    //遇到 } ]换行，当前行缩进

                    case '}':
                    case ']':
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            // The depth is decreased before the tabs are written so the closing
                            // bracket lines up with the line that opened its block.
                            indent--;
                            addIndentBlank(sb, indent);
                        }
                        sb.append(current);
                        break;
                    //遇到, 换行
                    case ',':
                        sb.append(current);
                        // A comma inside quotes, or directly after a backslash, is copied without
                        // starting a new line.
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            addIndentBlank(sb, indent);
                        }

                        break;

                    //遇到未转义的" 切换引号状态
                    case '"':
                        // The quote state flips only when the quote is not escaped, that is when
                        // it follows an even number of backslashes.
                        int backslashes = 0;
                        // Counts the run of backslashes directly before the quote, stopping at the
                        // start of the string. For a quote after two backslashes the count is 2,
                        // so the state flips; after one backslash the count is 1 and the quote
                        // stays part of the string.
                        while (i - 1 - backslashes >= 0 && jsonStr.charAt(i - 1 - backslashes) == '\\') {
                            backslashes++;
                        }
                        if (backslashes % 2 == 0) {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);

                        break;
                    default:
                        sb.append(current);

                }
            }

            return sb.toString();
        } catch (Exception e)
        {
            // Any exception during formatting is printed and the whole result becomes an empty
            // string rather than partial output.
            e.printStackTrace();
            return "";
        }

    }


}
