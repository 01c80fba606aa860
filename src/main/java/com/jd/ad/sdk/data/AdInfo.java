/*
 * Parses one ad from the server's JSON and exposes it through getters. Each field is read with opt
 * methods, so an absent key gives a default instead of failing the parse. Only the id and the
 * price have setters.
 */
package com.jd.ad.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the server's answer: its id and price, its creative (HTML or items), the links tracked
 * when it is shown and clicked, and the page a click opens.
 */
public class AdInfo {

    public String adId;
    public double price;
    public String html;
    public List<AdItem> items;
    public String[] showUrls;
    public String[] clickUrls;
    public String clickUrl;

    public static AdInfo fromJson(JSONObject json) throws JSONException {
        AdInfo info = new AdInfo();
        info.adId = json.optString("adId");
        // A missing or non-numeric price reads as 0, which is the same value AdData.getPrice gives
        // when there is no ad.
        info.price = json.optDouble("price", 0);
        // optString never yields null here, so an absent html or clickUrl reads as empty text
        // rather than null.
        info.html = json.optString("html");
        info.clickUrl = json.optString("clickUrl");
        info.showUrls = strings(json.optJSONArray("showUrls"));
        info.clickUrls = strings(json.optJSONArray("clickUrls"));
        // Unlike the text fields, a missing items array leaves items null rather than empty.
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            info.items = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                info.items.add(AdItem.fromJson(items.getJSONObject(i)));
            }
        }
        return info;
    }

    /**
     * Copies a JSON array into a String array of the same length. A null array gives null, so an
     * absent showUrls or clickUrls key leaves that field null, and AdData.getTrackUrls passes that
     * null on.
     */
    public static String[] strings(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getHtml() {
        return html;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public String[] getShowUrls() {
        return showUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
