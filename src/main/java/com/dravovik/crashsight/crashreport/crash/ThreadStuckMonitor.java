/*
 * Watches a native thread, given by its tid, and reports it as stuck when its stack trace stays
 * the same across repeated samples. reportStuck claims the tid in a shared concurrent map so only
 * one watch runs per tid, then hands the work to a pooled thread. monitorTask reads the stack
 * through the native bridge, compares string hashes once per interval, and frees the tid through
 * cleanUp when it returns. getInstance sets the static bridge, so it must run before any watch
 * starts.
 */
package com.dravovik.crashsight.crashreport.crash;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.jni.NativeBridge;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadStuckMonitor {

  private static ThreadStuckMonitor instance = null;
  private final ConcurrentHashMap<Integer, Integer> activeMonitors = new ConcurrentHashMap<>();
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private static NativeBridge nativeBridge = null;

  // singleton implementation
  public static synchronized ThreadStuckMonitor getInstance() {
    if (instance == null) {
      instance = new ThreadStuckMonitor();
      nativeBridge = NativeBridge.getInstance();
    }

    return instance;
  }

  public void reportStuck(final int tid, final int maxRetryTime,
      final long interruptTimeMs, final String threadName,
      final String message, final String updateMsg, int nativeDumpType, String nativeLogPath) {
    // putIfAbsent returns the earlier value, so a second request for a tid that is already being
    // watched is rejected without starting another task.
    if (activeMonitors.putIfAbsent(tid, tid) != null) {
      ELog.error("[monitorTask]tid = " + tid + " already monitoring");
      return;
    }

    executor.submit(new Runnable() {
      @Override
      public final void run() {
        // Naming the pooled thread after the tid makes each watch easy to tell apart in thread
        // dumps.
        Thread.currentThread().setName("stuckMonitor-" + tid);
        monitorTask(tid, maxRetryTime, interruptTimeMs, threadName, message, updateMsg, nativeDumpType, nativeLogPath);
      }
    });
  }

  private void monitorTask(final int tid, final int maxRetryTime, final long interruptTimeMs,
      final String threadName, final String message, final String updateMsg, int nativeDumpType, String nativeLogPath) {

    String initialStack = nativeBridge.getThreadStackTrace(tid);
    if (initialStack == null || initialStack.isEmpty()) {
      cleanUp(tid);
      return;
    }

    String initialStacksHash = calculateHash(initialStack);

    ELog.debug("[monitorTask]tid = " + tid + ", initialStack = " + initialStack);
    ELog.debug("[monitorTask]tid = " + tid + ", initialHash = " + initialStacksHash);

    AtomicInteger retryCount = new AtomicInteger(0);
    long spend = 0;

    // The counter is incremented before the test, so a maxRetryTime of 3 gives two samples (counts
    // 1 and 2), while 1 or less skips the loop and reports at once.
    while (retryCount.incrementAndGet() < maxRetryTime) {
      try {
        // subtract the time spent fetching the stack so checks stay on the interval
        Thread.sleep(Math.max(0L, interruptTimeMs - spend));
      } catch (InterruptedException e) {
        cleanUp(tid);
        Thread.currentThread().interrupt();
        return;
      }

      long updateBeginTime = System.currentTimeMillis();
      String currentStack = nativeBridge.getThreadStackTrace(tid);
      String currentStackHash = calculateHash(currentStack);
      spend = System.currentTimeMillis() - updateBeginTime;

      ELog.debug("[monitorTask]tid = " + tid + ", currentStack = " + currentStack);
      ELog.debug("[monitorTask]tid = " + tid + ", currentHash = " + currentStackHash);

      // Only hashes are compared, so different stacks whose hash codes collide still count as
      // unchanged.
      if (!currentStackHash.equals(initialStacksHash)) {
        cleanUp(tid);
        return;
      }
    }

    // This is reached only when every sample matched the first, and that first stack is sent with
    // the report.
    CrashReport.postException2(14, threadName, message, initialStack, updateMsg, nativeDumpType, nativeLogPath);
    cleanUp(tid);
  }

  private void cleanUp(int tid) {
    activeMonitors.remove(Integer.valueOf(tid));
  }

  private String calculateHash(String input) {
    if (input == null || input.isEmpty()) {
      return "0";
    }
    return Integer.toHexString(input.hashCode());
  }
}
