package com.jd.ad.sdk.config;

import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.HttpUtils;
import com.jd.ad.sdk.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SDK配置：初始化参数，以及从服务端拉取的广告位配置。
 */
public class ConfigManager {

    public static volatile JadYunSdkConfig config;
    /**
     * The last config the server answered, by placement id; replaced whole on each fetch.
     */
    public static volatile Map<String, AdPositionConfig> positionConfigs = new HashMap<>();

    public static void setConfig(JadYunSdkConfig sdkConfig) {
        config = sdkConfig;
    }

    /**
     * Null until a fetch has answered with this placement.
     */
    public static AdPositionConfig getPositionConfig(String positionId) {
        // Reads whichever map the last fetch published; volatile makes the swap visible to every
        // thread.
        return positionConfigs.get(positionId);
    }

    /**
     * Asks the server for the app's config off the main thread; a failed fetch keeps the last one.
     * The answer reads {"positions": {"placement id": {"templateIds": [16, 32]}}}.
     */
    public static void fetchConfig() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without setConfig first, the null config fails inside the try and is logged
                    // like any failed fetch.
                    String answer = HttpUtils.request(AdConstants.SERVER_URL + "/config?appId="
                            + URLEncoder.encode(config.getAppId(), AdConstants.CHARSET_NAME), null);
                    JSONObject positions = new JSONObject(answer).getJSONObject("positions");
                    Map<String, AdPositionConfig> fetched = new HashMap<>();
                    Iterator<String> ids = positions.keys();
                    while (ids.hasNext()) {
                        String id = ids.next();
                        // A placement without templateIds throws and fails the whole fetch, so the
                        // old map stays.
                        JSONArray templates = positions.getJSONObject(id).getJSONArray("templateIds");
                        List<Integer> templateIds = new ArrayList<>();
                        for (int i = 0; i < templates.length(); i++) {
                            templateIds.add(templates.getInt(i));
                        }
                        fetched.put(id, new AdPositionConfig(templateIds));
                    }
                    // The map is filled completely before this single write, so no reader sees it
                    // half-built.
                    positionConfigs = fetched;
                    AdLog.debug("[config] fetched " + answer);
                } catch (Exception e) {
                    AdLog.error("[config] fetch failed: " + e.getMessage());
                }
            }
        });
    }
}
