/*
 * Robolectric tests that run JadNative loads against a local AdServer and read each outcome from
 * one callback: a successful load records the first item's title, and a failed load records the
 * error code. setUp starts the server, initialises the SDK and clears any custom controller, and
 * tearDown stops the server. load sends one request of the chosen format, lets the queued work
 * settle, and requires exactly one answer.
 */
package com.jd.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.nativead.AdViewHelper;
import com.jd.ad.sdk.nativead.NativeAdLoaderImpl;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JadNativeTest {

    /**
     * Shared by all loads; load clears it first, so each call sees only its own answer.
     */
    private final List<String> answers = new ArrayList<>();
    private final JadNativeAdCallback callback = new JadNativeAdCallback() {
        @Override
        public void nativeAdDidLoad(AdData ad) {
            answers.add(AdViewHelper.getAdItems(ad).get(0).getTitle());
        }

        @Override
        public void nativeAdDidFail(AdData ad, JadError error) {
            answers.add(String.valueOf(error.getCode()));
        }
    };
    private AdServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.init("app-native");
        context = RuntimeEnvironment.getApplication();
        JadYunSdk.setCustomController(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String load(String format, JadNativeSlot slot) {
        answers.clear();
        if (format.equals("feed")) {
            JadNative.getInstance().loadFeedAd(context, slot, callback);
        } else if (format.equals("banner")) {
            JadNative.getInstance().loadBannerAd(context, slot, callback);
        } else if (format.equals("splash")) {
            JadNative.getInstance().loadSplashAd(context, slot, callback);
        } else {
            JadNative.getInstance().loadInterstitialAd(context, slot, callback);
        }
        SdkTestSupport.settle(Duration.ZERO);
        // Each load must produce exactly one callback, so a missing or second call fails here.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void loadsReachTheSuccessCallWithTheMatchedSize() {
        // Each title shows the creative size the server chose for the requested one; for example,
        // a feed slot of 640x360 gets 1280x720.
        assertEquals("FEED ad for f-1 (1280x720)", load("feed", new JadNativeSlot("f-1", 640, 360)));
        assertEquals("BANNER ad for b-1 (640x100)", load("banner", new JadNativeSlot("b-1", 320, 50)));
        assertEquals("SPLASH ad for s-1 (1080x1920)", load("splash", new JadNativeSlot("s-1", 360, 640)));
        assertEquals("INTERSTITIAL ad for i-1 (480x320)", load("interstitial", new JadNativeSlot("i-1", 300, 200)));
    }

    @Test
    public void errorPathsAnswerWithTheirCodes() {
        answers.clear();
        JadNative.getInstance().loadFeedAd(null, new JadNativeSlot("f-1", 640, 360), callback);
        // No settle runs before the check, so both answers arrive during the calls themselves. The
        // second call, with a null slot, answers CODE_UNKNOWN.
        JadNative.getInstance().loadBannerAd(context, null, callback);
        assertEquals(2, answers.size());
        assertEquals(String.valueOf(JadError.CODE_UNKNOWN), answers.get(1));

        assertEquals("20011", load("feed", new JadNativeSlot("", 640, 360)));
        assertTrue(SdkTestSupport.lastEvent().contains("placement id is null"));
        // Feed is ad type 2.
        assertEquals("20022", load("feed", new JadNativeSlot("bad id!", 640, 360)));
        // A zero width gives -700, and the stored event lists the format, then the height, then
        // the width: "BANNER",50,0.
        assertEquals("-700", load("banner", new JadNativeSlot("b-1", 0, 50)));
        assertTrue(SdkTestSupport.lastEvent().contains("\"BANNER\",50,0]"));
        assertEquals("-700", load("interstitial", new JadNativeSlot("i-1", 100, 100)));

        // Denying phone state makes the splash load fail with 20045. The controller is cleared
        // right after, so later loads use the defaults.
        JadYunSdk.setCustomController(new JadCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }
        });
        assertEquals("20045", load("splash", new JadNativeSlot("s-1", 360, 640)));
        JadYunSdk.setCustomController(null);

        // With the server stopped, the request cannot connect, so the load reports
        // NativeAdLoaderImpl.ERROR_NETWORK.
        server.stop();
        assertEquals(String.valueOf(NativeAdLoaderImpl.ERROR_NETWORK), load("feed", new JadNativeSlot("f-1", 640, 360)));
    }
}
