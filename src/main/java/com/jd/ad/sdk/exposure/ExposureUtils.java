/*
 * Static checks that decide whether an ad view is actually visible to the user. They combine the
 * screen's power state, window attachment, visibility flags, the view's on-screen rectangle and,
 * for the percent check, the share of its area on screen; isViewExposable also asks ViewVisibility
 * whether a later-drawn view overlaps it.
 */
package com.jd.ad.sdk.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.jd.ad.sdk.utils.AppContext;

import java.lang.reflect.Method;

public class ExposureUtils {
    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) AppContext.getContext()
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        try {
            // Called through reflection; any Throwable, or a missing PowerManager, leaves the
            // result false.
            Method method = powerManager == null ? null : powerManager.getClass().getMethod("isScreenOn");
            isScreenOn = method == null ? Boolean.FALSE : (Boolean) method.invoke(powerManager);
        } catch (Throwable t) {
        } finally {
            return isScreenOn;
        }
    }


    public static boolean isViewGlobalVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE
                && view.getParent() != null && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Visible if the on-screen area is positive and at least visibilityPercentSpec percent of the
     * full area. Example: a 100x200 view with 100x100 on screen and spec 50 gives 1,000,000 >=
     * 1,000,000, so true. Areas are computed as long so the products do not overflow int.
     */
    public static boolean isViewVisibleByPercent(View view, int visibilityPercentSpec) {
        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            Rect frameRect = new Rect();
            if (view.getGlobalVisibleRect(frameRect)) {
                long visibleArea = (long) frameRect.height() * frameRect.width();
                long viewArea = (long) view.getHeight() * view.getWidth();
                if (visibleArea <= 0L) {
                    return false;
                } else {
                    return visibleArea * 100L >= viewArea * visibilityPercentSpec;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Requires isViewCovered() to be false, meaning the view is fully visible and no later-drawn
     * sibling intersects it.
     */
    public static boolean isViewExposable(View view) {
        // Also requires the screen to be on, the view attached to a window, and the view and all
        // its ancestors shown.
        return view != null && isScreenOn() && ViewCompat.isAttachedToWindow(view) && view.isShown()
                && !ViewVisibility.isViewCovered(view);
    }

    /**
     * Adds the isShown ancestor check to isViewGlobalVisible.
     */
    public static boolean isViewOnScreen(View view) {
        return view != null && view.isShown() && isViewGlobalVisible(view);
    }
}
