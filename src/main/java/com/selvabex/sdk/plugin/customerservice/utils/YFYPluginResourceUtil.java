package com.selvabex.sdk.plugin.customerservice.utils;

import com.selvabex.sdk.utils.ResourceUtils;

/** The plugin's name for ResourceUtils. */
public class YFYPluginResourceUtil extends ResourceUtils {
}
