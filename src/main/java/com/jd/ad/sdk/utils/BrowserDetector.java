package com.jd.ad.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells whether a browser is there to open outside links.
 */
public class BrowserDetector {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_AVAILABLE = 1;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * STATUS_AVAILABLE when some app on the device opens web pages, else STATUS_NONE.
     */
    public static int getStatus() {
        // A bare https URI is enough for resolveActivity to find any app that opens web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        // Throws if called before AppContext holds an application, because getContext is then
        // null.
        boolean found = AppContext.getContext().getPackageManager().resolveActivity(intent, 0) != null;
        return found ? STATUS_AVAILABLE : STATUS_NONE;
    }
}
