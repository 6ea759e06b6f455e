// Stand-in for the GuangDianTong (Tencent ads) media-attribution wrapper: an ad service, not
// rebuilt. Every report does nothing.
package com.selvabex.sdk;

public class GuangDianTongSDK {

    private static final GuangDianTongSDK instance = new GuangDianTongSDK();

    public static GuangDianTongSDK getInstance() {
        return instance;
    }

    public void appStart() {
    }

    public void register() {
    }

    public void login() {
    }

    public void pay(String price, String name) {
    }

    public void completeOrder() {
    }

    public void onCreateRole(String roleName) {
    }

    public void onUpdateLevel(String level) {
    }
}
