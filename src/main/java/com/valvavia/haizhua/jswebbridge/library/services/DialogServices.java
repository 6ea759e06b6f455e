/*
 * A started service that turns each start Intent into a delayed web-page task on
 * WeakReferenceHandler. It returns no binder, so it can only be started, not bound.
 */
package com.valvavia.haizhua.jswebbridge.library.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvavia.haizhua.jswebbridge.library.handler.WeakReferenceHandler;

public class DialogServices extends Service {

        private final String TAG = "DialogServices";
    public static final String KEY_URL = "key_url";
    public static final String KEY_DELAY_TIME = "key_delay_time";
    public static final String KEY_ID = "key_id";
    public static final String KEY_EXTENS = "key_extens";


        @Override
        public IBinder onBind(Intent intent) {
                return null;
        }

        @Override
        public void onCreate() {
                super.onCreate();
            System.out.println(String.format("%s:%s", TAG, "onCreate"));
        }


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            System.out.println(String.format("%s:%s", TAG, "onStartCommand"));
                // Keeps the base class's restart mode; a restart may deliver a null intent, which
                // the check below skips.
                int i = super.onStartCommand(intent, flags, startId);
                if (intent != null) {
                    String url  = intent.getStringExtra(KEY_URL);
                    // A missing delay defaults to 0, so the task is posted to run with no delay.
                    int delayTime = intent.getIntExtra(KEY_DELAY_TIME,0);
                    String id = intent.getStringExtra(KEY_ID);
                    String extens = intent.getStringExtra(KEY_EXTENS);
                    System.out.println(String.format("%s:%s",  TAG,"addDialodTask"));
                    // Passes this service as the context; the handler keeps only its application
                    // context for the later activity launch.
                    WeakReferenceHandler.getInstance().addDialodTask(this,url,delayTime,id,extens);
                }
                return i;
        }
}
