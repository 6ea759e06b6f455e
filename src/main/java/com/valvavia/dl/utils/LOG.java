/*
 * Wraps android.util.Log so each of the four levels logs only while STDLConfigs.LOG is true; the
 * four methods share the same shape.
 */
package com.valvavia.dl.utils;

import android.util.Log;

public class LOG {
    public static void e(String tag, String log){
        try{
            if (STDLConfigs.LOG){
                Log.e(tag,log);
            }
        }catch (Exception e){
            // If reading the flag throws an Exception, the message is logged anyway, so this
            // fallback prefers output over silence.
            Log.e(tag,log);
        }
    }

    public static void d(String tag, String log){
        try{
            if (STDLConfigs.LOG){
                Log.d(tag,log);
            }
        }catch (Exception e){
            Log.d(tag,log);
        }
    }

    public static void w(String tag, String log){
        try{
            if (STDLConfigs.LOG){
                Log.w(tag,log);
            }
        }catch (Exception e){
            Log.w(tag,log);
        }
    }

    public static void i(String tag, String log){
        try{
            if (STDLConfigs.LOG){
                Log.i(tag,log);
            }
        }catch (Exception e){
            Log.i(tag,log);
        }
    }
}
