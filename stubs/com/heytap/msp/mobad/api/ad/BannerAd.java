package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Stand-in for the ad network SDK's banner: its ad view is a plain coloured strip, and a load is
 * always ready and shown at once.
 */
public class BannerAd {

    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        adView = new TextView(activity);
        adView.setText("Banner " + posId);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        adView.setGravity(Gravity.CENTER);
        adView.setPadding(48, 24, 48, 24);
        adView.setVisibility(View.GONE);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdReady();
        }
        adView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Takes the ad view off the screen; the ad cannot be shown again.
     */
    public void destroyAd() {
        adView.setVisibility(View.GONE);
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        listener = null;
    }
}
