/*
 * Collects a request's address, headers, body, timeout, TLS factory and download settings. YFYHttp
 * reads the body and download settings and calls openConnection to get a configured, unconnected
 * HttpURLConnection. Nothing is checked when set, so a bad uri only fails in openConnection, as an
 * IOException.
 */
package com.selvabex.http.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** 一次请求的地址、请求头、请求体和下载设置 */
public class RequestParams {
    private final String uri;
    /**
     * Keeps insertion order; adding the same name twice keeps the last value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean autoResume;
    private String saveFilePath;
    private SSLSocketFactory sslSocketFactory;
    /**
     * Milliseconds, 15 s unless changed, used only as the connect timeout.
     */
    private int connectTimeout = 15000;
    private String bodyContent;
    private boolean asJsonContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** 下载时从已下了一部分的临时文件接着下 */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** 文件总是存为 setSaveFilePath 给的名字，不按服务器给的名字改 */
    public void setAutoRename(boolean autoRename) {
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    /** 按这些设置打开连接（未连接） */
    public HttpURLConnection openConnection(String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        // Applied only to HTTPS connections; plain HTTP ignores the factory.
        if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        if (asJsonContent) {
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        }
        // Runs after the JSON Content-Type is set, so a Content-Type given to addHeader replaces
        // it, because setRequestProperty overwrites a header of the same name.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }
}
