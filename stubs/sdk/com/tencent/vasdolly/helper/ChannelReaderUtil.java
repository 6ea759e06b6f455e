// Stand-in for Tencent VasDolly's APK channel reader, which is not served: no VasDolly channel is
// written into this APK, so the channel is "".
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return "";
    }
}
