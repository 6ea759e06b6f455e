package com.dravovik.crashsight.crashreport.crash;

/**
 * Unity il2cpp build id: it is read by the native library, which is not shipped, so it is empty.
 */
public class ExtraCrashManager {
    public static String getil2cppUuid() {
        return "";
    }
}
