package com.jd.ad.sdk.request;

/**
 * Checks a native request before it goes to the server.
 */
public class AdRequestValidator {

    public static final int TYPE_UNKNOWN = -1;
    /**
     * Error codes are this base plus the ad type: splash 1, feed 2, interstitial 4, banner 5.
     */
    public static final int ERROR_CODE_BASE = 20020;
    public static final String PLACEMENT_ID_PATTERN = "[A-Za-z0-9_-]+";
    public static final AdRequestValidator instance = new AdRequestValidator();

    public static AdRequestValidator getInstance() {
        return instance;
    }

    /**
     * Native slots keep the ad type they were given; other slots have none here.
     */
    public int resolveSlotType(boolean isNative, int adType) {
        // A slot that is not native, or a type of 0 or below, becomes TYPE_UNKNOWN.
        return isNative && adType > 0 ? adType : TYPE_UNKNOWN;
    }

    /**
     * True when the request must be refused: no ad type, or a placement id the server cannot
     * hold (anything but letters, digits, '-' and '_').
     */
    public boolean checkPlacement(int adType, String placementId) {
        // An empty id fails the pattern, because + needs at least one character. The whole id must
        // match, so "bad id!" is refused.
        return adType == TYPE_UNKNOWN || !placementId.matches(PLACEMENT_ID_PATTERN);
    }

    public int getErrorCode(int adType) {
        // Negative types, TYPE_UNKNOWN included, give the base itself: -1 gives 20020 and feed 2
        // gives 20022.
        return ERROR_CODE_BASE + Math.max(adType, 0);
    }
}
