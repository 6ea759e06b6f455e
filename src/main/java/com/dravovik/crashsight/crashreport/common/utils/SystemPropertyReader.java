package com.dravovik.crashsight.crashreport.common.utils;

import java.lang.reflect.Method;

/**
 * Reads an Android system property; null when it can't be read.
 */
public class SystemPropertyReader {

    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            ELog.warn(e);
            return null;
        }
    }
}
