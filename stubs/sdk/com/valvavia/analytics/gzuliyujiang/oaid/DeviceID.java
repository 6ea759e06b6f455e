// Stand-in for the OAID library's entry (outside code, not served). This machine has no device id
// provider, so every lookup answers with an error, as the library does on a device without one.
package com.valvavia.analytics.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
        }
    }
}
