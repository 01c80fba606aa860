package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the ad network SDK's interstitial listener: the calls an InterstitialAd makes.
 */
public interface IInterstitialAdListener {
    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdFailed(int errorCode, String errMsg);

    void onAdClick();
}
