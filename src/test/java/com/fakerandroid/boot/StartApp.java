/*
 * Starts the app's first screen in Robolectric with native graphics and renders the window to a
 * 1080x1920 PNG under target. It then prints where each overlay and the banner's parent sit. It
 * asserts nothing; its output is the picture and the printed layout, for a person to inspect.
 */
package com.fakerandroid.boot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.rentato.ads.AdsUtil;
import com.rentato.ads.BannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would and draws its first screen: {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FakerActivity activity = Robolectric.buildActivity(FakerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed size keeps the picture the same whatever display is
        // emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // A full-colour bitmap suits the lossless PNG written below; for PNG, the quality value of
        // 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        list("contact us", AdsUtil.contactUsView);
        list("privacy", AdsUtil.privacyView);
        list("settings", AdsUtil.settingsView);
        list("more games", AdsUtil.moreGameView);
        // The banner's parent is listed instead of the ad view itself, because list casts its view
        // to ViewGroup to count the children.
        list("banner", (View) BannerActivity.mBannerAd.getAdView().getParent());
    }

    private static void list(String name, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Because of this cast, every view passed in must be a ViewGroup, or a ClassCastException
        // is thrown.
        System.out.println("Overlay " + name + ": " + view.getClass().getSimpleName() + " at " + at[0] + "," + at[1]
                + " size " + view.getWidth() + "x" + view.getHeight()
                + " children " + ((ViewGroup) view).getChildCount());
    }
}
