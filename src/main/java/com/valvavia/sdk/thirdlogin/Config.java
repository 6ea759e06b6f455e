/*
 * Holds the SDK's version name and numeric version code as static fields.
 */
package com.valvavia.sdk.thirdlogin;

public class Config {
    public static String VERSION_NAME = "1.0.2";
    public static int VERSION_CODE = 2;
}
