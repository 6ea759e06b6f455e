/*
 * Builds signatures and query strings from parameter maps. buildSign and buildPHPSign first filter
 * the map, then join the remaining entries as sorted key=value pairs, append the key and pass the
 * text to MD5.md5. CreateUrlString and CreateUrlStringNoEncode use the same sorted join to build
 * query strings, with and without URL encoding of values.
 */
package com.selvabex.sdk.utils;

import com.selvabex.sdk.log.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterApiUtil {
    private static final String TAG = "YFYSDK";

    /**
     * Appends the key straight after the joined pairs with no separator, so pairs "a=1&b=2" with
     * key k are hashed as "a=1&b=2k".
     */
    private static String BuildMysign(Map sArray, String key) {
        String linkStr = CreateLinkString(sArray);
        String prestr = linkStr + key;

        // the key itself is kept out of the log
        Log.i(TAG, "before");
        Log.i(TAG, linkStr);
        String mysign = MD5.md5(prestr);

        Log.i(TAG, "before");
        Log.i(TAG, mysign);
        return mysign;
    }

    /**
     * Unlike BuildMysign, this puts "&" between the pairs and the key, so pairs "a=1&b=2" with key
     * k are hashed as "a=1&b=2&k".
     */
    private static String BuildPHPsign(Map sArray, String key) {
        String linkStr = CreateLinkString(sArray);
        String prestr = linkStr + "&" + key;

        // the key itself is kept out of the log
        Log.i(TAG, linkStr);
        String mysign = MD5.md5(prestr);

        return mysign;
    }

    /**
     * Keys are sorted in natural String order, so equal maps always give equal text. Each value is
     * cast to String, which holds when the map comes from ParaFilter. For {b=2, a=1} the result is
     * "a=1&b=2", and an empty map gives "".
     */
    private static String CreateLinkString(Map params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) params.get(key);

            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    /**
     * Only values are URL-encoded, not keys, and a null value becomes an empty string, so {q="a
     * b", z=null} gives "q=a+b&z=".
     */
    public static String CreateUrlString(Map params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).toString();
            String value;
            if (params.get(key) == null) {
                value = "";
            } else {
                value = params.get(key).toString();
            }

            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + URLEncoder.encode(value);
            } else {
                prestr = prestr + key + "=" + URLEncoder.encode(value) + "&";
            }
        }
        return prestr;
    }

    //通用方法
    public static String CreateUrlStringNoEncode(Map map) {
        // Same sorted join as CreateUrlString, but values are written raw, so an & or = inside a
        // value passes through unchanged. The keys must be mutually comparable for the sort.
        List keys = new ArrayList(map.keySet());
        Collections.sort(keys);

        String url = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).toString();
            String value;
            if (map.get(key) == null) {
                value = "";
            } else {
                value = map.get(key).toString();
            }

            if (i == keys.size() - 1) {
                url = url + key + "=" + value;
            } else {
                url = url + key + "=" + value + "&";
            }
        }
        return url;
    }


    /**
     * Drops every entry whose value is null or empty, and the c_sign and sign_type entries
     * (matched case-insensitively), so they never take part in the signed text. The HashMap order
     * does not matter because CreateLinkString sorts later.
     */
    private static Map<String, Object> ParaFilter(Map<String, String> sArray) {
        List<String> keys = new ArrayList<String>(sArray.keySet());

        Map<String, Object> sArrayNew = new HashMap<String, Object>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = sArray.get(key);
            if (value == null || value.toString().equals("")
                    || key.equalsIgnoreCase("c_sign") || key.equalsIgnoreCase("sign_type")
            )
                continue;
            sArrayNew.put(key, value.toString());
        }
        return sArrayNew;
    }


    public static String buildPHPSign(Map<String, String> map,
                                      String key) {
        Map<String, Object> sPara = ParaFilter(map);

        return BuildPHPsign(sPara, key);
    }


    /**
     * Same filtering as buildPHPSign, but it signs with BuildMysign, which appends the key without
     * the "&" separator.
     */
    public static String buildSign(Map<String, String> map,
                                   String key) {
        return BuildMysign(ParaFilter(map), key);
    }
}
