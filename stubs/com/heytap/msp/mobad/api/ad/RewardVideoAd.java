package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Stand-in for the ad network SDK's reward video: a load is always ready on the next turn of the
 * main looper, and a shown video plays through at once, grants the reward, and is closed on the
 * next turn.
 */
public class RewardVideoAd {

    private final IRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onVideoPlayError("no video is ready");
            return;
        }
        ready = false;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayClose(System.currentTimeMillis());
            }
        });
    }
}
