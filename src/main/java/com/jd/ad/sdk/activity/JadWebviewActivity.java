package com.jd.ad.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内置网页：打开广告的落地页
 */
public class JadWebviewActivity extends Activity {

    public static final String EXTRA_URL = "url";

    /**
     * NEW_TASK is set because the context may not be an Activity.
     */
    public static void startActivity(Context context, String uri) {
        // The URL travels as an extra under EXTRA_URL, which onCreate reads back.
        Intent intent = new Intent(context, JadWebviewActivity.class);
        intent.putExtra(EXTRA_URL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links on the page stay in this activity.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // No state is saved, so a recreated activity loads the URL from its intent again, not the
        // page it had reached.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
