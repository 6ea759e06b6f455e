/*
 * Declares the calls that move data across to native code: memory and swap figures come back as
 * long arrays, and foreground and log updates report a boolean. App state and memory info strings
 * are written and read back, and user key-values and logs are read.
 */
package com.dravovik.crashsight.crashreport;

public interface NativeInterface {

  long[] getTotalMemAndSwapFromNative();

  long[] getAvailableMemAndSwapFromNative();

  long[] getRssVssFromNative();

  boolean setNativeIsAppForeground(boolean isForeground);

  boolean appendLogToNative(String level, String tag, String log);

  void updateAppState(String state);

  String readAppState();

  void updateMemInfo(String memInfo);

  String readMemInfo();

  void updateUserKv();

  String readUserKv();

  String readUserLog();

  void storeLastMmapFile();

  String getSystemPropertyFromNative(final String name);

}
