/*
 * Hooks into the SDK's network layer so that the HTTPS connections reported to the listener get an
 * SSL socket factory built on YFYX509TrustManager. init registers the listener with
 * YFYHttpInjectionManager only when the SDK version code is at least 4310. On older versions
 * nothing is registered and only a log line is written. The begin callback sets the connection's
 * socket factory, and the end callback does nothing.
 */
package com.selvabex.sdk.plugin.cn.channel;

import android.util.Log;

import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.listener.OnHttpInjectionListener;
import com.selvabex.sdk.manager.YFYHttpInjectionManager;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 注册云飞扬的网络注入器，监听sdk的网络请求
 */
public class CnChannelHttpInjection {
    private static final String TAG = "CnChannelHttpInjection";

    /**
     * 向 YFYHttpInjectionManager 注册网络监听
     */
    public static void init() {
        // Everything is wrapped in a Throwable catch, so a registration failure never stops
        // application start-up; it just leaves no listener in place.
        try {
            int sdkVersion = Constants.VERSION_CODE;

            // 网络注入器从 sdk 4310 版本起提供
            if (sdkVersion >= 4310) {
                YFYHttpInjectionManager.getInstance().addHttpInjectionListener(new OnHttpInjectionListener() {
                    @Override
                    public void onBegin(String url, String request, HttpsURLConnection connection) {
                        injectBegin(url, request, connection);
                    }

                    @Override
                    public void onEnd(String url, String request, String result) {
                        injectEnd(url, request, result);
                    }
                });
                Log.i(TAG, "注入器监听注册成功，云飞扬版本，sdk version = " + sdkVersion);
            } else {
                Log.i(TAG, "内置X509直接忽略，云飞扬低版本， sdk version = " + sdkVersion);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 为连接设置使用 YFYX509TrustManager 的 SSLSocketFactory
     */
    private static void injectBegin(String url, String request, HttpsURLConnection connection) {
        try {
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("SSL");
                sc.init(null, new TrustManager[]{new YFYX509TrustManager()}, new SecureRandom());
            } catch (Exception e) {
            }
            SSLSocketFactory ssf = null;
            // If getting or initialising the SSL context failed, sc stays null and the connection
            // keeps its existing socket factory.
            if (null != sc) {
                ssf = sc.getSocketFactory();
            }

            if (null != ssf) {
                connection.setSSLSocketFactory(ssf);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 请求结束时不做处理
     */
    private static void injectEnd(String url, String request, String result) {
    }
}
