/*
 * Runs work on a thread pool and delivers the outcome on the Android main thread. execute(Worker)
 * wraps doInBackground in a FutureTask. A normal return is posted to onPostExecute through the
 * main-looper handler. A thrown exception, an interruption or a cancellation seen in done() is
 * posted to onCanceled instead. The pool defaults to a cached pool, and after shutdownNow clears
 * it, the next execute call lazily builds a fresh one. The Callable overload submits plain work
 * with no main-thread callbacks.
 */
package com.selvabex.sdk.plugin.baselogic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 线程池。
 */
public class YFYPluginAsyncExecutor {
    private static final String TAG = YFYPluginAsyncExecutor.class.getSimpleName();
    // 线程池对象
    private ExecutorService threadPool;
    // UI线程的handler
    public Handler handler;

    public YFYPluginAsyncExecutor(ExecutorService threadPool) {
        // The handler is bound to the main looper rather than to the caller's thread, so callbacks
        // reach the UI thread even when the executor is built on a worker thread.
        handler = new Handler(Looper.getMainLooper());
        initThreadPool(threadPool);
    }

    public YFYPluginAsyncExecutor() {
        this(null);
    }

    private void initThreadPool(ExecutorService threadPool) {
        if (threadPool == null) {
            this.threadPool = Executors.newCachedThreadPool();
        } else {
            this.threadPool = threadPool;
        }
    }

    public synchronized void shutdownNow() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
        // Clearing the field, even for a pool the caller supplied, is what makes execute build a
        // new cached pool on its next call.
        threadPool = null;
    }

    /**
     * 创建线程及线程池处理数据
     */
    //依赖future isDone()和cancel() 当前任务是否完成 取消现在进行的task
    public <T> FutureTask<T> execute(final Worker<T> worker) {
        Callable<T> call = new Callable<T>() {
            public T call() throws Exception {
                // postResult returns the value unchanged, so the task completes normally and get()
                // in done() does not throw. If doInBackground throws, postResult is skipped and
                // the exception surfaces in done().
                return postResult(worker, worker.doInBackground());
            }
        };
        FutureTask<T> task = new FutureTask<T>(call) {
            protected void done() {
                // get() is called only to learn how the task ended: a normal return means the
                // result was already posted, and each catch branch below posts onCanceled instead.
                try {
                    get();
                } catch (InterruptedException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    postCancel(worker);
                    e.printStackTrace();
                } catch (ExecutionException exx) {
                    Log.e(TAG, exx.getMessage());
                    exx.printStackTrace();
                    postCancel(worker);
                } catch (CancellationException ex) {
                    postCancel(worker);
                    Log.e(TAG, String.valueOf(ex.getMessage()));
                    ex.printStackTrace();
                }
            }
        };
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        threadPool.execute(task);
        return task;
    }

    private <T> T postResult(final Worker<T> worker, final T result) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.onPostExecute(result);
                Log.i(TAG, "postResult shutdownNow");
            }
        });
        return result;
    }

    private void postCancel(final Worker worker) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.onCanceled();
                Log.i(TAG, "postCancel shutdownNow");
            }
        });
    }


    /**
     * 创建线程及线程池处理数据
     */
    //依赖future isDone()和cancel() 当前任务是否完成 取消现在进行的task
    public <T> FutureTask<T> execute(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        threadPool.execute(task);

        return task;
    }


    /**
     * 任务执行者，包括doInBackground()在线程pool中处理数据和onPostExecute()在UI线程
     * 中调用。
     */
    public static abstract class Worker<T> {
        /**
         * 实现在 background(pool)。
         */
        protected abstract T doInBackground();

        /**
         * UI线程中调用。
         * 正常工作的结果
         */
        protected void onPostExecute(T t) {

        }


        /**
         * UI线程中调用。
         * 执行任务时有异常，没有得到正常的执行结果。
         */
        protected void onCanceled() {
        }
    }
}
