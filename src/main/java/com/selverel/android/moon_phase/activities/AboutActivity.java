/*
 * Builds the about screen. It renders the support text from an HTML string resource with clickable
 * addresses, underlines three credit labels and shows the version number. It then applies the
 * saved background theme and wires the rate and privacy buttons. Every click goes through
 * ActivityClickListener, given this activity and an index from 0 to 4.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import unnamed.ActivityClickListener;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

public class AboutActivity extends Activity {
    /**
     * Holds this same instance; it is assigned first thing in onCreate.
     */
    public AboutActivity act;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // Must run before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        TextView tmp = (TextView) findViewById(R.id.tvSupport2);
        tmp.setText(Html.fromHtml(getResources().getString(R.string.support2)));
        tmp.setLinkTextColor(Color.CYAN);

        // Scans the already rendered HTML text for web addresses, emails, phone numbers and map
        // addresses, and turns them into links drawn in cyan.
        Linkify.addLinks(tmp , Linkify.ALL);

        tmp = (TextView) findViewById(R.id.tvSmattila);
        // Rebuilding from toString drops any styling from the layout text, so the underline
        // running from index 0 to the full length is the only span left.
        SpannableString content = new SpannableString(tmp.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tmp.setText(content);
        tmp.setOnClickListener(new ActivityClickListener(this, 0));

        tmp = (TextView) findViewById(R.id.tvPexel);
        content = new SpannableString(tmp.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tmp.setText(content);
        tmp.setOnClickListener(new ActivityClickListener(this, 1));

        tmp = (TextView) findViewById(R.id.tvIssOrbit);
        content = new SpannableString(tmp.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tmp.setText(content);
        tmp.setOnClickListener(new ActivityClickListener(this, 2));

        tmp = (TextView) findViewById(R.id.tvVersNum);
        tmp.setText(getString(R.string.version_info2) + " " + getString(R.string.version_num));

        // Preferences must load before the theme and background calls below, which read
        // AppSettings.backgroundName.
        AppSettings.loadPreferences(this);
        ThemeHelper.applyTheme(this);

        // A positive id means a picture background, decoded at screen size into ivRoot. Otherwise
        // the image view is hidden and loMain gets a plain background resource.
        int resId = ThemeUtils.getBackgroundResId(AppSettings.backgroundName);
        if (resId > 0) {
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaledResource(getResources(), resId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getMainBackground(AppSettings.backgroundName, false));
        }
        findViewById(R.id.llAbout).setBackgroundResource(ThemeUtils.getLayoutBackground(AppSettings.backgroundName));

        ((Button)findViewById(R.id.bRate_it)).setOnClickListener(new ActivityClickListener(this, 3));
        ((Button)findViewById(R.id.bPrivacyPolicy)).setOnClickListener(new ActivityClickListener(this, 4));
    }
}
