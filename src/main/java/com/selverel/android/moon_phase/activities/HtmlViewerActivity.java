/*
 * Shows one raw HTML resource, named by the "htmlResId" intent extra, in a WebView under a themed
 * action bar titled with the help string. onCreate finishes at once when the extra is missing.
 * Otherwise, it reads the resource line by line, Base64-encodes it and loads it as data. The back
 * arrow on the tools button returns result code 0 with the starting intent.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

public class HtmlViewerActivity extends Activity implements View.OnClickListener {

    public WebView webView;

    public ImageButton toolsButton;

    public TableLayout actionBar;
    public TextView titleView;
    /**
     * Returned by getIntExtra when "htmlResId" is absent. Because it is below 0, the activity
     * finishes.
     */
    private static final int NO_ARG_SENTINEL = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreenTheme(this);
        setContentView(R.layout.activity_html_viewer);

        webView = findViewById(R.id.webview);
        actionBar = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);

        // The options and refresh buttons from the shared action bar layout are hidden here.
        View settingsButton = findViewById(R.id.ibOptions);
        settingsButton.setVisibility(View.GONE);

        View refreshButton = findViewById(R.id.ibRefresh);
        refreshButton.setVisibility(View.GONE);

        int res;

        toolsButton = findViewById(R.id.ibTools);
        // The tools button is reused as a back arrow.
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        ThemeHelper.applyTheme(this);

        res = ThemeUtils.getImageResId(AppSettings.backgroundName);
        // A positive id means the theme has a full image, which is decoded at screen size into
        // ivRoot. Otherwise, ivRoot is hidden and llRoot gets a background resource instead.
        if (res > 0) {
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(
                    BitmapUtils.decodeScaled(getResources(), res, BitmapUtils.getWidth(this), BitmapUtils.getHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);

            res = ThemeUtils.getBackgroundResId(AppSettings.backgroundName, false);
            findViewById(R.id.llRoot).setBackgroundResource(res);
        }

        int intColor = ThemeUtils.getActionBarColor(AppSettings.backgroundName);
        actionBar.setBackgroundColor(intColor);
        ThemeUtils.applyActionBarStyle(actionBar, AppSettings.backgroundName);

        int webViewBgColor;
        // For example, "transparent3" gives black at alpha 68 of 255, so the theme image shows
        // through. Names that are not listed get dark grey 26, 26, 26.
        switch (AppSettings.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5": {
                webViewBgColor = Color.argb(68, 0, 0, 0);
                break;
            }
            case "3d_moon":
            case "evening":
            case "stars": {
                webViewBgColor = Color.rgb(53, 53, 53);
                break;
            }
            case "small_moon": {
                webViewBgColor = Color.rgb(14, 34, 59);
                break;
            }
            case "winter": {
                webViewBgColor = Color.rgb(11, 33, 70);
                break;
            }
            default:{
                webViewBgColor = Color.rgb(26, 26, 26);
                break;
            }
        }
        webView.setBackgroundColor(webViewBgColor);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.help));

        Intent intent = getIntent();
        int linkId = intent.getIntExtra("htmlResId", NO_ARG_SENTINEL);
        if (linkId < 0) {
            finish();
        } else {
            InputStream is = getResources().openRawResource(linkId);
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                // Each line is appended with '\n' because readLine strips line endings. Without
                // this, the whole page would arrive as one line.
                while ((line = r.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                // On a read error, the builder is emptied, so an empty page is loaded and the
                // activity does not fail.
                sb.setLength(0);
            } finally {
                try {
                    r.close();
                } catch (IOException ignored) {
                }
            }

            final String html = sb.toString();
            // Loading the page as base64 data means characters such as '#' or '%' in the HTML need
            // no escaping. String.getBytes uses UTF-8 on Android, which matches the charset given
            // to loadData.
            final String encodedHtml = Base64.encodeToString(
                    html.getBytes(), Base64.NO_PADDING);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");

            // The click listener is set only in this branch. When the activity finishes early, the
            // button gets no listener.
            toolsButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibTools) {
            // Result code 0 is Activity.RESULT_CANCELED, returned with the intent the activity was
            // started with.
            setResult(0, this.getIntent());
            finish();
        }
    }
}
