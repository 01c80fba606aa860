/*
 * Robolectric tests of SDK initialization against a local AdServer: SdkTestSupport.startServer
 * points AdConstants.SERVER_URL at it before each test, and tearDown stops it. The tests check
 * what a successful init wires up: context, logging, position config, crash handler, tracker and
 * connectivity receiver. They also check that init with a null application or config only logs,
 * that a connectivity broadcast with a usable network fetches config again, and that the crash
 * handler stores a crash event before handing the throwable on. SdkTestSupport.drain waits for the
 * SDK's background thread, so each assertion sees finished fetches and uploads.
 */
package com.jd.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.ad.sdk.config.ConfigManager;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.report.TrackerManager;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.AppContext;
import com.jd.ad.sdk.utils.CrashReporter;
import com.jd.ad.sdk.utils.DevLog;
import com.jd.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JadYunSdkTest {

    /**
     * Set in setUp and stopped in tearDown; tests fill its templateIds before a fetch and read its
     * events list after an upload.
     */
    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRunsEveryStep() {
        server.templateIds.put("feed-1", Arrays.asList(32));
        SdkTestSupport.init("app-1");

        assertSame(app, AppContext.getContext());
        // setEnableLog(true) in SdkTestSupport.init turns on both AdLog and DevLog.
        assertTrue(AdLog.enabled);
        assertTrue(DevLog.debugEnabled);
        assertEquals(Arrays.asList(32), ConfigManager.getPositionConfig("feed-1").getTemplateIds());
        // Init replaces the default uncaught exception handler with a CrashReporter.CrashHandler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter.CrashHandler);
        assertSame(app, TrackerManager.getInstance().app);
        // The connectivity receiver registered here is what usableNetworkFetchesConfigAgain drives
        // with its broadcasts.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        // The id stored under "AppId" answers once the in-memory one is gone.
        JadYunSdk.KEY_APP_ID = "";
        assertEquals("app-1", JadYunSdk.getAppId());

        // The init time is stored, and goes out with the next upload.
        ErrorLogger.upload();
        // The last body the server received carries the stored "init" event.
        assertTrue(server.events.get(server.events.size() - 1).contains("\"init\""));
        // After the server takes the upload, the stored events are deleted, so the database is
        // empty.
        assertTrue(ErrorLogger.getDatabase(app).loadEvents().isEmpty());
    }

    @Test
    public void initWithoutApplicationOrConfigOnlyLogs() {
        // Context cleared and logging switched off first, so the assertions below show only what
        // the two rejected init calls did.
        AppContext.setApplication(null);
        AdLog.setEnabled(false);
        ShadowLog.clear();
        JadYunSdk.init(null, new JadYunSdkConfig.Builder().setAppId("app-2").build());
        JadYunSdk.init(app, null);

        // Neither call stored a context: one had no application, the other no config.
        assertNull(AppContext.getContext());
        // Logging is on again even though both calls were rejected.
        assertTrue(AdLog.enabled);
        // ShadowLog was cleared above, so these two DevLog entries match the two rejected calls.
        assertEquals(2, ShadowLog.getLogsForTag(DevLog.TAG).size());
    }

    @Test
    public void usableNetworkFetchesConfigAgain() {
        // Init runs before feed-2 is added, so only a later fetch can bring feed-2's config.
        SdkTestSupport.init("app-3");
        server.templateIds.put("feed-2", Collections.singletonList(64));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver; drain then waits for any
        // fetch the receiver submitted.
        ShadowLooper.idleMainLooper();
        SdkTestSupport.drain();
        assertNull(ConfigManager.getPositionConfig("feed-2"));

        // The same broadcast with the network restored now leads to a fetch that returns [64] for
        // feed-2.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        SdkTestSupport.drain();
        assertEquals(Collections.singletonList(64), ConfigManager.getPositionConfig("feed-2").getTemplateIds());
    }

    @Test
    public void crashIsReportedAndHandedOn() {
        SdkTestSupport.init("app-4");
        // A one-element array lets the anonymous handler record the throwable, because a captured
        // local must be effectively final.
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        };
        RuntimeException crash = new IllegalStateException("boom");
        // The handler is built directly around the recording handler, so the crash goes only to it
        // and not to the test runner's handler.
        new CrashReporter.CrashHandler(previous).uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        // Read without draining: the crash event is already stored when uncaughtException returns.
        List<Event> events = ErrorLogger.getDatabase(app).loadEvents();
        String last = events.get(events.size() - 1).getEvent();
        assertTrue(last.contains("\"crash\"") && last.contains("boom"));
    }
}
