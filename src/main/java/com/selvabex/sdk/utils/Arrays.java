package com.selvabex.sdk.utils;

public class Arrays {
    public static boolean contain(Object[] arrays, Object target) {
        if (arrays == null || arrays.length == 0) {
            return false;
        } else {
            for (Object value : arrays) {
                // The value comes first in the comparison, so a null element throws
                // NullPointerException. A null target simply returns false.
                if (value.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }
}
