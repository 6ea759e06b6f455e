// Stand-in for the Kwai (Kuaishou) SDK's APK channel reader, which is not served: no Kwai channel
// is written into this APK, so the channel is "".
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return "";
    }
}
