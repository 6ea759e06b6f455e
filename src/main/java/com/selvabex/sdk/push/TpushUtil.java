package com.selvabex.sdk.push;

import android.content.Context;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.plugin.YFYPush;

/**
 * The user's push switch from the user centre: starts or stops the push plugin.
 */
public class TpushUtil {

    private static TpushUtil instance;

    private TpushUtil() {
    }

    public static TpushUtil getInstance() {
        if (instance == null) {
            instance = new TpushUtil();
        }
        return instance;
    }

    public void switchPush(Context context, boolean state) {
        LOG.i("TpushUtil", "switchPush " + state);
        if (state) {
            YFYPush.getInstance().startPush();
        } else {
            YFYPush.getInstance().stopPush();
        }
    }
}
