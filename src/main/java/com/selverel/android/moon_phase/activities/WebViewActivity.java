/*
 * Shows a web page whose address comes in the launching intent's "url" extra, in a WebView with
 * JavaScript and DOM storage turned on.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selverel.android.moon_phase.R;

import unnamed.ThemeHelper;

public class WebViewActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ThemeHelper.applyTheme(this);

        Bundle b = getIntent().getExtras();
        // No extras, or a missing or empty "url", gives an empty string, and the activity closes
        // without loading anything.
        String url = b == null ? "" : b.getString("url", "");
        if (url.isEmpty())
            finish();
        else {
            WebView webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            // Both settings are applied before loadUrl, so the first page load already runs with
            // them.
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);

            webView.loadUrl(url);
        }
    }
}
