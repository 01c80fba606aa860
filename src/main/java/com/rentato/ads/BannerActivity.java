/*
 * Builds a banner ad from the mobad SDK, docks its view along the bottom of the activity and
 * starts loading it. The single static BannerAd is shared by init, hideBanner and the listener's
 * onAdClose, and the last two destroy it. hideBanner uses the field without a null check, so init
 * must run first.
 */
package com.rentato.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentato.util.Ids;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * 横幅广告相关实现类
 */
public class BannerActivity {

    private static final String TAG = "BannerActivity";

    //OPPO横幅广告
    public static BannerAd mBannerAd;

    public static void init(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAd = new BannerAd(activity, Ids.getResourceString("BANNER_POS_ID"));
                mBannerAd.setAdListener(iBannerAdListener);

                // The wrapper is attached only when the SDK returns a view, but loadAd runs in
                // either case.
                View adView = mBannerAd.getAdView();
                if (adView != null) {
                    LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Full width and content height with BOTTOM gravity keeps the banner across
                    // the bottom edge, with the ad centred horizontally.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.CENTER);
                    lp.gravity = Gravity.BOTTOM;
                    activity.addContentView(linearLayout, lp);
                    linearLayout.addView(adView);
                }
                mBannerAd.loadAd();
            }
        });
    }

    public static void hideBanner(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAd.destroyAd();
            }
        });
    }

    /**
     * A single static listener, attached in init before loadAd so that callbacks from the first
     * load reach it.
     */
    public static IBannerAdListener iBannerAdListener = new IBannerAdListener() {
        @Override
        public void onAdReady() {
        }

        @Override
        public void onAdShow() {
        }


        @Override
        public void onAdFailed(String errMsg) {
            StringBuilder sb = new StringBuilder();
            sb.append("onAdFailed");
            sb.append(":errMsg=");
            sb.append(errMsg != null ? errMsg : "");
        }

        @Override
        public void onAdFailed(int code,String errMsg) {
        }

        @Override
        public void onAdClick() {
        }

        // Closing the banner destroys the ad; a new banner needs another init.
        @Override
        public void onAdClose() {
            mBannerAd.destroyAd();
        }
    };
}
