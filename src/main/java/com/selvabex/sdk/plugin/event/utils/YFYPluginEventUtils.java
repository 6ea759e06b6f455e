/*
 * Works out, from the configured server URL, which event host and GM IM service host the plugin
 * should use, and computes the boolean returned by enableLoopJudgeFromHost. Two helpers split the
 * URL into its second-level domain label and its first host label, parsing it exactly as
 * GameChannelUtils does. The host builders and the loop check compare those labels against fixed
 * lists, and useDefaultShengTianGames selects the labels that get the fixed game-studio hosts.
 * Each call reads the URL from YFYSDK again and keeps no state; getRandomDelayMillis stands apart
 * and returns a small random delay.
 */
package com.selvabex.sdk.plugin.event.utils;

import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;

import java.net.URL;
import java.util.Random;

public class YFYPluginEventUtils {


    /**
     * 是否轮循
     */
    public static boolean enableLoopJudgeFromHost() {
        // With no URL configured, the middle label defaults to shengtiangames, so this returns
        // true; a first label that starts with yfy-api-fx, such as yfy-api-fx2, also counts.
        String yfyMiddleDomainName = getYfyMiddleDomainName();
        String yfySubDomainName = getYfySubDomainName();
        return TextUtils.equals("shengtiangames", yfyMiddleDomainName)
                || TextUtils.equals("hntci", yfyMiddleDomainName)
                || TextUtils.equals("yfy-api-fx", yfySubDomainName)
                || (!TextUtils.isEmpty(yfySubDomainName) && yfySubDomainName.startsWith("yfy-api-fx"))
                ||  useDefaultShengTianGames();
    }


    /**
     * event.{中域名}.com
     */
    public static String getEventBaseHostUrl() {
        // Stays empty when the label fits none of the branches, so a label such as yfygame yields
        // an empty string.
        String baseEventUrl = "";
        String yfyMiddleDomainName = getYfyMiddleDomainName();
        YFYPluginLogger.log(" yfyMiddleDomainName = " + yfyMiddleDomainName );
        if (TextUtils.equals("shengtiangames", yfyMiddleDomainName) || TextUtils.equals("hntci", yfyMiddleDomainName) || TextUtils.equals("t1degames", yfyMiddleDomainName) ) {
            baseEventUrl = "https://event." + yfyMiddleDomainName + ".com";
        } else if (TextUtils.equals("whqianxiaosheng", yfyMiddleDomainName)) {
            baseEventUrl = "https://event-fx." + yfyMiddleDomainName + ".com";
        }else if (useDefaultShengTianGames()) {
            baseEventUrl = "https://event.game-studio.example";
        }
        return baseEventUrl;
    }



    /**
     * Same parsing as GameChannelUtils: the label before the last dot, or shengtiangames when the
     * URL is empty or has no dot.
     */
    public static String getYfyMiddleDomainName() {
        String middleDomain = "shengtiangames";
        try {
            String yfyBaseUrl = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(yfyBaseUrl)) {
                String str = yfyBaseUrl.substring(0, yfyBaseUrl.lastIndexOf("."));
                middleDomain = str.substring(str.lastIndexOf(".") + 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return middleDomain;
    }


    /**
     * Same parsing as GameChannelUtils: the host up to its first dot, or an empty string on any
     * failure.
     */
    public static String getYfySubDomainName() {
        String subdomain = "";
        try {
            String yfyBaseUrl = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(yfyBaseUrl)) {
                URL url = new URL(yfyBaseUrl);
                String host = url.getHost();
                int firstDotIndex = host.indexOf(".");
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


    // 动态构建域名
    public static String gmImServiceDomainHost() {
        // 接口通用域名
        String DEFAULT_DOMAIN_HOST = "https://gm-im-service.game-studio.example"; //缺省值


        // Labels in the default group keep the fixed game-studio host without the URL being
        // parsed.
        if(useDefaultShengTianGames()) {
            DEFAULT_DOMAIN_HOST = "https://gm-im-service.game-studio.example";
        }else {
            try {
                String yfyBaseUrl = YFYSDK.getInstance().getU8ServerURL();
                if (!TextUtils.isEmpty(yfyBaseUrl)) {
                    String signDomainHostNamePrefix = yfyBaseUrl.substring(0, yfyBaseUrl.indexOf("."));
                    String subDomainName = signDomainHostNamePrefix.substring(signDomainHostNamePrefix.lastIndexOf("/") + 1);
                    // Only the first host label is swapped; the rest of the URL is kept as is.
                    DEFAULT_DOMAIN_HOST = yfyBaseUrl.substring(0, signDomainHostNamePrefix.length() - subDomainName.length())
                            + "gm-im-service" + yfyBaseUrl.substring(signDomainHostNamePrefix.length());
                }
            } catch (Exception e) {
                // A URL with no dot makes indexOf return -1 and substring throw, leaving the
                // default host in place.
                e.printStackTrace();
            }
        }
        return DEFAULT_DOMAIN_HOST;
    }



    /**
     * 返回一个随机的毫秒延时时间，在1到10毫秒之间
     *
     * @return 随机的毫秒延时时间
     */
    public static long getRandomDelayMillis() {
        // max - min + 1 is 10, nextInt(10) yields 0 to 9, and adding min shifts that to 1 to 10;
        // delay starts at 1 so the fallback is also in range.
        int min = 1;
        int max = 10;
        int delay = 1;

        try {
            Random rand = new Random();
            delay = rand.nextInt(max - min + 1) + min;
        }catch (Exception e){
            e.printStackTrace();
        }
        return delay;
    }


    // hbstgames hbstyouxi shengtianyouxi
    // 返回true说明走默认域名
    private static boolean useDefaultShengTianGames() {
        // Only the middle label is compared; an empty URL gives shengtiangames, which is not in
        // this group.
        String yfyMiddleDomainName = getYfyMiddleDomainName();
        return TextUtils.equals("shengtianyouxi", yfyMiddleDomainName) ||
                TextUtils.equals("hbstgames", yfyMiddleDomainName) ||
                TextUtils.equals("hbstyouxi", yfyMiddleDomainName);
    }


}
