/*
 * Bridges an RxJava stream to an HttpResponseListener: each emitted value goes to onSucceed,
 * completion and errors go to onComplete and onError, and the error's message is turned into a
 * status letter, a numeric code and a user-facing text. The first constructor also shows a
 * progress dialog that onError and onComplete dismiss. Cancelling that dialog disposes the
 * subscription kept from onSubscribe. Error messages are matched against three fixed texts first,
 * then parsed as the JSON made by ConvertSchedulers and InitConvertSchedulers.
 */
package com.welbevo.stsdk.http;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.welbevo.stsdk.base.common.Config;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class HttpSubscriber<T> implements Observer<T> {
    private HttpResponseListener<T> mHttpResponseListener;

    /**
     * Set in onSubscribe and used only by onCancel, so a dialog cancel can stop the request.
     */
    private Disposable disposable;

    /**
     * Stays null when the state shows no dialog, which makes dismissProgressDialog a no-op.
     */
    private ProgressDialog mProgressDialog;

    public HttpSubscriber(Context context, IDialog state, HttpResponseListener<T> mHttpResponseListener) {
        showProgressDialog(context, state);
        this.mHttpResponseListener = mHttpResponseListener;
    }

    public HttpSubscriber(HttpResponseListener<T> mHttpResponseListener) {
        this.mHttpResponseListener = mHttpResponseListener;
    }


    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(T t) {
        // The second argument to onSucceed is always null here.
        mHttpResponseListener.onSucceed(t, null);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        String errorStatus;
        int errorCode;
        String requestCode;
        String requestMessage = "";
        String onStatistics_requestMessage = "";
        try {
            requestMessage = e.getMessage();
            // Exact match only: each of the three fixed texts gets a fixed status and negative
            // code, and any other message falls to the JSON branch.
            if (TextUtils.equals("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", requestMessage)) {
                errorStatus = "N";
                errorCode = -1009;
                requestCode = requestMessage;
                onStatistics_requestMessage = "NetWork Error";
            } else if (TextUtils.equals("\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6", requestMessage)) {
                errorStatus = "N";
                errorCode = -1001;
                requestCode = requestMessage;
                onStatistics_requestMessage = "Request Time Out";
            } else if (TextUtils.equals("\u6570\u636e\u89e3\u6790\u9519\u8bef", requestMessage)) {
                errorStatus = "S";
                errorCode = -2;
                requestCode = requestMessage;
                onStatistics_requestMessage = "Data Parse Error";
            } else {
                errorStatus = "S";
                requestCode = "";
                try {
                    // Server and HTTP errors arrive as JSON with "code" and "message"
                    JSONObject json = new JSONObject(requestMessage);
                    errorCode = json.optInt("code");
                    // getString throws when "message" is missing, so such JSON ends in the catch
                    // below rather than using a default.
                    String msg = json.getString("message");
                    // This text is the one the transformers write for a non-successful HTTP
                    // response, so {"code":500,...} becomes status H with code 500 and the Config
                    // text for that code.
                    if (TextUtils.equals("\u670d\u52a1\u5668\u5f02\u5e38", msg)) {
                        errorStatus = "H";
                        errorCode = json.optInt("code");
                        requestCode = Config.string_http_not_200_with_code(errorCode);
                        onStatistics_requestMessage = "Http Fail";
                    } else {
                        requestCode = msg;
                        onStatistics_requestMessage = "Server Error";
                    }
                } catch (Exception ee) {
                    errorStatus = "N";
                    errorCode = -1002;
                    requestCode = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc";
                    onStatistics_requestMessage = requestMessage;
                }
            }
        } catch (Throwable tt) {
            errorStatus = "N";
            errorCode = -1;
            requestCode = tt.getMessage();
            onStatistics_requestMessage = "Local Parse Exception";
        }
        if (mHttpResponseListener != null) {
            mHttpResponseListener.onError(errorStatus, errorCode, requestCode, onStatistics_requestMessage);
        }
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
        mHttpResponseListener.onComplete();
    }

    /**
     * Called only from the dialog's cancel listener; it disposes the subscription once, then
     * closes the dialog.
     */
    private void onCancel() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }

        dismissProgressDialog();
    }

    private void showProgressDialog(Context context, IDialog state) {
        switch (state) {
            case NORMAL_LOADING:
                mProgressDialog = new ProgressDialog(context);
                // NORMAL_LOADING lets the user cancel with back or an outside touch, which reaches
                // onCancel.
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HttpSubscriber.this.onCancel();
                    }
                });
                break;

            case FORBID_LOADING:
                mProgressDialog = new ProgressDialog(context);
                // FORBID_LOADING blocks user cancelling, though the same listener is registered
                // for a programmatic cancel.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HttpSubscriber.this.onCancel();
                    }
                });
                break;

            default:
                break;
        }
    }

    private void dismissProgressDialog() {
        // Any exception from dismissing is swallowed so that the listener callbacks after it still
        // run.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
