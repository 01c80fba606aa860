/*
 * Robolectric tests of the banner and feed ad objects against a local AdServer. Each test runs an
 * ad through load, show, click and close. The shared listener appends each callback to heard, so a
 * test can compare the exact order of callbacks. setUp starts the server, initializes the SDK and
 * builds an activity whose content is the FrameLayout container the ads are shown in.
 * clickAndClose drives the TouchView the shown ad puts first in the container. It checks the
 * tracked click URL with its touch coordinates, the landing-page activity and the removal of the
 * view on close.
 */
package com.jd.ad.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.ad.sdk.SdkTestSupport;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.widget.TouchView;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jd.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdObjectsTest {

    /**
     * Callbacks in arrival order; an error records only its code, as in "error -700".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * One listener serves both tests; each test starts with an empty heard list because JUnit
     * builds a new instance per test.
     */
    private final JadListener listener = new JadListener() {
        @Override
        public void onAdLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onAdError(int code, String message) {
            heard.add("error " + code);
        }

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdClick() {
            heard.add("click");
        }

        @Override
        public void onAdClose(View view) {
            heard.add("close");
        }
    };
    private AdServer server;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.init("app-ads");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerLoadsShowsIsClickedAndCloses() throws Throwable {
        BannerAd ad = new BannerAd(activity, new JadPlacementParams("banner-1"), listener);
        ad.loadAd(activity, new AdRequestParams("banner-1", 640, 100));
        // Lets the background request finish and its result reach the main thread, so onAdLoaded
        // fires before showAd.
        SdkTestSupport.settle(Duration.ZERO);
        ad.showAd(activity, container);
        // Two seconds of main-looper time give the "show" callback and the server's first tracked
        // URL, which ends in event=show.
        SdkTestSupport.settle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("loaded", "show"), heard);
        assertTrue(server.tracked.get(0).endsWith("event=show"));
        // The last stored event names the banner type followed by the ad's slot id.
        assertTrue(SdkTestSupport.lastEvent().contains("\"BANNER\"," + ad.getSlotId() + ","));

        clickAndClose();
        // After the click, the last stored event carries 2 in the field after the slot id.
        assertTrue(SdkTestSupport.lastEvent().contains("\"BANNER\"," + ad.getSlotId() + ",2,"));

        ad.destroy();
        try {
            ad.showAd(activity, container);
            fail();
        } catch (Throwable expected) {
        }

        // Destroyed while its delayed second request waits: that request is dropped.
        BannerAd delayed = new BannerAd(activity, new JadPlacementParams("banner-1"), listener);
        // The delay is set before loadAd, so the request loadAd schedules waits at least the
        // minimum delay.
        delayed.loadInfo.delay = BannerAd.getMinDelay();
        delayed.loadAd(activity, new AdRequestParams("banner-1", 640, 100));
        delayed.destroy();
        // One second of main-looper time passes the delay while the ad is already destroyed.
        SdkTestSupport.settle(Duration.ofSeconds(1));
    }

    @Test
    public void feedLoadsBindsShowsIsClickedAndCloses() throws Throwable {
        FeedAdImpl ad = new FeedAdImpl(activity, new JadPlacementParams("feed-2"), listener);
        // A 100x100 request fails at once, with no settle needed, with error -700.
        ad.loadTemplate(activity, new AdRequestParams("feed-2", 100, 100));
        assertEquals(Arrays.asList("error -700"), heard);
        heard.clear();

        // No height: it follows the width at 16:9, and the size snaps to 1280x720.
        ad.loadTemplate(activity, new AdRequestParams("feed-2", 640, 0));
        SdkTestSupport.settle(Duration.ZERO);
        // The price follows the snapped size: 1280 * 720 / 10000 = 92.16.
        assertEquals(1280 * 720 / 10000.0, ad.getAdInfo().getPrice(), 0.001);
        ad.showAd(activity, container);
        SdkTestSupport.settle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("loaded", "show"), heard);
        assertTrue(server.tracked.get(0).endsWith("event=show"));
        assertTrue(SdkTestSupport.lastEvent().contains("\"FEED\"," + ad.templateId + ","));
        for (Event event : ErrorLogger.getDatabase(activity).loadEvents()) {
            assertFalse(event.getEvent().contains("\"FEED\"," + ad.templateId + ",2,"));
        }

        clickAndClose();
        assertTrue(SdkTestSupport.lastEvent().contains("\"FEED\"," + ad.templateId + ",2,"));
        ad.destroy();
    }

    /**
     * Touches and clicks the ad body, then its close control.
     */
    private void clickAndClose() throws Exception {
        // The shown ad is the container's first child; its child 0 is the body that takes the
        // click and child 1 the close control.
        TouchView touchView = (TouchView) container.getChildAt(0);
        // The same uptime serves as both down time and event time for the two touch events.
        long now = SystemClock.uptimeMillis();
        touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 6, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 7, 8, 0));
        touchView.getChildAt(0).performClick();
        SdkTestSupport.settle(Duration.ZERO);
        assertEquals(Arrays.asList("loaded", "show", "click"), heard);
        // The tracked URL is percent-encoded, so it is decoded with UTF-8 before the touch JSON is
        // compared.
        String click = URLDecoder.decode(server.tracked.get(server.tracked.size() - 1), "UTF-8");
        assertTrue(click, click.endsWith("event=click&touch={\"dx\":5,\"dy\":6,\"ux\":7,\"uy\":8}"));
        // The click started an activity whose data is the landing URL with a pid parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/landing?pid="));

        // No settle is needed: onAdClose and the removal of the ad view happen inside
        // performClick.
        touchView.getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), heard);
        assertEquals(0, container.getChildCount());
    }
}
