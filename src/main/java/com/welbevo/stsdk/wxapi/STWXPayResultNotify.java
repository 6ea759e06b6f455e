/*
 * Keeps one shared, lock-guarded list of pay-result listeners. register skips a listener that is
 * already present, and notifyResult calls the listeners in registration order on the caller's
 * thread.
 */
package com.welbevo.stsdk.wxapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a WeChat pay result on to the screens that wait for it.
 */
public class STWXPayResultNotify {
    private static final STWXPayResultNotify sInstance = new STWXPayResultNotify();
    private final List<OnWxPayResultListener> listeners = new ArrayList<>();

    public interface OnWxPayResultListener {
        void onResult(boolean isPaySuccess, int payResultCode, String payResultDescription);
    }

    public static STWXPayResultNotify getInstance() {
        return sInstance;
    }

    public synchronized void register(OnWxPayResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegister(OnWxPayResultListener listener) {
        listeners.remove(listener);
    }

    public void notifyResult(boolean isPaySuccess, int payResultCode, String payResultDescription) {
        List<OnWxPayResultListener> waiting;
        // Copying under the lock and calling outside it lets a listener unregister itself during
        // onResult without breaking the loop. It also keeps the callbacks from running while the
        // lock is held.
        synchronized (this) {
            waiting = new ArrayList<>(listeners);
        }
        for (OnWxPayResultListener listener : waiting) {
            listener.onResult(isPaySuccess, payResultCode, payResultDescription);
        }
    }
}
