/*
 * Resolves the OAID and prefers a value supplied by JadYunSdk.mCustomController, which is cached
 * in CacheStore under OAID_KEY. Otherwise it returns the last cached value. getOaid wraps
 * fetchOaid so callers get "" rather than null.
 */
package com.jd.ad.sdk.utils;

import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.cache.CacheStore;

/**
 * OAID工具类
 */
public class OaidHelper {
    // Oaid key
    public static String OAID_KEY = "jad_local_oaid";

    /**
     * 获取OAID，如果没有获取到则返回空字符串
     *
     * @return oaid
     */
    public static String getOaid() {
        String oaid = fetchOaid();
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * 拉取OAID
     *
     * @return oaid
     */
    public static String fetchOaid() {
        String oaidValue = "";
        // 当外部传入OAID时，缓存并返回该OAID
        if (JadYunSdk.mCustomController != null) {
            oaidValue = JadYunSdk.mCustomController.getOaid();
            if (!TextUtils.isEmpty(oaidValue)) {
                CacheStore.getInstance().putString(OAID_KEY, oaidValue);
                return oaidValue;
            }
        }

        // This is reached when no controller is set or the controller returns an empty value, so
        // the previously cached OAID is returned, if any.
        oaidValue = CacheStore.getInstance().getString(OAID_KEY);
        return oaidValue;
    }
}
