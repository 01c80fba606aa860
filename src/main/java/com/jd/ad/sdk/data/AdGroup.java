/*
 * Parses one entry of the answer's adGroups array into its content and the AdInfo objects listed
 * there. A missing content object leaves content null, and a missing adInfos array leaves the list
 * null, so readers must check both before walking the ads.
 */
package com.jd.ad.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the server's answer, whose content lists its ads.
 */
public class AdGroup {

    public Content content;

    public static AdGroup fromJson(JSONObject json) throws JSONException {
        AdGroup group = new AdGroup();
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            group.content = new Content();
            JSONArray infos = content.optJSONArray("adInfos");
            if (infos != null) {
                group.content.adInfos = new ArrayList<>();
                for (int i = 0; i < infos.length(); i++) {
                    // getJSONObject throws JSONException when an entry is not an object, which
                    // fails the whole group's parse and so the whole answer.
                    group.content.adInfos.add(AdInfo.fromJson(infos.getJSONObject(i)));
                }
            }
        }
        return group;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        public List<AdInfo> adInfos;

        public List<AdInfo> getAdInfos() {
            return adInfos;
        }
    }
}
