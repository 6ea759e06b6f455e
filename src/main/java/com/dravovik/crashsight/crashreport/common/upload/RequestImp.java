/*
 * Sends one POST body over HttpURLConnection with the caller's headers, tells the UploadTask how
 * many bytes went out and came back, and returns the body of a 200 answer. getInstance hands out
 * one shared object, whose responseHeaders field is reset at the start of each request and filled
 * once a status code arrives, so a caller reads it after request returns. tcpRequest gives null
 * without contacting anything. Any throwable along the way is logged and turned into a null
 * result, and the connection is disconnected on every path.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP POST of one upload body. responseHeaders holds the last answer's headers, names in lower case.
 */
public class RequestImp {
    /**
     * Used for both the connect and the read timeout, so a collector that does not answer can hold
     * a request for 30 s to connect plus up to 30 s per stalled read.
     */
    private static final int TIMEOUT_MS = 30000;
    private static RequestImp instance;
    public Map<String, String> responseHeaders = null;

    /**
     * The context is not kept; the first call creates the instance and every later call returns
     * that same one.
     */
    public static synchronized RequestImp getInstance(Context context) {
        if (instance == null) {
            instance = new RequestImp();
        }
        return instance;
    }

    /**
     * The body of a 200 answer; null when the server can't be reached or answers otherwise.
     */
    public byte[] request(String url, byte[] body, UploadTask task, Map<String, String> headers) {
        // Cleared first so that a failure before any status code leaves null here rather than the
        // headers of an earlier request.
        responseHeaders = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null name or null value are skipped instead of being passed
                    // to setRequestProperty.
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // try-with-resources closes the stream before the status is read; a null body throws
            // inside write and ends in the catch with a null result.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Reported once the whole body is written; the first argument is always empty and the
            // third null.
            task.onSend("", body.length, null);
            int code = conn.getResponseCode();
            Map<String, String> received = new HashMap<>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped; for a repeated header
                // name only its first value is kept.
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    received.put(field.getKey().toLowerCase(Locale.US), field.getValue().get(0));
                }
            }
            // Assigned before the status check, so non-200 answers still expose their headers.
            responseHeaders = received;
            if (code != HttpURLConnection.HTTP_OK) {
                ELog.warn("[Upload] HTTP %d from %s", code, url);
                return null;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                }
            }
            // Reached only for a 200 answer whose body was read to the end.
            task.onReceived(data.size());
            return data.toByteArray();
        } catch (Throwable e) {
            ELog.warn("[Upload] request to %s failed: %s", url, e.toString());
            return null;
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released whether the method returns data,
                // null, or caught an error.
                conn.disconnect();
            }
        }
    }

    /**
     * There is no TCP channel to the collector: the answer is always "no response", and the task
     * goes on over HTTP.
     */
    public byte[] tcpRequest(String url, SightPkg.RequestPkg requestPkg, UploadTask task, Map<String, String> headers) {
        return null;
    }
}
