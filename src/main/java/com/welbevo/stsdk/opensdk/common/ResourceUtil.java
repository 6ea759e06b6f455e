package com.welbevo.stsdk.opensdk.common;

import com.selvabex.sdk.utils.ResourceUtils;

/** The ShengTian SDK's name for ResourceUtils. */
public class ResourceUtil extends ResourceUtils {
}
