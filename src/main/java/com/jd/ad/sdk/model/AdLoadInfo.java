package com.jd.ad.sdk.model;

import com.jd.ad.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * An ad view's place on screen when it was checked: its position in the list, the part of it that
 * was visible, and its whole size, in pixels.
 */
public class AdLoadInfo {

    public int position;
    public int visibleWidth;
    public int visibleHeight;
    public int width;
    public int height;

    public AdLoadInfo(int position, int visibleWidth, int visibleHeight, int width, int height) {
        this.position = position;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.width = width;
        this.height = height;
    }

    /**
     * A valid exposure shows at least half of the view's area.
     */
    public boolean isValid() {
        // long keeps large sizes from overflowing int. Example: a 100x200 view with 100x100
        // visible gives 20000 >= 20000, so it is valid. A zero size is never valid.
        return width > 0 && height > 0
                && (long) visibleWidth * visibleHeight * 2 >= (long) width * height;
    }

    /**
     * The sizes as JSON, sent with the exposure reports.
     */
    public String getExtraInfo() {
        JSONObject info = new JSONObject();
        JsonUtils.put(info, "p", position);
        JsonUtils.put(info, "vw", visibleWidth);
        JsonUtils.put(info, "vh", visibleHeight);
        JsonUtils.put(info, "w", width);
        JsonUtils.put(info, "h", height);
        return info.toString();
    }
}
