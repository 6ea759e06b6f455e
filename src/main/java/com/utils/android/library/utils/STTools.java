package com.utils.android.library.utils;

/** 同 com.welbevo.stsdk.base.util.STTools */
public class STTools extends com.welbevo.stsdk.base.util.STTools {
}
