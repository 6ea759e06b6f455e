/*
 * Callback signalling success with no data, or failure with an error message.
 */
package com.selvabex.sdk.forum.listener;

public interface ForumListener {
    void onSuccess();
    void onError(String errMsg);
}
