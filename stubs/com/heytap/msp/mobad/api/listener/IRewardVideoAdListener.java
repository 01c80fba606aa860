package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the ad network SDK's reward video listener: the calls a RewardVideoAd makes.
 */
public interface IRewardVideoAdListener {
    void onReward(Object... args);

    void onAdSuccess();

    void onAdFailed(String errMsg);

    void onAdFailed(int errorCode, String errMsg);

    void onAdClick(long l);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String errMsg);

    void onVideoPlayClose(long timestamp);

    void onLandingPageOpen();

    void onLandingPageClose();
}
