package com.welbevo.stsdk.base.util;

/** The ShengTian SDK's name for com.selvabex.sdk.utils.MD5. */
public class MD5 extends com.selvabex.sdk.utils.MD5 {
}
