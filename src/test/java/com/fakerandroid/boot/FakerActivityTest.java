/*
 * Robolectric tests that start FakerActivity and check the shared static state it sets up. Both
 * the activity field and the resource lookup should point at the new activity, the four overlay
 * views and the banner should be attached, and a rewarded video should be ready. The tests also
 * check that the back key shows a dialog whose positive button finishes the activity, and that
 * AdsUtil reports the real display size.
 */
package com.fakerandroid.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.rentato.ads.AdsUtil;
import com.rentato.ads.BannerActivity;
import com.rentato.ads.RewardActivity;
import com.rentato.util.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FakerActivityTest {

    @Test
    public void startAttachesTheFirstScreen() {
        FakerActivity activity = Robolectric.buildActivity(FakerActivity.class).setup().get();
        // Runs the main-looper tasks queued during start-up, because the overlays, the banner and
        // the reward ad are checked only after those tasks finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, FakerActivity.activity);
        assertSame(activity, Ids.act);
        for (View overlay : new View[]{AdsUtil.contactUsView, AdsUtil.privacyView,
                AdsUtil.settingsView, AdsUtil.moreGameView}) {
            assertTrue(overlay.isAttachedToWindow());
        }
        View banner = BannerActivity.mBannerAd.getAdView();
        assertTrue(banner.isAttachedToWindow());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(RewardActivity.mRewardVideoAd.isReady());
    }

    @Test
    public void backKeyExitsThroughTheGameCentre() {
        FakerActivity activity = Robolectric.buildActivity(FakerActivity.class).setup().get();
        activity.onBackPressed();
        // The back key is expected to open a dialog; getLatestAlertDialog returns the most recent
        // one shown, or null if none was.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work may be posted to the main looper, so the looper is drained before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenWidthAndHeight() {
        FakerActivity activity = Robolectric.buildActivity(FakerActivity.class).setup().get();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(metrics.widthPixels, AdsUtil.getScreenWidthAndHeight(AdsUtil.SCREEN_WIDTH));
        assertEquals(metrics.heightPixels, AdsUtil.getScreenWidthAndHeight(AdsUtil.SCREEN_HEIGHT));
        // If width and height were equal, swapping them by mistake would still pass the two checks
        // above.
        assertTrue(metrics.widthPixels != metrics.heightPixels);
    }
}
