// Stand-in for the UnionPay payment SDK (not served; a billing service is not rebuilt). It opens
// no payment page and nothing is paid; the order stays unpaid on the server.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }
}
