/*
 * Turns a Retrofit Response carrying a BaseBean into a stream of just its data, running the
 * request on the io scheduler and delivering on the Android main thread. A successful HTTP
 * response with body code 200 emits getData. Any other outcome becomes an error whose message is
 * JSON with "code" and "message", which HttpSubscriber.onError parses. The stream is then retried
 * through RetryWhenNetwork.
 */
package com.welbevo.stsdk.http.compose;

import com.welbevo.stsdk.http.interfac.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import retrofit2.Response;

public class ConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {


    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> response) throws Exception {

                        if (response.isSuccessful()) {
                            // Success needs both a 2xx HTTP status and a body code of exactly 200,
                            // for example HTTP 200 with body code 500 ends as an error.
                            if (response.body().getCode() == 200) {
                                return Observable.just(response.body().getData());
                            } else {
                                int code = response.body().getCode();
                                String msg = response.body().getMsg();
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("code", code);
                                    json.put("message", msg);
                                    return Observable.error(new Throwable(json.toString()));
                                } catch (Exception ee) {
                                    // If the first JSON build fails, a second one with code -2 is
                                    // tried, and only if that fails too is the raw message sent.
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("code", -2);
                                        json.put("message", msg);
                                        return Observable.error(new Throwable(json.toString()));
                                    } catch (Throwable e) {
                                        return Observable.error(new Throwable(msg));
                                    }
                                }
                            }
                        } else {
                            // Here the code is the HTTP status, and the fixed message lets
                            // HttpSubscriber tell this case (status H) apart from a
                            // server-reported error.
                            int code = response.code();
                            JSONObject json = new JSONObject();
                            json.put("code", code);
                            json.put("message", "\u670d\u52a1\u5668\u5f02\u5e38");
                            return Observable.error(new Throwable(json.toString()));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread(), true).retryWhen(new RetryWhenNetwork());
    }
}
