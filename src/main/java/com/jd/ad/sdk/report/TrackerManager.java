/*
 * Sends an ad's tracking URLs as plain GET requests on the SDK's background thread, queuing one
 * task per URL. init must run first, because while app is null track drops every call. Each
 * failure is logged with its URL, and no request is retried.
 */
package com.jd.ad.sdk.report;

import android.app.Application;
import android.text.TextUtils;

import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.HttpUtils;
import com.jd.ad.sdk.utils.ThreadUtils;

/**
 * Fires an ad's tracking links (show and click URLs).
 */
public class TrackerManager {

    public static final TrackerManager instance = new TrackerManager();
    public Application app;

    public static TrackerManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        this.app = app;
    }

    /**
     * GETs each non-empty url off the main thread. Before init nothing is sent.
     */
    public void track(String[] urls) {
        if (urls == null || app == null) {
            return;
        }
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // url is final, so each task captures its own value. The tasks run one after another
            // on the single background thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.request(url, null);
                    } catch (Exception e) {
                        AdLog.error("[track] " + url + " failed: " + e.getMessage());
                    }
                }
            });
        }
    }
}
