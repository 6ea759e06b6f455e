/*
 * Exposes a JavaScript-callable method that reports platform, app and device identifiers to web
 * content as one JSON string. Values come from DeviceUtil, using the Context passed to the
 * constructor.
 */
package com.valvavia.haizhua.jswebbridge.library.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.utils.android.library.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MclientBridge {

    private Context context;

    public MclientBridge(Context ctx) {

        context = ctx;
    }

    /**
     * Callable from page script once the object is added to a WebView; if a put throws, the JSON
     * built so far is still returned.
     */
    @JavascriptInterface
    public String getEnviorment() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed values; the rest are read from the device and package on each call.
            jsonObject.put("gamePlat", "1");
            jsonObject.put("app_env", "1");
            jsonObject.put("simulator", DeviceUtil.isEmulator(context));
            jsonObject.put("platform", "android");
            jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());
            jsonObject.put("device", DeviceUtil.getDeviceBrand());
            jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(context));
            jsonObject.put("_deviceid", DeviceUtil.getReyunDeviceId(context));
            jsonObject.put("pkgName", DeviceUtil.getPackageName(context));
            jsonObject.put("pkgVer", DeviceUtil.getVersionName(context));
            jsonObject.put("pkgVerCode", DeviceUtil.getVersionCode(context));
            jsonObject.put("_androidid", DeviceUtil.getAndroid(context));
            jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(context));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
