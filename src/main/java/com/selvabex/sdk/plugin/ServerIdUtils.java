/*
 * Exposes RevLogicUtils.getServerListId under the name getServerId.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.utils.RevLogicUtils;

public class ServerIdUtils {
    public static String getServerId(){
        return RevLogicUtils.getServerListId();
    }
}
