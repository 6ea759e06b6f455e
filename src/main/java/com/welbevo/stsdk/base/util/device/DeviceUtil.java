package com.welbevo.stsdk.base.util.device;

/** 同 com.utils.android.library.utils.DeviceUtil */
public class DeviceUtil extends com.utils.android.library.utils.DeviceUtil {
}
