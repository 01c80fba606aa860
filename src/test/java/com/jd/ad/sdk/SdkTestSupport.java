package com.jd.ad.sdk;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.utils.ThreadUtils;
import com.jd.ad.server.AdServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server with the SDK pointed at it, and waits for the SDK's background work.
 */
public class SdkTestSupport {

    public static AdServer startServer() throws Exception {
        AdServer server = AdServer.start();
        AdConstants.SERVER_URL = server.getUrl();
        return server;
    }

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
            ThreadUtils.BACKGROUND.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
