package com.jd.ad.sdk.callback;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.error.JadError;

/**
 * Hands the loader's answer to the caller's callback; a caller that gave none hears nothing.
 */
public class AdCallbackWrapper implements JadNativeAdCallback {

    public final JadNativeAdCallback callback;

    public AdCallbackWrapper(JadNativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void nativeAdDidLoad(AdData ad) {
        // A null callback turns both answers into no-ops, so the loader can call this wrapper
        // without checking.
        if (callback != null) {
            callback.nativeAdDidLoad(ad);
        }
    }

    @Override
    public void nativeAdDidFail(AdData ad, JadError error) {
        // ad is null here, as the interface states.
        if (callback != null) {
            callback.nativeAdDidFail(ad, error);
        }
    }
}
