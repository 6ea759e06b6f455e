/*
 * Holds one update entry from the server and prints it for logs. initFromJson fills the public
 * fields by key using org.json opt getters, so a missing key gives 0 or an empty string instead of
 * throwing. Empty input returns early, and malformed JSON is only logged; in both cases every
 * field keeps its Java default.
 */
package com.selvabex.sdk.plugin.version;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;

import java.io.Serializable;

import org.json.JSONObject;

public class NewVersion implements Serializable {
    public int id;
    public String gameCode;
    public String gameName;
    public String channelCode;
    public String channelName;
    public int version;
    public String size;
    public String desc;
    public String versionName;
    public String url;
    /**
     * VersionUtils shows the forced dialog when this is 1 and the normal dialog for any other
     * value.
     */
    public int silent;
    public String updateDate;
    public int status;
    public int type ;// type 1：外部浏览器下载

    public void initFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            LOG.i("json is null");
            return;
        }
        // If the string is not a JSON object, the constructor throws before any field is set.
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optInt("id");
            gameCode = jsonObject.optString("game_code");
            gameName = jsonObject.optString("game_name");
            channelCode = jsonObject.optString("channel_code");
            channelName = jsonObject.optString("channel_name");
            version = jsonObject.optInt("version");
            size = jsonObject.optString("size");
            desc = jsonObject.optString("desc");
            versionName = jsonObject.optString("version_name");
            url = jsonObject.optString("url");
            silent = jsonObject.optInt("silent");
            type = jsonObject.optInt("type");
            updateDate = jsonObject.optString("update_date");
            status = jsonObject.optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
            LOG.i("Exception " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // showUpdateDialog logs this text before building the dialog.
        return "NewVersion [id=" + id + ", gameCode=" + gameCode + ", gameName=" + gameName + ", channelCode="
                + channelCode + ", channelName=" + channelName + ", version=" + version + ", size=" + size + ", desc="
                + desc + ", versionName=" + versionName + ", url=" + url + ", silent=" + silent + ", updateDate="
                + updateDate + ", status=" + status + ", type="+type+"]";
    }


}
