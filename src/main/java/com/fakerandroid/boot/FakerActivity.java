package com.fakerandroid.boot;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.rentato.ads.AdsUtil;
import com.rentato.util.Ids;

/**
 * The launcher activity. The game engine would draw into its content view; here a plain view holds
 * that place, and the overlays the game shows from its first screen are attached over it.
 */
public class FakerActivity extends Activity {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics keep this activity after it is destroyed, until the next onCreate replaces
        // them. They are set before the AdsUtil calls below.
        activity = this;
        Ids.act = this;

        View gameView = new View(this);
        gameView.setBackgroundColor(Color.DKGRAY);
        setContentView(gameView);

        AdsUtil.showPrivacyAndConnectUs(this);
        AdsUtil.showSettings(this);
        AdsUtil.showMore(this);
        AdsUtil.showBanner(this);
        AdsUtil.loadReward();
    }

    /**
     * super is not called, so back does not finish the activity here; leaving is left to
     * AdsUtil.exit.
     */
    @Override
    public void onBackPressed() {
        AdsUtil.exit(this);
    }
}
