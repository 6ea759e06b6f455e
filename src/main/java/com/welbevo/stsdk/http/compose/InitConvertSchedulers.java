/*
 * Does the same conversion as ConvertSchedulers: request on the io scheduler, emit the body data
 * when HTTP succeeds and the body code is 200, and otherwise fail with a JSON message holding
 * "code" and "message" for HttpSubscriber to parse. It differs only in the fallback when building
 * that JSON throws, where it sends the body's raw message at once. Delivery is on the main thread,
 * with retries through RetryWhenNetwork.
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

public class InitConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {


    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> response) throws Exception {

                        if (response.isSuccessful()) {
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
                                    // Unlike ConvertSchedulers, there is no second try with code
                                    // -2. The raw text then fails JSON parsing in HttpSubscriber
                                    // and is reported as a network error with code -1002, unless
                                    // it matches one of that class's fixed texts.
                                    return Observable.error(new Throwable(msg));
                                }
                            }
                        } else {
                            // A non-2xx response carries the HTTP status and the fixed message
                            // that HttpSubscriber maps to status H.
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
