/*
 * Remembers which dialog URLs or ids have already been seen, in one static map shared by every
 * method and created on the first contains call.
 */
package com.valvavia.haizhua.jswebbridge.library.commen;

import java.util.HashMap;

public class ShowDialogCacheUrl {
    private static HashMap<String, String> urlMap;

    public static void clean() {
        if (urlMap != null) {
            urlMap.clear();
        }
    }
    public static void clean(String id) {
        if (urlMap != null) {
            urlMap.remove(id);
        }
    }


    /**
     * Checks and records in one step: the first call for a URL stores it and returns false, and
     * later calls return true until clean removes it.
     */
    public static boolean contains(String url) {
        if (urlMap == null) {
            urlMap = new HashMap<>();
        }
        if (urlMap.containsKey(url)) {
            return true;
        } else {
            urlMap.put(url, url);
            return false;
        }
    }

    /**
     * Keys on id and stores extend under it for getExtend; the first call for an id returns false,
     * later calls true.
     */
    public static boolean contains(String url, String id, String extend) {
        if (urlMap == null) {
            urlMap = new HashMap<>();
        }
        if (urlMap.containsKey(id)) {
            return true;
        } else {
            urlMap.put(id, extend);
            return false;
        }
    }

    /**
     * Returns "" before the map exists, but null for an id that was never recorded.
     */
    public static String getExtend(String id) {
        if (urlMap == null) {
            return "";
        } else {
            return urlMap.get(id);
        }
    }
}
