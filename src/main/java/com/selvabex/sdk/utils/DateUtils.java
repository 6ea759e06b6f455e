/*
 * Current Unix time in whole seconds, truncated, so 1500 ms gives 1.
 */
package com.selvabex.sdk.utils;

public class DateUtils {

    public static long getSecondTimestampNow() {
        return System.currentTimeMillis() / 1000;
    }
}
