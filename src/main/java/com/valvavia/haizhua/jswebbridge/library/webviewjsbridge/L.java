/*
 * Logging helpers under one tag that format messages with String.format and log nothing while
 * debug is false.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import android.util.Log;

@SuppressWarnings("all")
public class L {

	public static final String TAG = "WJBridge";
	public static boolean debug = true;

	public static void e(String message, Throwable e) {
		if (debug)
			Log.e(TAG, message, e);
	}

	public static void e(String format, Object... args) {
		// Passes a null Throwable so both overloads end in the same Log.e path.
		e(format, args, null);
	}

	public static void e(String format, Object[] args, Throwable e) {
		e(String.format(format, args), e);
	}

	public static void i(String format, Object... args) {
		if (debug)
			Log.i(TAG, String.format(format, args));
	}

}
