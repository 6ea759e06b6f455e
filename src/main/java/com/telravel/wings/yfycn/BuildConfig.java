package com.telravel.wings.yfycn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telravel.wings.yfycn";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3300;
  public static final String VERSION_NAME = "3.3.0";
}
