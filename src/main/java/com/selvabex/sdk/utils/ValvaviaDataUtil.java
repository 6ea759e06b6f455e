/*
 * Builds a JSON object of properties for an ad event or a media event and passes it, with the
 * event type, to ValvaviaDataAPI's customizeReport. A failure while filling the properties is only
 * logged. The event is still reported, carrying only the fields put before the failure.
 */
package com.selvabex.sdk.utils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ValvaviaDataUtil {
    private static final String TAG = "ValvaviaDataUtil";


    public static void sendAdEvent(String event_type, String location_id, String location_name, String ad_type, String advertiser) {

        JSONObject properties = new JSONObject();

        try{
            properties.put("location_id", location_id);
            // URL-encoded as UTF-8, so a space becomes "+"; a null location_name makes encode
            // throw, which leaves out this field and the ones after it.
            properties.put("location_name", URLEncoder.encode(location_name, "UTF-8"));
            properties.put("ad_type", ad_type);
            properties.put("advertiser", advertiser);
			properties.put("channel_uid",YFYSDK.getInstance().getUToken().getSdkUserID());
        }catch (Exception e){
            LOG.i(TAG,"数据分析部数据收集失败--->event_type:" + event_type);
        }
        ValvaviaDataAPI.sharedInstance().customizeReport(event_type,properties);
    }


    /**
     * Unlike sendAdEvent, channel_uid comes from the caller, not from the SDK user token.
     */
    public static void sendMediaEvent(String event_type, String advertiser, String channel_uid,String uid_type,String device_id){

        JSONObject properties = new JSONObject();
        try{
            properties.put("advertiser", advertiser);
            properties.put("channel_uid", channel_uid);
            // Epoch milliseconds at the time the properties are built.
            properties.put("send_time", System.currentTimeMillis());
            properties.put("uid_type", uid_type);
            properties.put("device_id", device_id);
        }catch (Exception e){
            LOG.i(TAG,"数据分析部数据收集失败--->event_type:" + event_type);
        }
        ValvaviaDataAPI.sharedInstance().customizeReport(event_type,properties);

    }

}
