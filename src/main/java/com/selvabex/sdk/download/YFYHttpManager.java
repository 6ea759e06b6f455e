/*
 * Singleton wrapper that downloads a file over HTTP into a local directory and turns the HTTP
 * library's callbacks into the smaller IDownloadCallback. The three-argument downLoad derives a
 * file name from the URL and delegates to the four-argument one. That method checks the network,
 * URL and save path, reports any problem through the callback, and returns null instead of a
 * Cancelable. Each request gets a TLSv1.2 socket factory from setSSL and a 21-second connect
 * timeout.
 */
package com.selvabex.sdk.download;

import android.text.TextUtils;

import com.selvabex.http.NoSSLv3SocketFactory;
import com.selvabex.http.YFYHttp;
import com.selvabex.http.common.Callback;
import com.selvabex.http.http.RequestParams;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.DirUtils;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class YFYHttpManager {

    /**
     * Error texts passed to IDownloadCallback.onError. Downloader logs them but shows its own
     * generic message to the user.
     */
    protected static final String NO_NET_ERROR_MESSAGE = "网络已断开";
    protected static final String FILE_URL_NOT_EXIST = "文件链接不存在!";
    protected static final String FILE_PATH_NOT_EXIST = "文件路径不存在!";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile YFYHttpManager instance;

    protected YFYHttpManager() {
    }

    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return null;
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static YFYHttpManager getInstance() {
        if (instance == null) {
            synchronized (YFYHttpManager.class) {
                if (instance == null) {
                    instance = new YFYHttpManager();
                }
            }
        }
        return instance;
    }

    public Callback.Cancelable downLoad(String url, String path, IDownloadCallback callBack) {
        String fileNameFromURL = getFileNameFromURL(url);
        // fall back to a random name when the URL has no file name
        if (TextUtils.isEmpty(fileNameFromURL)) {
            fileNameFromURL = "a" + UUID.randomUUID() + ".apk";
        }
        return downLoad(url, fileNameFromURL, path, callBack);
    }

    /**
     * Returns null whenever it does not start a request. In every such case except a null
     * callback, the callback's onError has already been called with one of the messages above.
     */
    public Callback.Cancelable downLoad(String url, final String localFileName, String saveFilePath, final IDownloadCallback callback) {
        if (callback == null) {
            return null;
        }
        boolean networkAvailable = SDKTools.isNetworkAvailable(YFYSDK.getInstance().getContext());
        if (!networkAvailable) {
            callback.onError(NO_NET_ERROR_MESSAGE);
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onError(FILE_URL_NOT_EXIST);
            return null;
        }

        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true);
        // An empty saveFilePath falls back to the APK directory. Either way the target is
        // directory + "/" + localFileName, so repeated downloads of the same URL aim at the same
        // path.
        if (TextUtils.isEmpty(saveFilePath)) {
            File apkDir = DirUtils.getAPKDirectory();
            if (apkDir == null) {
                callback.onError(FILE_PATH_NOT_EXIST);
                return null;
            }
            requestParams.setSaveFilePath(apkDir + "/" + localFileName);
        } else {
            requestParams.setSaveFilePath(saveFilePath + "/" + localFileName);
        }
        requestParams.setAutoRename(false);
        setSSL(requestParams);
        // 21000 ms, a 21-second connect timeout.
        requestParams.setConnectTimeout(21000);

        // Adapts the library callback. Cancellation is reported through onError like any failure,
        // onWaiting and onStarted are ignored, onFinished maps to finished and onLoading maps to
        // progress.
        return YFYHttp.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (callback != null) {
                    callback.success(file);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onError(cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.finished();
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.progress(total, current, isDownloading);
                }
            }
        });
    }

    /**
     * Builds a TLSv1.2 context. Calling init with three nulls selects the platform's default key
     * managers, trust managers and random source. The resulting socket factory is wrapped in
     * NoSSLv3SocketFactory and set on this request only.
     */
    public static void setSSL(RequestParams params) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (sslContext != null) {
            try {
                sslContext.init(null, null, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        params.setSslSocketFactory(new NoSSLv3SocketFactory(sslContext.getSocketFactory()));
    }

    /**
     * Downloader's implementation dismisses its progress dialog in both onError and finished, and
     * treats a null file passed to success as a failure.
     */
    public interface IDownloadCallback {
        void success(File file);

        void progress(long total, long current, boolean isDownloading);

        void onError(String errMsg);

        void finished();
    }
}
