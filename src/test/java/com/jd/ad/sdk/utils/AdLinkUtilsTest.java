/*
 * Robolectric tests for AdLinkUtils: putting a recorded touch into ad links, opening a link with a
 * fallback web page, and opening a browser only when one can be resolved. Before each test, setUp
 * hands the Robolectric application to AppContext and makes Robolectric check started activities.
 * The fallback and browser tests depend on that check.
 */
package com.jd.ad.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.ad.sdk.activity.JadWebviewActivity;
import com.jd.ad.sdk.widget.AdContext;
import com.jd.ad.sdk.widget.TouchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class AdLinkUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void macroIsReplacedWithTheRecordedTouch() throws Exception {
        // __SDKAC__ is the macro slot that the recorded touch must fill.
        String link = "https://ad.example/click?t=__SDKAC__";
        AdContext adContext = new AdContext();
        // Before any touch is recorded, the link comes back unchanged.
        assertEquals(link, AdLinkUtils.replaceMacro(link, adContext));

        TouchView touchView = new TouchView(app);
        // The AdContext listens to the TouchView, so the touches dispatched below become the data
        // the macro is filled with.
        touchView.setTouchPositionListener(adContext);
        long now = SystemClock.uptimeMillis();
        // Down at (10,20) and up at (12,22) become dx/dy and ux/uy in the expected JSON.
        touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 22, 0));

        // A null entry and a link without the macro check that other entries pass through: null
        // stays null and the plain link is unchanged.
        String[] links = {link, null, "https://ad.example/plain"};
        String[] replaced = AdLinkUtils.replaceMacros(links, adContext);
        // The filled-in JSON is URL-encoded in the link, so it is decoded before it is compared.
        assertEquals("https://ad.example/click?t={\"dx\":10,\"dy\":20,\"ux\":12,\"uy\":22}",
                URLDecoder.decode(replaced[0], "UTF-8"));
        assertNull(replaced[1]);
        assertEquals(links[2], replaced[2]);
        // The input array still holds the raw link, so the replaced links come back in a separate
        // array.
        assertEquals(link, links[0]);
    }

    @Test
    public void unhandledLinkFallsBackToTheWebPage() {
        // No activity handles the market link, so the fallback page is expected to open in
        // JadWebviewActivity.
        AdLinkUtils.openUrl(app, "market://details?id=nothing", "https://ad.example/landing");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JadWebviewActivity.class.getName(), started.getComponent().getClassName());

        JadWebviewActivity page = Robolectric.buildActivity(JadWebviewActivity.class, started).setup().get();
        // The page's WebView is the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://ad.example/landing", shadowOf(webView).getLastLoadedUrl());

        // Nothing to fall back to: nothing opens.
        AdLinkUtils.openUrl(app, "market://details?id=nothing", "");
        // With an empty fallback, no activity is started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void browserOpensOnlyWhenOneIsThere() {
        // No browser resolves yet, so the call reports false and starts nothing.
        assertFalse(AdLinkUtils.openBrowser(app, "https://ad.example/"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://ad.example/")), browser);
        assertTrue(AdLinkUtils.openBrowser(app, "https://ad.example/"));
        // The started intent carries the link as its data.
        assertEquals(Uri.parse("https://ad.example/"), shadowOf(app).getNextStartedActivity().getData());
    }
}
