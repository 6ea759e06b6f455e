package com.valvavia.analytics.android.sdk;

public interface IUUIDGetter {
    /**
     * Called with the device UUID once it is known.
     */
    void onUUIDGetComplete(String uuid);
}
