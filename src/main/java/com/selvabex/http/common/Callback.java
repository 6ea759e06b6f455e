/*
 * ProgressCallback adds onWaiting, onStarted and onLoading, which YFYHttp calls only when the
 * callback it is given implements them. Cancelable is only a handle, and YFYHttp never throws
 * CancelledException.
 */
package com.selvabex.http.common;

/**
 * YFYHttp 的回调，都在主线程调用：先 onSuccess 或 onError，最后 onFinished。
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback 为 true 表示异常出自 onSuccess 本身 */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /** 请求的句柄（不支持取消，onCancelled 不会被调用） */
    interface Cancelable {
    }

    class CancelledException extends RuntimeException {
    }
}
