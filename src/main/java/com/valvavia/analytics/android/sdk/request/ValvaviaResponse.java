/*
 * Response model that reuses the base class's common parsing and, when the inherited ret is 0
 * afterwards, also reads the para field; para stays empty if that read fails or ret is nonzero.
 */
package com.valvavia.analytics.android.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ValvaviaResponse extends HttpResponse {

    public static final String SUCCESS = "ERROR_PUT_SUCCESS";
    public static final String PARA_PARA = "para";

    public String para = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseBaseJson(jsonObject);
        if (ret == 0) {
            parseGuestUserCheckSuccRespones(jsonObject);
        }
    }

    /**
     * 从服务器返回结果中读取 para 字段
     *
     * @param jsonObject 服务器返回结果
     */
    private void parseGuestUserCheckSuccRespones(JSONObject jsonObject) {
        try {
            // getString throws when para is absent or null, which leaves the empty default in
            // place.
            para = jsonObject.getString(PARA_PARA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
