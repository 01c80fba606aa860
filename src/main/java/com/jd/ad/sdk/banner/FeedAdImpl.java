/*
 * Implements a feed ad on top of BaseAd in three stages. loadTemplate checks and normalizes the
 * requested size, picks a template and asks adLoader for an ad; the answer comes back as
 * onAdLoaded or onError. onAdLoaded wraps the AdData in an AdViewHelper kept in renderer, and
 * loadAd and showAd then build, initialize and bind its view, throwing if renderer is still null.
 * Render events return through WeakAdListener, which ignores them once the ad is destroyed or
 * collected and otherwise drives the report methods. These report methods log timings kept in
 * loadInfo and send tracking URLs.
 */
package com.jd.ad.sdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.util.LogMessage;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.nativead.AdViewHelper;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.report.TrackerManager;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.nativead.AdRenderer;
import com.jd.ad.sdk.nativead.AdSize;
import com.jd.ad.sdk.nativead.AdTemplate;
import com.jd.ad.sdk.nativead.NativeAdLoader;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public class FeedAdImpl extends BaseAd implements NativeAdLoader.NativeAdCallback {
    /**
     * Written only through setView when the ad is closed and cleared by destroy, so getView
     * returns null before any close.
     */
    public View view;

    /**
     * Null until onAdLoaded and again after destroy; a new helper replaces it for each loaded ad.
     */
    public AdViewHelper renderer;

    public FeedAdImpl(Context context, JadPlacementParams placementParams, JadListener adListener) {
        super(context, placementParams, adListener);
    }

    /**
     * Lets the static nested listener store the closed view on the ad; returns the same view it
     * was given.
     */
    public static View setView(FeedAdImpl ad, View view) {
        ad.view = view;
        return view;
    }

    /**
     * show ad
     */
    @Override
    public void showAd(Context context, ViewGroup container) throws Throwable {
        // showAd works only after onAdLoaded has created the renderer; otherwise it throws.
        if (renderer != null) {
            renderer.bindToContainer(context, container);
        } else {
            throw new Throwable("Feed showAdImpl error");
        }
    }

    /**
     * Binds the loaded ad to a new view and renders it.
     */
    @Override
    public void loadAd(Context context) throws Throwable {
        AdLog.info(LogMessage.create("[load] JadFeed b & w, pid: ").append(pid).toString());
        // A destroyed ad returns here, before the null check, so it never reports error 20042.
        if (destroyed) {
            return;
        }
        if (renderer == null) {
            ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.ERROR_EVENT, 20042, "ad is null");
            throw new Throwable("Ad is null");
        }
        // The listener holds the ad weakly, so the renderer does not keep a discarded ad alive;
        // each call installs a fresh listener.
        renderer.setAdListener(new WeakAdListener(this));
        View view = renderer.createView(context, templateId, loadInfo);
        if (view != null) {
            // A View can have only one parent, so the view is detached before it is wrapped,
            // keeping its index and layout params; the index is -1 when there is no parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent != null ? parent.indexOfChild(view) : -1;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (parent != null) {
                parent.removeView(view);
            }
            FrameLayout container = renderer.createTouchView(context);
            if (container != null) {
                container.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The container takes the view's former place and layout params in the same
                // parent, so an already attached view stays on screen.
                if (parent != null) {
                    parent.addView(container, index, params);
                }
                // The renderer is given the touch container, not the bare view, and is initialized
                // only after that.
                renderer.attachView(container);
                renderer.init(context, loadInfo);
                return;
            }
        }
        // Reached when createView or createTouchView returns null; the error goes to the listener
        // and to the error log under the same code.
        notifyListenerError(20039, "create ad view failed");
        ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.ERROR_EVENT, 20039, "create ad view failed");
    }

    /**
     * load ad
     */
    @Override
    public void loadTemplate(Context context, AdRequestParams request) throws Throwable {
        AdLog.info("[load] JadFeed load ");

        float adHeight = request.getHeight();
        float adWidth = request.getWidth();
        // A missing height is derived at 720:1280 from the width, e.g. width 640 gives 640 * 720 /
        // 1280 = 360, and written back into the request.
        if (adHeight <= 0) {
            adHeight = adWidth * 720 / 1280;
            request.setHeight(adHeight);
        }
        // Catches a zero or negative width, and a height that stays non-positive because the width
        // was.
        if (adHeight <= 0 || adWidth <= 0) {
            AdLog.warn("[load] JadFeed err height or width (" + adHeight + " , " + adWidth + ")");
            notifyListenerError(-700, "Jad wrong height or width");
            reportIllegalSize((int) adWidth, (int) adHeight);
            return;
        }

        final AdSize adSize = AdSize.getFeedSizeAlt(adWidth, adHeight);
        // ILLEGAL_SIZE is a sentinel compared by reference, not by value.
        if (AdSize.ILLEGAL_SIZE == adSize) {
            AdLog.warn("[load] JadFeed Ad Size is illegal");
            notifyListenerError(-700, "Jad wrong height or width");
            reportIllegalSize((int) adWidth, (int) adHeight);
            return;
        }

        // The request is overwritten with the matched size, so the template lookup and the loader
        // both see the normalized dimensions.
        request.setWidth(adSize.getWidth());
        request.setHeight(adSize.getHeight());
        setTemplateId(AdTemplate.getFeedTemplateIdSafe(pid, request.getWidth(), request.getHeight()));
        // A template id of -1 means no template fits; it takes the same -700 path, which reports
        // the requested size rather than the normalized one.
        if (templateId == -1) {
            AdLog.warn("[load] JadFeed template is illegal");
            notifyListenerError(-700, "Jad wrong height or width");
            reportIllegalSize((int) adWidth, (int) adHeight);
            return;
        }
        request.setTemplateId(templateId);
        // Passing this as the callback routes the result to onAdLoaded or onError.
        adLoader.loadAd(context, request, this, AdConstants.AdFormat.FEED);
    }

    /**
     * Supplies the URLs tracked on exposure; null when no renderer exists.
     */
    public final String[] getExposureUrls() {
        return renderer != null ? renderer.getTrackUrls() : null;
    }

    @Override
    public void onAdLoaded(final AdData ad, AdRequestParams params) {
        // For a destroyed ad the loaded data is only logged as 20041; no renderer is built and no
        // listener is told.
        if (destroyed) {
            ErrorLogger.report(loadInfo.getAppId(), ErrorLogger.ERROR_EVENT, 20041, "This ad object has been destroyed");
        } else {
            renderer = new AdViewHelper(ad);
            // The price is taken from the renderer before listeners are told the ad loaded, so they
            // can read it.
            getAdInfo().setPrice(renderer.getPrice());
            notifyLoaded();
            scheduleRender();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // The error is logged even for a destroyed ad, but only a live ad passes it on.
        AdLog.info(LogMessage.create("[load] JadFeed load error, pid: ").append(pid).append(", code: ").append(code).append(", message: ").append(msg).toString());
        if (destroyed) {
            return;
        }
        notifyListenerError(code, msg);
    }

    @Override
    public void destroy() {
        AdLog.info("[load] JadFeed destroy ");
        // The base class is torn down first; then the view reference is dropped and the renderer
        // released.
        super.destroy();
        view = null;
        // After this, renderer is null, so showAd throws and the URL getters return null.
        if (renderer != null) {
            renderer.destroy();
        }
        renderer = null;
    }

    public void reportIllegalSize(final int realWidth, final int realHeight) {
        // Logs the size rejection as a load event; fractional sizes were truncated by the int
        // casts, e.g. 640.7 becomes 640, and the height is passed before the width.
        ErrorLogger.report(this.slotId, ErrorLogger.LOAD_EVENT, -700,
                this.loadInfo.getRequestId(), this.pid, AdConstants.AdIds.AN, AdConstants.AdFormat.FEED,
                realHeight, realWidth, this.templateId);
    }


    public final String[] getClickUrls() {
        // Supplies the URLs tracked on click; null when no renderer exists.
        return renderer != null ? renderer.getTrackUrlsWithTouch() : null;
    }

    @Override
    public AdConstants.AdFormat getAdType() {
        return AdConstants.AdFormat.FEED;
    }

    public Object getView() {
        // Returns Object, holding only what setView stored on close.
        return view;
    }

    public void reportExposure(final AdLoadInfo adLoadInfo, final int actionType) {
        // The end time is stamped first, and the logged durations run to it from the load start
        // and show start times.
        loadInfo.setLoadEndTime(System.currentTimeMillis());
        // Example: load start 1000, show start 1500 and end 2300 give durations 1300 and 800.
        ErrorLogger.report(this.slotId, this.pid, AdConstants.AdIds.AN, AdConstants.AdFormat.FEED, this.templateId,
                this.loadInfo.getRequestId(),
                1, actionType,
                this.loadInfo.getLoadEndTime() - this.loadInfo.getLoadStartTime(),
                this.loadInfo.getLoadEndTime() - this.loadInfo.getShowStartTime(),
                0, 100, adLoadInfo.getExtraInfo());

        // Tracking runs after the log entry, using the renderer's exposure URLs.
        TrackerManager.getInstance().track(getExposureUrls());
    }

    public void reportClick() {
        // The click durations use the click time just set, so they are measured at the moment of
        // the click.
        loadInfo.setClickTime(System.currentTimeMillis());
        // Example: load start 1000, show start 1500 and click 4000 give 3000 and 2500; the third
        // duration runs from the load fail time.
        ErrorLogger.report(this.slotId, this.pid, AdConstants.AdIds.AN, AdConstants.AdFormat.FEED, this.templateId,
                AdConstants.AdAction.AD, this.loadInfo.getRequestId(), 1,
                this.clickType, this.loadInfo.getClickTime() - this.loadInfo.getLoadStartTime(),
                this.loadInfo.getClickTime() - this.loadInfo.getShowStartTime(),
                this.loadInfo.getClickTime() - this.loadInfo.getLoadFailTime(),
                0, 100);
        TrackerManager.getInstance().track(getClickUrls());
    }

    public void reportExposureError(final AdLoadInfo adLoadInfo, final int actionType) {
        // The load fail time set here is later used by the click and close reports as their
        // reference point.
        loadInfo.setLoadFailTime(System.currentTimeMillis());
        ErrorLogger.report(this.slotId, this.pid, AdConstants.AdIds.AN, AdConstants.AdFormat.FEED, this.templateId,
                this.loadInfo.getRequestId(),
                1, actionType,
                this.loadInfo.getLoadFailTime() - this.loadInfo.getLoadStartTime(),
                this.loadInfo.getLoadFailTime() - this.loadInfo.getShowStartTime(),
                0, 100, adLoadInfo.getExtraInfo());
    }

    /**
     * Forwards render callbacks to the ad through a weak reference.
     */
    public static class WeakAdListener implements AdRenderer.RenderListener {
        /**
         * Every callback returns early when this reference has been cleared, so events for a
         * collected ad are dropped.
         */
        public WeakReference<FeedAdImpl> adRef;

        public WeakAdListener(FeedAdImpl ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void onAdShow(final View adView, final AdData data) {
            if (adRef == null || adRef.get() == null) {
                return;
            }

            final FeedAdImpl ad = adRef.get();
            // Only a live ad passes show events to its listener.
            if (!ad.destroyed) {
                ad.notifyAdShow();
            }
        }

        @Override
        public void onAdClick(final View adView, final AdData data, final int clickType) {
            if (adRef == null || adRef.get() == null) {
                return;
            }

            final FeedAdImpl ad = adRef.get();

            if (!ad.destroyed) {
                // The click type is stored before reportClick, which reads it.
                ad.clickType = clickType;
                // The listener learns of the click before it is logged and tracked.
                ad.notifyAdClick();
                ad.reportClick();
            }
        }

        @Override
        public void onAdAction(View adView, final AdData data, final boolean result,
                               final AdLoadInfo adLoadInfo, int actionType) {
            if (adRef == null || adRef.get() == null) {
                return;
            }

            final FeedAdImpl ad = adRef.get();

            if (!ad.destroyed) {
                // A successful exposure is reported and then ends the ad through release(). A
                // failed one is only logged, and the ad is left open.
                if (result) {
                    ad.reportExposure(adLoadInfo, actionType);
                    ad.release();
                } else {
                    ad.reportExposureError(adLoadInfo, actionType);
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (adRef == null || adRef.get() == null) {
                return;
            }

            final FeedAdImpl ad = adRef.get();

            if (!ad.destroyed) {
                // Render errors reach the listener the same way as load errors.
                ad.notifyListenerError(code, msg);
            }
        }

        @Override
        public void onAdClose(View view, final AdData data) {
            if (adRef == null || adRef.get() == null) {
                return;
            }

            final FeedAdImpl ad = adRef.get();

            if (!ad.destroyed) {
                // The closed view is stored first, so getView returns it by the time listeners are
                // told of the close.
                setView(ad, view);
                ad.reportClose();
                ad.notifyAdClose(view);
            }
        }
    }

    public void reportClose() {
        // The close time is written into the click time field, replacing any earlier click time;
        // -1 takes the place where click reports pass the click type.
        loadInfo.setClickTime(System.currentTimeMillis());
        ErrorLogger.report(this.slotId, this.pid, AdConstants.AdIds.AN, AdConstants.AdFormat.FEED,
                this.templateId, AdConstants.AdAction.CLOSE, this.loadInfo.getRequestId(),
                1, -1,
                this.loadInfo.getClickTime() - this.loadInfo.getLoadStartTime(),
                this.loadInfo.getClickTime() - this.loadInfo.getShowStartTime(),
                this.loadInfo.getClickTime() - this.loadInfo.getLoadFailTime(),
                0, 100);
    }
}
