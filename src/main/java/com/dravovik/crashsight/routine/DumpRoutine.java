/*
 * Runs one background thread that waits for a start delay and then posts a set number of routine
 * crash reports, spaced by an interval. start() either creates the single instance and its thread
 * or, if one already exists, overwrites its settings and sets restartRequested. run() then cuts
 * short its current wait or report loop and begins a new pass with the new settings. Settings are
 * read and written under the DumpRoutine class lock, and the instance is cleared only when a pass
 * ends with no restart pending.
 */
package com.dravovik.crashsight.routine;

import android.content.Context;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

public class DumpRoutine implements Runnable
{
    private DumpRoutine(Context context, int type, int timeUint, long milliseconds, long dumpInterval, int times, boolean withLog, String log)
    {
        this.crashType = type;

        this.timeMode = timeUint;
        this.timeMillis = milliseconds;
        this.intervalMillis = dumpInterval;
        this.dumpCount = times;
        this.withExtra = withLog;
        this.extra = log;

        this.restartRequested = false;
        this.dumpDir = context.getDir("crashSight", Context.MODE_PRIVATE).getAbsolutePath();
    }

    private int crashType;
    private long intervalMillis;
    private int dumpCount;
    private boolean withExtra;
    private String extra;
    private int timeMode;// 0 : absolute start time, 1 : relative delay
    private long timeMillis;
    private String dumpDir;
    private boolean restartRequested;

    /**
     * The running routine, or null when none; set in start() and cleared by run() when its last
     * pass ends.
     */
    private static DumpRoutine instance = null;

    public static void start(Context context, int type, int timeUint, long milliseconds, long dumpInterval, int times, boolean withLog, String log)
    {
        synchronized ( DumpRoutine.class )
        {
            // An existing routine is reconfigured instead of starting a second thread;
            // restartRequested makes its waits and report loop stop early, so run() recomputes the
            // delay from the new values.
            if ( instance != null ) {
                synchronized ( DumpRoutine.class )
                {
                    ELog.warn("There is already a dump routine! Modify it.");

                    instance.crashType = type;

                    instance.timeMode = timeUint;
                    instance.timeMillis = milliseconds;
                    instance.intervalMillis = dumpInterval;
                    instance.dumpCount = times;
                    instance.withExtra = withLog;
                    instance.extra = log;

                    instance.restartRequested = true;
                    instance.dumpDir = context.getDir("crashSight", Context.MODE_PRIVATE).getAbsolutePath();
                }
                return;
            }

            ELog.warn("Start a new dump routine");
            instance = new DumpRoutine(context, type, timeUint, milliseconds, dumpInterval, times, withLog, log);

            Thread dumpRoutineThread = new Thread(instance);
            dumpRoutineThread.setName("CrashSight_DumpRoutine");

            dumpRoutineThread.start();
        }
    }

    @Override
    public void run()
    {
        long delay = 0;
        do
        {
            synchronized ( DumpRoutine.class )
            {
                // Cleared before the delay is computed, so only a start() arriving after this
                // point triggers another pass.
                restartRequested = false;

                // Example: with timeMode 0 and timeMillis 5000 ms in the future, delay is 5000. A
                // start time already past gives a negative delay, and any other mode starts at
                // once.
                if ( timeMode == 0 ) {
                    delay = timeMillis - System.currentTimeMillis();
                } else if ( timeMode == 1 ) {
                    delay = timeMillis;
                } else {
                    delay = 0;
                }
            }

            if ( delay <= 0 ) {
                ELog.error("Start immediately\uff01");
            } else {
                waitFor(delay);
            }

            // A dumpCount of zero or less posts nothing, and the pass ends straight away.
            for ( int i = 0; i < dumpCount; ++i )
            {
                if (restartRequested) {
                    break;
                }

                try {
                    synchronized ( DumpRoutine.class )
                    {
                        String extraJstr = withExtra ? extra : null;
                        CrashReport.postException(11,
                                "Routined Dump", "dump count:" + i, null, null, crashType, extraJstr);

                    }
                    // No wait follows the last report, so three reports with a 2000 ms interval
                    // span about 4000 ms.
                    if ( i + 1 != dumpCount && !restartRequested ) {
                        waitFor(intervalMillis);
                    }
                }  catch (Exception e) {
                    ELog.error(e);
                }
            }

            // Checked and cleared under the lock, so a start() racing with the end of the last pass
            // either triggers another pass or starts a new routine.
            synchronized ( DumpRoutine.class )
            {
                if ( !restartRequested ) {
                    instance = null;
                }
            }
        } while(restartRequested);

        ELog.info("dumpRoutine finished!");
    }

    /**
     * Sleeps in slices of at most one second and checks restartRequested after each, so a restart
     * is noticed within about a second; 2500 ms sleeps as 1000, 1000 and 500. An interruption ends
     * the wait early and is only logged.
     */
    private void waitFor(long mills) {
        try
        {
            while (mills > 0)
            {
                long sleepMillis;
                if (mills >= 1000)
                {
                    sleepMillis = 1000;
                    mills -= 1000;
                }
                else
                {
                    sleepMillis = mills;
                    mills = 0;
                }
                Thread.sleep(sleepMillis);
                if (restartRequested)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            ELog.error(e);
        }
    }

}
