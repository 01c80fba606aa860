/*
 * Rewrites ad links and opens them. replaceMacro swaps the "__SDKAC__" placeholder for a value
 * from the ad context's MacroReplacer, and replaceMacros applies that to each entry of an array.
 * openUrl fires a VIEW intent for a deeplink or external URL and falls back to the in-app web page
 * through openWebview when the launch throws. openBrowser fires the same intent only when
 * BrowserDetector reports status 1, and reports launch failures to ErrorLogger.
 */
package com.jd.ad.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.ad.sdk.activity.JadWebviewActivity;
import com.jd.ad.sdk.macro.MacroReplacer;
import com.jd.ad.sdk.widget.AdContext;
import com.jd.ad.sdk.report.ErrorLogger;

public class AdLinkUtils {

    /**
     * 替换点击、deeplink 等链接中的 __SDKAC__ 宏
     *
     * @param link      点击地址
     * @param adContext 广告上下文
     * @return 替换后的链接
     */
    public static String replaceMacro(String link, AdContext adContext) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        // The link comes back unchanged unless it holds the placeholder and the context supplies a
        // replacer. The replacement is computed from the whole original link.
        if (link.contains(SDKAC)) {
            MacroReplacer macroReplacer = null;
            if (adContext != null && adContext.getMacroReplacer() != null) {
                macroReplacer = adContext.getMacroReplacer();
            }
            if (!TextUtils.isEmpty(link) && macroReplacer != null) {
                // replaceAll reads SDKAC as a regex, but its underscores and letters have no
                // special meaning there, so every literal occurrence is replaced.
                link = link.replaceAll(SDKAC, macroReplacer.getReplacement(link));
            }
        }
        return link;
    }

    /**
     * 跳转 deeplink、外链 url，失败时用网页打开
     *
     * @param context
     * @param rdUrl 跳转地址
     * @param uri   失败时打开的网页地址
     */
    public static void openUrl(Context context, String rdUrl, String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(rdUrl));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, typically when no app handles the link, opens the separate
            // fallback address uri in the web view, not rdUrl.
            openWebview(context, uri);
        }
    }

    /*
     * 外链跳转
     * @param context
     * @param rdUrl
     */
    public static boolean openBrowser(Context context, String rdUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(rdUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success = false;
        int status = BrowserDetector.getStatus();
        // Any status other than 1 skips the launch and returns false without logging anything.
        if (1 == status) {
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                ErrorLogger.report(ErrorLogger.ERROR_TYPE, ErrorLogger.ERROR_SUB_TYPE, 20040, e.getMessage());
            }
        }

        return success;
    }


    /**
     * 对每个链接替换 __SDKAC__ 宏
     *
     * @param links
     * @param adContext
     * @return 替换后的链接
     */
    public static String[] replaceMacros(String[] links, AdContext adContext) {
        if (links == null || links.length == 0) {
            return links;
        }
        // Results go into a new array, so the caller's array is not modified. Null or empty
        // entries pass through as they are.
        String[] localLinks = new String[links.length];
        for (int i = 0; i < links.length; i++) {
            localLinks[i] = replaceMacro(links[i], adContext);
        }
        return localLinks;
    }

    /**
     * 用内置网页打开
     *
     * @param context
     * @param uri
     */
    public static void openWebview(Context context, String uri) {
        // An empty uri or a null context makes this a silent no-op. Launch errors are only
        // printed.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            JadWebviewActivity.startActivity(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String SDKAC = "__SDKAC__";
}
