/*
 * Installs itself as the default uncaught-exception handler, keeping the handler it replaced, and
 * turns each exception into a crash record through CrashHandlerHelper. For an uncaught exception
 * it first writes a crashed mark to the local record store, then stores and sends the record
 * synchronously, and only then passes the exception on to the previous handler. Caught exceptions
 * the app posts skip the mark and are sent in the background. Registration and removal are
 * synchronized.
 */
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.db.LocalRecordBean;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

/**
 * Catches uncaught Java exceptions: the crash is stored and sent (waiting up to
 * MAX_CRASH_PROCESS_TIME ms), then the handler that was installed before runs.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private final CrashHandlerHelper crashHandler;
    private final ComInfoManager comInfo;
    /**
     * Null when no default handler existed, and then nothing runs after this handler.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public JavaCrashHandler(Context context, CrashHandlerHelper crashHandler, StrategyManager strategyManager, ComInfoManager comInfo) {
        this.crashHandler = crashHandler;
        this.comInfo = comInfo;
    }

    public synchronized void registJavaCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Registering twice would make this handler its own previous handler, and an uncaught
        // exception would recurse without end.
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
        ELog.info("[Java] crash handler registered");
    }

    public synchronized void unregistJavaCrashHandler() {
        // Restores only while this handler is still the default, so a handler installed later
        // elsewhere is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    public void onStrategyChanged(StrategyBean strategy) {
        ELog.debug("[Java] strategy of %d applied", strategy.strategyLastUpdateTime);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while recording is logged and swallowed so that the previous handler still
        // receives the original exception.
        try {
            uncaughtException(thread, throwable, true, null, null);
        } catch (Throwable e) {
            ELog.error(e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * isCrash: an uncaught exception that ends the process (marked for the next start and sent at
     * once); otherwise a caught exception the app posts, sent in the background.
     */
    public void uncaughtException(Thread thread, Throwable throwable, boolean isCrash, String tag, byte[] extra) {
        // A null exception message becomes the text "null".
        CrashDetailBean bean = crashHandler.createCrash(isCrash ? CrashDetailBean.TYPE_JAVA_CRASH : CrashDetailBean.TYPE_JAVA_CATCH,
                thread, throwable.getClass().getName(), String.valueOf(throwable.getMessage()), Utils.getStackTraceString(throwable));
        if (tag != null) {
            bean.userData.put("tag", tag);
        }
        if (extra != null) {
            // The extra bytes are decoded with the platform default charset.
            bean.userData.put("extra", new String(extra));
        }
        if (isCrash) {
            LocalRecordBean mark = new LocalRecordBean();
            mark.type = LocalRecordBean.TYPE_CRASHED;
            mark.recordTime = bean.crashTime;
            mark.recordProcess = comInfo.processName;
            mark.recordThread = bean.threadName;
            // The mark carries the crash id as bytes in the platform default charset, tying it to
            // the stored record.
            mark.datas = bean.crashId.getBytes();
            DbManager.getInstance().saveLocalRecord(mark);
        }
        // sync equals isCrash, so only a real crash waits up to MAX_CRASH_PROCESS_TIME ms for the
        // upload.
        crashHandler.handleCrash(bean, isCrash, CrashManager.MAX_CRASH_PROCESS_TIME);
    }
}
