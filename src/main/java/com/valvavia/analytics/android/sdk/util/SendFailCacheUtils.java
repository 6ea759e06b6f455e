/*
 * Keeps a bounded in-memory queue of payloads and mirrors it to Log.txt in the app's external
 * "Documents" folder. Each entry is stored with split_char appended, and the whole file is
 * rewritten on every add. getRecentSubQueue splits the file back on that marker, refilling the
 * queue and returning the entries without it, and delRecentSubQueue drops the queue and the file
 * together.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.SALog;
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.Queue;

public class SendFailCacheUtils {

    private static final String fileName = "Log.txt";
    private static SendFailCacheUtils instance;
    private Queue<String> queue = new LinkedList<>();

    /**
     * Appended to every stored entry and used as the only delimiter when the file is read back,
     * since the file holds no newlines between entries.
     */
    public static final String split_char = "MjAxMTEyeENvZENhbENvTGE====";

    public static SendFailCacheUtils getInstance() {
        if (instance == null) {
            instance = new SendFailCacheUtils();
        }

        return instance;
    }

    public void addQueue(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            SALog.i("addQueue,But data empty,Return");
            return;
        }
        if (queue == null) {
            queue = new LinkedList<>();
        }

        // The oldest entries are evicted until there is room. With a bulk size of 50 and 50
        // queued, one is removed before the new one is added.
        while (queue.size() >= ValvaviaDataAPI.sharedInstance().getFlushBulkSize()) {
            queue.remove();
        }

        queue.add(data + split_char);
        addRecentSubQueue(context, queue);
    }

    public void removeQueue() {
        if (queue == null) {
            return;
        }
        // LinkedList.remove throws NoSuchElementException when the queue is empty.
        queue.remove();
    }

    /**
     * The file is recreated and every entry is written back to back, so the file always reflects
     * the whole queue passed in.
     */
    public void addRecentSubQueue(Context context, Queue<String> data) {
        try {
            File file = new File(context.getExternalFilesDir("Documents"), "Log.txt");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "UTF-8"), 2048);
            for (String datum : data) {
                out.write(datum);
            }

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Queue<String> getRecentSubQueue(Context context) {
        Queue<String> rQueue = new LinkedList<>();
        File f = new File(context.getExternalFilesDir("Documents"), "Log.txt");
        if (!f.exists()) {
            return null;
        }
        StringBuilder data = new StringBuilder();
        try {
            InputStream fis = new FileInputStream(f);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis,
                    "UTF-8"));
            String strRow;
            // Lines are joined without their line breaks, which the marker-based split does not
            // need.
            while ((strRow = br.readLine()) != null) {
                data.append(strRow);
            }

            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String splitStr = data.toString();

        // Each entry goes into the shared queue with its marker and into the returned queue
        // without it. Text after the last marker is dropped, so "a<M>b<M>" returns [a, b].
        while (splitStr.contains(split_char)) {
            String line = splitStr.substring(0, splitStr.indexOf(split_char) + split_char.length());
            queue.add(line);
            rQueue.add(splitStr.substring(0, splitStr.indexOf(split_char)));
            splitStr = splitStr.substring(splitStr.indexOf(split_char) + split_char.length());
        }

        return rQueue;
    }

    /**
     * Setting the queue to null is safe for addQueue, which recreates it on its next call.
     */
    public void delRecentSubQueue(Context context) {
        if (queue != null) {
            queue = null;
        }
        File f = new File(context.getExternalFilesDir("Documents"), "Log.txt");
        try {
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
