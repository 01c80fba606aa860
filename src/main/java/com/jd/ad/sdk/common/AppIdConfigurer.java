package com.jd.ad.sdk.common;

import com.jd.ad.sdk.cache.CacheStore;

/**
 * 根据AppId初始化配置信息
 */
public class AppIdConfigurer {

    public static final String KEY_APP_ID = "AppId";

    /**
     * Stores the app id, so JadYunSdk.getAppId finds it when the in-memory id is empty.
     */
    public static void configure(String appId) {
        // Persisted, so the id is still found after the process restarts.
        CacheStore.getInstance().putString(KEY_APP_ID, appId);
    }
}
