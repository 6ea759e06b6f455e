package com.welbevo.stsdk.extra;

import com.selvabex.sdk.SDKParams;

import java.util.Map;

/** The ShengTian SDK's name for SDKParams. */
public class ExtSDKParams extends SDKParams {

    public ExtSDKParams(Map<String, String> configs) {
        super(configs);
    }
}
