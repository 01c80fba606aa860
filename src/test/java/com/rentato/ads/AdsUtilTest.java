/*
 * Robolectric tests of AdsUtil's overlays on a FakerActivity: the splash, privacy and contact
 * links, the settings dialog, the more-games icon, the banner, the interstitial and the reward
 * video. Each test starts from a freshly set-up activity with the main looper idled. Several tests
 * use views that already exist after that start (the privacy, settings and more-games views, and
 * the banner) without creating them. The tests read AdsUtil's static fields directly.
 */
package com.rentato.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fakerandroid.boot.FakerActivity;
import com.rentato.main.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilTest {

    /**
     * The asset page that both the privacy link and the settings dialog's positive button are
     * expected to open.
     */
    private static final String POLICY = "file:///android_asset/privacy.html";
    private FakerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(FakerActivity.class).setup().get();
        // Runs the work that creating the activity posted to the main looper, so the overlays
        // exist before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashShowsAndCloses() {
        AdsUtil.showSplash(activity);
        LinearLayout container = AdsUtil.mContainerView;
        // The splash container is on screen, and its first child is a LinearLayout.
        assertTrue(container.isAttachedToWindow());
        assertTrue(container.getChildAt(0) instanceof LinearLayout);

        AdsUtil.closeSplash(activity);
        // Closing hides the splash container rather than detaching it.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void privacyAndContactLinks() {
        AdsUtil.showPrivacyAndConnectUs(activity, 30, 40);
        // The two numbers become the bottom paddings: 30 for the privacy view, 40 for the contact
        // view.
        assertEquals(30, AdsUtil.privacyView.getPaddingBottom());
        assertEquals(40, AdsUtil.contactUsView.getPaddingBottom());
        assertEquals(activity.getString(com.galvivo.smashersio.R.string.CONTACT_US),
                ((TextView) AdsUtil.contactUsView.getChildAt(0)).getText().toString());

        // The one-argument form keeps the last paddings.
        AdsUtil.showPrivacyAndConnectUs(activity);
        // The views are captured here so that they can still be checked after closing.
        LinearLayout privacy = AdsUtil.privacyView;
        LinearLayout contact = AdsUtil.contactUsView;
        assertEquals(30, privacy.getPaddingBottom());
        assertEquals(40, contact.getPaddingBottom());

        // Closing hides both views and removes their children.
        AdsUtil.closePrivacyAndConnectUs(activity);
        assertEquals(View.GONE, privacy.getVisibility());
        assertEquals(0, privacy.getChildCount());
        assertEquals(View.GONE, contact.getVisibility());
        assertEquals(0, contact.getChildCount());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        // The privacy view already exists after activity start, so its link is clicked without
        // calling showPrivacyAndConnectUs first.
        AdsUtil.privacyView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page address travels in the "url" extra.
        assertEquals(POLICY, intent.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("title", page.getTitle().toString());
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(POLICY, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void settingsButtonDialog() {
        // The settings button is expected to show an alert whose message is the CONTACT_US string.
        AdsUtil.settingsView.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.galvivo.smashersio.R.string.CONTACT_US),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal from the button click runs through the main looper, so it is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AdsUtil.settingsView.getChildAt(0).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button opens the policy page.
        assertEquals(POLICY, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void moreGamesIconReachesTheGameCentre() {
        // The log is cleared so that the last GameCenterSDK entry comes from this click.
        ShadowLog.clear();
        AdsUtil.moreGameView.getChildAt(0).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameCenterSDK");
        assertEquals("jumpLeisureSubject", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void bannerShowsAndHides() {
        // The banner is visible right after activity start.
        View banner = BannerActivity.mBannerAd.getAdView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Hiding both sets the banner to GONE and takes it out of its parent.
        AdsUtil.hideBanner(activity);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(banner.getParent());

        AdsUtil.showBanner(activity);
        // The ad view is fetched again, since showing may use a new banner ad.
        assertTrue(BannerActivity.mBannerAd.getAdView().isAttachedToWindow());
    }

    @Test
    public void interstitialShowsWhenReady() {
        // No load is triggered first, so the interstitial must be ready from activity start.
        InterstitialActivity.showInterstitialAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rewardVideo() {
        // debug is turned on for the RewardActivity log counts below and off again at the end.
        AdsUtil.debug = true;
        ShadowLog.clear();
        RewardActivity.playVideo();
        // After the first play, adEnd is -50 and no video is ready.
        assertEquals(-50, AdsUtil.adEnd);
        assertFalse(RewardActivity.mRewardVideoAd.isReady());

        // Nothing is ready until the next load answers: playing now only loads.
        RewardActivity.playVideo();
        // The second play starts no video (start logged once) and only loads, giving two loadVideo
        // entries.
        assertEquals(1, count("RewardActivity onVideoPlayStart"));
        assertEquals(2, count("RewardActivity loadVideo"));

        // Idling delivers the pending load answer: adEnd becomes -49 and a video is ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-49, AdsUtil.adEnd);
        assertTrue(RewardActivity.mRewardVideoAd.isReady());
        AdsUtil.debug = false;
    }

    /**
     * Counts exact matches of msg among the RewardActivity log entries.
     */
    private static int count(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RewardActivity")) {
            if (msg.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }
}
