package com.jd.ad.sdk;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.utils.ThreadUtils;
import com.jd.ad.server.AdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server with the SDK pointed at it, and waits for the SDK's background work.
 */
public class SdkTestSupport {

    /**
     * This must run before init, so that the config fetch and uploads go to this server.
     */
    public static AdServer startServer() throws Exception {
        AdServer server = AdServer.start();
        AdConstants.SERVER_URL = server.getUrl();
        return server;
    }

    /**
     * On return, the config fetch and the first upload started by init have finished.
     */
    public static void init(String appId) {
        JadYunSdk.init(RuntimeEnvironment.getApplication(),
                new JadYunSdkConfig.Builder().setAppId(appId).setEnableLog(true).build());
        drain();
    }

    /**
     * Returns once everything handed to the background thread so far has run.
     */
    public static void drain() {
        try {
            // Waiting on an empty task covers earlier work only if BACKGROUND runs its tasks one
            // at a time, in order.
            ThreadUtils.BACKGROUND.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            // An interrupt or a failed wait fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the background work, then the main thread's messages for the given time, run; then
     * the background work those messages started.
     */
    public static void settle(Duration duration) {
        // The first drain puts the background results into the main queue before the looper is
        // idled.
        drain();
        ShadowLooper.idleMainLooper(duration.toMillis(), TimeUnit.MILLISECONDS);
        drain();
    }

    /**
     * Throws when the store is empty.
     */
    public static String lastEvent() {
        List<Event> events = ErrorLogger.getDatabase(RuntimeEnvironment.getApplication()).loadEvents();
        return events.get(events.size() - 1).getEvent();
    }
}
