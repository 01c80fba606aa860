package com.jd.ad.sdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.data.AdInfo;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.nativead.NativeAdLoader;
import com.jd.ad.sdk.nativead.NativeAdLoaderImpl;
import com.jd.ad.sdk.placement.PlacementEncoder;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.ThreadUtils;
import com.jd.ad.sdk.utils.UuidUtils;
import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * What banner and feed ads share: the placement they were made for, the listener that hears them,
 * the loader, the record of this ad's times for the reports, and the steps that tell the listener.
 * Each ad names its load and render steps its own way, so each of those steps has two names here
 * and a subclass overrides one of them.
 */
public abstract class BaseAd {

    public static final Shared shared = new Shared();

    public Context context;
    public JadListener listener;
    public String pid;
    public String appId;
    /**
     * The placement id as a number, for the reports.
     */
    public int slotId;
    public int templateId = -1;
    public int clickType;
    public volatile boolean destroyed;
    /**
     * The loader this ad asks for ads; dropped on destroy.
     */
    public NativeAdLoader adLoader;
    /**
     * This ad's request id, app id and times, from its creation on.
     */
    public AdRequestParams loadInfo;
    public AdInfo adInfo = new AdInfo();

    public BaseAd(Context context, JadPlacementParams placementParams, JadListener listener) {
        this.context = context;
        this.listener = listener;
        pid = placementParams.getPlacementId();
        appId = JadYunSdk.getAppId();
        slotId = PlacementEncoder.encode(pid);
        // Every ad gets the one loader in shared, so loads from all ads go through the same
        // object.
        adLoader = getInstance().getLoader();
        loadInfo = new AdRequestParams(pid, 0, 0);
        // getAdType is called from this constructor, before a subclass's own fields are set, so an
        // override must not read them.
        loadInfo.setAdType(getAdType());
        loadInfo.setAppId(appId);
        loadInfo.setRequestId(UuidUtils.generateId());
        // Times for the reports count from construction, not from the load call.
        loadInfo.setLoadStartTime(System.currentTimeMillis());
    }

    public static Shared getInstance() {
        return shared;
    }

    public abstract void showAd(Context context, ViewGroup container) throws Throwable;

    public abstract AdConstants.AdFormat getAdType();

    /**
     * Loads an ad of the requested size; the same step as loadTemplate.
     */
    public void loadAd(Context context, AdRequestParams params) throws Throwable {
        // A subclass overrides loadAd or loadTemplate. With neither overridden, the two call each
        // other until the stack overflows.
        loadTemplate(context, params);
    }

    public void loadTemplate(Context context, AdRequestParams params) throws Throwable {
        loadAd(context, params);
    }

    /**
     * Builds the loaded ad's view; the same step as loadAd(Context).
     */
    public void renderAd(Context context) throws Throwable {
        // The same rule holds here: override renderAd or loadAd(Context), or the pair recurses
        // without end.
        loadAd(context);
    }

    public void loadAd(Context context) throws Throwable {
        renderAd(context);
    }

    /**
     * Renders on the main thread once the current work, such as telling the listeners, is done.
     */
    public void scheduleRender() {
        // context is read when the post runs, so a release in between hands the render null.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    renderAd(context);
                } catch (Throwable t) {
                    // A render failure is only logged; the listener does not hear of it.
                    AdLog.error("[render] " + t.getMessage());
                }
            }
        }, 0);
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * The ad has come back from the server: from now on it is being shown.
     */
    public void notifyLoaded() {
        // Set before the listener runs, so work the listener starts already sees the show start
        // time.
        loadInfo.setShowStartTime(System.currentTimeMillis());
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void notifyListenerError(int code, String message) {
        if (listener != null) {
            listener.onAdError(code, message);
        }
    }

    public void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public void notifyAdClose(View view) {
        if (listener != null) {
            listener.onAdClose(view);
        }
    }

    /**
     * Once its show is reported the ad needs the context it was made with no more; letting it go
     * keeps the ad from holding an activity.
     */
    public void release() {
        context = null;
    }

    /**
     * After this no callback reaches the listener.
     */
    public void destroy() {
        // volatile, so a check on another thread sees the flag.
        destroyed = true;
        listener = null;
    }

    /**
     * What every ad and JadAdNative share: the loader that asks the ad server.
     */
    public static class Shared {
        /**
         * Created once with the class, before any ad exists.
         */
        public final NativeAdLoader loader = new NativeAdLoaderImpl();

        public NativeAdLoader getLoader() {
            return loader;
        }
    }
}
