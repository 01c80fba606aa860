package com.jd.ad.sdk.data;

import com.jd.ad.sdk.nativead.AdViewHelper;
import com.jd.ad.sdk.utils.AdLinkUtils;
import com.jd.ad.sdk.widget.AdContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告物料：服务端的广告应答，{"adGroups": [{"content": {"adInfos": [...]}}]}。
 */
public class AdData {

    public Response response;

    public static AdData fromJson(JSONObject json) throws JSONException {
        AdData data = new AdData();
        data.response = new Response();
        data.response.adGroups = new ArrayList<>();
        // A missing adGroups array throws and fails the whole parse. Groups without content still
        // parse.
        JSONArray groups = json.getJSONArray("adGroups");
        for (int i = 0; i < groups.length(); i++) {
            data.response.adGroups.add(AdGroup.fromJson(groups.getJSONObject(i)));
        }
        return data;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The first ad's id, or null when the answer holds no ad.
     */
    public static String getAdId(AdData data) {
        AdInfo info = AdViewHelper.getFirstAdInfo(data);
        return info != null ? info.getAdId() : null;
    }

    public static double getPrice(AdData data) {
        AdInfo info = AdViewHelper.getFirstAdInfo(data);
        // An answer with no ad reads as price 0, the same as an ad priced at zero.
        return info != null ? info.getPrice() : 0;
    }

    /**
     * The links tracked when the ad is shown.
     */
    public static String[] getTrackUrls(AdInfo info) {
        // Null both when there is no ad and when the ad lists no showUrls.
        return info != null ? info.getShowUrls() : null;
    }

    /**
     * The links tracked when the ad is clicked, with the touch written into their macro.
     */
    public static String[] getTrackUrlsWithTouch(AdInfo info, AdContext adContext) {
        return info != null ? AdLinkUtils.replaceMacros(info.getClickUrls(), adContext) : null;
    }

    public static class Response {
        public List<AdGroup> adGroups;

        public List<AdGroup> getAdGroups() {
            return adGroups;
        }
    }
}
