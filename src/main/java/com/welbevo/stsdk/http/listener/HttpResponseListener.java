/*
 * Receives the outcome of one request: its data with the method name, or an error, plus
 * completion.
 */
package com.welbevo.stsdk.http.listener;

public interface HttpResponseListener<T> {

    void onSucceed(T data, String method);

    void onError(String codeType, int code, String errorMsg, String debugErrorMsg);

    void onComplete();
}
