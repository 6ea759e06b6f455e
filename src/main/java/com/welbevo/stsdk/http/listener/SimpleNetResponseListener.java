package com.welbevo.stsdk.http.listener;

/**
 * Listener for callers that only need success and error.
 */
public abstract class SimpleNetResponseListener<T> implements HttpResponseListener<T> {

    @Override
    public void onSucceed(T data, String method) {
    }

    @Override
    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
    }

    @Override
    public void onComplete() {
    }
}
