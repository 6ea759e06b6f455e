/*
 * Callback contract that receives one parsed response of type T.
 */
package com.valvavia.analytics.android.sdk.request;

public interface HttpResponseHandler<T> {

    void onResponse(T response);

}
