/*
 * Runs the SDK end to end under Robolectric and prints each result. It starts a local AdServer
 * that offers template ids 16 and 32 for feed-1, then initializes the SDK with logging on and a
 * custom controller that supplies the OAID. After the init's background work finishes, it prints
 * the app id, SDK version, fetched config and stored events. It then loads a feed ad through
 * JadNative and a banner through BannerAd, shows the banner in a FrameLayout, and prints the
 * callbacks and the URLs the server tracked. After each step that queues work it calls
 * SdkTestSupport.settle, so the callbacks print before the next step starts.
 */
package com.jd.ad.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.config.ConfigManager;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.nativead.AdViewHelper;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jd.ad.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * Inits the ad SDK against the stand-in server, loads a feed ad and shows a banner:
 * {@code mvn -q test -Dtest=SdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Throwable {
        AdServer server = SdkTestSupport.startServer();
        server.templateIds.put("feed-1", Arrays.asList(16, 32));

        // Init receives the application and a config built with an app id, logging on and a
        // controller whose getOaid returns a fixed string.
        JadYunSdk.init(RuntimeEnvironment.getApplication(), new JadYunSdkConfig.Builder()
                .setAppId("example-app")
                .setEnableLog(true)
                .setCustomController(new JadCustomController() {
                    @Override
                    public String getOaid() {
                        return "example-oaid";
                    }
                })
                .build());
        // The config fetch and the first upload run on the SDK's background thread.
        SdkTestSupport.drain();

        System.out.println("App id: " + JadYunSdk.getAppId());
        System.out.println("SDK version: " + JadYunSdk.getSDKVersion());
        // Prints [16, 32], the list put on the server before init.
        System.out.println("Config of feed-1: template ids " + ConfigManager.getPositionConfig("feed-1").getTemplateIds());
        for (Event event : ErrorLogger.getDatabase(RuntimeEnvironment.getApplication()).loadEvents()) {
            System.out.println("Stored event " + event.getId() + ": " + event.getEvent());
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The slot asks for a 640x360 feed ad; on success the callback prints the first item's
        // title and the price AdData.getPrice reads.
        JadNative.getInstance().loadFeedAd(activity, new JadNativeSlot("feed-1", 640, 360), new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(AdData ad) {
                System.out.println("Feed ad loaded: " + AdViewHelper.getAdItems(ad).get(0).getTitle()
                        + ", price " + AdData.getPrice(ad));
            }

            @Override
            public void nativeAdDidFail(AdData ad, JadError error) {
                System.out.println("Feed ad failed: " + error);
            }
        });
        // The background request runs first, then the main-thread messages due now, so one of the
        // two callbacks prints here.
        SdkTestSupport.settle(Duration.ZERO);

        FrameLayout container = new FrameLayout(activity);
        // The container becomes the activity's content, so the banner view shown in it sits in the
        // activity's window.
        activity.setContentView(container);
        BannerAd banner = new BannerAd(activity, new JadPlacementParams("banner-1"), new JadListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("Banner loaded");
            }

            @Override
            public void onAdError(int code, String message) {
                System.out.println("Banner error " + code + ": " + message);
            }

            @Override
            public void onAdShow() {
                System.out.println("Banner shown");
            }

            @Override
            public void onAdClick() {
                System.out.println("Banner clicked");
            }

            @Override
            public void onAdClose(View view) {
                System.out.println("Banner closed");
            }
        });
        // The banner must finish loading, which the settle below waits for, before showAd puts it
        // in the container.
        banner.loadAd(activity, new AdRequestParams("banner-1", 640, 100));
        SdkTestSupport.settle(Duration.ZERO);
        banner.showAd(activity, container);
        // Two seconds of main-looper time let the banner be seen on screen, so "Banner shown"
        // prints and the server tracks the show.
        SdkTestSupport.settle(Duration.ofSeconds(2));
        System.out.println("Container holds " + container.getChildCount() + " ad view");
        System.out.println("Tracked by the server: " + server.tracked);
        // The banner is destroyed before the server it reports to is stopped.
        banner.destroy();
        server.stop();
    }
}
