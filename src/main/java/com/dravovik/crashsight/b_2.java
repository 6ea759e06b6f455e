package com.dravovik.crashsight;

import java.util.List;

/**
 * Name prefix of the SDK's database, preference and file names, and the extra SDK version entries.
 */
public class b_2 {
    public static List<a_2> b = null;

    public static String b() {
        return "";
    }
}
