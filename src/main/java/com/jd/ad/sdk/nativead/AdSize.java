/*
 * Maps a requested width and height to a fixed creative size for each ad format by their
 * width-to-height ratio. Each lookup computes the ratio once through RatioUtils and walks a chain
 * of ranges. The banner, interstitial and both feed lookups give ILLEGAL_SIZE and log a warning
 * when no range matches, while the splash lookup always picks one of its two sizes. Each constant
 * also carries a template id that callers may set.
 */
package com.jd.ad.sdk.nativead;

import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.RatioUtils;

/**
 * 广告尺寸
 */
public enum AdSize {
    /**
     * Result of a lookup whose ratio falls in no range; both sides are zero.
     */
    ILLEGAL_SIZE(0, 0),
    INTERSTITIAL_800_1200(800, 1200),
    INTERSTITIAL_480_320(480, 320),
    INTERSTITIAL_400_400(400, 400),
    SPLASH_800_1200(800, 1200),
    SPLASH_1080_1920(1080, 1920),
    BANNER_640_100(640, 100),
    BANNER_640_160(640, 160),
    BANNER_644_280(644, 280),
    BANNER_720_360(720, 360),
    FEED_1280_720(1280, 720),
    FEED_480_320(480, 320),
    FEED_720_1280(720, 1280);

    public int width;
    public int height;
    /**
     * Starts at -1 on every constant; since each enum constant is a single shared instance,
     * setTemplateId changes it for every user of that constant.
     */
    public int templateId = -1;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public int getHeight() {
        return height;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
   public int getWidth() {
        return width;
    }


    public static AdSize getBannerSize(float width, float height) {
        AdSize adSize = ILLEGAL_SIZE;
        float ratio = RatioUtils.divideFloats(width, height);// 宽高比
        // Ranges are checked in order and leave gaps: 640x100 gives 6.4 and BANNER_640_100, and
        // 640x160 gives 4.0 and BANNER_640_160, while 5.0 lies between 4.48 and 5.63 and gives
        // ILLEGAL_SIZE.
        if (ratio >= 5.63f && ratio <= 7.17f) {
            adSize = BANNER_640_100;
        } else if (ratio >= 3.52f && ratio <= 4.48f) {
            adSize = BANNER_640_160;
        } else if (ratio >= 2.15f && ratio <= 2.57f) {
            adSize = BANNER_644_280;
        } else if (ratio >= 1.76f && ratio < 2.15f) {
            adSize = BANNER_720_360;
        } else {
            AdLog.warn("[load] Ad Size is illegal ！！");
        }
        return adSize;
    }

    public static AdSize getSplashSize(float width, float height) {
        AdSize adSize = SPLASH_1080_1920;
        float ratio = RatioUtils.divideFloats(width, height);// 宽高比
        // The default above is reassigned in both branches, so the result depends only on how the
        // ratio compares with ASPECT_061.
        if (ratio < RatioUtils.ASPECT_061) {
            adSize = SPLASH_1080_1920;
        } else {
            adSize = SPLASH_800_1200;
        }
        return adSize;
    }

    public static AdSize getInterstitialSize(float width, float height) {
        AdSize adSize = ILLEGAL_SIZE;
        float ratio = RatioUtils.divideFloats(width, height);// 宽高比
        if (ratio >= RatioUtils.ASPECT_061 && ratio <= RatioUtils.ASPECT_075) {
            adSize = INTERSTITIAL_800_1200;
        } else if (ratio >= 1.32f && ratio <= RatioUtils.ASPECT_164) {
            adSize = INTERSTITIAL_480_320;
        } else {
            AdLog.warn("[load] Ad Size is illegal ！！");
        }
        return adSize;
    }

    /**
     * 信息流尺寸 {1280x720  480x320}
     */

    public static AdSize getFeedSize(float width, float height) {
        AdSize adSize = ILLEGAL_SIZE;
        float ratio = RatioUtils.divideFloats(width, height);// 宽高比
        // A ratio exactly at ASPECT_164 satisfies both ranges; this branch is tried first, so it
        // gets FEED_1280_720.
        if (ratio >= RatioUtils.ASPECT_164 && ratio <= RatioUtils.ASPECT_192) {
            adSize = FEED_1280_720;
        } else if (ratio >= RatioUtils.ASPECT_136 && ratio <= RatioUtils.ASPECT_164) {
            adSize = FEED_480_320;
        } else {
            AdLog.warn("[load] Ad Size is illegal ！！");
        }
        return adSize;
    }

    /**
     * 同上，比例区间不同
     */
    public static AdSize getFeedSizeAlt(float width, float height) {
        AdSize adSize = ILLEGAL_SIZE;
        float ratio = RatioUtils.divideFloats(width, height);// 宽高比
        if (ratio >= RatioUtils.ASPECT_120 && ratio <= RatioUtils.ASPECT_180) {
            adSize = FEED_1280_720;
        } else if (ratio >= RatioUtils.ASPECT_280 && ratio <= RatioUtils.ASPECT_320) {
            adSize = FEED_480_320;
        } else {
            AdLog.warn("[load] Ad Size is illegal ！！");
        }
        return adSize;
    }
}
