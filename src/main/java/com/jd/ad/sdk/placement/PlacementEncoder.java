package com.jd.ad.sdk.placement;

/**
 * Turns a placement id into the number (sen) the reports and requests carry.
 */
public class PlacementEncoder {

    /**
     * The same id always gives the same number, never negative.
     */
    public static int encode(String placementId) {
        // Clearing the sign bit maps a hashCode of -1 to 2147483647. Different ids can still share
        // one number.
        return placementId.hashCode() & Integer.MAX_VALUE;
    }
}
