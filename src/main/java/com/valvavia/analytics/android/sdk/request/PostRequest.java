package com.valvavia.analytics.android.sdk.request;

import com.valvavia.analytics.android.sdk.net.RequestClient;

/**
 * One upload: the body, the endpoint current when it was made, and who gets the answer.
 */
public class PostRequest {
    private final String body;
    private final String url;
    private final HttpResponseHandler<ValvaviaResponse> handler;

    public PostRequest(String body, HttpResponseHandler<ValvaviaResponse> handler) {
        this.body = body;
        this.handler = handler;
        this.url = RequestClient.getIp();
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public HttpResponseHandler<ValvaviaResponse> getHandler() {
        return handler;
    }
}
