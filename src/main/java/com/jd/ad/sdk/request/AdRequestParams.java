/*
 * Holds the inputs of one ad request: placement, size, template, load mode and app id. The copy an
 * ad keeps also holds the request id and the timestamps that reports read later. Every field is
 * public and mutable and has a plain accessor. The constructor sets only the placement id and the
 * size; the other fields keep their defaults until they are set.
 */
package com.jd.ad.sdk.request;

import com.jd.ad.sdk.constants.AdConstants;

/**
 * 广告请求参数：广告位、尺寸、模板和加载方式；广告对象自己的这份还记录请求id和各个时间点，供上报使用。
 */
public class AdRequestParams {

    public String placementId;
    public AdConstants.AdFormat adType;
    public float width;
    public float height;
    /**
     * Starts at -1 until a template is chosen. The other fields start at null or 0.
     */
    public int templateId = -1;
    /**
     * 0 for the first request of a load, 1 for the delayed second one.
     */
    public int loadMode;
    public String appId;
    /**
     * Null until setRequestId runs; the constructor does not create one.
     */
    public String requestId;
    /**
     * There is no setter for this field, so only a direct write to it changes the value.
     */
    public long delay;
    /**
     * Each time field stays 0 until its setter runs, so a report that takes a difference such as
     * loadEndTime - loadStartTime needs both values set first.
     */
    public long loadStartTime;
    public long showStartTime;
    public long loadEndTime;
    public long loadFailTime;
    public long clickTime;

    /**
     * adType stays null until setAdType runs, so reading getAdType right after construction
     * returns null.
     */
    public AdRequestParams(String placementId, float width, float height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdConstants.AdFormat getAdType() {
        return adType;
    }

    public void setAdType(AdConstants.AdFormat adType) {
        this.adType = adType;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Delay of a second request in the other load mode; 0 (none) unless set.
     */
    public long getDelay() {
        return delay;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public long getLoadFailTime() {
        return loadFailTime;
    }

    public void setLoadFailTime(long loadFailTime) {
        this.loadFailTime = loadFailTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
