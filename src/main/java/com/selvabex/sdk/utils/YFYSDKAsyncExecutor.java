/*
 * Lazily creates one AsyncExecutor backed by a four-thread fixed pool and shares it with every
 * caller. Double-checked locking on the volatile field means concurrent first calls still create
 * only one pool.
 */
package com.selvabex.sdk.utils;

import com.utils.android.library.utils.AsyncExecutor;

import java.util.concurrent.Executors;

/**异步执行工具类*/
public class YFYSDKAsyncExecutor {

    private static volatile AsyncExecutor asyncExecutor;

    public static AsyncExecutor getAsyncExecutor(){
        if (asyncExecutor == null){
            synchronized (YFYSDKAsyncExecutor.class){
                if (asyncExecutor == null){
                    asyncExecutor = new AsyncExecutor(Executors.newFixedThreadPool(4));
                }
            }
        }

        return asyncExecutor;
    }
}
