/*
 * Holds the global switch and the list of host entries that decide which web requests the plugin's
 * WebView may load. The list is filled once, in the constructor of the lazily created shared
 * instance. getWhiteList returns that list itself, so a caller's changes to it affect later
 * filtering.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页URL白名单
 *
 */
public class YFYPluginWhiteListUtils {
    /**
     * 是否开启网页白名单 true 开启， false 关闭
     */
    public static boolean WHITE_LIST_SWITCH = true;

    private static YFYPluginWhiteListUtils instance;

    public static YFYPluginWhiteListUtils getInstance() {
        if (instance == null) {
            instance = new YFYPluginWhiteListUtils();
        }
        return instance;
    }

    private List<String> whiteList;

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * A bare domain matches a host and its subdomains; an entry that contains a colon must match
     * host:port exactly.
     */
    public YFYPluginWhiteListUtils() {
        whiteList = new ArrayList<String>();
        whiteList.add("game-portal.example");
        whiteList.add("sdk-vendor.example");
        whiteList.add("game-studio.example");
        whiteList.add("aliyun.com");
        whiteList.add("cdn.vendor-static.example");
        whiteList.add("203.0.113.10:7701");
        whiteList.add("qq.com");
        whiteList.add("tenpay.com");
        whiteList.add("alipay.com");
        whiteList.add("alipayobjects.com");
        whiteList.add("alicdn.com");
        whiteList.add("geetest.com");
        whiteList.add("gtimg.com");
        whiteList.add("sdk-service.example");
        whiteList.add("weixin://");
        whiteList.add("alipays:");
    }
}
