package com.welbevo.stsdk.utils;

import com.valvavia.analytics.android.sdk.util.DeviceUtil;

/**
 * The device's system ids: those of the analytics SDK.
 */
public class StSystemIdentifierTools extends DeviceUtil {
}
