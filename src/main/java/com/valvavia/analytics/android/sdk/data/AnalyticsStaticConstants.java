package com.valvavia.analytics.android.sdk.data;

/**
 *
 * googleAdId 静态变量类
 */

public class AnalyticsStaticConstants {


    /**
     * Google 广告Id
     */

    public static String googleAdId = "";



    /**
     * AdJust 唯一标识
     */

    public static String adJustAdId = "";

}
