package com.selvabex.sdk.utils;

import com.utils.android.library.utils.DeviceUtil;

/** The YFY SDK's name for DeviceUtil's ANDROID_ID look-up (getAndroid). */
public class YFYSystemIdentifierTools extends DeviceUtil {
}
