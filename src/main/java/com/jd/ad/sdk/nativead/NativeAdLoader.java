package com.jd.ad.sdk.nativead;

import android.content.Context;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.JadNativeSlot;

/**
 * Contract for fetching native feed ad data; the two loadAd overloads differ in request type and
 * callback type, so a caller picks the pair it holds.
 */
public interface NativeAdLoader {


    /**
     * Reports through onError for failures and onAdLoaded for success; onAdLoaded also passes back
     * the request params used for that load.
     */
    interface NativeAdCallback extends AdErrorListener {
        /**
         * 加载失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        @Override
        void onError(int code, String msg);

        /**
         * 加载成功
         *
         * @param data 成功获得到广告物料
         */
        void onAdLoaded(AdData data, AdRequestParams params);
    }



    /**
     * 获取信息流广告数据
     *
     * @param context          上下文
     * @param params           请求参数
     * @param callback         获取广告回调
     * @param format           广告格式
     */
    void loadAd(Context context, AdRequestParams params, NativeAdCallback callback, AdConstants.AdFormat format);

    /**
     * 获取信息流广告数据
     *
     * @param context          上下文
     * @param slot             广告参数
     * @param callback         回调
     * @param requestId        请求 id
     * @param format           广告格式
     */
    void loadAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback, String requestId, AdConstants.AdFormat format);
}
