/*
 * Tests AsyncExecutor, which runs a Worker's doInBackground on the executor it is given and
 * delivers onPostExecute or onCanceled on the main looper. Each worker logs where it ran into a
 * synchronized events list. waitFor pumps the Robolectric main looper until the expected number of
 * entries appear, because callbacks posted to the main thread only run when that looper is idled.
 */
package com.utils.android.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round so
     * posted callbacks run; on timeout it returns quietly and leaves the size check to the
     * caller's asserts.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The gate latch holds doInBackground after its first event is logged, so a test can keep a
     * thread busy; a latch of zero lets the worker run straight through.
     */
    private AsyncExecutor.Worker<String> worker(final String result, final boolean fail, final CountDownLatch gate) {
        return new AsyncExecutor.Worker<String>() {
            @Override
            protected String doInBackground() {
                events.add("background on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                if (fail) {
                    throw new IllegalStateException("boom");
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                events.add("post " + s + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            protected void onCanceled() {
                events.add("canceled " + result + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    @Test
    public void resultArrivesOnTheMainThread() throws Exception {
        new AsyncExecutor(Executors.newFixedThreadPool(4)).execute(worker("done", false, new CountDownLatch(0)));
        waitFor(2);
        assertEquals("background on main: false", events.get(0));
        assertEquals("post done on main: true", events.get(1));
    }

    @Test
    public void cancelAndFailureAnswerOnCanceled() throws Exception {
        // With a single thread, the second worker queues behind the first, which blocks on the
        // gate, so the cancel lands before the second worker ever starts.
        AsyncExecutor executor = new AsyncExecutor(Executors.newSingleThreadExecutor());
        CountDownLatch gate = new CountDownLatch(1);
        executor.execute(worker("failing", true, gate));
        FutureTask<String> queued = executor.execute(worker("queued", false, gate));
        queued.cancel(false);
        // Waits for the failing worker's background entry, so that worker holds the thread before
        // the gate opens.
        waitFor(1);
        gate.countDown();
        // Three events are expected: one background entry and two canceled entries. The thrown
        // exception reaches onCanceled, not onPostExecute, and the queued worker never logs a
        // background entry.
        waitFor(3);
        assertEquals(3, events.size());
        assertTrue(events.contains("canceled queued on main: true"));
        assertTrue(events.contains("canceled failing on main: true"));
        // No entry may begin with "post", so neither the failure nor the cancel produced a result
        // callback.
        for (String e : events) {
            assertNotEquals("post", e.substring(0, 4));
        }
    }
}
