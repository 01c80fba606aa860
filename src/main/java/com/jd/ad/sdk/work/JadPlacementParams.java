/*
 * An immutable holder for one placement id, set in the constructor and only read after that.
 */
package com.jd.ad.sdk.work;

/**
 * 广告位参数：广告位id
 */
public class JadPlacementParams {

    public final String placementId;

    public JadPlacementParams(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
