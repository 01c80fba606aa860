package com.jd.ad.sdk.constants;

/**
 * SDK常量
 */
public class AdConstants {

    public static final String SDK_VERSION = "1.0.0";
    public static final String CHARSET_NAME = "UTF-8";

    /**
     * Address of the SDK's servers (ads, config, event upload); a setting, so a build or a test can
     * point it at another host.
     */
    public static String SERVER_URL = "http://127.0.0.1:8765";

    /**
     * 广告格式
     */
    public enum AdFormat {
        /**
         * name() of these is sent as "format" in ad requests, so renaming one changes what the
         * server receives.
         */
        SPLASH, FEED, INTERSTITIAL, BANNER
    }

    /**
     * 广告平台标识
     */
    public static class AdIds {
        public static final String AN = "an";
    }

    /**
     * 广告事件类型
     */
    public static class AdAction {
        public static final int AD = 1;
        public static final int CLOSE = 2;
    }

    /**
     * 曝光类型：有效曝光、强制曝光
     */
    public enum ExposureType {
        EXPOSURE_VALID(1),
        EXPOSURE_FORCE(2);

        /**
         * The number for each type is set explicitly, so reordering the constants keeps it.
         */
        public final int value;

        ExposureType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
