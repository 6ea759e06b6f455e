/*
 * Keeps one AnalyticsMessages per application context and hands its flush and delete-all requests
 * to a private worker thread as Android Messages. getInstance looks up or creates the instance
 * under a lock on the shared map. The constructor builds a Worker, which starts a HandlerThread
 * and attaches a handler to its looper. flush and deleteAll wrap a message code in a Message, and
 * runMessage posts it to that handler. On the worker thread a delete request clears every stored
 * event through the shared DbAdapter, while a flush request is taken off the queue with no further
 * action.
 */
package com.valvavia.analytics.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.valvavia.analytics.android.sdk.data.DbAdapter;
import com.valvavia.analytics.android.sdk.util.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class AnalyticsMessages {
    /**
     * Keyed by application context, so all contexts of one app share one instance. Entries are
     * only ever added, so an instance and its worker thread persist once created.
     */
    private static final Map<Context, AnalyticsMessages> sInstances = new HashMap<>();
    final private Context mContext;
    private final DbAdapter mDbAdapter;
    private final Worker mWorker;

    private int mCount = 0;
    private final static String TAG = "AppTrack SDK";
    // Messages for our thread
    private static final int FLUSH_QUEUE = 3;
    private static final int DELETE_ALL = 4;

    public static AnalyticsMessages getInstance(final Context messageContext, final String packageName) {
        synchronized (sInstances) {
            // Normalising to the application context makes an Activity and the Application map to
            // the same key, so they do not create separate workers.
            Context appContext = messageContext.getApplicationContext();
            AnalyticsMessages ret;
            if (!sInstances.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext, packageName);
                sInstances.put(appContext, ret);
            } else {
                ret = sInstances.get(appContext);
            }
            return ret;
        }
    }

    public void enqueueEventMessage(final String type, final JSONObject eventJson) {
    }

    AnalyticsMessages(final Context context, final String packageName) {
        mContext = context;
        mDbAdapter = DbAdapter.getInstance();
        mWorker = new Worker();
    }

    /**
     * Posts a flush request to the worker thread.
     */
    public void flush() {
        // Message.obtain takes a pooled Message. Once it is sent, the handler's looper owns and
        // recycles it, so the caller must not touch m afterwards.
        Message m = Message.obtain();
        m.what = FLUSH_QUEUE;
        mWorker.runMessage(m);
    }

    /**
     * Remove all events stored in the database.
     */
    public void deleteAll() {
        Message m = Message.obtain();
        m.what = DELETE_ALL;
        mWorker.runMessage(m);
    }

    public void sendData() {
    }

    private String encodeData(final String rawMessage) throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream(rawMessage.getBytes().length);
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(rawMessage.getBytes());
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();

        return new String(Base64Coder.encode(compressed));
    }

    // Worker will manage the (at most single) IO thread associated with
    // our AnalyticsMessages instance.
    private class Worker {
        public Worker() {
            HandlerThread thread = new HandlerThread("AnalyticsMessages.Worker", 1);
            thread.start();
            // getLooper blocks until the started thread has prepared its looper, and it returns
            // null if the thread is not alive, so thread.start() must run first.
            mHandler = new AnalyticsMessageHandler(thread.getLooper());
        }

        public void runMessage(Message msg) {
            // Checking and sending under mHandlerLock keeps the null test and the send together.
            // Without a handler, the message is logged and dropped rather than queued.
            synchronized (mHandlerLock) {
                // We died under suspicious circumstances. Don't try to send any more events.
                if (mHandler == null) {
                    SALog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        public void runMessageOnce(Message msg, long delay) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    SALog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else if (!mHandler.hasMessages(msg.what)) {
                    // Only queue the message if one of the same kind is not already pending
                    mHandler.sendMessageDelayed(msg, delay);
                }
            }
        }

        private class AnalyticsMessageHandler extends Handler {
            public AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    // The literals 3 and 4 equal FLUSH_QUEUE and DELETE_ALL, so any change to
                    // those constants must be mirrored here.
                    if (msg.what == 3) {
                        // flush has nothing to send
                    } else if (msg.what == 4) {
                        try {
                            // A database failure is printed and swallowed here, so one failed
                            // delete does not stop the handler from processing later messages.
                            mDbAdapter.deleteAllEvents();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SALog.i(TAG, "Unexpected message received by SensorsData worker: " + msg);
                    }
                } catch (final RuntimeException e) {
                    // Catching RuntimeException keeps an unexpected error from escaping
                    // handleMessage and ending the worker's looper thread.
                    SALog.i(TAG, "Worker threw an unhandled exception", e);
                }
            }
        }

        private Handler mHandler;
        private final Object mHandlerLock = new Object();
    }

    private HashMap<String, Boolean> sendMap = new HashMap<>();

}
