package com.welbevo.stsdk.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单验证的工具类。
 */
public class WhiteListUtils {

    /**
     * Global toggle read by other classes. It is public, static and mutable, so any caller can
     * change it at runtime.
     */
    public static boolean WHITE_LIST_SWITCH = true;

    private List<String> whiteList;
    private static WhiteListUtils instance;
    /**
     * Lazy singleton without synchronization, so concurrent first calls may each build an
     * instance. The constructor is public, so more instances can also exist.
     */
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
        // Always returns null, never the list built in the constructor, so callers must handle a
        // null result.
        return null;
    }
}
