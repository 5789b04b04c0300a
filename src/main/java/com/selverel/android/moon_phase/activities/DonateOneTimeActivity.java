/*
 * Shows four one-time donation buttons and hands each tap to a shared BillingHelper, which is
 * obtained with getInstance and connected in onCreate, to launch the purchase for the mapped
 * product id. purchaseUpdateListener is added to the helper's listeners in onResume and removed in
 * onPause, so updates reach this screen only while it is in the foreground.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BillingHelper;
import unnamed.ThemeHelper;
import unnamed.WallpaperPermissionListener;

public class DonateOneTimeActivity extends Activity implements View.OnClickListener  {

    public Button donate2Button;
    public Button donate5Button;
    public Button donate10Button;
    public Button donate20Button;

    public BillingHelper billingHelper;
    /**
     * Created once per activity, so the same object can be added on resume and removed on pause.
     */
    public final WallpaperPermissionListener purchaseUpdateListener = new WallpaperPermissionListener(this, 0);

    // Enables the button and appends the price to its stored label.
    public static void setDonateButtonLabel(Button button, String price) {
        button.setEnabled(true);
        // The tag holds the original label stored in onCreate; for example, a tag of Donate and a
        // price of 2.00 give the text Donate 2.00.
        String format = String.format("%s %s", button.getTag(), price);
        button.setText(format);
    }

    @Override
    public void onClick(View v) {
        String donateId;
        if (v.getId() == R.id.bDonate2) {
            donateId = "donate_2_prem";
        } else if (v.getId() == R.id.bDonate5) {
            donateId = "donate_5_prem";
        } else if (v.getId() == R.id.bDonate10) {
            donateId = "donate_10_prem";
        } else if (v.getId() == R.id.bDonate20) {
            donateId = "donate_20_prem";
        } else {
            // Any other view is ignored without calling the helper.
            return;
        }
        billingHelper.launchPurchase(this, donateId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donate_onetime);
        // The tag keeps the original label, the price is appended to it later
        donate2Button = findViewById(R.id.bDonate2);
        donate2Button.setOnClickListener(this);
        donate2Button.setTag(donate2Button.getText());

        donate5Button = findViewById(R.id.bDonate5);
        donate5Button.setOnClickListener(this);
        donate5Button.setTag(donate5Button.getText());

        donate10Button = findViewById(R.id.bDonate10);
        donate10Button.setOnClickListener(this);
        donate10Button.setTag(donate10Button.getText());

        donate20Button = findViewById(R.id.bDonate20);
        donate20Button.setOnClickListener(this);
        donate20Button.setTag(donate20Button.getText());

        AppSettings.loadPreferences(this);
        AstroUtils.setLightStatusBar(this, true);
        ThemeHelper.applyTheme(this);
        LinearLayout llPlanetData = findViewById(R.id.ll1);
        llPlanetData.setBackgroundResource(R.drawable.shape_planet_data_sq_galaxy_dark);

        billingHelper = BillingHelper.getInstance(this);
        billingHelper.connect();
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((ArrayList) billingHelper.listeners).remove(purchaseUpdateListener);
    }

    @Override
    public final void onResume() {
        super.onResume();

        billingHelper.addListener(purchaseUpdateListener);
    }
}
