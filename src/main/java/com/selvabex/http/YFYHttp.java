/*
 * Runs GET downloads and POST requests on a thread pool and posts every callback to the main
 * thread through one Handler. get and post each wrap their work in a Task whose request() is
 * download or send; start posts onWaiting for progress callbacks and queues the task. Task.run
 * then posts onStarted, the result or the error, and onFinished, so the main thread sees them in
 * that order.
 */
package com.selvabex.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selvabex.http.common.Callback;
import com.selvabex.http.common.util.LogUtil;
import com.selvabex.http.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的小 HTTP 库（基于 HttpURLConnection）：get 下载文件（可续传，报进度），post 发送请求体。
 * 请求在后台线程执行，回调都回到主线程。
 */
public class YFYHttp {
    private static final YFYHttp instance = new YFYHttp();

    /**
     * A cached pool starts a thread whenever none is idle, so simultaneous requests don't wait for
     * each other.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static class Ext {
        /**
         * volatile because LogUtil reads it from pool threads while setDebug may be called from
         * any thread.
         */
        private static volatile boolean debug;

        /** HttpURLConnection 不需要 Application，这里无需准备 */
        public static void init(Application app) {
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }

        public static boolean isDebug() {
            return debug;
        }
    }

    public static YFYHttp http() {
        return instance;
    }

    /** 下载到 params.getSaveFilePath()，先写入同名 ".tmp" 文件，完成后改名 */
    public Callback.Cancelable get(final RequestParams params, final Callback.CommonCallback<File> callback) {
        return start(new Task<File>(callback) {
            @Override
            File request() throws IOException {
                return download(params, this);
            }
        });
    }

    /** 成功时回调响应正文；HTTP 状态非 2xx 时 onError */
    public Callback.Cancelable post(final RequestParams params, final Callback.CommonCallback<String> callback) {
        return start(new Task<String>(callback) {
            @Override
            String request() throws IOException {
                return send(params);
            }
        });
    }

    private <T> Callback.Cancelable start(final Task<T> task) {
        if (task.callback instanceof Callback.ProgressCallback) {
            // Posted before the task is queued, so onWaiting stays ahead of the onStarted that run
            // posts later from the pool thread.
            handler.post(() -> ((Callback.ProgressCallback<T>) task.callback).onWaiting());
        }
        pool.execute(task);
        return task;
    }

    private abstract class Task<T> implements Runnable, Callback.Cancelable {
        final Callback.CommonCallback<T> callback;

        Task(Callback.CommonCallback<T> callback) {
            this.callback = callback;
        }

        abstract T request() throws IOException;

        /**
         * isDownloading is always true here, and total is -1 when the length is unknown.
         */
        void loading(final long total, final long current) {
            if (callback instanceof Callback.ProgressCallback) {
                handler.post(() -> ((Callback.ProgressCallback<T>) callback).onLoading(total, current, true));
            }
        }

        @Override
        public void run() {
            try {
                if (callback instanceof Callback.ProgressCallback) {
                    handler.post(() -> ((Callback.ProgressCallback<T>) callback).onStarted());
                }
                final T result = request();
                // If onSuccess itself throws, the same callback gets onError with isOnCallback
                // true, and the throwable goes no further.
                handler.post(() -> {
                    try {
                        callback.onSuccess(result);
                    } catch (Throwable e) {
                        callback.onError(e, true);
                    }
                });
            } catch (final Throwable e) {
                LogUtil.i("request failed: " + e);
                // Any failure of request(), runtime errors included, reaches onError with
                // isOnCallback false, and no onSuccess follows.
                handler.post(() -> callback.onError(e, false));
            }
            // Posted after the success or error message, so onFinished always comes last.
            handler.post(() -> callback.onFinished());
        }
    }

    private File download(RequestParams params, Task<File> task) throws IOException {
        File file = new File(params.getSaveFilePath());
        File temp = new File(file.getPath() + ".tmp");
        // Resumes only when autoResume is on and a .tmp file is left over; a 1000-byte temp file
        // gives start 1000 and the header bytes=1000-.
        long start = params.isAutoResume() && temp.isFile() ? temp.length() : 0;
        HttpURLConnection conn = params.openConnection("GET");
        try {
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            LogUtil.i("GET " + conn.getURL() + " -> " + code + ", resume from " + start);
            // Any status of 300 or above fails the download before the temp file is touched.
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // A 200 answer to a Range request carries the whole file, so start drops to 0 and the
            // stream below truncates the temp file instead of appending.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0; // 服务器不续传：从头下载
            }
            long length = conn.getContentLengthLong();
            // After 1000 bytes, a 206 with Content-Length 4000 gives total 5000.
            long total = length < 0 ? -1 : start + length;
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long current = start;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, start > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first chunk is reported at once; after that
                    // progress goes out at most every 200 ms, plus once more after the loop with
                    // the final count.
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        task.loading(total, current);
                    }
                }
            }
            task.loading(total, current);
        } finally {
            conn.disconnect();
        }
        // Reads as (exists and delete failed) or rename failed: an old file that can't be deleted
        // fails before any rename is tried, and the temp file stays for a later resume.
        if (file.exists() && !file.delete() || !temp.renameTo(file)) {
            throw new IOException("cannot save " + file);
        }
        return file;
    }

    private String send(RequestParams params) throws IOException {
        HttpURLConnection conn = params.openConnection("POST");
        try {
            conn.setDoOutput(true);
            String body = params.getBodyContent();
            try (OutputStream out = conn.getOutputStream()) {
                // A null body sends an empty one, encoded as UTF-8.
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // From 400 up the body is in the error stream, which may be null; the text then stays
            // empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = input.read(buf)) != -1; ) {
                        text.write(buf, 0, n);
                    }
                }
            }
            LogUtil.i("POST " + conn.getURL() + " -> " + code);
            // Non-2xx codes, 3xx included, fail with the status and the body text in the message.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + ": " + text.toString("UTF-8"));
            }
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
