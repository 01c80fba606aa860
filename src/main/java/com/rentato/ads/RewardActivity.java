/*
 * Holds one RewardVideoAd, built in a static initializer with Ids.act and the REWARD_VIDEO_POS_ID
 * string, so Ids.act must be set before this class is first used. loadVideo fetches an ad and
 * playVideo shows it if ready, otherwise it starts a fetch. The listener writes AdsUtil.adEnd and,
 * after a reward or a close, starts loading the next video.
 */
package com.rentato.ads;

import android.util.Log;

import com.rentato.util.Ids;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * 激励广告相关Activity
 */

public class RewardActivity {

    private static final String TAG = "RewardVideoActivity";

    // OPPO激励视频广告
    public static RewardVideoAd mRewardVideoAd = new RewardVideoAd(Ids.act,
            Ids.getResourceString("REWARD_VIDEO_POS_ID"), new IRewardVideoAdListener() {
        @Override
        public void onReward(Object... args) {
            showLog("RewardActivity onReward");
            // After setting -50 it begins fetching the next video, so a later playVideo can find
            // one ready.
            AdsUtil.adEnd = -50;
            AdsUtil.loadReward();
        }
        @Override
        public void onAdSuccess() {
        }

        @Override
        public void onAdFailed(String errMsg) {
            //加载失败进行回调
            AdsUtil.adEnd = -49;
            showLog("RewardActivity onAdFailed s===" + errMsg);
        }

        @Override
        public void onAdFailed(int errorCode, String errMsg) {
            //加载失败进行回调
            showLog("RewardActivity onAdFailed i===" + errorCode+"---------s==="+errMsg);
            AdsUtil.adEnd = -49;
        }

        @Override
        public void onAdClick(long l) {

        }

        @Override
        public void onVideoPlayStart() {
            showLog("RewardActivity onVideoPlayStart");
        }

        @Override
        public void onVideoPlayComplete() {
            showLog("RewardActivity onVideoPlayComplete");
        }

        @Override
        public void onVideoPlayError(String errMsg) {
            showLog("RewardActivity onVideoPlayError s===" + errMsg);
            AdsUtil.adEnd = -49;
        }

        @Override
        public void onVideoPlayClose(long timestamp) {
            //关闭视频广告时候进行回调
            showLog("RewardActivity onVideoPlayClose l===" + timestamp);
            // Closing sets -49 and begins fetching a fresh video.
            AdsUtil.adEnd = -49;
            AdsUtil.loadReward();
        }

        @Override
        public void onLandingPageOpen() {

        }

        @Override
        public void onLandingPageClose() {

        }

    });

    public static void loadVideo() {
        showLog("RewardActivity loadVideo");
        // The fetch timeout is 3000 ms.
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();

        mRewardVideoAd.loadAd(rewardVideoAdParams);
    }

    /**
     * When no ad is ready this only starts a load and shows nothing; the caller must call again
     * once loading completes.
     */
    public static void playVideo() {
        if (mRewardVideoAd.isReady()) {
            showLog("purchase.type0-mRewardVideoAd.isReady()===" + mRewardVideoAd.isReady());
            mRewardVideoAd.showAd();
        } else {
            loadVideo();
        }
    }

    /**
     * Logs only while AdsUtil.debug is true, which is false by default.
     */
    private static void showLog(String msg) {
        if (AdsUtil.debug)
            Log.i("RewardActivity", msg);
    }
}
