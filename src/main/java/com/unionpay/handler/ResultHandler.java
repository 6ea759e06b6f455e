/*
 * Routes messages from PayProcessor's handler to its callbacks: what 1 delivers an error code and
 * text, 4 a timeout, and 4000 a result Bundle. The error and result cases first remove any pending
 * timeout message. Every case returns false, so the Handler's own handleMessage still runs.
 */
package com.unionpay.handler;

import android.os.Bundle;
import android.os.Message;

import com.unionpay.UPSEInfoResp;
import com.unionpay.utils.UPLog;

final class ResultHandler implements android.os.Handler.Callback {

    final PayProcessor owner;

    ResultHandler(PayProcessor payProcessor) {
        owner = payProcessor;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean bloc0;
        int i;
        switch (message.what) {
        default:
            bloc0 = false;
            break;

        case 1:
            owner.handler.removeMessages(4);
            UPLog.log("uppay", "msg error");
            i = message.arg1;
            String s = (String)message.obj;
            owner.onCallBack(i, s);
            bloc0 = false;
            break;

        case 4:
            UPLog.log("uppay", "timeout");
            i = message.arg1;
            // The timeout code is reported before onTimeout() is called.
            owner.onCallBack(i, UPSEInfoResp.ERROR_TIMEOUT);
            owner.onTimeout();
            bloc0 = false;
            break;

        case 4000: 
            owner.handler.removeMessages(4);
            Bundle bundle = (Bundle)message.obj;
            owner.onCallBack(bundle);
            bloc0 = false;
            break;
        }
        return bloc0;
    }
}
