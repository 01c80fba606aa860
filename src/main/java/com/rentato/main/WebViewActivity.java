/*
 * Opens a full-screen WebView on a page whose URL and title arrive as intent extras. startActivity
 * is the entry point: it packs both extras under the same keys that onCreate reads back.
 */
package com.rentato.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a web page, such as the privacy policy, under the given title.
 */
public class WebViewActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the title extra is missing, getStringExtra returns null, and that null is passed to
        // setTitle as it is.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
