/*
 * Robolectric tests that change a setting through a row of SettingsActivity and check the value
 * stored in the preferences from DateFormats.getPreferences. Each test then resets the matching
 * static field in AppSettings and calls loadPreferences, so the second check passes only if the
 * stored value is really read back.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.selverel.android.moon_phase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppSettings;
import unnamed.DateFormats;

/** The settings screen writes each change to the preferences, where AppUtils.loadPreferences finds it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void tickingImperialUnitsIsSavedAndReadBack() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The starting state is read first, so the test works whether the box starts ticked or
        // not; the tap must flip it.
        boolean before = activity.imperialUnitsCheck.isChecked();
        activity.findViewById(R.id.llUseImperialUnits).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default given is the old value, so a missing key fails the assertion instead of
        // passing by chance.
        assertEquals(!before, DateFormats.getPreferences(activity).getBoolean("use_miles", before));
        AppSettings.useMiles = before;
        AppSettings.loadPreferences(activity);
        assertEquals(!before, AppSettings.useMiles);
    }

    @Test
    public void startScreenListPositionIsStoredAsItsTabCode() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.llShowAtStartup).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 12 is the planet rise/set screen, stored as tab code 6.
        shadowOf(dialog).clickOnItem(12);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored preference is the tab code as a string, "6", not the list position 12.
        assertEquals("6", DateFormats.getPreferences(activity).getString("start_tab", "0"));
        AppSettings.startTab = 0;
        AppSettings.loadPreferences(activity);
        assertEquals(6, AppSettings.startTab);
        // Mapping back: from tab code 6, toStartTabCode gives list position 12, which the value
        // view shows as planet_rise_set.
        assertEquals(12, SettingsActivity.toStartTabCode(AppSettings.startTab));
        assertEquals(activity.getString(R.string.planet_rise_set), activity.showAtStartupValueView.getText().toString());
    }
}
