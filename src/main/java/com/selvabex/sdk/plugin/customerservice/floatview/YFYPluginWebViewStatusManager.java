/*
 * Keeps one process-wide list of listeners and passes three events on to them: finish,
 * create-pause-timer and finish-resume-request. Listeners are called in the order they registered.
 * Callers get the shared instance, register a listener and unregister it when done. Each notify
 * method walks the list on the calling thread. Any exception is caught and printed, so a throwing
 * listener ends that pass early but never reaches the caller.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:webview状态管理
 */
public class YFYPluginWebViewStatusManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static YFYPluginWebViewStatusManager sInstance;
    
    /**
     * Insertion order is kept. The contains checks in register and unRegister keep each listener
     * in the list at most once, so one notify calls it once.
     */
    private List<OnCloseActivityListener> mListener;

    public static YFYPluginWebViewStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginWebViewStatusManager();
        }
        return sInstance;
    }

    private YFYPluginWebViewStatusManager() {
        mListener = new ArrayList<>();
    }

    /**
     * A null listener is ignored, and a listener already in the list is not added a second time.
     */
    public void register(OnCloseActivityListener onCloseActivityListener) {
        try {
            if (onCloseActivityListener == null) {
                return;
            }
            if (mListener != null && !mListener.contains(onCloseActivityListener)) {
                mListener.add(onCloseActivityListener);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null listener or one that was never registered leaves the list unchanged.
     */
    public void unRegister(OnCloseActivityListener onCloseActivityListener) {
        try {
            if (onCloseActivityListener == null) {
                return;
            }
            if (mListener != null && mListener.contains(onCloseActivityListener)) {
                mListener.remove(onCloseActivityListener);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 关闭页面
     */
    public void notifyFinish() {
        try {
            // An empty list returns at once. Inside the loop, null entries are skipped.
            if (mListener == null || mListener.size() <= 0) {
                return;
            }
            for (OnCloseActivityListener listener : mListener) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onCreatePauseTimer() {
        try {
            if (mListener == null || mListener.size() <= 0) {
                return;
            }
            for (OnCloseActivityListener listener : mListener) {
                if (listener != null) {
                    listener.onCreatePauseTimer();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onFinishResumeRequest() {
        try {
            if (mListener == null || mListener.size() <= 0) {
                return;
            }
            for (OnCloseActivityListener listener : mListener) {
                if (listener != null) {
                    listener.onFinishResumeRequest();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 关闭当前页面回调
     */
    public interface OnCloseActivityListener {
        void onFinish();

        void onCreatePauseTimer();

        void onFinishResumeRequest();
    }

}
