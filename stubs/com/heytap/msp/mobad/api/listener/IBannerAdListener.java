package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the ad network SDK's banner listener: the calls a BannerAd makes.
 */
public interface IBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdFailed(int code, String errMsg);

    void onAdClick();

    void onAdClose();
}
