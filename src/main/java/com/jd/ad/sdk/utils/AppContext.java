package com.jd.ad.sdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application given to the SDK's init, for code that has no context of its own.
 */
public class AppContext {

    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        // Null until setApplication runs. Callers take null to mean the SDK is not initialised.
        return application;
    }
}
