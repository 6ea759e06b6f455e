package com.utils.android.library.utils;

/** 同 com.welbevo.stsdk.base.util.PluginUtil */
public class PluginUtil extends com.welbevo.stsdk.base.util.PluginUtil {
}
