/*
 * Screen metric helpers built on DisplayMetrics and Configuration. Some read the system-wide
 * Resources.getSystem() and need no context. Others read the given context's resources or its
 * WindowManager display. The dp and px conversions round to the nearest integer by adding 0.5
 * before truncating. getDensityLevel and getScreenSizeCategory map platform values to small
 * integer codes.
 */
package com.jd.ad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenLayout() {
        // Returns the raw SIZE constant, unlike getScreenSizeCategory, which remaps it to the
        // codes 1 to 4.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    }


    public static int getDensityDpi(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.densityDpi;
    }

    public static int dpToPx(Context context, float dpValue) {

        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int scaleSize(Context context, int dpValue, int adjust) {
        int width = dpToPx(context, dpValue);
        int lower = dpToPx(context, adjust);
        int highFixWidth = getScreenWidth(context);
        if (width > highFixWidth) {
            // Both branches return the px value of adjust.
            return lower * highFixWidth / highFixWidth;
        }
        return lower;
    }

    public static int getDensityLevel() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int density = dm.densityDpi;
        // A density of 0 counts as level 1. Below 140 gives 0, 140 through 200 gives 1, and above
        // 200 gives 2, so 480 dpi gives 2.
        if (0 == density) {
            return 1;
        } else if (density < 140) {
            return 0;
        } else if (density > 200) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Get screen dimension type.
     *
     * @return screen dimension type
     */

    public static int getScreenSizeCategory() {
        int sizeMask = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (sizeMask) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 1;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 4;
            default:
                // An undefined or unrecognized size returns 0.
                return 0;
        }
    }


    public static int getOrientation(Context context) {
        // A null context yields 0, the value of Configuration.ORIENTATION_UNDEFINED. Otherwise the
        // result is ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
        return null == context ? 0 : context.getResources().getConfiguration().orientation;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 28 px at density 2.75 gives 10.18 + 0.5, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getWindowDensityDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // Fills the metrics from the window's default display rather than from the context's
        // resources.
        display.getMetrics(displayMetrics);
        return displayMetrics.densityDpi;
    }

    public static int getYDpi(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // The cast truncates any fractional dpi.
        return (int) dm.ydpi;
    }

    public static int getXDpi(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return (int) dm.xdpi;
    }
}
