/*
 * Argument-free callback signalling completion, with no result data attached.
 */
package com.selvabex.sdk.listener;

public interface OnReviewCompleteListener {

    void onComplete();
}
