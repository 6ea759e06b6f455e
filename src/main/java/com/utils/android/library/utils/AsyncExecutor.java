/*
 * Gives YFYPluginAsyncExecutor a second class name, with constructors that pass straight to its
 * own.
 */
package com.utils.android.library.utils;

import com.selvabex.sdk.plugin.baselogic.YFYPluginAsyncExecutor;

import java.util.concurrent.ExecutorService;

/** 同 YFYPluginAsyncExecutor（Worker 亦同） */
public class AsyncExecutor extends YFYPluginAsyncExecutor {
    public AsyncExecutor() {
    }

    public AsyncExecutor(ExecutorService threadPool) {
        super(threadPool);
    }
}
