/*
 * Contract for rendering one ad: an implementation builds or is handed a view, binds it into a
 * media container, reports show, click, action, error and close to a RenderListener, and releases
 * everything in destroy.
 */
package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.request.AdRequestParams;

/**
 * Ad渲染器
 */
public interface AdRenderer {

    /**
     * 创建view
     */
    View createView(Context context, int templateId,
                    AdRequestParams params);

    /**
     * view渲染
     */
    void bindToContainer(Context context, ViewGroup viewGroup) throws Throwable;

    /**
     * 获取view对象
     */
    View getView();

    /**
     * Hands the renderer the view that getView returns and bindToContainer later binds;
     * AdViewHelper needs it before init and bindToContainer.
     */
    void attachView(View view);

    AdData getAdData();

    void init(Context context, AdRequestParams adRequestParams);

    void setRenderListener(RenderListener listener);

    interface RenderListener {

        /**
         * 广告展示
         */
        void onAdShow(final View view, AdData adData);

        /**
         * 广告点击
         */
        void onAdClick(final View view, AdData adData, int touchType);

        /**
         * 广告事件
         */
        void onAdAction(final View view, AdData adData, boolean isSentOk,
                        AdLoadInfo adLoadInfo, int actionType);

        void onError(int code, String errorMsg);

        /**
         * 广告关闭
         */
        void onAdClose(final View view, AdData adData);

    }

    void destroy();

}
