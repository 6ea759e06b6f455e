package com.selvabex.sdk.channel.reader;

import android.content.Context;

/**
 * The SDK's own APK channel reader, tried after the outside ones. Nothing in this program writes
 * or names a channel entry of its own, so none is read and the pid falls back to KEY_YFY_PID.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return "";
    }
}
