package com.jd.ad.sdk.utils;

import android.content.Context;

/**
 * Screen size in pixels as {width, height}.
 */
public class ScreenSizeProvider {

    public static int[] getScreenSize(Context context) {
        // Index 0 is the width and index 1 the height, for example {1080, 1920}.
        return new int[]{ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)};
    }
}
