/*
 * Service whose binder holds at most one float ball at a time. createFloat always removes the
 * current view before it builds a new FloatViewV2 on the given activity. Unbinding removes the
 * view, so it does not outlive the binding.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by FloatManagerV2: puts the float ball on an activity and takes it off again.
 */
public class FloatService extends Service {
    /**
     * One binder per service instance, returned to every bind call.
     */
    private final FloatBinder binder = new FloatBinder();
    private FloatViewV2 floatView;

    public class FloatBinder extends Binder {

        public void createFloat(Activity activity) {
            // Removing first keeps a second createFloat from leaving the earlier view attached.
            removeFloat();
            floatView = new FloatViewV2(activity);
        }

        public void removeFloat() {
            if (floatView != null) {
                floatView.removeFloatView();
                // Cleared so that a second removeFloat, or a later onUnbind, does nothing.
                floatView = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        binder.removeFloat();
        return super.onUnbind(intent);
    }
}
