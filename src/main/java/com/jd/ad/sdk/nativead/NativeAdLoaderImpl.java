/*
 * Both loadAd methods build a JSON request with buildRequest, add their own fields and hand it to
 * request. request posts it to the server's /ad path on a worker thread. The answer is parsed into
 * AdData: when it holds a first ad, onAdLoaded is posted back through ThreadUtils.postDelayed;
 * otherwise onError is posted with ERROR_NO_AD or ERROR_NETWORK. The slot variant adapts a
 * JadNativeAdCallback to the NativeAdCallback shape.
 */
package com.jd.ad.sdk.nativead;

import android.content.Context;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.utils.HttpUtils;
import com.jd.ad.sdk.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Asks the ad server for an ad off the main thread, and answers on the main thread.
 */
public class NativeAdLoaderImpl implements NativeAdLoader {

    /**
     * ERROR_NETWORK covers any exception during the request or the parse, including malformed
     * JSON, not only network failures.
     */
    public static final int ERROR_NETWORK = 20030;
    public static final int ERROR_NO_AD = 20031;

    @Override
    public void loadAd(Context context, final AdRequestParams params, NativeAdCallback callback, AdConstants.AdFormat format) {
        // Width and height are cast to int, which drops any fraction; for example, 320.7 becomes
        // 320.
        JSONObject request = buildRequest(params.getRequestId(), params.getPlacementId(), format,
                (int) params.getWidth(), (int) params.getHeight());
        JsonUtils.put(request, "templateId", params.getTemplateId());
        JsonUtils.put(request, "loadMode", params.getLoadMode());
        request(request, params, callback);
    }

    @Override
    public void loadAd(Context context, JadNativeSlot slot, final JadNativeAdCallback callback, String requestId, AdConstants.AdFormat format) {
        JSONObject request = buildRequest(requestId, slot.getPlacementId(), format,
                slot.getAdImageWidth(), slot.getAdImageHeight());
        JsonUtils.put(request, "sen", slot.getSen());
        JsonUtils.put(request, "adType", slot.getAdType());
        // params is null here, so the adapter's onAdLoaded receives null and ignores it. A failure
        // reaches the caller with a null ad, as JadNativeAdCallback documents.
        request(request, null, new NativeAdCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(code, msg));
            }

            @Override
            public void onAdLoaded(AdData data, AdRequestParams ignored) {
                callback.nativeAdDidLoad(data);
            }
        });
    }

    /**
     * A request refused for its size still tells the server which size was asked for.
     */
    public void loadFallback(String requestId, int sen, String placementId, AdConstants.AdFormat format, int height, int width) {
        // Height is passed before width, in the same order as this method's own parameters.
        ErrorLogger.report(requestId, ErrorLogger.CATEGORY_LOAD, -700, sen, placementId,
                AdConstants.AdIds.AN, format, height, width);
    }

    public final JSONObject buildRequest(String requestId, String placementId, AdConstants.AdFormat format, int width, int height) {
        JSONObject request = new JSONObject();
        JsonUtils.put(request, "requestId", requestId);
        JsonUtils.put(request, "placementId", placementId);
        // name() sends the enum constant's name, such as BANNER.
        JsonUtils.put(request, "format", format.name());
        JsonUtils.put(request, "width", width);
        JsonUtils.put(request, "height", height);
        return request;
    }

    /**
     * callback must not be null, because both outcomes call it without a check.
     */
    public final void request(final JSONObject request, final AdRequestParams params, final NativeAdCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    final AdData data = AdData.fromJson(new JSONObject(
                            HttpUtils.request(AdConstants.SERVER_URL + "/ad", request.toString())));
                    // An answer that parses but in which getFirstAdInfo finds no ad counts as
                    // ERROR_NO_AD, not as a success.
                    if (AdViewHelper.getFirstAdInfo(data) != null) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdLoaded(data, params);
                            }
                        }, 0);
                        // Returning here keeps the error post below from also firing after a
                        // success.
                        return;
                    }
                    code = ERROR_NO_AD;
                    message = "no ad";
                } catch (Exception e) {
                    code = ERROR_NETWORK;
                    message = "ad request failed: " + e.getMessage();
                }
                // Copied into finals because the anonymous Runnable can capture only effectively
                // final locals, and code and message are assigned in two branches.
                final int errorCode = code;
                final String errorMessage = message;
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorCode, errorMessage);
                    }
                }, 0);
            }
        });
    }
}
