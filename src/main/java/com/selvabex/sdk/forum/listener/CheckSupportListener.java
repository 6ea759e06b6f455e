/*
 * Receives a support check's boolean result, or an error message on failure.
 */
package com.selvabex.sdk.forum.listener;

public interface CheckSupportListener {
    void onSuccess(boolean isSupport);
    void onFailure(String errMsg);
}
