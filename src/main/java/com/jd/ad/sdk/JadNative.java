/*
 * Public entry point for loading native ads in four formats. Each load method runs the same guards
 * and then delegates to the matching method on the JadAdNative instance. The guards run in a fixed
 * order: o.a(slot) is called first, then a null context or slot fails the callback, then the
 * slot's load time is stamped, then the device-identifier check can fail the callback with code
 * 20045. Only when every guard passes does the request reach JadAdNative, which runs its own
 * placement and size checks. The identifier check reads the controller that JadYunSdk stores
 * during init or through setCustomController.
 */
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.widget.JadCustomController;
import com.opos.mobad.service.j.o;

/**
 * SDK native 广告
 */
public class JadNative {

    private JadNative() {
    }

    public static JadNative getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 加载Feed广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadFeedAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        // Called before the null check, so it receives the slot even when slot is null.
        o.a(slot);
        // The message mentions an activity, but any non-null Context passes this check.
        if (context == null || slot == null) {
            AdLog.error("input params error activity is null or slot is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
        } else {
            // Stamped only after the null check passes and before the identifier check, so a slot
            // rejected with 20045 still carries its load time.
            slot.setLoadTime(System.currentTimeMillis());
            if (!checkDeviceIdentifiers()) {
                if (callback != null) {
                    callback.nativeAdDidFail(null, new JadError(20045, "oaid or imei is not set!"));
                }
            } else {
                // Any later failure, such as a missing placement id or a bad size, reaches the
                // same callback from JadAdNative.
                JadAdNative.getInstance().loadFeedAd(context, slot, callback);
            }
        }
    }

    /**
     * 加载插屏广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadInterstitialAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        o.a(slot);
        if (context == null || slot == null) {
            AdLog.error("input params error activity is null or slot is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
        } else {
            slot.setLoadTime(System.currentTimeMillis());
            if (!checkDeviceIdentifiers()) {
                if (callback != null) {
                    callback.nativeAdDidFail(null, new JadError(20045, "oaid or imei is not set!"));
                }
            } else {
                JadAdNative.getInstance().loadInterstitialAd(context, slot, callback);
            }
        }
    }

    /**
     * 加载横幅广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadBannerAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        o.a(slot);
        if (context == null || slot == null) {
            AdLog.error("input params error activity is null or slot is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
        } else {
            slot.setLoadTime(System.currentTimeMillis());
            if (!checkDeviceIdentifiers()) {
                if (callback != null) {
                    callback.nativeAdDidFail(null, new JadError(20045, "oaid or imei is not set!"));
                }
            } else {
                JadAdNative.getInstance().loadBannerAd(context, slot, callback);
            }
        }
    }

    /**
     * 加载开屏广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadSplashAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        // Same guard order as loadFeedAd; only the JadAdNative method it delegates to differs.
        o.a(slot);
        if (context == null || slot == null) {
            AdLog.error("input params error activity is null or slot is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
        } else {
            slot.setLoadTime(System.currentTimeMillis());
            if (!checkDeviceIdentifiers()) {
                if (callback != null) {
                    callback.nativeAdDidFail(null, new JadError(20045, "oaid or imei is not set!"));
                }
            } else {
                JadAdNative.getInstance().loadSplashAd(context, slot, callback);
            }
        }
    }

    /**
     * Returns true unless every identifier source is unavailable. A missing controller is logged
     * but passes. Otherwise the request is blocked only when the oaid is null or empty,
     * phone-state use is not allowed, and the IMEI is null or empty. For example, (oaid empty,
     * false, IMEI null) gives false, while (oaid empty, true, IMEI null) gives true, because the
     * permission alone is enough.
     */
    public final boolean checkDeviceIdentifiers() {
        JadCustomController jadCustomController = JadYunSdk.getController();
        if (jadCustomController == null) {
            AdLog.error("JadCustomController can not be null !");
            return true;
        } else {
            String oaid = jadCustomController.getOaid();
            boolean isCanUsePhoneState = jadCustomController.isCanUsePhoneState();
            String devImei = jadCustomController.getDevImei();
            String oaidLog;
            String imeiLog;
            // The oaid and IMEI messages are diagnostics only. Whether to block is decided once,
            // at the combined check below.
            if (TextUtils.isEmpty(oaid)) {
                AdLog.error("oaid can not be null !");
                oaidLog = "⚠️ oaid获取不正常，请注意实现oaid接口";
            } else {
                oaidLog = "✅ oaid获取正常";
            }
            AdLog.debug(oaidLog);
            if (!isCanUsePhoneState && TextUtils.isEmpty(devImei)) {
                AdLog.error("imei can not be null !");
                imeiLog = "⚠️ imei获取不正常，请注意实现imei接口";
            } else {
                imeiLog = "✅ imei获取正常";
            }
            AdLog.debug(imeiLog);
            if (TextUtils.isEmpty(oaid) && !isCanUsePhoneState && TextUtils.isEmpty(devImei)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the instance when this holder class is first initialized.
     */
    public static class InstanceHolder {
        public static JadNative instance = new JadNative();
    }
}
