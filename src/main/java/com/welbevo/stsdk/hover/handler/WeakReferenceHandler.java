/*
 * Schedules delayed tasks, keyed by id, that open HtmlActivityError with a given URL through the
 * plugin manager. A task opens it only if the app is in the foreground when the delay ends.
 * Callers share the single handler from getInstance. Pending runnables live in a static map, so
 * the static remove methods can cancel tasks by id, by a list of ids, or all at once. removeTask
 * reads the instance field directly, so getInstance must have run first.
 */
package com.welbevo.stsdk.hover.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.dynamicload.internal.STDLPluginManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.hover.activity.HtmlActivityError;
import com.welbevo.stsdk.services.DialogServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WeakReferenceHandler extends Handler {

    /**
     * Created lazily by getInstance and null until that first call.
     */
    private static WeakReferenceHandler instance;

    /**
     * Static; an entry is dropped when its task runs or is removed, and a repeated id cancels the
     * earlier posted task before replacing it.
     */
    private static HashMap<String, Runnable> ruanAbleMap = new HashMap<>();

    private WeakReferenceHandler(final DialogServices activity) {

    }

    private WeakReferenceHandler() {

    }

    /**
     * The lock makes concurrent first calls create one instance; the return reads the field after
     * the lock is released.
     */
    public static WeakReferenceHandler getInstance() {
        synchronized (WeakReferenceHandler.class) {
            if (instance == null) {
                instance = new WeakReferenceHandler();
            }
        }
        return instance;
    }


    /**
     * time is in seconds; for example, 5 posts the task 5000 ms later. Reusing an id first cancels
     * the runnable already posted for it, so only the latest call per id runs.
     */
    public void addDialodTask(final Context context, final String url, int time, final String id, String extend) {
        removeCallbacks(ruanAbleMap.get(id));
        ruanAbleMap.put(id, new Runnable() {
            @Override
            public void run() {
                // Drops its own entry first, so a later removeTask for this id finds nothing.
                ruanAbleMap.remove(id);

                System.out.println(STTools.isBackground(context.getApplicationContext()) ? "运行状态：后台运行" : "运行状态：前台运行");

                // If the app is in the background, the task ends without opening anything.
                if (STTools.isBackground(context.getApplicationContext())) {
                } else {
                    System.out.println("运行状态:xx前台运行");
                    STDLIntent stdlIntent = new STDLIntent("com.valvavia.sdk.plugin.yilewan", HtmlActivityError.class);
                    stdlIntent.putExtra("html_url", url);
                    // NEW_TASK lets the activity start from a context that is not an activity.
                    stdlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startPluginActivity(context, stdlIntent);
                }
            }
        });

        this.postDelayed(ruanAbleMap.get(id), time * 1000);
    }

    private void startPluginActivity(Context context, STDLIntent stdlIntent) {
        STDLPluginManager.getInstance(context).startPluginActivity(context, stdlIntent);

    }

    /**
     * Takes the entry out of the map and cancels its posted runnable on the shared instance.
     */
    public static void removeTask(String id) {
        instance.removeCallbacks(ruanAbleMap.remove(id));
    }

    /**
     * A null array does nothing. Otherwise each element is read as a string id and cancelled in
     * order.
     */
    public static void removeTasks(JSONArray ids) throws JSONException {
        if(ids==null)
            return;
        for (int i=0;i<ids.length();i++)
            removeTask(ids.getString(i));

    }

    public static void removeAllTask() {
        if(ruanAbleMap==null)
            return;
        // Iterates a copy, since removeTask drops each entry from the map.
        for (String id : new ArrayList<>(ruanAbleMap.keySet())) {
            removeTask(id);
        }
    }
}
