/*
 * Sends log lines to a remote server over HTTP. One shared instance holds the host, a LogConfig
 * and the account fields: init sets the host, the setters change the fields, and log builds a JSON
 * line from them on the caller's thread, then queues its POST on a single worker thread. Uploads
 * therefore run one at a time, in the order the lines were logged. Until init has set a host, log
 * returns at once, and upload failures only reach logcat.
 */
package com.valvavia.xq.log.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The remote log: after init each line is posted as JSON to host + "/upload", one after another
 * on its own thread, with the config and the accounts current when it was logged. Lines logged
 * before init are dropped.
 */
public class ValvaviaLog {
    private static final String TAG = "ValvaviaLog";
    /**
     * The settings file, and the key of the host that init(Context) uses.
     */
    private static final String SETTINGS_FILE = "u8_developer_config.properties";
    private static final String KEY_LOG_URL = "VALVAVIA_LOG_URL";
    private static final String DEFAULT_HOST = "https://log.example";

    private static final ValvaviaLog instance = new ValvaviaLog();
    /**
     * A single worker, so posts never overlap and keep the order in which log queued them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile so that a host set by init on one thread is seen by log on another; null means not
     * yet initialised, and log checks that first.
     */
    private volatile String host;
    private LogConfig logConfig = new LogConfig();
    private boolean trackLog = false;
    private String androidId = "";
    private String accountId = "";
    private String channelAccountId = "";
    private String accountAreaCode = "";

    public static ValvaviaLog getInstance() {
        return instance;
    }

    /**
     * Uses the host of the settings, else the default one.
     */
    public void init(Context context) {
        String url = null;
        // The file is read from the app's assets; a missing file, a load error or an absent key
        // all leave url null, because the catch swallows the error.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            Properties properties = new Properties();
            properties.load(in);
            url = properties.getProperty(KEY_LOG_URL);
        } catch (Exception ignored) {
        }
        // A blank value counts as missing, so a key that is present but empty also falls back to
        // the default host.
        init(context, TextUtils.isEmpty(url) ? DEFAULT_HOST : url);
    }

    public void init(Context context, String host) {
        // Any non-null host, even an empty one, turns logging on; each upload goes to host +
        // "/upload".
        this.host = host;
    }

    public void setLogConfig(LogConfig logConfig) {
        // A null config is ignored and the previous one is kept, which at first is all empty
        // fields.
        if (logConfig != null) {
            this.logConfig = logConfig;
        }
    }

    /**
     * Also prints each line to logcat.
     */
    public void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void setAndroidID(String androidId) {
        this.androidId = androidId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void loginChannel(String channelAccountId) {
        this.channelAccountId = channelAccountId;
    }

    public void logout() {
        // Reset to "" rather than null: JSONObject.put with a null value removes the key, while ""
        // keeps account_id in every line.
        accountId = "";
    }

    public void logoutChannel() {
        channelAccountId = "";
    }

    public void setAccountAreaCode(String accountAreaCode) {
        this.accountAreaCode = accountAreaCode;
    }

    public void log(String content) {
        log(content, "log", "", "info");
    }

    public void log(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The whole stack trace text becomes the content, sent with type "exception" and level
        // "error".
        throwable.printStackTrace(new PrintWriter(writer));
        log(writer.toString(), "exception", "", "error");
    }

    public void log(String content, String type, String business, String level) {
        // The volatile host is read once into a local, so the null check and the queued post use
        // the same value even if init runs in between.
        final String url = host;
        if (url == null) {
            return;
        }
        // The line is built now, on the caller's thread, so it carries the accounts and config of
        // this call, not those current at upload time.
        final JSONObject line = new JSONObject();
        try {
            line.put("time", System.currentTimeMillis());
            line.put("content", content);
            line.put("type", type);
            line.put("business", business);
            line.put("level", level);
            line.put("app_id", logConfig.appId);
            line.put("dev_id", logConfig.devId);
            line.put("sdk_vc", logConfig.sdkVc);
            line.put("pid", logConfig.pid);
            line.put("channel_code", logConfig.channelCode);
            line.put("android_id", androidId);
            line.put("account_id", accountId);
            line.put("channel_account_id", channelAccountId);
            line.put("account_area_code", accountAreaCode);
            line.put("model", Build.MODEL);
            line.put("os_version", Build.VERSION.RELEASE);
        } catch (Exception ignored) {
        }
        if (trackLog) {
            Log.i(TAG, line.toString());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(url + "/upload", line.toString());
            }
        });
    }

    /**
     * Opens a new connection for each line and writes the body as UTF-8 JSON. Any status but 200
     * is only written to logcat; nothing is retried, and the caller never learns the result.
     */
    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 10 seconds, so a slow server delays every line
            // queued behind this one on the single worker.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "upload answered " + conn.getResponseCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + e);
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released whether the post succeeded, got a
                // bad status or threw.
                conn.disconnect();
            }
        }
    }
}
