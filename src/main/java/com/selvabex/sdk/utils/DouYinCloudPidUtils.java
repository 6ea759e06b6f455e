package com.selvabex.sdk.utils;

/**
 * The pid that the DouYin cloud-game plugin stores for a game run in DouYin's cloud. That plugin
 * (com.selvabex.sdk.plugin.douyinyun) is not part of this program, so there is none.
 */
public class DouYinCloudPidUtils {

    /** "" when not run in DouYin's cloud. */
    public static String getPidFromDouYinSp() {
        return "";
    }
}
