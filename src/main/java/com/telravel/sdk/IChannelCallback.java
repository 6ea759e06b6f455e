/*
 * Receives a channel's result as a JSON object carrying an integer code.
 */
package com.telravel.sdk;

import org.json.JSONObject;

public interface IChannelCallback {
    void Callback(JSONObject param);
}
