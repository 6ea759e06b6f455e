/*
 * Callback that YFYAuthPlatform.onAuthClick forwards each click to.
 */
package com.selvabex.sdk.platform;

public interface YFYAuthListener {
    public void onAuthClick();
}
