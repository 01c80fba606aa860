package com.jd.ad.sdk.utils;

import com.jd.ad.sdk.config.ConfigManager;

/**
 * First work after the SDK's settings are in place: the first config fetch.
 */
public class SdkBootstrap {

    public static void bootstrap() {
        // Must run after the SDK settings exist, because it starts the first config fetch with
        // them.
        ConfigManager.fetchConfig();
    }
}
