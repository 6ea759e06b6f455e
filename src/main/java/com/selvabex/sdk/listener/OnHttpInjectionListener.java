/*
 * The begin hook gets the URL, the request JSON and the HTTPS connection; the end hook gets the
 * response text.
 */
package com.selvabex.sdk.listener;

import javax.net.ssl.HttpsURLConnection;

public interface OnHttpInjectionListener {
    public void onBegin(String url, String requestJson,HttpsURLConnection connection);
    public void onEnd(String url, String requestJson, String responseJson);

}
