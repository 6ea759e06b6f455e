/*
 * Single-method callback that receives a result string through onOAIDGetComplete.
 */
package com.valvavia.analytics.android.sdk;

public interface IOAIDGetter {
    void onOAIDGetComplete(String result);
}
