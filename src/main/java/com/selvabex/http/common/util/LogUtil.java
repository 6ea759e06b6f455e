/*
 * Logs under the tag YFYHttp; the flag is read on each call, so changes apply at once.
 */
package com.selvabex.http.common.util;

import android.util.Log;

import com.selvabex.http.YFYHttp;

/** 只在 YFYHttp.Ext.setDebug(true) 后输出 */
public class LogUtil {
    public static void i(String msg) {
        if (YFYHttp.Ext.isDebug()) {
            Log.i("YFYHttp", msg);
        }
    }
}
