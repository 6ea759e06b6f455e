/*
 * Holds a global log switch and a class loader reference, and stores long values per key in the
 * private "dynamic_load_configs" preferences file.
 */
package com.valvavia.dl.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class STDLConfigs {
    /**
     * LOG checks this on every call, so setting it to false silences all four of its levels.
     */
    public static boolean LOG = true;
    public static ClassLoader sPluginClassloader = STDLConstants.class.getClassLoader();

    public static void setSoLastModifiedTime(Context cxt, String key, long value) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences("dynamic_load_configs", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value).apply();//相比commit，此方法异步写入磁盘，更高效。
    }

    public static long getSoLastModifiedTime(Context cxt, String key) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences("dynamic_load_configs", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        // Returns 0 when the key was never stored, which looks the same as a stored 0.
        return sharedPreferences.getLong(key, 0);
    }
}
