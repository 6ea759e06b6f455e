/*
 * The three public calls build a request and share one private method. It opens the connection
 * with 15-second timeouts, lets YFYHttpInjectionManager hook HTTPS connections before sending, and
 * writes any body as UTF-8. It reads the reply only on status 200 and passes it to the same
 * manager's onEnd. Errors never escape as exceptions; they come back as strings, so callers must
 * check for the prefixes before treating the result as data.
 */
package com.selvabex.sdk.utils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.extra.ExtraSupplement;
import com.selvabex.sdk.manager.YFYHttpInjectionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP calls to the U8 server. The answer is the body on HTTP 200, "code_not_200:" + status on any
 * other status, and on failure one of the ExtraSupplement markers followed by the error text.
 */
public class U8HttpUtils {

    private static final String TAG = "U8HttpUtils";
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static String httpGet(String url, Map<String, String> params) {
        // Null or empty params leave the URL unchanged. Otherwise the query is joined with "&"
        // when the URL already has "?", so "a?x=1" plus "y=2" gives "a?x=1&y=2".
        String query = params == null || params.isEmpty() ? "" : UserCenterApiUtil.CreateUrlString(params);
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        return request(fullUrl, "GET", null, null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        // Null params give an empty body, which is still posted with the form content type.
        String body = params == null ? "" : UserCenterApiUtil.CreateUrlString(params);
        return request(url, "POST", body, "application/x-www-form-urlencoded");
    }

    public static String httpPostJson(String url, String json) {
        return request(url, "POST", json, "application/json; charset=utf-8");
    }

    private static String request(String url, String method, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            LOG.i(TAG, method + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only HTTPS connections reach onBegin, so plain HTTP requests skip that hook.
            if (conn instanceof HttpsURLConnection) {
                YFYHttpInjectionManager.getInstance().onBegin(url, body, (HttpsURLConnection) conn);
            }
            // GET passes a null body and never opens the output stream. setDoOutput must come
            // before getOutputStream.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Any other status, 201 or 204 included, returns a marker without reading the body or
            // calling onEnd; for example 404 gives "code_not_200:404".
            if (status != HttpURLConnection.HTTP_OK) {
                return "code_not_200:" + status;
            }
            String response = read(conn.getInputStream());
            YFYHttpInjectionManager.getInstance().onEnd(url, body, response);
            return response;
        } catch (SocketTimeoutException e) {
            // Caught before the general Exception so that timeouts carry their own marker,
            // followed by the message text.
            return ExtraSupplement.HTTP_REQUEST_NATIVE_TIMEOUT_EXCEPTION + e.getMessage();
        } catch (Exception e) {
            // Concatenating the exception appends its toString, which starts with the class name.
            return ExtraSupplement.HTTP_REQUEST_NATIVE_OTHER_EXCEPTION + e;
        } finally {
            // Runs on every path, including the early non-200 return and both failures.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Closes the stream through try-with-resources. It decodes only after all bytes are collected,
     * so a multi-byte character split across two 4096-byte reads still decodes correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
