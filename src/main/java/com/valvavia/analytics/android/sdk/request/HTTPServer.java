/*
 * A caller builds a PostRequest, which fixes its endpoint and body, and passes it to doRequest,
 * which returns at once after queuing it. The worker then POSTs the body as UTF-8 JSON with
 * 10-second connect and read timeouts and parses the reply into a ValvaviaResponse. Replies with
 * an error status are parsed as well, so a JSON error body from the collector still sets the
 * response's fields.
 */
package com.valvavia.analytics.android.sdk.request;

import com.valvavia.analytics.android.sdk.SALog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts uploads one after another on a single thread and hands each answer to its handler on that
 * thread. A request that fails answers with ret -1.
 */
public class HTTPServer {
    private static final HTTPServer instance = new HTTPServer();
    /**
     * Never shut down, so this thread lasts as long as the process. One slow request, up to 10 s
     * to connect plus 10 s per blocked read, delays every request queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HTTPServer getInstance() {
        return instance;
    }

    public void doRequest(final PostRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ValvaviaResponse response = new ValvaviaResponse();
                try {
                    // A reply that is not JSON throws here. The response then keeps its initial
                    // values, and the handler below is still called.
                    response.parseJson(new JSONObject(post(request.getUrl(), request.getBody())));
                } catch (Exception e) {
                    SALog.i("HTTPServer", "<doRequest> failed: " + e);
                }
                // A null handler is allowed: the request is still sent and the answer is dropped.
                if (request.getHandler() != null) {
                    request.getHandler().onResponse(response);
                }
            }
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // For status 400 and above, the error stream is read instead. getErrorStream may
            // return null, which the loop treats as an empty body, and the resulting empty string
            // then fails JSON parsing in doRequest.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream. The > 0 test also stops the loop on a
            // zero-length read.
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released either way.
            conn.disconnect();
        }
    }
}
