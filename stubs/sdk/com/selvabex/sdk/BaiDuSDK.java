// Stand-in for the Baidu media-attribution wrapper: an ad service, not rebuilt. Every report does
// nothing.
package com.selvabex.sdk;

public class BaiDuSDK {

    private static final BaiDuSDK instance = new BaiDuSDK();

    public static BaiDuSDK getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void register() {
    }

    public void login() {
    }

    public void order(String price) {
    }

    public void pay(String price) {
    }

    public void onCreateRole() {
    }

    public void upgrade() {
    }
}
