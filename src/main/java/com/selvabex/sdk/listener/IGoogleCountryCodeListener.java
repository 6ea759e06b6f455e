/*
 * Callback that delivers a single string, passed as the google parameter.
 */
package com.selvabex.sdk.listener;

public interface IGoogleCountryCodeListener {
    void onListener(String google);
}
