package com.jd.ad.sdk.macro;

import android.view.MotionEvent;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.util.JsonUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds where the ad view was pressed and released, and writes it into links in place of the
 * __SDKAC__ macro.
 */
public class MacroReplacer {

    public int downX = -1;
    public int downY = -1;
    public int upX = -1;
    public int upY = -1;

    public void record(MotionEvent event) {
        // Only down and up are kept; moves and cancels leave the points as they were.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to the view and truncated, e.g. 12.9 becomes 12.
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }

    /**
     * The touch as URL-encoded JSON, the same for every link; -1 marks a point not yet recorded.
     */
    public String getReplacement(String link) {
        JSONObject touch = new JSONObject();
        JsonUtils.put(touch, "dx", downX);
        JsonUtils.put(touch, "dy", downY);
        JsonUtils.put(touch, "ux", upX);
        JsonUtils.put(touch, "uy", upY);
        try {
            // Example: a press at (10,20) released at (12,22) encodes the text
            // {"dx":10,"dy":20,"ux":12,"uy":22}.
            return URLEncoder.encode(touch.toString(), AdConstants.CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
