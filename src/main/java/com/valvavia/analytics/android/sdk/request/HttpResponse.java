package com.valvavia.analytics.android.sdk.request;

import org.json.JSONObject;

/**
 * A collector's answer. ret stays -1 when no answer could be read, 0 is success.
 */
public class HttpResponse {

    public static final String PARA_RET = "ret";

    public int ret = -1;

    public void parseBaseJson(JSONObject jsonObject) {
        ret = jsonObject.optInt(PARA_RET, -1);
    }

    public void parseJson(JSONObject jsonObject) {
        parseBaseJson(jsonObject);
    }
}
