/*
 * A retryWhen handler: each error of the request is mapped either to a one-second timer, which
 * resubscribes to the request, or to an error, which ends it. The retry counter is a field and is
 * never reset, so the two retries are shared by every resubscription that goes through the same
 * instance.
 */
package com.welbevo.stsdk.http.compose;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * Retries a request that failed on the network, then reports the failure in the words
 * HttpSubscriber knows: no network, timeout, or a body it could not read. Other errors pass as
 * they are.
 */
public class RetryWhenNetwork implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRIES = 2;
    private static final long DELAY_MS = 1000;
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable e) {
                // Parse errors are checked first, so a body that can't be read gets its message at
                // once and is never retried.
                if (e instanceof JsonParseException || e instanceof MalformedJsonException
                        || e instanceof JSONException || e instanceof IllegalStateException) {
                    return Observable.error(new Throwable("\u6570\u636e\u89e3\u6790\u9519\u8bef"));
                }
                // Because && short-circuits, only IOExceptions count. First one: 0 < 2, retries
                // becomes 1, retry. Second: 1 < 2, retries becomes 2, retry. Third: 2 < 2 is
                // false, so it falls through to the messages below.
                if (e instanceof IOException && retries++ < MAX_RETRIES) {
                    return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS);
                }
                // InterruptedIOException, which includes socket timeouts, is itself an
                // IOException, so it has to be tested before the general IOException branch to get
                // its own message.
                if (e instanceof InterruptedIOException) {
                    return Observable.error(new Throwable("\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6"));
                }
                if (e instanceof IOException) {
                    return Observable.error(new Throwable("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc"));
                }
                // Any other error ends the request unchanged and is never retried.
                return Observable.error(e);
            }
        });
    }
}
