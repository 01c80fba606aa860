/*
 * Computes screen and view aspect ratios and percentages using BigDecimal division rounded half-up
 * to two decimals. Screen sizes come from ScreenSizeProvider.getScreenSize, read as width at index
 * 0 and height at index 1. A zero operand makes each division helper return 0 instead of failing.
 * The class also holds fixed aspect-ratio constants.
 */
package com.jd.ad.sdk.utils;

import android.content.Context;
import android.view.View;

import java.math.BigDecimal;

/**
 * 屏幕尺寸、高宽比例等工具
 */
public class RatioUtils {

    /**
     * get screen aspect ratio get ratio of screen width to height
     *
     * @param context -
     * @return screen aspect ratio
     */
    public static double getAspectRatio(Context context) {
        int height = getScreenHeightPx(context);
        int width = getScreenWidthPx(context);
        // The ratio is width over height: 1080 by 2340 gives 0.4615…, rounded to 0.46.
        return divideInts(width, height);
    }

    public static float divideFloats(float v1, float v2) {
        float p = 0f;
        if (v1 != 0.0f && v2 != 0.0f) {
            // String.valueOf keeps the decimal digits exact: new BigDecimal(0.1f) would carry the
            // float's long binary expansion, while "0.1" is exactly 0.1.
            BigDecimal divisor = new BigDecimal(String.valueOf(v2));
            BigDecimal dividend = new BigDecimal(String.valueOf(v1));
            p = dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return p;
    }

    public static float divideInts(int v1, int v2) {
        float p = 0f;
        if (v1 != 0 && v2 != 0) {
            BigDecimal divisor = new BigDecimal(String.valueOf(v2));
            BigDecimal dividend = new BigDecimal(String.valueOf(v1));
            p = dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return p;
    }


    public static final float ASPECT_049 = 0.49F;
    public static final float ASPECT_061 = 0.61F;
    public static final float ASPECT_075 = 0.75F;
    public static final float ASPECT_180 = 1.8F;
    public static final float ASPECT_120 = 1.2F;
    public static final float ASPECT_320 = 3.2F;
    public static final float ASPECT_192 = 1.92F;
    public static final float ASPECT_164 = 1.64F;
    public static final float ASPECT_280 = 2.8F;
    public static final float ASPECT_136 = 1.36F;

    public static int getScreenHeightPx(Context context) {
        return ScreenSizeProvider.getScreenSize(context)[1];
    }

    public static int getScreenWidthPx(Context context) {
        return ScreenSizeProvider.getScreenSize(context)[0];
    }

    public static float getViewAspectRatio(View ad) {
        int height = ad.getMeasuredHeight();
        // Measured sizes are 0 before the view's first measure pass, so the ratio is 0 then.
        return divideInts(ad.getMeasuredWidth(), height);
    }

    public static int divideToPercent(int rate1, int rate2) {
        int p = 0;
        if (rate1 != 0 && rate2 != 0) {
            BigDecimal divisor = new BigDecimal(String.valueOf(rate2));
            BigDecimal dividend = new BigDecimal(String.valueOf(rate1));
            // The ratio is rounded to two places before scaling, so 1 over 3 gives 0.33 and then
            // 33.
            float ratio = dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).floatValue();
            p = (int) (ratio * 100);
        }
        return p;
    }
}
