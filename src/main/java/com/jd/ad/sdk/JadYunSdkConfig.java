/*
 * Carries the app id, log flag and custom controller that JadYunSdk.init reads. Instances are made
 * only through Builder, whose build copies the builder's current values into a new config.
 */
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

/**
 * 初始化SDK配置
 */
public class JadYunSdkConfig {

    private String mAppId; //媒体id
    private boolean enableLog;
    private JadCustomController customController;//定制接口,用于控制定向数据的回传与获取

    /**
     * Copies the builder's fields at build time, so later builder changes do not affect this
     * config. The controller object itself is shared with the builder.
     */
    private JadYunSdkConfig(Builder builder) {
        this.mAppId = builder.appId;
        this.enableLog = builder.enableLog;
        this.customController = builder.customController;
    }

    private void setAppId(String appId) {
        mAppId = appId;
    }

    private void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getAppId() {
        return mAppId;
    }

    public JadCustomController getCustomController() {
        return customController;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * The only public setter, so the controller can still be replaced after build. init reads it
     * only during its own call, so a change made after init returns does not reach the SDK.
     */
    public void setCustomController(JadCustomController customController) {
        this.customController = customController;
    }

    public static class Builder {
        public String appId; //媒体id
        public boolean enableLog;
        public JadCustomController customController;//定制接口,用于控制定向数据的回传与获取

        /**
         * Each call returns a new config, so one builder can produce several.
         */
        public JadYunSdkConfig build() {
            return new JadYunSdkConfig(this);
        }

        /**
         * 设置媒体id
         *
         * @param appId 媒体id
         */
        public JadYunSdkConfig.Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 定制接口,用于控制定向数据的回传与获取
         *
         * @param customController 定制接口
         */
        public JadYunSdkConfig.Builder setCustomController(JadCustomController customController) {
            this.customController = customController;
            return this;
        }

        /**
         * 设置开启log
         */
        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }
    }

}
