/*
 * Loads, renders and reports a banner ad. loadAd checks the requested size, snaps it to a
 * supported banner size and template, and sends a request in load mode 0. After 500 ms it may send
 * a second request in load mode 1. onAdLoaded keeps the returned data in an AdViewHelper, which
 * renderAd, showAd and the URL getters then use. renderAd wraps the created view in a touch
 * container and gives the renderer a BannerListener, which forwards show, click, close, action and
 * error events back to the banner. Each entry point checks destroyed, so callbacks that arrive
 * late do nothing.
 */
package com.jd.ad.sdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.nativead.AdViewHelper;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.report.TrackerManager;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.nativead.AdSize;
import com.jd.ad.sdk.nativead.AdTemplate;
import com.jd.ad.sdk.nativead.NativeAdLoader;
import com.jd.ad.sdk.nativead.AdRenderer;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.ThreadUtils;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public class BannerAd extends BaseAd implements NativeAdLoader.NativeAdCallback {

    /**
     * These limits are static and public, so every BannerAd shares them and they can be changed at
     * runtime. The delayed mode-1 request runs only when loadInfo's delay lies between them
     * inclusive: for example, 60000 passes, while 20000 or 150000 does not.
     */
    public static long minDelay = 1000 * 30;      // 30s
    public static long maxDelay = 1000 * 60 * 2;  // 120s

    /**
     * Set by BannerListener.onAdShow to the container reported as shown, and cleared in destroy.
     */
    public View bannerView;

    /**
     * Null until onAdLoaded runs and again after destroy. While it is null, renderAd and showAd
     * throw and both URL getters return null.
     */
    public AdViewHelper renderer;

    public BannerAd(Context context,
                    JadPlacementParams placementParams,
                    JadListener listener) {
        super(context, placementParams, listener);
    }

    /**
     * Sends no request; it only logs a load error with code -700, the slot and the rejected height
     * and width. loadAd calls it after it has already notified the listener.
     */
    public void requestAdWithSize(int width, int height) {
        ErrorLogger.report(appId, ErrorLogger.CATEGORY_LOAD,
                -700, loadInfo.getRequestId(), pid, AdConstants.AdIds.AN,
                AdConstants.AdFormat.BANNER, height, width, slotId);
    }

    @Override
    public void onError(int code, String message) {
        // Load errors that arrive after destroy are dropped without notifying anyone.
        if (destroyed) return;
        AdLog.info("[load] JadBanner load error, pid: " + pid + ", code: " + code + ", message: " + message);
        notifyListenerError(code, message);
    }

    @Override
    public void renderAd(Context context) throws Throwable {
        if (destroyed) return;

        // The renderer exists only after a successful onAdLoaded, so rendering before that logs
        // 20042 and throws.
        if (renderer == null) {
            ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.CATEGORY_RENDER,
                    20042, "ad is null");
            throw new Throwable("Ad is null");
        }

        // A fresh BannerListener is made on each render and holds this banner only through a
        // WeakReference.
        renderer.setRenderListener(new BannerListener(this));
        View adView = renderer.createView(context, templateId, loadInfo);
        if (adView != null) {
            // The parent, the child index and the layout params are read before removal so the
            // wrapper can take the ad view's exact slot. The index is -1 when there is no parent,
            // and in that case nothing is re-added.
            ViewGroup parent = (ViewGroup) adView.getParent();
            int index = parent != null ? parent.indexOfChild(adView) : -1;
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            if (parent != null) {
                parent.removeView(adView);
            }
            // This local variable shadows the field, so the field stays unset until onAdShow
            // reports a shown container.
            FrameLayout bannerView = renderer.createTouchView(context);
            if (bannerView != null) {
                bannerView.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // put the wrapping container where the ad view used to be, with its layout params
                if (parent != null) {
                    parent.addView(bannerView, index, params);
                }
                renderer.attachView(bannerView);
                renderer.init(context, loadInfo);
                // Returning here keeps the 20039 failure reporting below for the null-view cases
                // only.
                return;
            }
        }

        // This is reached both when createView returns null and when createTouchView returns null.
        // The listener is told, and the error is logged with the same code 20039.
        notifyListenerError(20039, "create ad view failed");

        ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.CATEGORY_RENDER,
                20039, "create ad view failed");
    }

    public static class BannerListener implements AdRenderer.RenderListener {

        /**
         * Every callback returns early when the referenced banner has been collected or destroyed.
         */
        public WeakReference<BannerAd> bannerRef;

        public BannerListener(BannerAd ad) {
            bannerRef = new WeakReference<BannerAd>(ad);
        }

        @Override
        public void onAdClose(View adContainer, AdData ad) {
            if (bannerRef == null || bannerRef.get() == null) return;
            BannerAd banner = bannerRef.get();
            if (banner.destroyed) return;
            banner.reportAdClose();
            banner.notifyAdClose(adContainer);
        }

        @Override
        public void onAdShow(View adContainer, AdData ad) {
            if (bannerRef == null || bannerRef.get() == null) return;
            BannerAd banner = bannerRef.get();
            if (banner.destroyed) return;
            banner.bannerView = adContainer;
            banner.notifyAdShow();
        }

        @Override
        public void onAdAction(View adContainer, AdData ad, boolean success, AdLoadInfo adLoadInfo, int actionType) {
            if (bannerRef == null || bannerRef.get() == null) return;
            BannerAd banner = bannerRef.get();
            if (banner.destroyed) return;
            // A successful action logs the result and fires the show-tracking URLs through
            // reportLoadResult, then calls release. A failed action only logs the failure.
            if (success) {
                banner.reportLoadResult(ad, adLoadInfo, actionType);
                banner.release();
            } else {
                banner.reportLoadFailure(ad, adLoadInfo, actionType);
            }
        }

        @Override
        public void onAdClick(View adContainer, AdData ad, int clickType) {
            if (bannerRef == null || bannerRef.get() == null) return;
            BannerAd banner = bannerRef.get();
            if (banner.destroyed) return;
            // The clickType is stored first because reportAdClick reads the field for its log
            // entry.
            banner.clickType = clickType;
            banner.notifyAdClick();
            banner.reportAdClick(ad);
        }

        @Override
        public void onError(int code, String message) {
            if (bannerRef == null || bannerRef.get() == null) return;
            BaseAd ad = bannerRef.get();
            if (ad.destroyed) return;
            ad.notifyListenerError(code, message);
        }
    }

    @Override
    public void loadAd(final Context context, final AdRequestParams requestParams) throws Throwable {
        float height = requestParams.getHeight();
        float width = requestParams.getWidth();

        // Rejects a size if either dimension is zero or negative, for example (320, 0).
        if (height <= 0 || width <= 0) {
            AdLog.error("[load]  JadBanner err height or width (" + height + " , " + width + ")");
            notifyListenerError(-700, "Jad wrong height or width");
            requestAdWithSize((int) width, (int) height);
            return;
        }

        final AdSize adSize = AdSize.getBannerSize(width, height);

        // ILLEGAL_SIZE is compared by identity, so getBannerSize must return that exact instance
        // to signal an unsupported size.
        if (AdSize.ILLEGAL_SIZE == adSize) {
            AdLog.error("[load] JadBanner Ad Size is illegal");
            notifyListenerError(-700, "Jad wrong height or width");
            requestAdWithSize((int) width, (int) height);
            return;
        }

        // The request carries the snapped size, but the template id below is chosen from the
        // originally requested width and height.
        requestParams.setWidth(adSize.getWidth());
        requestParams.setHeight(adSize.getHeight());

        setTemplateId(AdTemplate.getBannerTemplateId(width, height));
        // The same requestParams object is switched to mode 1 by the delayed task, so both
        // requests share and mutate one instance.
        requestParams.setLoadMode(0);

        this.adLoader.loadAd(context, requestParams, this,
                AdConstants.AdFormat.BANNER);

        // a second request in the other load mode, only when the configured delay is in range and
        // the banner is not destroyed by then
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs 500 ms later and sees whatever delay loadInfo holds at that
                // moment. A destroy in between cancels the second request; this matters because
                // destroy nulls adLoader.
                if (destroyed || loadInfo.getDelay() < getMinDelay() || loadInfo.getDelay() > getMaxDelay()) {
                    return;
                }
                requestParams.setLoadMode(1);
                adLoader.loadAd(context, requestParams, BannerAd.this,
                        AdConstants.AdFormat.BANNER);
            }
        }, 500);
    }

    @Override
    public void onAdLoaded(AdData data, AdRequestParams params) {
        // A load that finishes after destroy is logged with 20041 and discarded, and no renderer
        // is created.
        if (destroyed) {
            ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.CATEGORY_RENDER,
                    20041, "This ad object has been destroyed");
            return;
        }
        // Each completed load, including one from the mode-1 request, replaces the renderer. The
        // render is scheduled before the loaded notification goes out.
        renderer = new AdViewHelper(data);
        getAdInfo().setAdId(AdData.getAdId(data));
        scheduleRender();
        notifyLoaded();
    }

    /**
     * The data argument is unused. The touch-variant tracking URLs come from the current renderer.
     */
    public final String[] getClickUrls(AdData data) {
        if (renderer != null) {
            return renderer.getTrackUrlsWithTouch();
        }
        return null;
    }

    @Override
    public void showAd(Context context, ViewGroup container) throws Throwable {
        // Needs a completed load, and throws otherwise.
        if (renderer != null) {
            renderer.bindToContainer(context, container);
        } else
            throw new Throwable("Banner showAdImpl error");
    }

    public final String[] getShowUrls(AdData data) {
        if (renderer != null) {
            return renderer.getTrackUrls();
        }
        return null;
    }

    public static long getMinDelay() {
        return minDelay;
    }

    public static long getMaxDelay() {
        return maxDelay;
    }

    /**
     * Both durations end at the new end time and start from the load start and the show start. For
     * example, a load start of 1000, a show start of 1500 and an end of 3000 give 2000 and 1500.
     * Unlike the failure path, this also fires the show URLs.
     */
    public void reportLoadResult(AdData data, AdLoadInfo adLoadInfo, int actionType) {
        this.loadInfo.setLoadEndTime(System.currentTimeMillis());
        long loadDuration = this.loadInfo.getLoadEndTime() - this.loadInfo.getLoadStartTime();
        long renderDuration = this.loadInfo.getLoadEndTime() - this.loadInfo.getShowStartTime();

        ErrorLogger.report(appId, pid, AdConstants.AdIds.AN,
                AdConstants.AdFormat.BANNER, getSlotId(), this.loadInfo.getRequestId(),
                1, actionType, loadDuration, renderDuration, 0,
                100, adLoadInfo.getExtraInfo());
        TrackerManager.getInstance().track(getShowUrls(data));
    }

    /**
     * Mirrors reportLoadResult but measures to the failure time, and tracks no URLs.
     */
    public void reportLoadFailure(AdData data, AdLoadInfo adLoadInfo, int actionType) {
        this.loadInfo.setLoadFailTime(System.currentTimeMillis());
        long loadDuration = this.loadInfo.getLoadFailTime() - this.loadInfo.getLoadStartTime();
        long renderDuration = this.loadInfo.getLoadFailTime() - this.loadInfo.getShowStartTime();

        ErrorLogger.report(appId, pid, AdConstants.AdIds.AN,
                AdConstants.AdFormat.BANNER, getSlotId(), this.loadInfo.getRequestId(),
                1, actionType, loadDuration, renderDuration, 0,
                100, adLoadInfo.getExtraInfo());
    }

    /**
     * A close is timed through the click-time field, which overwrites any earlier click time.
     * backDuration is measured from whatever load-fail time was stored, if any.
     */
    public void reportAdClose() {
        loadInfo.setClickTime(System.currentTimeMillis());

        long viewDuration = loadInfo.getClickTime() - loadInfo.getLoadStartTime();
        long clickDuration = loadInfo.getClickTime() - loadInfo.getShowStartTime();
        long backDuration = loadInfo.getClickTime() - loadInfo.getLoadFailTime();

        ErrorLogger.report(appId, pid, AdConstants.AdIds.AN,
                AdConstants.AdFormat.BANNER, getSlotId(), AdConstants.AdAction.CLOSE, loadInfo.getRequestId(),
                1, -1, viewDuration, clickDuration,
                backDuration, 0, 100);
    }

    /**
     * Logs the same three durations as a close, with the stored clickType in place of -1, then
     * fires the touch tracking URLs.
     */
    public void reportAdClick(AdData data) {
        loadInfo.setClickTime(System.currentTimeMillis());

        long viewDuration = loadInfo.getClickTime() - loadInfo.getLoadStartTime();
        long clickDuration = loadInfo.getClickTime() - loadInfo.getShowStartTime();
        long backDuration = loadInfo.getClickTime() - loadInfo.getLoadFailTime();

        ErrorLogger.report(appId, pid, AdConstants.AdIds.AN,
                AdConstants.AdFormat.BANNER, getSlotId(), AdConstants.AdAction.AD, loadInfo.getRequestId(),
                1, clickType, viewDuration, clickDuration,
                backDuration, 0, 100);
        TrackerManager.getInstance().track(getClickUrls(data));
    }

    @Override
    public void destroy() {
        // After the base class's destroy, the view, loader and renderer references are cleared.
        // The renderer is destroyed before it is nulled so its own resources are released.
        super.destroy();
        AdLog.info("[load] JadBanner destroy ");
        if (bannerView != null) {
            bannerView = null;
        }
        if (adLoader != null) {
            adLoader = null;
        }
        if (renderer != null) {
            renderer.destroy();
        }
        renderer = null;
    }

    @Override
    public AdConstants.AdFormat getAdType() {
        return AdConstants.AdFormat.BANNER;
    }

    /**
     * Returns the slotId inherited from BaseAd, which is reported with every log entry.
     */
    public final int getSlotId() {
        return slotId;
    }
}
