/*
 * Builds and sends analytics uploads for a collection server: getIp picks the endpoint, sendData
 * queues a JSON body as a POST on the shared HTTPServer, and the three build methods turn an
 * AppCommonBean into that body. Each builder URL-encodes location and carrier text, wraps one
 * record in a para item tagged with a table name (mq), and optionally merges auto-extend fields.
 * When encryption applies, only the record list is AES-encrypted with a Base64-decoded key, and
 * the table name stays readable. Endpoint selection rests on public static fields that any caller
 * can change before a request is built.
 */
package com.valvavia.analytics.android.sdk.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvavia.analytics.android.sdk.SALog;
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.mode.AppCommonBean;
import com.valvavia.analytics.android.sdk.mode.AppCommonBeanServer;
import com.valvavia.analytics.android.sdk.mode.AppCommonBeanServerEncrypt;
import com.valvavia.analytics.android.sdk.mode.AppCrashBean;
import com.valvavia.analytics.android.sdk.mode.AppCrashCommonBean;
import com.valvavia.analytics.android.sdk.request.HTTPServer;
import com.valvavia.analytics.android.sdk.request.HttpResponseHandler;
import com.valvavia.analytics.android.sdk.request.PostRequest;
import com.valvavia.analytics.android.sdk.request.ValvaviaResponse;
import com.valvavia.analytics.android.sdk.util.AESZeroPadding;
import com.valvavia.analytics.android.sdk.util.AnalyticsAutoExtendUtils;
import com.valvavia.analytics.android.sdk.util.Base64Coder;
import com.valvavia.analytics.android.sdk.util.InnerURLEncoder;

import org.json.JSONObject;

public class RequestClient {
    /**
     * Compared against mCurrentIpType in getIp to choose the test URL; IP_TYPE_RELEASE selects the
     * release or business URL.
     */
    public static final int IP_TYPE_TEST = 4353;
    public static final int IP_TYPE_RELEASE = 4355;
    private static final String TAG = RequestClient.class.getSimpleName();
    /**
     * Base address used in release mode when non-empty; getIp appends the query itself, so it
     * should be set without a trailing query string.
     */
    public static String sBusinessServerUrl = "";
    public static String SERVER_URL_TEST = "https://collect-test.example/?opt=put&type=json";
    public static String SERVER_URL_RELEASE = "https://collect.example/?opt=put&type=json";
    /**
     * Starts in release mode and is read on each getIp call, so a change affects later requests
     * only.
     */
    public static int mCurrentIpType = IP_TYPE_RELEASE;
    public static String TABLE_HEAD = "";

    /**
     * Only static members are offered, so no instance is ever created.
     */
    private RequestClient() {

    }

    public static String getIp() {
        String serverUrl = "";
        switch (mCurrentIpType) {
            case IP_TYPE_TEST:
                serverUrl = RequestClient.SERVER_URL_TEST;
                break;
            case IP_TYPE_RELEASE:
                if (!TextUtils.isEmpty(RequestClient.sBusinessServerUrl)) {
                    serverUrl = RequestClient.sBusinessServerUrl + "/?opt=put&type=json";
                } else {
                    serverUrl = RequestClient.SERVER_URL_RELEASE;
                }

                break;
        }
        return serverUrl;
    }

    /**
     * Hands the body to the shared HTTPServer, and the response reaches httpResponseHandler. A
     * null or empty body returns at once, so the handler is never called.
     */
    public static void sendData(String data, HttpResponseHandler<ValvaviaResponse> httpResponseHandler) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SALog.i(TAG, "<sendData> data:" + data);

        PostRequest request = new PostRequest(data, httpResponseHandler);
        HTTPServer.getInstance().doRequest(request);
        // The URL is logged after doRequest returns, once the request has been handed off.
        SALog.e(request.getUrl());

    }

    /**
     * Turns a regular event into the upload body, or returns null for a null bean. The carrier,
     * country, province, city and event properties are replaced with URL-encoded values inside the
     * caller's bean, so the caller sees the encoded values after this returns.
     */
    public static String buildCommonData(AppCommonBean data, boolean isEncrypt, String key) {
        if (data == null) {
            return null;
        }
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        AppCommonBeanServer para = new AppCommonBeanServer();
        AppCommonBeanServer.ParaItem item = new AppCommonBeanServer.ParaItem();
        // The table name comes from the shared API instance at build time.
        item.setMq(ValvaviaDataAPI.sharedInstance().getTable_name_v2_common());


        data.getAppBaseBeanV2().setCarrier(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCarrier()));
        data.getAppBaseBeanV2().setCountry(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCountry()));
        data.getAppBaseBeanV2().setProvince(InnerURLEncoder.encode(data.getAppBaseBeanV2().getProvince()));
        data.getAppBaseBeanV2().setCity(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCity()));
        String event_properties = data.getAppBaseBeanV2().getEvent_properties();
        data.getAppBaseBeanV2().setEvent_properties(InnerURLEncoder.encode(event_properties));

        // Merge configured auto-extend fields into the record; fall back to the plain bean on failure
        try {
            if (AnalyticsAutoExtendUtils.hasAutoExtend()) {
                SALog.i("[auto_extend] 正常表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + true);
                // The bean is serialized with the same non-escaping Gson, and the merged result
                // replaces the bean in the data list.
                Object jsonObject = AnalyticsAutoExtendUtils.appendAutoExtend(gs, gs.toJson(data.getAppBaseBeanV2()));
                item.getData().add(jsonObject);
            } else {
                SALog.i("[auto_extend] 正常表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + false);
                item.getData().add(data.getAppBaseBeanV2());
            }
        } catch (Throwable e) {
            SALog.e("[auto_extend] 合并时出现异常>>>> exception = " + e);
            item.getData().add(data.getAppBaseBeanV2());
        }

        para.getPara().add(item);

        // Encrypted form: the JSON of the data list alone, for example "[{...}]", is encrypted and
        // stored as a string in data, while mq is kept in plain text.
        if (isEncrypt) {
            AppCommonBeanServerEncrypt paraEncrypt = new AppCommonBeanServerEncrypt();
            AppCommonBeanServerEncrypt.ParaItem encryptItem = new AppCommonBeanServerEncrypt.ParaItem();
            encryptItem.setMq(ValvaviaDataAPI.sharedInstance().getTable_name_v2_common());
            String value = gs.toJson(item.getData());
            // The key argument is Base64 text and is decoded to raw bytes before encryption.
            String para1 = AESZeroPadding.ENCRYPT.doFinal(value, Base64Coder.decodeString(key));
            encryptItem.setData(para1);
            paraEncrypt.getPara().add(encryptItem);
            return gs.toJson(paraEncrypt);
        } else {
            // Built with the same settings as gs, so plain output escapes the same way as the
            // encrypted path.
            return new GsonBuilder().disableHtmlEscaping().create().toJson(para);
        }
    }

    /**
     * Builds a crash upload from the same bean type, or returns null for a null bean. The crash
     * record is a new AppCrashBean, so the caller's bean is left unchanged.
     */
    public static String buildCommonCrashData(AppCommonBean data, boolean isEncrypt, String key) {
        if (data == null) {
            return null;
        }
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        AppCrashCommonBean para = new AppCrashCommonBean();
        AppCrashCommonBean.ParaItem item = new AppCrashCommonBean.ParaItem();
        // Crash records always go to this fixed table name, in the plain and the encrypted form
        // alike.
        item.setMq("sdk_app_error_001");

        AppCrashBean appCrashBean = new AppCrashBean();

        // Copies device, app, location and identity fields one by one. Event properties are not
        // part of the crash record.
        appCrashBean.setSdk_version(data.getAppBaseBeanV2().getSdk_version());
        appCrashBean.setProduct_id(data.getAppBaseBeanV2().getProduct_id());
        appCrashBean.setApp_version(data.getAppBaseBeanV2().getApp_version());
        appCrashBean.setApp_package(data.getAppBaseBeanV2().getApp_package());
        appCrashBean.setOs_type(data.getAppBaseBeanV2().getOs_type());
        appCrashBean.setScreen_width(data.getAppBaseBeanV2().getScreen_width());
        appCrashBean.setScreen_height(data.getAppBaseBeanV2().getScreen_height());
        appCrashBean.setOs(data.getAppBaseBeanV2().getOs());
        appCrashBean.setOs_version(data.getAppBaseBeanV2().getOs_version());
        appCrashBean.setOs_root(data.getAppBaseBeanV2().getOs_root());
        appCrashBean.setIs_simulator(data.getAppBaseBeanV2().getIs_simulator());
        appCrashBean.setBrowser(data.getAppBaseBeanV2().getBrowser());
        appCrashBean.setBrowser_version(data.getAppBaseBeanV2().getBrowser_version());
        appCrashBean.setBrand(data.getAppBaseBeanV2().getBrand());
        appCrashBean.setModel(data.getAppBaseBeanV2().getModel());
        appCrashBean.setUser_agent(data.getAppBaseBeanV2().getUser_agent());
        appCrashBean.setIp(data.getAppBaseBeanV2().getIp());
        appCrashBean.setCountry(data.getAppBaseBeanV2().getCountry());
        appCrashBean.setProvince(data.getAppBaseBeanV2().getProvince());
        appCrashBean.setCity(data.getAppBaseBeanV2().getCity());
        appCrashBean.setLongitude(data.getAppBaseBeanV2().getLongitude());
        appCrashBean.setLatitude(data.getAppBaseBeanV2().getLatitude());
        appCrashBean.setChannel_id(data.getAppBaseBeanV2().getChannel_id());
        appCrashBean.setPid(data.getAppBaseBeanV2().getPid());
        appCrashBean.setQtd(data.getAppBaseBeanV2().getQtd());

        appCrashBean.setNetwork_type(data.getAppBaseBeanV2().getNetwork_type());
        appCrashBean.setCarrier(data.getAppBaseBeanV2().getCarrier());

        appCrashBean.setIs_first_day(data.getAppBaseBeanV2().getIs_first_day());
        appCrashBean.setUid(data.getAppBaseBeanV2().getUid());
        appCrashBean.setSessionid(data.getAppBaseBeanV2().getSessionid());
        appCrashBean.setCookie(data.getAppBaseBeanV2().getCookie());
        appCrashBean.setIdfa(data.getAppBaseBeanV2().getIdfa());
        appCrashBean.setImei(data.getAppBaseBeanV2().getImei());
        appCrashBean.setOaid(data.getAppBaseBeanV2().getOaid());
        appCrashBean.setUuid(data.getAppBaseBeanV2().getUuid());
        appCrashBean.setDev_uuid(data.getAppBaseBeanV2().getDev_uuid());
        appCrashBean.setDev_id(data.getAppBaseBeanV2().getDev_id());
        appCrashBean.setEvent_time(data.getAppBaseBeanV2().getEvent_time());
        // The crash reason is read from the outer bean rather than from AppBaseBeanV2 and is
        // URL-encoded.
        appCrashBean.setCrashed_reason(InnerURLEncoder.encode(data.getCrashed_reason()));


        // These encoded values replace the raw carrier and location values copied above.
        appCrashBean.setCarrier(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCarrier()));
        appCrashBean.setCountry(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCountry()));
        appCrashBean.setProvince(InnerURLEncoder.encode(data.getAppBaseBeanV2().getProvince()));
        appCrashBean.setCity(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCity()));

        // Merge configured auto-extend fields into the record; fall back to the plain bean on failure
        try {
            if (AnalyticsAutoExtendUtils.hasAutoExtend()) {
                SALog.i("[auto_extend] 崩溃表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + true);
                Object jsonObject = AnalyticsAutoExtendUtils.appendAutoExtend(gs, gs.toJson(appCrashBean));
                item.getData().add(jsonObject);
            } else {
                SALog.i("[auto_extend] 崩溃表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + false);
                item.getData().add(appCrashBean);
            }
        } catch (Throwable e) {
            SALog.e("[auto_extend] 合并时出现异常>>>> exception = " + e);
            item.getData().add(appCrashBean);
        }

        para.getPara().add(item);
        // Unlike the regular path, the plain crash body uses the AppCrashCommonBean wrapper, while
        // the encrypted body uses the shared encrypt wrapper.
        if (isEncrypt) {
            AppCommonBeanServerEncrypt paraEncrypt = new AppCommonBeanServerEncrypt();
            AppCommonBeanServerEncrypt.ParaItem encryptItem = new AppCommonBeanServerEncrypt.ParaItem();
            encryptItem.setMq("sdk_app_error_001");
            String value = gs.toJson(item.getData());
            String para1 = AESZeroPadding.ENCRYPT.doFinal(value, Base64Coder.decodeString(key));
            encryptItem.setData(para1);
            paraEncrypt.getPara().add(encryptItem);
            return gs.toJson(paraEncrypt);
        } else {
            return gs.toJson(para);
        }
    }


    /**
     * Builds a heartbeat upload. Whether it is encrypted depends on the shared API setting instead
     * of a parameter, and the key is used only in that case.
     */
    public static String buildCommonAppHeartData(AppCommonBean data, String key) {
        if (data == null) {
            return null;
        }
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        AppCommonBeanServer para = new AppCommonBeanServer();
        AppCommonBeanServer.ParaItem item = new AppCommonBeanServer.ParaItem();
        // The heartbeat table name comes from the shared API instance, and the encrypted branch
        // repeats it for mq.
        item.setMq(ValvaviaDataAPI.sharedInstance().getAppHeartTableName());


        data.getAppBaseBeanV2().setCarrier(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCarrier()));
        data.getAppBaseBeanV2().setCountry(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCountry()));
        data.getAppBaseBeanV2().setProvince(InnerURLEncoder.encode(data.getAppBaseBeanV2().getProvince()));
        data.getAppBaseBeanV2().setCity(InnerURLEncoder.encode(data.getAppBaseBeanV2().getCity()));

        // Move a positive "sessionId" from the event properties into the session id field
        String event_properties = data.getAppBaseBeanV2().getEvent_properties();
        try {
            // Example: {"sessionId":123,"a":1} sets the session id to "123" and leaves {"a":1}. A
            // non-numeric sessionId makes optLong return 0, so the key is dropped and the session
            // id stays unchanged.
            JSONObject object = new JSONObject(event_properties);
            if (object.has("sessionId")) {
                // The value is removed before the check, so a non-positive id is still dropped
                // from the properties.
                long sessionId = object.optLong("sessionId");
                object.remove("sessionId");
                if (sessionId > 0) {
                    data.getAppBaseBeanV2().setSessionid(sessionId + "");
                }
            }

            // The rewritten JSON, not the original string, is the value that gets encoded.
            data.getAppBaseBeanV2().setEvent_properties(InnerURLEncoder.encode(object.toString()));

        } catch (Exception e) {
            SALog.e("heart event_properties parse exception = " + e);
            data.getAppBaseBeanV2().setEvent_properties(InnerURLEncoder.encode(event_properties));
        }

        // Merge configured auto-extend fields into the record; fall back to the plain bean on failure
        try {
            if (AnalyticsAutoExtendUtils.hasAutoExtend()) {
                SALog.i("[auto_extend] 心跳表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + true);
                Object jsonObject = AnalyticsAutoExtendUtils.appendAutoExtend(gs, gs.toJson(data.getAppBaseBeanV2()));
                item.getData().add(jsonObject);
            } else {
                SALog.i("[auto_extend] 心跳表 判断 autoExtend 是否有效 " + "hasAutoExtend = " + false);
                item.getData().add(data.getAppBaseBeanV2());
            }
        } catch (Throwable e) {
            SALog.e("[auto_extend] 合并时出现异常>>>> exception = " + e);
            item.getData().add(data.getAppBaseBeanV2());
        }

        para.getPara().add(item);
        // The encryption choice is read again here, so the setting at build time decides the
        // output form.
        if (ValvaviaDataAPI.sharedInstance().isAppHeartTableEncrypt()) {
            AppCommonBeanServerEncrypt paraEncrypt = new AppCommonBeanServerEncrypt();
            AppCommonBeanServerEncrypt.ParaItem encryptItem = new AppCommonBeanServerEncrypt.ParaItem();
            encryptItem.setMq(ValvaviaDataAPI.sharedInstance().getAppHeartTableName());
            String value = gs.toJson(item.getData());

            // Same scheme as the other builders: only the data list is encrypted, with the
            // Base64-decoded key.
            String para1 = AESZeroPadding.ENCRYPT.doFinal(value, Base64Coder.decodeString(key));
            encryptItem.setData(para1);
            paraEncrypt.getPara().add(encryptItem);
            return gs.toJson(paraEncrypt);
        } else {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(para);
        }
    }
}
