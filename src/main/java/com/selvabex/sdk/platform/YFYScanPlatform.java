/*
 * Lazily creates one YFYScanCode in a static field and returns it on each call; the class itself
 * cannot be instantiated.
 */
package com.selvabex.sdk.platform;

import com.selvabex.sdk.plugin.YFYScanCode;

public class YFYScanPlatform {

    private static YFYScanCode yfyScan;

    private YFYScanPlatform() {
    }

    public static YFYScanCode getInstance() {
        if (yfyScan == null) {
            yfyScan = new YFYScanCode();
        }
        return yfyScan;
    }

}
