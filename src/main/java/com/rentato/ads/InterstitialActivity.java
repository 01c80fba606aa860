/*
 * Each showInterstitialAd call builds a new InterstitialAd on FakerActivity.activity. It attaches
 * a listener, starts loading and shows the ad as soon as the listener reports it ready. The ad is
 * never shown directly, so display depends on the load finishing.
 */
package com.rentato.ads;

import com.fakerandroid.boot.FakerActivity;
import com.rentato.util.Ids;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告相关Activity
 */
public class InterstitialActivity {

    private static final String TAG = "InterstitialActivity";

    /**
     * The listener reads this field, so showAd acts on whichever ad was created most recently.
     */
    public static InterstitialAd mInterstitialAd;
    private static List<InterstitialAd> adList = new ArrayList<>();
    private static long startTime = 0;

    public static void init() {
        mInterstitialAd = new InterstitialAd(FakerActivity.activity, Ids.getResourceString("INTERSTITIAL_IMG_POS_ID"));
        mInterstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                mInterstitialAd.showAd();
            }

            @Override
            public void onAdClose() {
                // Records the close time in milliseconds from System.currentTimeMillis.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String errMsg) {
            }


            @Override
            public void onAdFailed(int errorCode,String errMsg) {
            }

            @Override
            public void onAdClick() {
            }
        });
        // Loading starts only after the listener is set, so onAdReady cannot fire before it is
        // attached.
        mInterstitialAd.loadAd();
    }

    public static void showInterstitialAd() {
        init();
    }
}
