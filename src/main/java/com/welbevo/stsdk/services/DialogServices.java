/*
 * Service that is only started, never bound. For each start command that has a non-null intent, it
 * passes the URL, delay, id and extension extras to the shared WeakReferenceHandler as a dialog
 * task.
 */
package com.welbevo.stsdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welbevo.stsdk.hover.handler.WeakReferenceHandler;

/**
 * Started by a web page's showDialog: opens the given page after the given delay.
 */
public class DialogServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent, which the default return value
        // from super allows; such a call queues nothing.
        if (intent != null) {
            // A missing key_delay_time reads as 0, and missing string extras read as null.
            WeakReferenceHandler.getInstance().addDialodTask(this, intent.getStringExtra("key_url"),
                    intent.getIntExtra("key_delay_time", 0), intent.getStringExtra("key_id"),
                    intent.getStringExtra("key_extens"));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
