/*
 * Holds the template ids that ConfigManager's fetch parsed for one placement from the server's
 * config.
 */
package com.jd.ad.sdk.config;

import java.util.List;

/**
 * 广告位配置：该广告位可用的模板id
 */
public class AdPositionConfig {

    public List<Integer> templateIds;

    public AdPositionConfig(List<Integer> templateIds) {
        this.templateIds = templateIds;
    }

    public List<Integer> getTemplateIds() {
        return templateIds;
    }
}
