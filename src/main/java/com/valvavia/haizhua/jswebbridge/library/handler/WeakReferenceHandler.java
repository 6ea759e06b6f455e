/*
 * Schedules delayed tasks that each open a web page in YFYSdkWebActivity, keyed by a
 * caller-supplied task id. A single shared instance holds a static map from task id to its
 * Runnable, so the static remove methods can cancel posted work by id. The remove methods do
 * nothing until getInstance has created the instance and its map. Each task removes its own map
 * entry when it runs, and only starts the activity if the app is in the foreground at that moment.
 */
package com.valvavia.haizhua.jswebbridge.library.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.valvavia.haizhua.jswebbridge.library.commen.BackgroundUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class WeakReferenceHandler extends Handler {

    /**
     * Created lazily; the no-argument Handler constructor binds it to the Looper of the thread
     * that first calls getInstance.
     */
    private static WeakReferenceHandler instance;
    /**
     * Static, but only filled in by the private constructor.
     */
    private static HashMap<String, Runnable> ruanAbleMap;


    private WeakReferenceHandler() {
        ruanAbleMap = new HashMap<>();
    }

    public static WeakReferenceHandler getInstance() {
        synchronized (WeakReferenceHandler.class) {
            if (instance == null) {
                instance = new WeakReferenceHandler();
            }
        }
        return instance;
    }

    public static void removeAllTask() {
        if (ruanAbleMap == null) {
            return;
        }
        Iterator<String> it = ruanAbleMap.keySet().iterator();
        while (it.hasNext()) {
            removeTask(it.next());
        }
    }

    /**
     * Cancels the pending Runnable for the id but leaves its map entry in place.
     */
    public static void removeTask(String taskId) {
        if (ruanAbleMap == null) {
            return;
        }
        Runnable runnable = ruanAbleMap.get(taskId);
        instance.removeCallbacks(runnable);
    }

    public static void removeTasks(JSONArray taskIds) throws JSONException {
        if (taskIds == null) {
            return;
        }
        for (int i = 0; i < taskIds.length(); i++) {
            removeTask(taskIds.getString(i));
        }
    }

    public void addDialodTask(final Context context, final String url, int delayTime, final String taskId, String extend) {
        final Context appContext = context.getApplicationContext();
        // A repeated taskId replaces the map entry, so later removal by id reaches only the newest
        // Runnable.
        ruanAbleMap.put(taskId, new Runnable() {
            public void run() {
                // Removes the entry only if it still maps to this Runnable, so a newer task posted
                // under the same id keeps its entry.
                if (ruanAbleMap.get(taskId) == this) {
                    ruanAbleMap.remove(taskId);
                }
                System.out.println(BackgroundUtils.isBackground(appContext) ? "运行状态：后台运行" : "运行状态：前台运行");
                // Only open the web page while the app is in the foreground
                if (!BackgroundUtils.isBackground(appContext)) {
                    System.out.println("运行状态:xx前台运行");
                    Intent intent = new Intent();
                    intent.setClass(appContext, YFYSdkWebActivity.class);
                    intent.putExtra("data", url);
                    // NEW_TASK is needed because the application context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        });
        // delayTime is in seconds; for example, 5 becomes a 5000 ms delay.
        postDelayed(ruanAbleMap.get(taskId), delayTime * 1000);
    }

}
