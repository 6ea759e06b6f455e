package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the bridge, either way. A call names a handler (none: the default handler) and
 * carries a callbackId when it wants an answer; an answer carries the responseId of its call.
 */
public class WJMessage {

	String handlerName;
	String data;
	String callbackId;
	String responseId;
	String responseData;

	public WJMessage(String handlerName, String data) {
		this.handlerName = handlerName;
		this.data = data;
	}

	static WJMessage answer(String responseId, String responseData) {
		WJMessage message = new WJMessage(null, null);
		message.responseId = responseId;
		message.responseData = responseData;
		return message;
	}

	String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("handlerName", handlerName);
			json.put("data", data);
			json.put("callbackId", callbackId);
			json.put("responseId", responseId);
			json.put("responseData", responseData);
		} catch (JSONException e) {
			L.e("WJMessage.toJson", e);
		}
		return json.toString();
	}

	static WJMessage toObject(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		WJMessage message = new WJMessage(get(json, "handlerName"), get(json, "data"));
		message.callbackId = get(json, "callbackId");
		message.responseId = get(json, "responseId");
		message.responseData = get(json, "responseData");
		return message;
	}

	private static String get(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
