package com.jd.ad.sdk.imp;

import android.view.View;

/**
 * What the media hears from a banner or feed ad, on the main thread.
 */
public interface JadListener {

    /**
     * BaseAd.notifyLoaded records the show start time before calling this.
     */
    void onAdLoaded();

    /**
     * Loading or rendering failed.
     */
    void onAdError(int code, String message);

    void onAdShow();

    void onAdClick();

    /**
     * The ad was closed; its view has left the screen.
     */
    void onAdClose(View view);
}
