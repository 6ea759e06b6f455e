package com.dravovik.crashsight;

/**
 * One SDK version entry sent in the request's reserved map.
 */
public class a_2 {
    public String versionKey;
    public String version;
}
