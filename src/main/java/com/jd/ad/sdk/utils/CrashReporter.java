/*
 * Connects uncaught exceptions to ErrorLogger and starts an upload of stored events. initHandler
 * wraps the current default handler in a CrashHandler, which saves a crash report and then passes
 * the exception on. initReporter queues ErrorLogger.upload on the background thread.
 */
package com.jd.ad.sdk.utils;

import android.util.Log;

import com.jd.ad.sdk.report.ErrorLogger;

/**
 * 异常上报：记录未捕获异常，并上传已存的事件。
 */
public class CrashReporter {

    public static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * Installs the crash handler once; the handler that was there before still gets every crash.
     */
    public void initHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If a CrashHandler is already the default, a second call does nothing, so the same crash
        // is not reported twice.
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    public void initReporter() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.upload();
            }
        });
    }

    public static class CrashHandler implements Thread.UncaughtExceptionHandler {

        public final Thread.UncaughtExceptionHandler previous;

        public CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The finally block passes the crash on even if saving the report throws. When there
            // was no earlier handler, nothing else receives the crash.
            try {
                ErrorLogger.report(ErrorLogger.CATEGORY_CRASH, thread.getName(), Log.getStackTraceString(throwable));
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        }
    }
}
