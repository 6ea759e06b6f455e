package com.selvabex.sdk.plugin.version;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Answer of /version/checkVersion: {code, msg, data}. It is a success when code is 200 and data
 * holds a new version.
 */
public class VersionResponse {

    private int code;
    private String data;

    public void initFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt("code");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            data = dataJson == null ? null : dataJson.toString();
        } catch (Exception e) {
            code = -2;
        }
    }

    public boolean isSuccess() {
        return code == 200 && !TextUtils.isEmpty(data);
    }

    public String getData() {
        return data;
    }
}
