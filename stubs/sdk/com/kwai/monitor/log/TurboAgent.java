// Stand-in for the Kwai (Kuaishou) ad-attribution SDK's TurboAgent, which is not served: an ad
// service, so every report does nothing.
package com.kwai.monitor.log;

import android.app.Activity;

public class TurboAgent {

    public static void init(TurboConfig config) {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }

    public static void onAppActive() {
    }

    public static void onRegister() {
    }

    public static void onPay(double value) {
    }

    public static void onOrderSubmit(double value) {
    }

    public static void onGameCreateRole(String roleName) {
    }

    public static void onGameUpgradeRole(int level) {
    }

    public static void onGameWatchRewardVideo() {
    }
}
