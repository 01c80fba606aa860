/*
 * Registers itself once on the Application and counts activities between onActivityStarted and
 * onActivityStopped. Each time the count returns to zero, it calls CrashReporter's initReporter.
 */
package com.jd.ad.sdk.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jd.ad.sdk.utils.CrashReporter;

/**
 * Counts the app's started activities; when the last one stops, the app has gone to the
 * background and the stored events are uploaded.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts only the starts that happen after init has registered this tracker.
     */
    public int startedCount;

    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // The check runs on every stop, so the call repeats each time the app goes to the
        // background; for example, one started activity that stops brings the count from 1 to 0
        // and triggers it.
        if (startedCount == 0) {
            CrashReporter.getInstance().initReporter();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
