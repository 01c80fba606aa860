/*
 * Validates a native ad request and hands it to a shared loader for one of four formats:
 * interstitial, splash, feed or banner. Each load method runs the same sequence: fetch the loader
 * lazily, reject an empty placement id, encode the placement id into the slot and stamp the
 * format's type code, run the request check, reject non-positive sizes, snap the requested size to
 * a supported ad size, and finally call loadAd. Size failures notify the callback and still call
 * loadFallback. Placement and request failures return without it. Callers reach the one instance
 * through getInstance.
 */
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.callback.AdCallbackWrapper;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.nativead.AdSize;
import com.jd.ad.sdk.banner.BaseAd;
import com.jd.ad.sdk.nativead.NativeAdLoader;
import com.jd.ad.sdk.nativead.NativeAdLoaderImpl;
import com.jd.ad.sdk.placement.PlacementEncoder;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.request.AdRequestValidator;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.UuidUtils;

/**
 * SDK native 广告
 */
@Deprecated
public class JadAdNative {

    /**
     * Filled from BaseAd on the first call of any load method and reused afterward. The load
     * methods cast it to NativeAdLoaderImpl before calling loadFallback, so whatever it holds must
     * be of that type.
     */
    public NativeAdLoader adLoader;

    private JadAdNative() {
    }

    /**
     * Returns whatever InstanceHolder.instance holds; that field is created when the holder class
     * is first initialized.
     */
    public static JadAdNative getInstance() {
        return JadAdNative.InstanceHolder.instance;
    }

    /**
     * Only logs and never stops a request. A width above 400 is read as a sign that pixels were
     * passed instead of dp: (1080, 1920) logs a warning, while (360, 640) does not. Height is
     * printed in the message but never tested.
     */
    public final void checkSizeUnit(float width, float height) {
        if (width > 400) {
            AdLog.error("⚠️传入的尺寸为（" + width + "，" + height + ")， 请检查传入尺寸的单位是否为dp！");
        }
    }

    /**
     * Reports code 20011 tagged with the slot's current sen value. The load methods call this on
     * the empty-placement path, which returns before the placement id is encoded, so the sen sent
     * is whatever the slot held on entry.
     */
    public void reportMissingPlacementId(String requestId, JadNativeSlot slot) {
        ErrorLogger.report(requestId, ErrorLogger.ERROR_TYPE_PLACEMENT, 20011, "placement id is null", slot.getSen());
    }

    /**
     * 校验请求，不通过时回调错误
     *
     * @return true 不通过； false 通过
     */
    public final boolean handleRequestError(String requestId, JadNativeSlot slot, JadNativeAdCallback callback) {
        // Reads the type code that each load method stamped onto the slot just before this call.
        // The resolved type also selects the error code used below.
        int adType = AdRequestValidator.getInstance().resolveSlotType(true, slot.getAdType());
        // A true result from checkPlacement is what blocks the request. On false the method
        // returns at once and the load continues.
        boolean isDemotionEnabled = AdRequestValidator.getInstance().checkPlacement(adType, slot.getPlacementId());
        if (!isDemotionEnabled) {
            return false;
        }
        // Both the failure callback and the error report are skipped when callback is null. The
        // method still returns true, so the caller stops either way.
        if (callback != null) {
            callback.nativeAdDidFail(null, new JadError(AdRequestValidator.getInstance().getErrorCode(adType), "request error"));
            ErrorLogger.report(requestId, ErrorLogger.ERROR_TYPE_REQUEST,
                    AdRequestValidator.getInstance().getErrorCode(adType),
                    "request error");
        }

        return true;
    }

    /**
     * 加载插屏广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadInterstitialAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        // Fetched once, on the first load of any format, and kept in the field for every later
        // call.
        if (this.adLoader == null) {
            this.adLoader = BaseAd.getInstance().getLoader();
        }
        // One id per load call, passed to every error report, fallback and loader call on this
        // path.
        String requestId = UuidUtils.generateId();
        // A null or empty placement id ends here with code 20011 and a report, and with no
        // fallback load.
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            AdLog.error("[load] JadInterstitial native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            reportMissingPlacementId(requestId, slot);
            return;
        }
        // The encoded value is stored on the slot because loadFallback below reads it back through
        // slot.getSen().
        int sen = PlacementEncoder.encode(slot.getPlacementId());
        slot.setSen(sen);
        // Type code 4 must be on the slot before handleRequestError, which reads it through
        // slot.getAdType().
        slot.setAdType(4);
        // True means the refusal has already gone to the callback, if there is one; nothing else
        // runs, not even the fallback.
        if (handleRequestError(requestId, slot, callback)) {
            return;
        }
        float height = slot.getHeight();
        float width = slot.getWidth();
        // A side that is zero or negative fails, e.g. (320, 0). The callback gets -700, and
        // loadFallback still runs with both values truncated to int.
        if (height <= 0 || width <= 0) {
            AdLog.error("[load] JadInterstitial err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.INTERSTITIAL, (int) height, (int) width);
            return;
        }
        // Reached only when both sides are positive; at most it logs a warning.
        checkSizeUnit(width, height);
        //根据传入的宽高，获取支持的广告尺寸
        AdSize adSize = AdSize.getInterstitialSize(slot.getWidth(), slot.getHeight());
        // getInterstitialSize returns either a supported size or the ILLEGAL_SIZE constant,
        // compared here by reference. On a match, the supported size rather than the requested one
        // becomes the slot's ad image size before loadAd.
        if (AdSize.ILLEGAL_SIZE != adSize) {
            slot.setAdImageWidth(adSize.getWidth());
            slot.setAdImageHeight(adSize.getHeight());
            // The callback is wrapped in AdCallbackWrapper before it reaches the loader, and is
            // wrapped even when it is null.
            adLoader.loadAd(context, slot, new AdCallbackWrapper(callback), requestId, AdConstants.AdFormat.INTERSTITIAL);
            return;
        }
        // An unsupported size is handled like a non-positive one: error -700 to the callback, then
        // loadFallback with the requested height and width truncated to int, so 250.9 becomes 250.
        AdLog.error("[load] JadInterstitial native Ad Size is illegal");
        if (callback != null) {
            callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
        }
        ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.INTERSTITIAL, (int) slot.getHeight(), (int) slot.getWidth());
    }

    /**
     * 加载开屏广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadSplashAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (this.adLoader == null) {
            this.adLoader = BaseAd.getInstance().getLoader();
        }
        String requestId = UuidUtils.generateId();
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            AdLog.error("[load] JadSplash native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            reportMissingPlacementId(requestId, slot);
            return;
        }
        int sen = PlacementEncoder.encode(slot.getPlacementId());
        slot.setSen(sen);
        // Type code 1 is stamped here. The rest of the method mirrors loadInterstitialAd except
        // for getSplashSize and the SPLASH format passed to the loader and the fallback.
        slot.setAdType(1);
        if (handleRequestError(requestId, slot, callback)) {
            return;
        }
        float height = slot.getHeight();
        float width = slot.getWidth();
        if (height <= 0 || width <= 0) {
            AdLog.error("[load] JadSplash err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.SPLASH, (int) height, (int) width);
            return;
        }
        checkSizeUnit(width, height);
        //根据传入的宽高，获取支持的广告尺寸
        AdSize adSize = AdSize.getSplashSize(slot.getWidth(), slot.getHeight());
        // Which requested sizes count as supported for splash is decided by getSplashSize;
        // anything it rejects takes the -700 and fallback path below.
        if (AdSize.ILLEGAL_SIZE != adSize) {
            slot.setAdImageWidth(adSize.getWidth());
            slot.setAdImageHeight(adSize.getHeight());
            adLoader.loadAd(context, slot, new AdCallbackWrapper(callback), requestId, AdConstants.AdFormat.SPLASH);
            return;
        }
        AdLog.error("[load] JadSplash native Ad Size is illegal");
        if (callback != null) {
            callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
        }
        ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.SPLASH, (int) slot.getHeight(), (int) slot.getWidth());
    }

    /**
     * 加载Feed广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadFeedAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (this.adLoader == null) {
            this.adLoader = BaseAd.getInstance().getLoader();
        }
        String requestId = UuidUtils.generateId();
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            AdLog.error("[load] JadFeed native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            reportMissingPlacementId(requestId, slot);
            return;
        }
        int sen = PlacementEncoder.encode(slot.getPlacementId());
        slot.setSen(sen);
        // Feed uses type code 2 and getFeedSize. Otherwise the steps, error codes and fallback
        // behaviour match the other load methods.
        slot.setAdType(2);
        if (handleRequestError(requestId, slot, callback)) {
            return;
        }
        float height = slot.getHeight();
        float width = slot.getWidth();
        if (height <= 0 || width <= 0) {
            AdLog.error("[load] JadFeed err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.FEED, (int) height, (int) width);
            return;
        }
        checkSizeUnit(width, height);
        //根据传入的宽高，获取支持的广告尺寸
        AdSize adSize = AdSize.getFeedSize(slot.getWidth(), slot.getHeight());
        if (AdSize.ILLEGAL_SIZE != adSize) {
            slot.setAdImageWidth(adSize.getWidth());
            slot.setAdImageHeight(adSize.getHeight());
            adLoader.loadAd(context, slot, new AdCallbackWrapper(callback), requestId, AdConstants.AdFormat.FEED);
            return;
        }
        AdLog.error("[load] JadFeed native Ad Size is illegal");
        if (callback != null) {
            callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
        }
        ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.FEED, (int) slot.getHeight(), (int) slot.getWidth());
    }

    /**
     * 加载横幅广告
     *
     * @param context  上下文
     * @param slot     广告参数
     * @param callback 回调
     */
    public void loadBannerAd(final Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (this.adLoader == null) {
            this.adLoader = BaseAd.getInstance().getLoader();
        }
        String requestId = UuidUtils.generateId();
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            AdLog.error("[load] JadBanner native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            reportMissingPlacementId(requestId, slot);
            return;
        }
        int sen = PlacementEncoder.encode(slot.getPlacementId());
        slot.setSen(sen);
        // Banner uses type code 5 and getBannerSize, with the same validation order as the other
        // three formats.
        slot.setAdType(5);
        if (handleRequestError(requestId, slot, callback)) {
            return;
        }
        float height = slot.getHeight();
        float width = slot.getWidth();
        if (height <= 0 || width <= 0) {
            AdLog.error("[load] JadBanner err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.BANNER, (int) height, (int) width);
            return;
        }
        checkSizeUnit(width, height);
        //根据传入的宽高，获取支持的广告尺寸
        AdSize adSize = AdSize.getBannerSize(slot.getWidth(), slot.getHeight());
        if (AdSize.ILLEGAL_SIZE != adSize) {
            slot.setAdImageWidth(adSize.getWidth());
            slot.setAdImageHeight(adSize.getHeight());
            adLoader.loadAd(context, slot, new AdCallbackWrapper(callback), requestId, AdConstants.AdFormat.BANNER);
            return;
        }
        AdLog.error("[load] JadBanner native Ad Size is illegal");
        if (callback != null) {
            callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
        }
        ((NativeAdLoaderImpl) adLoader).loadFallback(requestId, slot.getSen(), slot.getPlacementId(), AdConstants.AdFormat.BANNER, (int) slot.getHeight(), (int) slot.getWidth());
    }

    /**
     * Holds the single instance. It is built when this holder class is first initialized, not when
     * JadAdNative itself is loaded.
     */
    public static class InstanceHolder {
        public static JadAdNative instance = new JadAdNative();
    }

}
