/*
 * Creates and destroys one WebView once per process on the main looper, but only when SDKParams
 * contains SDK_DEFAULT_LANGUAGE. preInitWebView sets two triggers: a post delayed 300 ms, and an
 * idle handler added from a posted runnable. Whichever runs first does the work; the shared
 * AtomicBoolean makes the other, and any later call, only log. Errors are caught and printed, so
 * none reach the caller.
 */
package com.selvabex.sdk.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.webkit.WebView;

import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在使用webView 之前，以安全的方式先 初始化一些 资源
 */
public class SafeWebViewInitializer {
    private static final String TAG = "SafeWebViewInitializer";
    /**
     * Set to true by the first initAndDestroyWebView call and never reset.
     */
    private static final AtomicBoolean hasDestroyed = new AtomicBoolean(false);

    private static void initAndDestroyWebView(final Application application, boolean finalIdle) {
        try {
            String fromWhere = "来源场景:";
            if (finalIdle) {
                fromWhere += "LoopIdle空闲执行";
            } else {
                fromWhere += "Handler延迟执行的";
            }

            // The flag is claimed before the WebView is built, so if construction throws the work
            // still counts as done and is not retried.
            if (!hasDestroyed.compareAndSet(false, true)) {
                Log.d(TAG, "initAndDestroyWebView Have Destroyed,Return  " + fromWhere);
                return;
            }

            Log.d(TAG, "initAndDestroyWebView Begin " + fromWhere);
            final long beginTime = System.currentTimeMillis();

            // The WebView is built with the Application context and destroyed at once; only the
            // time taken is logged.
            WebView destroyWebView = new WebView(application);
            destroyWebView.destroy();

            long takeTime = System.currentTimeMillis() - beginTime;
            Log.d(TAG, "initAndDestroyWebView Finish TakeTime = " + takeTime
                    + " " + fromWhere);

        } catch (Throwable withAnException) {
            withAnException.printStackTrace();
        }
    }

    /**
     * @param application 在主线程中调用，会先判断是否配置了 SDK_DEFAULT_LANGUAGE，未配置则直接返回；
     *                    已配置则分别通过延迟消息和主线程空闲时创建并销毁一次WebView（仅执行一次）
     */
    public static void preInitWebView(final Application application) {
        try {
            if (application == null) {
                Log.d(TAG, "preInitWebView application == null,Return");
                return;
            }

            {
                SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
                boolean configDefaultLanguage = sdkParams != null && sdkParams.contains("SDK_DEFAULT_LANGUAGE");
                if (!configDefaultLanguage) {
                    Log.d(TAG, "preInitWebView SDK_DEFAULT_LANGUAGE Not Config,Return");
                    return;
                }
            }

            // Bound to the main looper, so both triggers run on the main thread whatever thread
            // calls this.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAndDestroyWebView(application, false);
                }
            }, 300);


            // The idle handler is added from inside a posted runnable so that Looper.myQueue()
            // returns the main queue even when this is called from another thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //主线程消息队列空闲时处理这个空闲消息
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            initAndDestroyWebView(application, true);
                            //返回 false 处理完就删除这个空闲消息.仅执行一次
                            return false;
                        }
                    });
                }
            });

        } catch (Throwable withAnException) {
            withAnException.printStackTrace();
        }
    }
}
