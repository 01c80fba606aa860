/*
 * Registers one callback object on the Application. It writes a debug line for each of the seven
 * activity lifecycle steps, naming the activity's simple class name and the step.
 */
package com.jd.ad.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jd.ad.sdk.utils.AdLog;

/**
 * Logs each lifecycle step of the app's activities.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Each call registers another instance, so calling init twice logs every step twice.
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new AppLifecycle());
    }

    /**
     * Builds a line such as "[lifecycle] FakerActivity started". getSimpleName drops the package,
     * so activities with the same simple name in different packages log alike.
     */
    public final void log(Activity activity, String step) {
        AdLog.debug("[lifecycle] " + activity.getClass().getSimpleName() + " " + step);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "saving state");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
