package com.jd.ad.sdk;

import com.jd.ad.sdk.config.ConfigManager;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.utils.ThreadUtils;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Inits the ad SDK against the stand-in server: {@code mvn -q test -Dtest=SdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        AdConstants.SERVER_URL = server.getUrl();
        server.templateIds.put("feed-1", Arrays.asList(16, 32));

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
        ThreadUtils.BACKGROUND.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        System.out.println("App id: " + JadYunSdk.getAppId());
        System.out.println("SDK version: " + JadYunSdk.getSDKVersion());
        System.out.println("Config of feed-1: template ids " + ConfigManager.getPositionConfig("feed-1").getTemplateIds());
        for (Event event : ErrorLogger.getDatabase(RuntimeEnvironment.getApplication()).loadEvents()) {
            System.out.println("Stored event " + event.getId() + ": " + event.getEvent());
        }
        server.stop();
    }
}
