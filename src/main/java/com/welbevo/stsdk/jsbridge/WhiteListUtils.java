/*
 * Decides whether a URL is trusted by matching its host against a list of domain entries.
 * getInstance lazily makes one instance whose constructor fills the list. getWhiteList returns
 * that list itself, and the static isTrusted checks whatever list is passed in.
 */
package com.welbevo.stsdk.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 白名单验证的工具类。
 */
public class WhiteListUtils {

    public static boolean WHITE_LIST_SWITCH = true;

    private List<String> whiteList;
    private static WhiteListUtils instance;
    public static WhiteListUtils getInstance(){
        if(instance==null){
            instance=new WhiteListUtils();
        }
        return instance;
    }

    public WhiteListUtils(){
        whiteList=new ArrayList<String>();
        whiteList.add("portal.example");
        whiteList.add("company.example");
        whiteList.add("games.example");
        whiteList.add("aliyun.com");
        whiteList.add("cdn.adsite.example");
        whiteList.add("203.0.113.10:7701");
        whiteList.add("qq.com");
        whiteList.add("tenpay.com");
        whiteList.add("alipay.com");
        whiteList.add("alipayobjects.com");
        whiteList.add("alicdn.com");
        whiteList.add("geetest.com");
        whiteList.add("gtimg.com");
        whiteList.add("partnersdk.example");
        whiteList.add("weixin://");
        whiteList.add("alipays:");
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Whether a web page may be opened with the SDK's bridge: its host is the host of the page that
     * opens it, or a listed domain or a subdomain of one (an entry with a port names host:port).
     */
    public static boolean isTrusted(List<String> whiteList, String url, String pageUrl) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL with no host, such as a relative path, is rejected before any list check.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            return true;
        }
        // Lower-casing makes list matching case-insensitive as long as the entries are lower case;
        // the opener check above already ignored case.
        host = host.toLowerCase(Locale.US);
        String authority = uri.getPort() != -1 ? host + ":" + uri.getPort() : host;
        for (String s : whiteList) {
            if (s.contains(":") ? authority.equals(s) : host.equals(s) || host.endsWith("." + s)) {
                return true;
            }
        }
        return false;
    }
}
