package com.welbevo.stsdk.utils;

import com.selvabex.sdk.utils.YFYDeviceUtils;

/**
 * The report fields of the device: the platform's.
 */
public class STDeviceUtils extends YFYDeviceUtils {
}
