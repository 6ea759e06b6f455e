/*
 * Callback that receives a language string when a language change is passed on.
 */
package com.selvabex.sdk.listener;

public interface OnLanguageChangeToCPListener {
    void onChange(String language);
}
