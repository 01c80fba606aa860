/*
 * Tests ExposureMonitor's tracking of an ad view's visibility on the main looper. The listener
 * logs each callback as a string in reports, and idle advances the main looper by a Duration,
 * which runs the monitor's scheduled checks. The tests cover a view attached only after bind, a
 * view less than half on screen, a forced exposure, and ExposureUtils' check for a view drawn on
 * top.
 */
package com.jd.ad.sdk.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.state.ExposureChecker;
import com.jd.ad.sdk.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureMonitorTest {

    private final List<String> reports = new ArrayList<>();
    /**
     * The shown size is logged as visibleWidth x visibleHeight; an exposure logs its type value
     * and duration.
     */
    private final ExposureMonitor.ExposureListener listener = new ExposureMonitor.ExposureListener() {
        @Override
        public void onExposure(long duration, AdLoadInfo validRect, int exposureType) {
            reports.add("exposure " + exposureType + " " + duration);
        }

        @Override
        public void onViewShown(AdLoadInfo shownRect) {
            reports.add("shown " + shownRect.visibleWidth + "x" + shownRect.visibleHeight);
        }

        @Override
        public void onViewHidden(AdLoadInfo hiddenRect) {
            reports.add("hidden");
        }
    };
    private FrameLayout root;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Runs pending main-thread work, so the root is laid out before the tests add views.
        idle(Duration.ZERO);
    }

    /**
     * Adds a 200x100 view; a negative margin moves it past the left edge, e.g. -150 leaves 200 -
     * 150 = 50 pixels on screen.
     */
    private View addView(int leftMargin) {
        View view = new View(root.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = leftMargin;
        root.addView(view, params);
        return view;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void shownThenExposedAfterTwoChecksASecondApart() {
        View view = new View(root.getContext());
        // Bound before the view is attached, so two seconds of checks report nothing.
        new ExposureMonitor().bind(new ExposureChecker(), 3, view, listener);
        idle(Duration.ofSeconds(2));
        assertEquals(0, reports.size());

        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        idle(Duration.ZERO);
        // Attaching the view gives "hidden" then "shown" with the full 200x100 size.
        assertEquals(Arrays.asList("hidden", "shown 200x100"), reports);
        // One more DELAY_MS gives a valid exposure with a duration of 1000.
        idle(Duration.ofMillis(ExposureMonitor.DELAY_MS));
        assertEquals("exposure " + AdConstants.ExposureType.EXPOSURE_VALID.getValue() + " 1000", reports.get(2));
        idle(Duration.ofSeconds(5));
        // Five more seconds add nothing, so the valid exposure is reported only once.
        assertEquals(3, reports.size());
    }

    @Test
    public void lessThanHalfVisibleIsShownButNotExposed() {
        View view = addView(-150);
        idle(Duration.ZERO);
        ExposureMonitor monitor = new ExposureMonitor();
        monitor.bind(new ExposureChecker(), 0, view, listener);
        idle(Duration.ofSeconds(5));
        // Only 50 of 200 pixels show, so the view is shown but never exposed.
        assertEquals(Arrays.asList("hidden", "shown 50x100"), reports);

        // A forced exposure adds nothing for this view.
        monitor.forceExposure();
        assertEquals(2, reports.size());
    }

    @Test
    public void forcedExposureIsReportedOnce() {
        View view = addView(0);
        idle(Duration.ZERO);
        ExposureChecker checker = new ExposureChecker();
        ExposureMonitor monitor = new ExposureMonitor();
        monitor.bind(checker, 0, view, listener);
        monitor.forceExposure();
        // The second call and five seconds of checks add nothing; the list holds only the one
        // forced exposure with duration 1000.
        monitor.forceExposure();
        idle(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("exposure " + AdConstants.ExposureType.EXPOSURE_FORCE.getValue() + " 1000"), reports);
    }

    @Test
    public void onlyAVisibleViewDrawnAboveCoversTheAd() {
        // isViewExposable is called with the application context set.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        View view = addView(0);
        // Added later with the same bounds, this view is drawn above the first and covers it.
        View above = addView(0);
        idle(Duration.ZERO);
        assertFalse(ExposureUtils.isViewExposable(view));

        // Made invisible, the view on top no longer counts, and the first view is exposable again.
        above.setVisibility(View.INVISIBLE);
        assertTrue(ExposureUtils.isViewExposable(view));
    }
}
