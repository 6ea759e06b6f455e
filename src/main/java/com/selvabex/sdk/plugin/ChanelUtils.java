/*
 * Builds a ChannelInfo from the SDK parameters held by YFYSDK. It reads the channel id, SDK
 * version, channel code and area code under fixed keys, then logs the values.
 */
package com.selvabex.sdk.plugin;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.channel.ChannelInfo;

public class ChanelUtils {

    private final static String TAG = "YFY_ChanelUtils";
    private final static String KEY_FX_AREA_CODE = "FX_AREA_CODE";
    private static final String KEY_CHANNEL_CODE = "U8_Channel_code";
    private static final String KEY_CHANNEL_VERSION_CODE = "U8_SDK_VERSION_CODE";
    private static final String KEY_U8_CHANNEL = "U8_Channel";

    public static ChannelInfo getChannelInfo() {
        ChannelInfo channelInfo = new ChannelInfo();
        SDKParams ch = YFYSDK.getInstance().getSDKParams();
        int channelid = 0;
        int version = 0;
        String channelCode = "";
        String fxAreaCode = "";
        // Each key is read only when the parameters exist and contain it. Otherwise the defaults
        // stay, so missing parameters give id 0, version "0" and empty codes.
        if (ch != null && ch.contains(KEY_CHANNEL_CODE)) {
            channelid = ch.getInt(KEY_CHANNEL_CODE);
        }

        if (ch != null && ch.contains(KEY_CHANNEL_VERSION_CODE)) {
            version = ch.getInt(KEY_CHANNEL_VERSION_CODE);
        }

        if (ch != null && ch.contains(KEY_U8_CHANNEL)) {
            channelCode = ch.getString(KEY_U8_CHANNEL);
        }

        if (ch != null && ch.contains(KEY_FX_AREA_CODE)) {
            fxAreaCode = ch.getString(KEY_FX_AREA_CODE);
        }

        channelInfo.setId(channelid);
        // The int version is stored as text; for example, 12 becomes "12".
        channelInfo.setVersion(version + "");
        channelInfo.setChannelCode(channelCode);
        channelInfo.setFxAreaCode(fxAreaCode);
        LOG.i(TAG, "channelid:" + channelid + ";version:" + version + ";channelCode:" + channelCode + ";fxAreaCode:" + fxAreaCode);
        return channelInfo;
    }

}
