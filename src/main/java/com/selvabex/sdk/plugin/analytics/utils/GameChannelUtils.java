/*
 * Decides which game channel the running SDK belongs to by looking at the game code and at the
 * server URL the SDK is configured with. Each channel check reads the game code from YFYSDK and
 * the second-level domain label from getYfyMiddleDomainName, and is true when either one matches
 * that channel's fixed value. isHuBeiShengTianGameChannel looks only at the domain.
 * getYfySubDomainName returns the first host label instead, which isSubDomainFx compares. Nothing
 * is cached: every call reads the URL again, and exceptions are caught so that checks return false
 * and the name helpers fall back to their defaults.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

import java.net.URL;

public class GameChannelUtils {

    private static final String TAG = "GameChannelUtils";

    /**
     * A match on either the game code or the domain label is enough, so a DJB build counts
     * whatever server it points at; if reading either value throws, the Throwable is caught and
     * false is returned.
     */
    public static boolean isTideGameChannel() {
        boolean result = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isTideGames = TextUtils.equals(YfyMiddleDomain, "t1degames") || TextUtils.equals(YfyMiddleDomain, "d1degames");
            LOG.i(TAG, "isTideGameChannel gameCode : " + gameCode + " YfyMiddleDomain = " +  YfyMiddleDomain + " isTideGames = " + isTideGames);
            if (TextUtils.equals("DJB", gameCode) || TextUtils.equals("GYZ", gameCode) || isTideGames) {
                result = true;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
            return result;
    }


    /**
     * Same pattern as isTideGameChannel, with game code JYQST or domain label hntci.
     */
    public static boolean isShengTianTxhyChannel() {
        boolean result = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isTTxhy = TextUtils.equals(YfyMiddleDomain, "hntci");
            LOG.i(TAG, "isShengTianTxhyChannel gameCode : " + gameCode + " YfyMiddleDomain = " +  YfyMiddleDomain + " isTTxhy = " + isTTxhy);
            if (TextUtils.equals("JYQST", gameCode) || isTTxhy) {
                result = true;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return result;
    }


    /**
     * Same pattern, with game code BXQSIOS or domain label whqianxiaosheng.
     */
    public static boolean isQXSSYChannel() {
        boolean result = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isQXSSY = TextUtils.equals(YfyMiddleDomain, "whqianxiaosheng");
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode + " YfyMiddleDomain = " +  YfyMiddleDomain + " isQXSSY = " + isQXSSY);
            if (TextUtils.equals("BXQSIOS", gameCode) || isQXSSY) {
                result = true;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return result;
    }


    /**
     * Same pattern, with game code WPXJ or domain label yfygame.
     */
    public static boolean isYiLeWanChannel() {
        boolean result = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isYiLeWan = TextUtils.equals(YfyMiddleDomain, "yfygame");
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode + " YfyMiddleDomain = " +  YfyMiddleDomain + " isYiLeWan = " + isYiLeWan);
            if (TextUtils.equals("WPXJ", gameCode) || isYiLeWan) {
                result = true;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern, with game code SQBB or domain label hbstyouxi; here a failure is swallowed
     * without printing a stack trace, leaving result false.
     */
    public static boolean isShengTianSmallGameChannel() {
        boolean result = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isShengTianSmallGame = TextUtils.equals(YfyMiddleDomain, "hbstyouxi");
            LOG.i(TAG, "isShengTianSmallGameChannel gameCode : " + gameCode + " YfyMiddleDomain = " +  YfyMiddleDomain + " isShengTianSmallGameChannel = " + isShengTianSmallGame);
            if (TextUtils.equals("SQBB", gameCode) || isShengTianSmallGame) {
                result = true;
            }
        }catch (Throwable throwable){
        }
        return result;
    }



    /**
     * Relies on the domain label alone; the game code is never read.
     */
    public static boolean isHuBeiShengTianGameChannel() {
        boolean result = false;
        try {
            String YfyMiddleDomain = getYfyMiddleDomainName();
            boolean isHuBeiShengTian = TextUtils.equals(YfyMiddleDomain, "hbstgames");
            LOG.i(TAG, " YfyMiddleDomain = " + YfyMiddleDomain + " isHuBeiShengTian = " + isHuBeiShengTian);
            result = isHuBeiShengTian;
        }catch (Throwable throwable){
        }
        return result;
    }

    /**
     * Returns the label just before the last dot of the configured URL; a null or empty URL keeps
     * the default shengtiangames.
     */
    public static String getYfyMiddleDomainName() {
        String middleDomain = "shengtiangames";
        try {
            String yfyBaseUrl = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(yfyBaseUrl)) {
                // A URL with no dot makes lastIndexOf return -1 and substring throw, and the catch
                // then returns the default.
                String str = yfyBaseUrl.substring(0, yfyBaseUrl.lastIndexOf("."));
                middleDomain = str.substring(str.lastIndexOf(".") + 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return middleDomain;
    }

    /**
     * 云飞 子域名是否为 fx
     */
    public static boolean isSubDomainFx() {
        // The whole first label must equal yfy-api-fx, so yfy-api-fx2 gives false, as does the
        // empty label returned when no host can be read.
        try {
            String YfySubDomainName = getYfySubDomainName();
            boolean isSubDomainFx = TextUtils.equals(YfySubDomainName, "yfy-api-fx");
            LOG.i(TAG, "云飞扬子域名 : " + YfySubDomainName  + " 是否为fyf-api-fx = " + isSubDomainFx );
            return isSubDomainFx;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return false;
    }

    public static String getYfySubDomainName() {
        String subdomain = "";
        try {
            String yfyBaseUrl = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(yfyBaseUrl)) {
                URL url = new URL(yfyBaseUrl);
                String host = url.getHost();
                int firstDotIndex = host.indexOf(".");
                // Testing > 0 rather than >= 0 also leaves the result empty for a host that starts
                // with a dot, and -1 covers a host with no dot at all.
                if (firstDotIndex > 0) {
                    String firstPart = host.substring(0, firstDotIndex);
                    subdomain = firstPart;
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return subdomain;
    }

}
