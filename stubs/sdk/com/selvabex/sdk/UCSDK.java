// Stand-in for the UC media-attribution wrapper: an ad service, not rebuilt. Every report does
// nothing.
package com.selvabex.sdk;

public class UCSDK {

    private static final UCSDK instance = new UCSDK();

    public static UCSDK getInstance() {
        return instance;
    }

    public void onLaunchApp() {
    }

    public void onExitApp() {
    }

    public void onRegisterEvent() {
    }

    public void onRoleEVent() {
    }

    public void onUpgradeEvent(int level) {
    }

    public void onPayEvent(String price, String name) {
    }
}
