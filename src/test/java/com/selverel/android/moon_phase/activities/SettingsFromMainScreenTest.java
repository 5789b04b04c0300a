/*
 * Robolectric tests that use SettingsActivity as reached from the main screen and check the
 * result. The clock test starts MoonPhase at a fixed local moment given in the "bundle" extra. It
 * opens settings through the menu helper and changes the hour format. It then hands the settings
 * result back to the main screen and reads the redrawn time. The theme test picks themes in the
 * ThemeImageDialog fragment and checks which choice is saved. fixedMoment and restoreZone pin the
 * default time zone to UTC around each test and write the starting preferences.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings;
import unnamed.DatabaseHelper;
import unnamed.DateFormats;
import unnamed.ThemeImageDialog;

/** The settings screen opened from the main screen's options menu; the main screen uses what is chosen there. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromMainScreenTest {

    /**
     * TimeZone.setDefault changes the zone for the whole process, so the old default is kept here
     * and put back after each test.
     */
    private TimeZone savedZone;

    @Before
    public void fixedMoment() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Auto update is turned off and hour_format is set to "2", so the main screen starts with
        // the fixed moment in 12-hour form: 18:05 shows as "6:05".
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoUpdateMode", false).putString("hour_format", "2").commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void twentyFourHourClockChosenInSettingsIsShownOnTheMainScreen() {
        Bundle moment = new Bundle();
        moment.putInt("local_year", 2024);
        moment.putInt("local_month", 0);
        moment.putInt("local_day", 20);
        moment.putInt("local_hour", 18);
        moment.putInt("local_min", 5);
        moment.putInt("local_sec", 0);
        // The moment comes in the "bundle" extra, so the shown time does not depend on the test
        // machine's clock.
        ActivityController<MoonPhase> mainController = Robolectric.buildActivity(MoonPhase.class,
                new Intent(RuntimeEnvironment.getApplication(), MoonPhase.class).putExtra("bundle", moment)).setup();
        MoonPhase main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = main.findViewById(R.id.tCurTime);
        assertEquals("6:05", time.getText().toString());

        // Options menu, "Settings".
        main.menuHelper.onItemSelected(DatabaseHelper.ITEM_SETTINGS);
        // Settings is started for a result; this recorded request is later replayed to deliver
        // that result to the main screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        // The main screen is paused and stopped, as when settings covers it, so the later restart
        // and resume follow the same lifecycle as a real return.
        mainController.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        // The screen asks for no title: only its own bar, no "Moon Phase" action bar above it.
        assertNull(settings.getSupportActionBar());
        settings.findViewById(R.id.llHourFormat).performClick();
        // List item 1 is stored as hour_format "1", which the main screen later shows as 24-hour
        // time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", DateFormats.getPreferences(settings).getString("hour_format", "0"));
        settings.findViewById(R.id.ibTools).performClick();

        // Back on the main screen.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // With the settings result delivered just above, restart and resume let the main screen
        // redraw; the same TextView now reads "18:05".
        mainController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18:05", time.getText().toString());
    }

    @Test
    public void chosenThemeIsPreviewedAndSavedButTheLockedOneIsNot() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme picker is a fragment found by the tag "SettingsThemeDialog"; its AlertDialog
        // comes from getDialog.
        ThemeImageDialog themes = (ThemeImageDialog) settings.getSupportFragmentManager().findFragmentByTag("SettingsThemeDialog");
        AlertDialog dialog = (AlertDialog) themes.getDialog();

        dialog.findViewById(R.id.rbThemeStars).performClick();
        dialog.findViewById(R.id.btPreview).performClick();
        Intent preview = shadowOf(settings).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview button passes the drawable id in "imageResId"; the default of 0 would fail
        // this check.
        assertEquals(R.drawable.theme_stars, preview.getIntExtra("imageResId", 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button saves the chosen theme's name, "stars", as background_name.
        assertEquals("stars", DateFormats.getPreferences(settings).getString("background_name", ""));

        // The small-moon theme is for premium users: offered, not saved.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        themes = (ThemeImageDialog) settings.getSupportFragmentManager().findFragmentByTag("SettingsThemeDialog");
        dialog = (AlertDialog) themes.getDialog();
        dialog.findViewById(R.id.rbThemeSmallMoon).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the locked small-moon theme shows a dialog whose message is for_premium_only.
        // The preferences and AppSettings.backgroundName still hold "stars" from the first half,
        // so the locked choice was not saved.
        Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.for_premium_only),
                ((TextView) locked.findViewById(android.R.id.message)).getText().toString());
        assertEquals("stars", DateFormats.getPreferences(settings).getString("background_name", ""));
        assertEquals("stars", AppSettings.backgroundName);
    }
}
