package com.valvavia.analytics.android.sdk;

/**
 * What sharedInstance() gives before init: settings are kept, nothing is sent and no heartbeat
 * starts.
 */
public class ValvaviaDataAPIEmptyImplementation extends ValvaviaDataAPI {

    ValvaviaDataAPIEmptyImplementation() {
        super(null);
    }

    @Override
    public void startAppHeart() {
    }

    @Override
    public void sendAppStartManual() {
    }
}
