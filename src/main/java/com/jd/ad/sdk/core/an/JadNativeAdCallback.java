package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.error.JadError;

/**
 * native 广告加载回调，在主线程调用
 */
public interface JadNativeAdCallback {

    /**
     * 加载成功
     */
    void nativeAdDidLoad(AdData ad);

    /**
     * 加载失败；ad 为空
     */
    void nativeAdDidFail(AdData ad, JadError error);
}
