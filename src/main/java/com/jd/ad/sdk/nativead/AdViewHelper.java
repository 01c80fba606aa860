/*
 * Turns one loaded ad response into an on-screen view and relays its life cycle. Static helpers
 * walk AdData down to the first group's ad infos and their items. createView builds a clickable
 * body from the first item, and attachView stores the container that init decorates with a close
 * control and that bindToContainer moves into the media's group, where an ExposureMonitor reports
 * show and action events. click, close, stop and destroy share the stored view, listener and
 * monitor, so attachView must come before init and bindToContainer, and after destroy there is
 * nothing left to bind.
 */
package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.data.AdGroup;
import com.jd.ad.sdk.data.AdInfo;
import com.jd.ad.sdk.data.AdItem;
import com.jd.ad.sdk.exposure.ExposureMonitor;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.request.AdRequestParams;
import com.jd.ad.sdk.state.ExposureChecker;
import com.jd.ad.sdk.utils.AdLinkUtils;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.widget.AdContext;
import com.jd.ad.sdk.widget.TouchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Renders one loaded ad: builds its view, puts it in the media's container, watches its exposure,
 * and tells its RenderListener of show, click, exposure and close.
 */
public class AdViewHelper implements AdRenderer {

    /**
     * Touch type sent with every onAdClick from click.
     */
    public static final int TOUCH_TYPE_CLICK = 1;
    /**
     * Action type sent with onAdAction when the monitor reports the view hidden.
     */
    public static final int EXPOSURE_PENDING = 0;

    public AdData adData;
    /**
     * Touch context made by createTouchView and used for macro replacement in links; null until
     * that call.
     */
    public AdContext touchPositionListener;
    public RenderListener adListener;
    /**
     * The ad's container, set by attachView; null until then and after destroy.
     */
    public View view;
    /**
     * Made anew by each bindToContainer and reset by stop.
     */
    public ExposureMonitor exposureMonitor;

    public AdViewHelper(AdData data) {
        adData = data;
    }

    public static List<AdItem> parseAdItems(AdInfo adInfo) {
        return parseAdItemsWithIndex(adInfo, 0);
    }

    /**
     * An ad info with HTML becomes one new item holding that HTML, with startIndex as its index.
     * Otherwise the info's own item list is returned as is, and a null info gives null.
     */
    public static List<AdItem> parseAdItemsWithIndex(AdInfo adInfo,
                                                     int startIndex) {
        List<AdItem> items = null;
        if (adInfo != null) {
            String html = adInfo.getHtml();
            if (!TextUtils.isEmpty(html)) {
                items = new ArrayList<AdItem>();
                AdItem item = new AdItem();
                item.setHtml(html);
                item.setIndex(String.valueOf(startIndex));
                items.add(item);
            } else {
                items = adInfo.getItems();
            }
        }
        return items;
    }


    public static List<AdGroup> getAdGroupList(AdData adData) {
        List<AdGroup> groups = null;
        if (adData != null && adData.getResponse() != null) {
            groups = adData.getResponse().getAdGroups();
        }
        return groups;
    }

    public static AdInfo getFirstAdInfo(AdData adData) {
        AdInfo info = null;
        List<AdInfo> infos = getAdInfoList(adData);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }
        return info;
    }

    public static List<AdInfo> getAdInfoList(AdData adData) {
        List<AdInfo> infos = null;
        List<AdGroup> groups = getAdGroupList(adData);
        if (groups != null && !groups.isEmpty()) {
            // Only the first group is read; a missing content, a null list or an empty list all
            // give null, so callers never see an empty list from here.
            if (adData.getResponse().getAdGroups().get(0).getContent() != null
                    && adData.getResponse().getAdGroups().get(0).getContent().getAdInfos() != null
                    && !adData.getResponse().getAdGroups().get(0).getContent()
                            .getAdInfos().isEmpty()) {
                infos = adData.getResponse().getAdGroups()
                        .get(0).getContent().getAdInfos();
            }
        }
        return infos;
    }

    public static List<AdItem> getAdItems(AdData adData) {
        List<AdItem> items = null;
        if (adData != null) {
            List<AdInfo> infos = getAdInfoList(adData);
            // A non-null adData always gives a list, possibly empty; a null adData gives null.
            items = new ArrayList<AdItem>();
            if (infos != null && !infos.isEmpty()) {
                for (int i = 0; i < infos.size(); i++) {
                    // The running size is the start index for an HTML item: after an info with
                    // three items, an HTML info's item gets index "3".
                    List<AdItem> infoItems = parseAdItemsWithIndex(infos.get(i),
                            items.size());
                    if (infoItems != null && !infoItems.isEmpty()) {
                        items.addAll(infoItems);
                    }
                }
            }
        }
        return items;
    }

    public AdData getAdData() {
        return adData;
    }

    public void setAdListener(RenderListener adListener) {
        // A null listener is ignored, so this cannot clear one; destroy clears it directly.
        if (adListener != null) {
            this.adListener = adListener;
        }
    }

    public RenderListener getAdListener() {
        return adListener;
    }

    public double getPrice() {
        return AdData.getPrice(adData);
    }

    public String buildAdJson(AdRequestParams adRequestParams) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "pid", adRequestParams.getPlacementId());
        JsonUtils.put(jsonObject, "adt", adRequestParams.getAdType().ordinal());
        return jsonObject.toString();
    }

    public String[] getTrackUrls() {
        return AdData.getTrackUrls(getFirstAdInfo(adData));
    }

    public String[] getTrackUrlsWithTouch() {
        // Uses the touch context, which is null unless createTouchView ran.
        return AdData.getTrackUrlsWithTouch(getFirstAdInfo(adData),
                touchPositionListener);
    }

    public String[] transformStrings(String[] urls) {
        return AdLinkUtils.replaceMacros(urls, touchPositionListener);
    }

    public String transformString(String url) {
        return AdLinkUtils.replaceMacro(url, touchPositionListener);
    }

    public JSONObject buildErrorJson(Exception e) throws Exception {
        JSONObject jsonObject = null;
        if (e != null) {
            jsonObject = new JSONObject();
            String msg = e.getMessage();
            // Default code when no cause in the chain carries one.
            int code = 40011;
            try {
                Throwable cause = e.getCause();
                // Walks the whole cause chain and appends each message after a '|'. A message
                // starting with 40 is split on '-' into a code and text, so a later cause's code
                // replaces an earlier one. For example, outer "init error" with cause
                // "40021-timeout" gives code 40021 and msg "init error|timeout".
                while (cause != null) {
                    String message = cause.getMessage();
                    // 以"40"开头的消息形如"错误码-描述"
                    if (message != null && message.startsWith("40")) {
                        String[] parts = message.split("-");
                        // If the prefix is not a number, or there is no '-' so parts[1] is
                        // missing, the exception ends the walk; for "40" the code is already 40
                        // when parts[1] fails. The finally block still stores the code and text
                        // gathered so far.
                        code = Integer.parseInt(parts[0]);
                        msg += "|" + parts[1];
                    } else {
                        msg += "|" + message;
                    }
                    cause = cause.getCause();
                }
            } catch (Exception ex) {

            } finally {
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
            }
        }
        return jsonObject;
    }

    public TouchView createTouchView(Context context) {
        TouchView touchView = new TouchView(context);
        touchPositionListener = new AdContext();
        touchView.setTouchPositionListener(touchPositionListener);
        return touchView;
    }

    public void reportRenderError(Throwable error) {
        try {
            // The wrapper fixes the start of the reported text, so msg reads "dynamic render view
            // init error|" followed by the chain's messages, and the code stays 40011 unless the
            // chain has a 40-prefixed message.
            Exception exception = new Exception(
                    "dynamic render view init error", error);
            JSONObject jsonObject = buildErrorJson(exception);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            ErrorLogger
                    .report(ErrorLogger.DYNAMIC_RENDER_CATEGORY,
                            ErrorLogger.DYNAMIC_RENDER_EVENT, code, msg);
            AdLog.info(code + ": dynamic render view init error");
            Log.getStackTraceString(exception);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void setRenderListener(RenderListener listener) {
        setAdListener(listener);
    }

    /**
     * The ad's first item: its HTML in a web view, or its title. A click opens the ad's page. An
     * answer with no item is reported as a render error, and gives no view.
     */
    @Override
    public View createView(Context context, int templateId, AdRequestParams params) {
        try {
            // A null adData makes getAdItems return null, and the resulting NullPointerException
            // also ends in the catch.
            AdItem item = getAdItems(adData).get(0);
            View body;
            if (!TextUtils.isEmpty(item.getHtml())) {
                WebView webView = new WebView(context);
                // With a null base URL the page's origin is about:blank.
                webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "utf-8", null);
                body = webView;
            } else {
                TextView text = new TextView(context);
                text.setText(item.getTitle());
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x4A, 0x14, 0x8C));
                text.setGravity(Gravity.CENTER);
                text.setPadding(24, 24, 24, 24);
                body = text;
            }
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's own context is used to open the click link.
                    click(v.getContext());
                }
            });
            return body;
        } catch (Exception e) {
            reportRenderError(e);
            return null;
        }
    }

    @Override
    public void attachView(View view) {
        this.view = view;
    }

    /**
     * Puts a close control on the attached container.
     */
    @Override
    public void init(Context context, AdRequestParams adRequestParams) {
        AdLog.debug("[render] " + buildAdJson(adRequestParams));
        // Needs attachView first with a ViewGroup: a null view throws NullPointerException, and
        // any other view throws ClassCastException when the control is added.
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the control detaches the container and reports onAdClose.
                close();
            }
        });
        ((ViewGroup) view).addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Moves the container into the media's view group and starts watching its exposure: the first
     * check is passed on as a pending action, the shown view as the show, and the exposure as the
     * successful action.
     */
    @Override
    public void bindToContainer(Context context, ViewGroup viewGroup) throws Throwable {
        if (view == null) {
            throw new Throwable("Ad view is not rendered");
        }
        // A view that still has a parent cannot be added to another group, so it is removed from
        // any current parent first.
        detach(view);
        viewGroup.addView(view);
        exposureMonitor = new ExposureMonitor();
        // The callbacks read adListener and view when they fire, so once destroy has nulled the
        // listener they send nothing.
        exposureMonitor.bind(new ExposureChecker(), 0, view, new ExposureMonitor.ExposureListener() {
            @Override
            public void onExposure(long duration, AdLoadInfo validRect, int exposureType) {
                if (adListener != null) {
                    adListener.onAdAction(view, adData, true, validRect, exposureType);
                }
            }

            @Override
            public void onViewShown(AdLoadInfo shownRect) {
                if (adListener != null) {
                    adListener.onAdShow(view, adData);
                }
            }

            @Override
            public void onViewHidden(AdLoadInfo hiddenRect) {
                if (adListener != null) {
                    adListener.onAdAction(view, adData, false, hiddenRect, EXPOSURE_PENDING);
                }
            }
        });
    }

    public final void click(Context context) {
        if (adListener != null) {
            // The listener hears the click before any link opens; with no click URL there is only
            // the notification.
            adListener.onAdClick(view, adData, TOUCH_TYPE_CLICK);
        }
        AdInfo info = getFirstAdInfo(adData);
        if (info != null && !TextUtils.isEmpty(info.getClickUrl())) {
            // Macros in the URL are filled from the touch context.
            String link = transformString(info.getClickUrl());
            AdLinkUtils.openUrl(context, link, link);
        }
    }

    /**
     * Takes the ad off the screen and stops watching it, then tells the listener.
     */
    public final void close() {
        // Kept so the listener receives the container that stop has just removed.
        View closed = view;
        stop();
        if (adListener != null) {
            adListener.onAdClose(closed, adData);
        }
    }

    public final void stop() {
        if (exposureMonitor != null) {
            exposureMonitor.reset();
        }
        // The view stays set, so bindToContainer can add it again later.
        detach(view);
    }

    public static void detach(View view) {
        // Does nothing for a null view or one whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void destroy() {
        stop();
        // With view cleared, a later bindToContainer throws and getView returns null.
        view = null;
        adListener = null;
    }
}
