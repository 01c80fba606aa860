/*
 * The placement id and size are fixed at construction, and the other fields are written through
 * setters before a load. NativeAdLoaderImpl builds its request from sen, adType and the image
 * size, not from width and height.
 */
package com.jd.ad.sdk.model;

/**
 * 广告参数：媒体传入的广告位id和宽高（dp），以及加载时写入的编码、类型、图片尺寸和加载时间。
 */
public class JadNativeSlot {

    public String placementId;
    public float width;
    public float height;
    public int sen;
    public int adType;
    /**
     * Zero until set. NativeAdLoaderImpl sends the image size as the request's width and height,
     * so an unset size goes out as 0.
     */
    public int adImageWidth;
    public int adImageHeight;
    public long loadTime;

    public JadNativeSlot(String placementId, float width, float height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }

    public String getPlacementId() {
        return placementId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getSen() {
        return sen;
    }

    public void setSen(int sen) {
        this.sen = sen;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdImageWidth() {
        return adImageWidth;
    }

    public void setAdImageWidth(int adImageWidth) {
        this.adImageWidth = adImageWidth;
    }

    public int getAdImageHeight() {
        return adImageHeight;
    }

    public void setAdImageHeight(int adImageHeight) {
        this.adImageHeight = adImageHeight;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
