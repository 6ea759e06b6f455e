/*
 * Callback taking a language string plus a flag saying whether it changed.
 */
package com.selvabex.sdk.listener;

public interface OnLanguageChangeToSDKListener {
    void onChange(String language,boolean isChange);
}
