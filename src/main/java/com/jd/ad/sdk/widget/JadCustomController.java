/*
 * Default answers for device data that the media app supplies: no OAID, no IMEI (both empty
 * strings), and reading phone state is allowed. Subclasses override only the methods they need.
 */
package com.jd.ad.sdk.widget;

/**
 * 定制接口,用于控制定向数据的回传与获取；媒体继承后覆盖需要的方法。
 */
public class JadCustomController {

    /**
     * 媒体传入的OAID，默认没有
     */
    public String getOaid() {
        return "";
    }

    /**
     * 是否允许SDK读取设备的电话状态（IMEI），默认允许
     */
    public boolean isCanUsePhoneState() {
        return true;
    }

    /**
     * 媒体传入的IMEI，默认没有
     */
    public String getDevImei() {
        return "";
    }
}
