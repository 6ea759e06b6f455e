/*
 * Holds at most one OnHttpInjectionListener in a lazily created singleton and passes request begin
 * and end events on to it. addHttpInjectionListener ignores null and replaces any earlier
 * listener. The forwarding methods do nothing while no listener is set, and they swallow any
 * Throwable the listener throws, so hook failures never reach the HTTP caller.
 */
package com.selvabex.sdk.manager;

import com.selvabex.sdk.listener.OnHttpInjectionListener;

import javax.net.ssl.HttpsURLConnection;

public class YFYHttpInjectionManager {
    private OnHttpInjectionListener onHttpInjectionListener;

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * exactly once.
     */
    private static class Holder {
        private static final YFYHttpInjectionManager INSTANCE = new YFYHttpInjectionManager();
    }

    private YFYHttpInjectionManager() {
    }

    public static YFYHttpInjectionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addHttpInjectionListener(OnHttpInjectionListener listener) {
        try {
            if (listener != null) {
                this.onHttpInjectionListener = listener;
            }
         } catch (Throwable e) {
        }
    }

    public void onBegin(String url, String requestJsonData, HttpsURLConnection connection){
        try {
            if (onHttpInjectionListener != null) {
                onHttpInjectionListener.onBegin(url,requestJsonData,connection);
            }
        }catch (Throwable e){

        }

    }

    public void onEnd(String url,String requestJsonData,String responseData){
        try {
            if (onHttpInjectionListener != null) {
                onHttpInjectionListener.onEnd(url,requestJsonData,responseData);
            }
        }catch (Throwable e){

        }

    }
}
