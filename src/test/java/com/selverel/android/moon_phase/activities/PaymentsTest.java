package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.MoonWallpaperEngine;

/** Issues 15 and 24: the payment screens against the billing stand-in, which always answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        AppSettings.donated = false;
    }

    @After
    public void tearDown() {
        AppSettings.donated = false;
    }

    @Test
    public void donationsListTheStoreProductsAndAPurchaseStaysUnpaid() {
        DonateConsumableActivity donate = Robolectric.buildActivity(DonateConsumableActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The seven donation products come back from the store and enable their buttons.
        assertEquals(7, donate.donateProducts.size());
        assertTrue(donate.donate5Button.isEnabled());

        // The store answers the tap through the screen's purchases listener (billing unavailable),
        // which ends the purchase flow.
        donate.purchaseFlowActive = true;
        donate.donate5Button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(donate.purchaseFlowActive);
        assertFalse(AppSettings.donated);
        assertFalse(prefs.getBoolean("donated", false));

        // "Other ways" opens the payment page in the app's web view.
        donate.findViewById(R.id.bPayViaYooMoney).performClick();
        Intent page = shadowOf(donate).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aDonorHasTheSphereWallpaperLimitsLifted() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        WallpaperSphereSysSettingsActivity settings = Robolectric.buildActivity(WallpaperSphereSysSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.removeLimitsLayout.getVisibility());
        assertTrue(sphereEngine().skyRenderer.demoMode);

        // The flag a finished donation stores (the stand-in never pays, so the test stores it).
        prefs.edit().putBoolean("donated", true).commit();
        settings = Robolectric.buildActivity(WallpaperSphereSysSettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.removeLimitsLayout.getVisibility());
        assertFalse(sphereEngine().skyRenderer.demoMode);
    }

    private static MoonWallpaperEngine sphereEngine() {
        MoonWallpaperEngine engine = (MoonWallpaperEngine) Robolectric.setupService(GLWallpaperServiceSphere.class).onCreateEngine();
        engine.onCreate(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        return engine;
    }

    @Test
    public void oneTimeDonationListsTheStoreProductAndAPurchaseStaysUnpaid() {
        DonateOneTimeActivity donate = Robolectric.buildActivity(DonateOneTimeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // donate_10_prem comes back from the store: its button is enabled and labelled with its price.
        assertTrue(donate.donate10Button.isEnabled());
        assertEquals(app.getString(R.string.donate_amount_10) + " ", donate.donate10Button.getText().toString());

        donate.donate10Button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.billing_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.donated || AppSettings.intAdsRemovePurchased);
        assertFalse(prefs.getBoolean("intAdsRemovePurchased", false));
    }

    @Test
    public void removeAdsOffersNoPaymentWhenTheServerCheckRefuses() throws Exception {
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // The server check (ActionRunnable kind 18, an address that never resolves) runs on a thread of
        // its own and answers on the main thread: wait for its answer.
        Thread.sleep(300);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains("ProgressTask")) {
                thread.join(15000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(removeAds.paymentAvailable);
        removeAds.payButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.err_daff_web), message.getText().toString());
        assertFalse(prefs.getBoolean("rusPurchased", false));
    }
}
