/*
 * Root of an SDK screen. Subclasses build their layout in init, and BaseActivity forwards its
 * lifecycle, results and back key to the empty hooks here, which subclasses override. The view
 * starts activities in three ways: through its context, through the plugin manager, or, when a
 * result is wanted, through the BaseActivity set by setBaseActivity.
 */
package com.welbevo.stsdk.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.dynamicload.internal.STDLPluginManager;
import com.welbevo.stsdk.base.activity.BaseActivity;

/**
 * Root view of an SDK screen. The constructor calls init, so subclasses bind their views there.
 */
public abstract class BaseView extends FrameLayout {
    protected BaseActivity mBaseActvity;

    public BaseView(Context context) {
        super(context);
        // init runs while the subclass is still being built, before its field initialisers; a
        // subclass field with an initialiser will overwrite any value that init gave it.
        init(LayoutInflater.from(context));
    }

    public abstract void init(LayoutInflater inflater);

    public void setBaseActivity(BaseActivity activity) {
        mBaseActvity = activity;
    }

    public BaseActivity getmBaseActvity() {
        return mBaseActvity;
    }

    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    public void finish() {
        // Closes the screen only when the view's context is an Activity; otherwise it does
        // nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(null, cls);
    }

    public void startActivity(Bundle extras, Class<?> cls) {
        Intent intent = new Intent(getContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        getContext().startActivity(intent);
    }

    public void startActivity(STDLIntent intent) {
        STDLPluginManager.getInstance(getContext()).startPluginActivity(getContext(), intent);
    }

    public void startActivityForResult(Bundle extras, Class<?> cls, int requestCode) {
        // Needs setBaseActivity to have been called first. The result reaches this view only if it
        // is that activity's contentView.
        mBaseActvity.startActivityForResult(extras, cls, requestCode);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Empty by default, so a view that doesn't override it ignores the back key, since
     * BaseActivity calls this in place of its own back handling.
     */
    public void onBack() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
