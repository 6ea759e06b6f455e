package com.selvabex.sdk.plugin.event.utils;

import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.Map;

/**
 * GET for the event plugin: the body on HTTP 200, "" otherwise.
 */
public class YFYPluginHttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        String result = U8HttpUtils.httpGet(url, params);
        if (result == null || result.startsWith("code_not_200") || result.startsWith("exception_request_http")) {
            return "";
        }
        return result;
    }
}
