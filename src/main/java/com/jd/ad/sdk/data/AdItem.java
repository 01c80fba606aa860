package com.jd.ad.sdk.data;

import org.json.JSONObject;

/**
 * One piece of an ad's creative: its HTML, or its title; index is its place among the ad's items.
 */
public class AdItem {

    public String html;
    public String title;
    public String index;

    public static AdItem fromJson(JSONObject json) {
        AdItem item = new AdItem();
        // A missing field reads as empty text, never null.
        item.html = json.optString("html");
        item.title = json.optString("title");
        // index stays the server's text; it is not parsed as a number.
        item.index = json.optString("index");
        return item;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
