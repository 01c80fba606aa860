/*
 * Chooses a creative template id for a request from its ad format and its width-to-height ratio.
 * Each template carries a distinct single-bit id from 1 to 32768, and getTemplateIdForType
 * dispatches on the format to the banner, splash, interstitial or feed chooser. Feed choice also
 * reads the ad position's configured template ids from ConfigManager and keeps only those in the
 * above-image or side-image set for the ratio's band, picking at random when there are several.
 * The two static sets are filled during class initialization and serve as the candidate pools for
 * that choice.
 */
package com.jd.ad.sdk.nativead;

import com.jd.ad.sdk.config.AdPositionConfig;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.config.ConfigManager;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.RatioUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 广告模版
 */
public enum AdTemplate {
    //信息流模版
    TEMPLATE_TEXT_ABOVE_IMAGE(1 << 4),//文字在上 创意图在下
    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY(1 << 5),
    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT(1 << 6),
    TEMPLATE_IMAGE_WITH_FLOAT(1 << 7),

    //支持左右结构 图片在左 文字在右
    TEMPLATE_TEXT_RIGHT_IMAGE(1 << 8),
    //支持左右结构 文字在左 图片在右
    TEMPLATE_TEXT_LEFT_IMAGE(1 << 9),

    //横版视频
    TEMPLATE_HORIZONTAL_VIDEO(1 << 10),
    //竖版视频
    TEMPLATE_VERTICAL_VIDEO(1 << 11),

    //插屏模版
    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1(1 << 0),
    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2(1 << 1),

    //开屏模版
    TEMPLATE_SPLASH_SINGLE_IMAGE_4(1 << 2),
    TEMPLATE_SPLASH_SINGLE_IMAGE_8(1 << 3),

    //banner模版
    TEMPLATE_BANNER_SINGLE_IMAGE_4096(1 << 12),
    TEMPLATE_BANNER_SINGLE_IMAGE_8192(1 << 13),
    TEMPLATE_BANNER_SINGLE_IMAGE_16384(1 << 14),
    TEMPLATE_BANNER_SINGLE_IMAGE_32768(1 << 15);

    /**
     * Single-bit value, 1 << n; the feed sets and the configured lists are compared against these
     * numbers.
     */
    public int templateId;

    AdTemplate(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }


    /**
     * A TreeSet, so toArray lists its ids in ascending order: 16, 32, 64, 128. The random picks
     * below index into that array.
     */
    public static Set<Integer> aboveImageTemplateIds = new TreeSet<Integer>();

    static {
        aboveImageTemplateIds.add(TEMPLATE_TEXT_ABOVE_IMAGE.getTemplateId());
        aboveImageTemplateIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.getTemplateId());
        aboveImageTemplateIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.getTemplateId());
        aboveImageTemplateIds.add(TEMPLATE_IMAGE_WITH_FLOAT.getTemplateId());
    }

    /**
     * Holds 256 and 512, the pool for the side-image band of each feed chooser.
     */
    public static Set<Integer> sideImageTemplateIds = new TreeSet<Integer>();

    static {
        sideImageTemplateIds.add(TEMPLATE_TEXT_RIGHT_IMAGE.getTemplateId());
        sideImageTemplateIds.add(TEMPLATE_TEXT_LEFT_IMAGE.getTemplateId());
    }



    public static int getBannerTemplateId(float width, float height) {
        int templateId = -1;
        double ratio = RatioUtils.divideFloats(width, height);// 宽高比
        // Same ranges as AdSize.getBannerSize, with double bounds: 640x160 gives 4.0 and id 8192.
        // A ratio in no range, such as 5.0, leaves -1, which is logged and returned.
        if (ratio >= 5.63 && ratio <= 7.17) {
            templateId = TEMPLATE_BANNER_SINGLE_IMAGE_4096.getTemplateId();
        } else if (ratio >= 3.52 && ratio <= 4.48) {
            templateId = TEMPLATE_BANNER_SINGLE_IMAGE_8192.getTemplateId();
        } else if (ratio >= 2.15 && ratio <= 2.57) {
            templateId = TEMPLATE_BANNER_SINGLE_IMAGE_16384.getTemplateId();
        } else if (ratio >= 1.76 && ratio < 2.15) {
            templateId = TEMPLATE_BANNER_SINGLE_IMAGE_32768.getTemplateId();
        }
        if (templateId == -1)
        {
            AdLog.warn("[load] There is no matching Banner AD template");
        }
        AdLog.info("[load] Banner ad templateId  " + templateId);
        return templateId;
    }

    public static int getInterstitialTemplateId(float width, float height) {
        int templateId = -1;
        double ratio = RatioUtils.divideFloats(width, height);// 宽高比
        // Literal bounds: 800x1200 gives about 0.667 and id 1, and 480x320 gives 1.5 and id 2;
        // anything else returns -1.
        if (ratio >= 0.61 && ratio <= 0.75) {
            templateId = TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1.getTemplateId();
        } else if (ratio >= 1.32 && ratio <= 1.64) {
            templateId = TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2.getTemplateId();
        }
        if (templateId == -1)
        {
            AdLog.warn("[load] There is no matching Interstitial AD template");
        }
        AdLog.info("[load] Interstitial ad templateId  " + templateId);
        return templateId;
    }

    public static int getFeedTemplateId(String adPositionId, float width, float height) {
        int templateId = -1;
        double ratio = RatioUtils.divideFloats(width, height);// 宽高比

        // A missing position config or an empty template list sends the choice to the unconfigured
        // branch below, which draws from the whole set for the band.
        AdPositionConfig adPositionInfo = ConfigManager.getPositionConfig(adPositionId);
        List<Integer> templates = adPositionInfo != null ? adPositionInfo.getTemplateIds() : null;

        List<Integer> aboveImageTemplateList = new ArrayList<Integer>();
        List<Integer> sideImageTemplateList = new ArrayList<Integer>();
        if (templates != null && templates.size() > 0) {
            for (int template : templates) {
                // The ratio is the same on every pass; each configured id is kept only if it
                // belongs to the set for the ratio's band, so ids of other formats drop out.
                if (ratio >= RatioUtils.ASPECT_164 && ratio <= RatioUtils.ASPECT_192) {
                    if (aboveImageTemplateIds.contains(template)) {
                        aboveImageTemplateList.add(template);
                    }
                } else if (ratio >= RatioUtils.ASPECT_136 && ratio <= RatioUtils.ASPECT_164) {
                    if (sideImageTemplateIds.contains(template)) {
                        sideImageTemplateList.add(template);
                    }
                }
            }

            if (ratio >= RatioUtils.ASPECT_164 && ratio <= RatioUtils.ASPECT_192) {
                // A single candidate is taken directly; none leaves -1 for the fallback below.
                if (aboveImageTemplateList.size() == 1) {
                    templateId = aboveImageTemplateList.get(0);
                } else if (aboveImageTemplateList.size() > 1) {
                    // Math.random is in [0, 1), so the index stays within 0..size-1: with three
                    // candidates and 0.7 it is (int) 2.1 = 2.
                    int index = (int) (Math.random() * aboveImageTemplateList.size());
                    templateId = aboveImageTemplateList.get(index);
                }
            } else if (ratio >= RatioUtils.ASPECT_136 && ratio <= RatioUtils.ASPECT_164) {
                if (sideImageTemplateList.size() == 1) {
                    templateId = sideImageTemplateList.get(0);
                } else if (sideImageTemplateList.size() > 1) {
                    int index = (int) (Math.random() * sideImageTemplateList.size());
                    templateId = sideImageTemplateList.get(index);
                }
            }

        } else {
            // With no configured list, every id of the band's set is a candidate; for example, 0.5
            // over the four above-image ids gives index 2 and id 64.
            if (ratio >= RatioUtils.ASPECT_164 && ratio <= RatioUtils.ASPECT_192) {
                int index = (int) (Math.random() * aboveImageTemplateIds.size());
                // toArray returns Object[], so the element is unboxed through the (int) cast.
                templateId = (int) aboveImageTemplateIds.toArray()[index];
            } else if (ratio >= RatioUtils.ASPECT_136 && ratio <= RatioUtils.ASPECT_164) {
                int index = (int) (Math.random() * sideImageTemplateIds.size());
                templateId = (int) sideImageTemplateIds.toArray()[index];
            }
        }
        // Reached when the ratio is in neither band or no configured id fits the band. The result
        // is then 16 even for side-image ratios, so this method never returns -1.
        if (templateId == -1) {
            //兜底
            AdLog.warn("[load] There is no matching Feed AD template, use default");
            templateId = TEMPLATE_TEXT_ABOVE_IMAGE.getTemplateId();
        }
        AdLog.info("[load] Feed ad templateId  " + templateId);
        return templateId;
    }

    public static int getSplashTemplateId(float width, float height) {
        AdTemplate result = TEMPLATE_SPLASH_SINGLE_IMAGE_8;
        float ratio = RatioUtils.divideFloats(width, height);
        int templateId ;
        // A ratio at or above ASPECT_061 gives id 4 and any smaller ratio gives id 8, so splash
        // never yields -1.
        if (ratio >= RatioUtils.ASPECT_061) {
            result = TEMPLATE_SPLASH_SINGLE_IMAGE_4;
        } else {
            result = TEMPLATE_SPLASH_SINGLE_IMAGE_8;
        }
        templateId = result.getTemplateId();
        AdLog.info("[load] Splash ad templateId  " + templateId);
        return templateId;
    }

    /**
     * 模板映射
     */
    public static int getTemplateIdForType(AdConstants.AdFormat format, String adPositionId, float width, float height) {
        int templateId = -1;
        // A null format throws NullPointerException at the switch; a format with no case here
        // returns -1.
        switch (format) {
            case FEED:
                templateId = getFeedTemplateId(adPositionId, width, height);
                break;
            case BANNER:
                templateId = getBannerTemplateId(width, height);
                break;
            case SPLASH:
                templateId = getSplashTemplateId(width, height);
                break;
            case INTERSTITIAL:
                templateId = getInterstitialTemplateId(width, height);
                break;
        }

        return templateId;
    }

    public static int getTemplateIdByAdType(AdConstants.AdFormat format, String templateId, float width, float height) {
        return -1;
    }

    /**
     * Feed chooser that uses the ASPECT_120..ASPECT_180 and ASPECT_280..ASPECT_320 bands and
     * different fallbacks; unlike getFeedTemplateId, it can return -1.
     */
    public static int getFeedTemplateIdSafe(String adPositionId, float width, float height) {
        int templateId = -1;
        // A non-positive height skips the division and returns id 16 without logging.
        if (height <= 0) {
            templateId = TEMPLATE_TEXT_ABOVE_IMAGE.getTemplateId();
        } else {
            double ratio = RatioUtils.divideFloats(width, height);// 宽高比

            AdPositionConfig adPositionInfo = ConfigManager.getPositionConfig(adPositionId);
            List<Integer> templates = adPositionInfo != null ? adPositionInfo.getTemplateIds() : null;

            List<Integer> aboveImageTemplateList = new ArrayList<Integer>();
            List<Integer> sideImageTemplateList = new ArrayList<Integer>();
            // Same filtering and random pick as getFeedTemplateId, but with this method's bands.
            if (templates != null && templates.size() > 0) {
                for (int template : templates) {
                    if (ratio >= RatioUtils.ASPECT_120 && ratio <= RatioUtils.ASPECT_180) {
                        if (aboveImageTemplateIds.contains(template)) {
                            aboveImageTemplateList.add(template);
                        }
                    } else if (ratio >= RatioUtils.ASPECT_280 && ratio <= RatioUtils.ASPECT_320) {
                        if (sideImageTemplateIds.contains(template)) {
                            sideImageTemplateList.add(template);
                        }
                    }
                }

                if (ratio >= RatioUtils.ASPECT_120 && ratio <= RatioUtils.ASPECT_180) {
                    if (aboveImageTemplateList.size() == 1) {
                        templateId = aboveImageTemplateList.get(0);
                    } else if (aboveImageTemplateList.size() > 1) {
                        int index = (int) (Math.random() * aboveImageTemplateList.size());
                        templateId = aboveImageTemplateList.get(index);
                    }
                } else if (ratio >= RatioUtils.ASPECT_280 && ratio <= RatioUtils.ASPECT_320) {
                    if (sideImageTemplateList.size() == 1) {
                        templateId = sideImageTemplateList.get(0);
                    } else if (sideImageTemplateList.size() > 1) {
                        int index = (int) (Math.random() * sideImageTemplateList.size());
                        templateId = sideImageTemplateList.get(index);
                    }
                }

                // When configured ids exist but none fit the band, the choice falls back to a
                // random id from the band's whole set rather than to a fixed default.
                if (templateId == -1) {
                    if (ratio >= RatioUtils.ASPECT_120 && ratio <= RatioUtils.ASPECT_180) {
                        int index = (int) (Math.random() * aboveImageTemplateIds.size());
                        templateId = (int) aboveImageTemplateIds.toArray()[index];
                    } else if (ratio >= RatioUtils.ASPECT_280 && ratio <= RatioUtils.ASPECT_320) {
                        int index = (int) (Math.random() * sideImageTemplateIds.size());
                        templateId = (int) sideImageTemplateIds.toArray()[index];
                    }
                }

            } else {
                if (ratio >= RatioUtils.ASPECT_120 && ratio <= RatioUtils.ASPECT_180) {
                    int index = (int) (Math.random() * aboveImageTemplateIds.size());
                    templateId = (int) aboveImageTemplateIds.toArray()[index];
                } else if (ratio >= RatioUtils.ASPECT_280 && ratio <= RatioUtils.ASPECT_320) {
                    int index = (int) (Math.random() * sideImageTemplateIds.size());
                    templateId = (int) sideImageTemplateIds.toArray()[index];
                }
            }
            // Logged for every positive height, including a ratio in neither band, which leaves
            // and returns -1.
            AdLog.info("[load] Feed ad templateId  " + templateId);
        }
        return templateId;
    }
}
