package com.selvabex.sdk.utils;

public class Arrays {
    public static boolean contain(Object[] arrays, Object target) {
        if (arrays == null || arrays.length == 0) {
            return false;
        } else {
            for (Object value : arrays) {
                // Null elements are skipped and never match. A null target simply returns false.
                if (value != null && value.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }
}
