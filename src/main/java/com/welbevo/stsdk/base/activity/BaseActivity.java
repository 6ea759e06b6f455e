/*
 * Base activity of the SDK's screens. A subclass sets contentView, and the activity forwards
 * resume, pause, destroy, activity results, permission results and the back key to it, each only
 * while it is non-null. It also offers helpers to start activities for a result or plugin
 * services, read the current user and show a toast.
 */
package com.welbevo.stsdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.dynamicload.internal.STDLPluginManager;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

/**
 * Activity of the SDK screens: holds its BaseView and hands it the lifecycle, results and back key.
 */
public class BaseActivity extends Activity {
    /**
     * Set to this in onCreate and null before then.
     */
    protected Activity that;
    /**
     * Left null by this class; a subclass assigns it, and until then every forwarded callback is
     * skipped.
     */
    protected BaseView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The view gets onDestroy before super.onDestroy, the reverse of resume and pause, where
        // super runs first.
        if (contentView != null) {
            contentView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentView != null) {
            contentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contentView != null) {
            contentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A screen with a view closes only through its own buttons; the view decides what back does.
     */
    @Override
    public void onBackPressed() {
        if (contentView != null) {
            contentView.onBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setAnim() {
        // Zero for both animations means no transition for the activity switch that was just
        // started or finished.
        overridePendingTransition(0, 0);
    }

    /**
     * Null extras start the activity without any. The result comes back through onActivityResult,
     * which hands it on to contentView.
     */
    public void startActivityForResult(Bundle extras, Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startPluginService(STDLIntent intent) {
        STDLPluginManager.getInstance(this).startPluginService(this, intent);
    }

    public User getUser_2() {
        return UserManager.getInstance(this).getUser();
    }

    public void showToast(String msg) {
        STToast.show(this, msg);
    }
}
