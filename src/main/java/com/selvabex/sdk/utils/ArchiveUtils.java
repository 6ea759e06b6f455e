/*
 * Fetches and saves a logged-in user's cloud archive, a free-form string, through the U8 server.
 * Each public method checks synchronously for network access and a logged-in user (saving also
 * needs non-empty data), then runs the HTTP call on the SDK's async executor. The string result is
 * translated into a YFYResultInfo for the listener in onPostExecute. Error codes: -1009 for no
 * network or an empty response, 7 for not logged in, 80002 for empty data, -1002 for unparseable
 * JSON, 80001 for any thrown error, or the HTTP status carried by a code_not_200 marker. A null
 * listener means every outcome is silently dropped.
 */
package com.selvabex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.IArchiveListener;
import com.selvabex.sdk.verify.UToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存档工具类
 */

public class ArchiveUtils {

    /**
     * On success the listener gets the server's code and msg plus the archive decoded from Base64
     * into UTF-8 text, or "" when there is no content.
     */
    public static void getArchiveData(final IArchiveListener iArchiveListener) {
        try {
            // Captured at call time; the post-execute step resolves its messages against this same
            // context even if the SDK context changes later.
            final Context context =  YFYSDK.getInstance().getContext();
            if (!SDKTools.isNetworkAvailable(context)) {
                String failureMessage = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net", context));
                if (iArchiveListener != null) {
                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1009, failureMessage, ""));
                }
                return;
            }


            UToken uToken = YFYSDK.getInstance().getUToken();
            // A missing token or an empty user id counts as not logged in and is reported with
            // code 7 without any network call.
            if (uToken == null || TextUtils.isEmpty(uToken.getUserID())) {
                String message = ResourceUtils.getString(YFYSDK.getInstance().getContext(), "yfy_pay_login_first");
                if (iArchiveListener != null) {
                    iArchiveListener.onArchiveResult(new YFYResultInfo(7, message, ""));
                }
                return;
            }
            // The uid is copied before the worker is queued, so the request uses the user who was
            // logged in at call time.
            final String uid = uToken.getUserID();
            YFYSDKAsyncExecutor.getAsyncExecutor().execute(new AsyncExecutor.Worker<String>() {
                @Override
                protected String doInBackground() {
                    String result = "";
                    try {
                        Map args = new HashMap<>();
                        args.put("game_code", YFYSDK.getInstance().getGameCode());
                        args.put("uid", uid);
                        String url = YFYSDK.getInstance().getU8ServerURL() + "/user/archive";
                        // Any failure building or sending the request is swallowed and leaves
                        // result as "", which is then reported as -1009 below.
                        result = U8HttpUtils.httpGet(url, args);
                    } catch (Throwable t) {

                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        LOG.i("[YFY SDK] 获取用户存档接口结果 : " + result);
                        // An empty result covers both a failed request and an empty body, and both
                        // take the check_net branch.
                        if (!TextUtils.isEmpty(result)) {
                            //405 频繁操作,429服务器排队中，请稍后再试！
                            if (result.contains("code_not_200")) {
                                // The status is parsed from the text starting at index 13. If that
                                // text is not a plain integer, parseInt throws and the outer catch
                                // reports 80001.
                                int errorCode = Integer.parseInt(result.substring(13));
                                String message = "";
                                // Status 405 maps to the frequent-operations message, 429 to the
                                // server-queue message, and any other status to a generic server
                                // error. The numeric status itself is passed through as the result
                                // code.
                                if (errorCode == 405) {
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations", context));
                                } else if (errorCode == 429) {
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status", context));
                                } else {
                                    message = context.getString(ResourceUtils.getStringIdentifier("server_exception", context));
                                }
                                if (iArchiveListener != null) {
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(errorCode, message, ""));
                                }
                            } else {
                                JSONObject jsonObject = null;
                                try {
                                    int code ;
                                    String msg ;
                                    String content ="";
                                    // A body that is not valid JSON throws here and is reported as
                                    // -1002, with the raw response as the message.
                                    jsonObject = new JSONObject(result);
                                    code = jsonObject.optInt("code");
                                    msg = jsonObject.optString("msg");
                                    // Content is only decoded for code 200; for any other code the
                                    // listener still gets the server's code and msg but with empty
                                    // content.
                                    if (200 == code) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        if (data != null) {
                                            // The isNull check matters because org.json's
                                            // optString returns the text "null" for a JSON null,
                                            // which would otherwise be Base64-decoded.
                                            String contentBase64 = data.isNull("content") ? null : data.optString("content");
                                            if (!TextUtils.isEmpty(contentBase64)) {
                                                // NO_WRAP decoding here mirrors the NO_WRAP encoding
                                                // in saveArchiveData, so text saved there comes back
                                                // unchanged.
                                                byte[] decode = android.util.Base64.decode(contentBase64, android.util.Base64.NO_WRAP);
                                                content = new String(decode, StandardCharsets.UTF_8);
                                            }
                                        }else {
                                            content = "";
                                        }
                                    }
                                    if (iArchiveListener != null) {
                                        iArchiveListener.onArchiveResult(new YFYResultInfo(code, msg,content));
                                    }
                                } catch (Throwable t) {
                                    if (iArchiveListener != null) {
                                        iArchiveListener.onArchiveResult(new YFYResultInfo(-1002, result,""));
                                    }
                                }
                            }
                        } else {
                            String failureMessage = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net", context));
                            if (iArchiveListener != null) {
                                iArchiveListener.onArchiveResult(new YFYResultInfo(-1009, failureMessage, ""));
                            }
                        }

                    } catch (Throwable t) {
                        // Any exception in result handling, including a parseInt failure on the
                        // status marker, is reported as 80001 with the exception message.
                        if (iArchiveListener != null) {
                            iArchiveListener.onArchiveResult(new YFYResultInfo(80001, t.getMessage(),""));
                        }
                    }
                }
            });

        } catch (Throwable t) {
            // Catches errors thrown before or while dispatching the worker, for example from
            // resource lookups, and reports them as 80001.
            if (iArchiveListener != null) {
                iArchiveListener.onArchiveResult(new YFYResultInfo(80001, t.getMessage(),""));
            }
        }
    }

    /**
     * The checks run in a fixed order: network first, then empty data (80002), then login (7). The
     * first failing check is the only one reported.
     */
    public static void saveArchiveData(final String data, final IArchiveListener iArchiveListener) {
        try {
            final Context context =  YFYSDK.getInstance().getContext();
            if (!SDKTools.isNetworkAvailable(context)) {
                String failureMessage = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net", context));
                if (iArchiveListener != null) {
                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1009, failureMessage, ""));
                }
                return;
            }

            // TextUtils.isEmpty rejects both null and "", so nothing is sent for an empty archive.
            if (TextUtils.isEmpty(data)) {
                String message = "params data cannot be empty";
                if (iArchiveListener != null) {
                    iArchiveListener.onArchiveResult(new YFYResultInfo(80002, message, ""));
                }
                return;
            }


            UToken uToken = YFYSDK.getInstance().getUToken();
            if (uToken == null || TextUtils.isEmpty(uToken.getUserID())) {
                String message = ResourceUtils.getString(YFYSDK.getInstance().getContext(), "yfy_pay_login_first");
                if (iArchiveListener != null) {
                    iArchiveListener.onArchiveResult(new YFYResultInfo(7, message, ""));
                }
                return;
            }
            // As in getArchiveData, the uid is fixed at call time rather than read inside the
            // worker.
            final String uid = uToken.getUserID();
            YFYSDKAsyncExecutor.getAsyncExecutor().execute(new AsyncExecutor.Worker<String>() {
                @Override
                protected String doInBackground() {
                    String result = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_code", YFYSDK.getInstance().getGameCode());
                        jsonObject.put("uid", uid);

                        // The archive is sent as UTF-8 bytes in Base64 without line breaks. For
                        // example, "hi" is sent as "aGk=".
                        String content = android.util.Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
                        jsonObject.put("content", content);
                        String url = YFYSDK.getInstance().getU8ServerURL() + "/user/archive/save";
                        // A failure while posting is swallowed, and the empty result is then
                        // reported as -1009.
                        result = U8HttpUtils.httpPostJson(url, jsonObject.toString());
                    } catch (Throwable t) {

                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        LOG.i("[YFY SDK] 保存用户存档接口结果 : " + result);
                        if (!TextUtils.isEmpty(result)) {
                            //405 频繁操作,429服务器排队中，请稍后再试！
                            if (result.contains("code_not_200")) {
                                // This uses the same status parsing as getArchiveData: the text
                                // starting at index 13 must be an integer, otherwise the outer
                                // catch reports 80001.
                                int errorCode = Integer.parseInt(result.substring(13));
                                String message = "";
                                if (errorCode == 405) {
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations", context));
                                } else if (errorCode == 429) {
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status", context));
                                } else {
                                    message = context.getString(ResourceUtils.getStringIdentifier("server_exception", context));
                                }
                                if (iArchiveListener != null) {
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(errorCode, message, ""));
                                }
                            } else {
                                JSONObject jsonObject = null;
                                try {
                                    int code ;
                                    String msg ;
                                    // Invalid JSON throws here and is reported as -1002 with the
                                    // raw response text.
                                    jsonObject = new JSONObject(result);
                                    code = jsonObject.optInt("code");
                                    msg = jsonObject.optString("msg");
                                    if (200 == code) {

                                    }
                                    // The server's code and msg are passed through whatever their
                                    // value; a save never returns content, so the data field is
                                    // always "".
                                    if (iArchiveListener != null) {
                                        iArchiveListener.onArchiveResult(new YFYResultInfo(code, msg,""));
                                    }
                                } catch (Throwable t) {
                                    if (iArchiveListener != null) {
                                        iArchiveListener.onArchiveResult(new YFYResultInfo(-1002, result,""));
                                    }
                                }
                            }
                        } else {
                            // An empty response here means the request failed or the server
                            // returned nothing, and both are reported as a network problem.
                            String failureMessage = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net", context));
                            if (iArchiveListener != null) {
                                iArchiveListener.onArchiveResult(new YFYResultInfo(-1009, failureMessage, ""));
                            }
                        }

                    } catch (Throwable t) {
                        // Exceptions raised while mapping the response, such as a resource lookup
                        // failing, become 80001 with the exception message.
                        if (iArchiveListener != null) {
                            iArchiveListener.onArchiveResult(new YFYResultInfo(80001, t.getMessage(),""));
                        }
                    }
                }
            });

        } catch (Throwable t) {
            // Catches errors raised before the worker is dispatched and reports them through the
            // same 80001 path as getArchiveData.
            if (iArchiveListener != null) {
                iArchiveListener.onArchiveResult(new YFYResultInfo(80001, t.getMessage(),""));
            }
        }
    }

}
