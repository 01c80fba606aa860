package com.jd.ad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and the one background thread the SDK's network work runs on.
 */
public class ThreadUtils {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One thread, so tasks run one at a time in the order they were submitted. A slow request
     * delays every later task.
     */
    public static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Runs on the main thread after the delay, not on BACKGROUND.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
