/*
 * Gives each overridden IActivityCallback method a body that only writes the callback name to LOG
 * and changes no state, so a subclass can override just the hooks it needs and keep logging for
 * the rest.
 */
package com.selvabex.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.base.IActivityCallback;

public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
        LOG.i("onCreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LOG.i("onNewIntent");
    }

    @Override
    public void onStart() {
        LOG.i("onStart");
    }

    @Override
    public void onRestart() {
        LOG.i("onRestart");
    }

    @Override
    public void onResume() {
        LOG.i("onResume");
    }

    @Override
    public void onPause() {
        LOG.i("onPause");
    }

    @Override
    public void onStop() {
        LOG.i("onStop");
    }

    @Override
    public void onDestroy() {
        LOG.i("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode is logged; resultCode and data are ignored.
        LOG.i("onActivityResult requestCode = " + requestCode);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission names and grant results are not inspected.
        LOG.i("onRequestPermissionResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.i("onConfigurationChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is appended with no separator, giving e.g. onWindowFocusChangedtrue.
        LOG.i("onWindowFocusChanged" + hasFocus);
    }

    @Override
    public void onBackPressed() {
        LOG.i("onBackPressed");
    }

    @Override
    public void finish() {
        // Only logs; nothing here ends an activity.
        LOG.i("finish");
    }
}
