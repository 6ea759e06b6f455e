// Stand-in for the MSA device-id SDK's MdidSdkHelper (vendor AAR, not served). There is no MSA
// device service here: the listener hears "not supported" and the result is not 0.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logEnable, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return -1;
    }
}
