package com.ixroria.yfy.impl;

/**
 * Told when the queue loading dialog closes.
 */
public interface OnQueueLoadingFinishListener {
    void onFinish();
}
