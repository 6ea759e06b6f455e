/*
 * Drives YFYHttp against a local HttpServer under Robolectric. The cases are a download that
 * resumes from a .tmp file, one that starts over when the server ignores Range, a missing file,
 * and a JSON post whose answer depends on a header. Each callback appends to events and fills
 * result, which the tests read after await. await idles the main looper while it polls, and that
 * is where the callbacks reach events.
 */
package com.selvabex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvabex.http.common.Callback;
import com.selvabex.http.http.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class YFYHttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 300,000 bytes; setUp sets byte i to i*31 truncated to a byte, so the content varies with
     * position.
     */
    private final byte[] apk = new byte[300_000];
    /**
     * Written from the server's threads, hence synchronized; an absent Range header is recorded as
     * "null".
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Touched only from the test thread and from the main-looper callbacks that idling runs on it.
     */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port, and base is built from the port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // honours "Range: bytes=N-" with 206
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Every non-digit is stripped, so "bytes=120000-" gives 120000. The 206 answer then
            // carries Content-Range "bytes 120000-299999/300000" and the last 180,000 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            send(exchange, range == null ? 200 : 206, Arrays.copyOfRange(apk, from, apk.length));
        });
        // ignores Range
        server.createContext("/whole.apk", exchange -> send(exchange, 200, apk));
        server.createContext("/push", exchange -> {
            posted.add(exchange.getRequestHeaders().getFirst("AccessId") + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // Each record starts with the AccessId value, so only AccessId "id" passes; any other
            // value gets 401 with "bad sign".
            boolean ok = posted.get(posted.size() - 1).startsWith("id ");
            send(exchange, ok ? 200 : 401, (ok ? "{\"ret_code\":0,\"err_msg\":\"NO_ERROR\"}" : "bad sign").getBytes("UTF-8"));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The length is sent with the headers before the body is written, because HttpExchange needs
     * the headers first.
     */
    private static void send(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs up to 1000 rounds of a 10 ms sleep plus a main-looper idle, about 10 s in all; the
     * failure message lists the events seen.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 1000 && !events.contains("finished"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains("finished"));
    }

    /**
     * Slot 0 of result takes either the success value or the exception; progress gets one [total,
     * current] pair for each onLoading call.
     */
    private <T> Callback.ProgressCallback<T> record(final List<long[]> progress, final Object[] result) {
        return new Callback.ProgressCallback<T>() {
            public void onSuccess(T r) { result[0] = r; events.add("success"); }
            public void onError(Throwable ex, boolean isOnCallback) { result[0] = ex; events.add("error"); }
            public void onCancelled(Callback.CancelledException cex) { events.add("cancelled"); }
            public void onFinished() { events.add("finished"); }
            public void onWaiting() { events.add("waiting"); }
            public void onStarted() { events.add("started"); }
            public void onLoading(long total, long current, boolean isDownloading) { progress.add(new long[]{total, current}); }
        };
    }

    /** as YFYHttpManager.downLoad sets it up */
    private RequestParams download(String path, File target) throws Exception {
        RequestParams params = new RequestParams(base + path);
        params.setAutoResume(true);
        params.setSaveFilePath(target.getPath());
        params.setAutoRename(false);
        // Calling init with nulls uses the default key managers, trust managers and random source.
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(null, null, null);
        params.setSslSocketFactory(new NoSSLv3SocketFactory(ssl.getSocketFactory()));
        params.setConnectTimeout(21000);
        return params;
    }

    @Test
    public void downloadResumesFromPartialFileAndReportsProgress() throws Exception {
        File target = new File(folder.getRoot(), "apk/game.apk");
        target.getParentFile().mkdirs();
        // A .tmp file beside the target holding the first 120,000 bytes acts as an interrupted
        // earlier download.
        try (FileOutputStream partial = new FileOutputStream(target.getPath() + ".tmp")) {
            partial.write(apk, 0, 120_000);
        }
        List<long[]> progress = new ArrayList<>();
        Object[] result = new Object[1];
        YFYHttp.http().get(download("/game.apk", target), this.<File>record(progress, result));
        await();

        // Exactly one request is made, asking only for the bytes from 120,000 on.
        assertEquals(Arrays.asList("bytes=120000-"), ranges);
        assertEquals(Arrays.asList("waiting", "started", "success", "finished"), events);
        assertEquals(target, result[0]);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // The partial file is gone once the full file is in place.
        assertFalse(new File(target.getPath() + ".tmp").exists());
        long[] first = progress.get(0);
        long[] last = progress.get(progress.size() - 1);
        // Progress counts the resumed bytes too. From the first report, total is the whole 300,000
        // and current is already past 120,000.
        assertEquals(apk.length, first[0]);
        assertTrue(first[1] > 120_000);
        assertEquals(apk.length, last[1]);
    }

    @Test
    public void downloadStartsOverWhenServerIgnoresRange() throws Exception {
        File target = new File(folder.getRoot(), "whole.apk");
        // Three bytes that match nothing in apk. Since the final file equals apk, they were not
        // kept in front of the 200 answer.
        Files.write(new File(target.getPath() + ".tmp").toPath(), new byte[]{9, 9, 9});
        Object[] result = new Object[1];
        YFYHttp.http().get(download("/whole.apk", target), this.<File>record(new ArrayList<long[]>(), result));
        await();
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileAnswersError() throws Exception {
        // No context serves /none.apk, so HttpServer answers 404.
        File target = new File(folder.getRoot(), "none.apk");
        Object[] result = new Object[1];
        YFYHttp.http().get(download("/none.apk", target), this.<File>record(new ArrayList<long[]>(), result));
        await();
        assertEquals(Arrays.asList("waiting", "started", "error", "finished"), events);
        assertTrue(String.valueOf(((Throwable) result[0]).getMessage()).contains("404"));
        // A failed download leaves no file at the target path.
        assertFalse(target.exists());
    }

    private String post(String accessId) throws Exception {
        // Cleared so that await waits for this post's own onFinished and not an earlier one.
        events.clear();
        final String[] result = new String[1];
        RequestParams params = new RequestParams(base + "/push");
        params.addHeader("AccessId", accessId);
        params.setBodyContent("{\"operator_type\":1}");
        params.setAsJsonContent(true);
        YFYHttp.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String r) { result[0] = "ok " + r; }
            public void onError(Throwable ex, boolean isOnCallback) { result[0] = "error " + ex.getMessage(); }
            public void onCancelled(Callback.CancelledException cex) { }
            public void onFinished() { events.add("finished"); }
        });
        await();
        return result[0];
    }

    @Test
    public void postSendsHeadersAndBodyAndReadsTheAnswer() throws Exception {
        assertEquals("ok {\"ret_code\":0,\"err_msg\":\"NO_ERROR\"}", post("id"));
        // The record shows the header, the JSON content type the client set, and the body
        // unchanged.
        assertEquals("id application/json;charset=utf-8 {\"operator_type\":1}", posted.get(0));
        // A non-2xx answer comes back as an error whose message holds both the status code and the
        // body.
        assertEquals("error HTTP 401: bad sign", post("other"));
    }
}
