// Stand-in for ByteDance's Hume APK channel reader, which is not served: no Hume channel is
// written into this APK, so the channel is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
