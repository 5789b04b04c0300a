/*
 * Drives the settings screen's location dialog under Robolectric and then reads the stored place
 * back through AstroUtils.loadLocation. Before each test, DatabaseManager gets its static instance
 * and helper, because the recent places are kept in the app database. One test sets latitude and
 * longitude through the geo picker dialogs, types a name and confirms. The other writes a latitude
 * of 95 straight into the preferences and expects loading to fall back to the default place. The
 * main looper is idled after each confirming click so the posted dialog work finishes before the
 * next step.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AstroUtils;
import unnamed.DatabaseManager;
import unnamed.DateFormats;
import unnamed.LocationDialogFragment;
import unnamed.NotificationChannelConfig;
import unnamed.PickerDialog;

/** The location dialog of the settings screen stores the place it is given; a stored latitude out of range is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocationTest {

    @Before
    public void openDatabase() {
        // What DaffMoonApp.onCreate installs: the recent places live in the app database.
        DatabaseManager.instance = new DatabaseManager(0);
        DatabaseManager.helper = new NotificationChannelConfig(RuntimeEnvironment.getApplication(), "event_reminders", null, 10);
    }

    @Test
    public void enteredLatitudeLongitudeAndNameAreStored() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LocationDialogFragment dialog = new LocationDialogFragment();
        dialog.showDialog(activity.getFragmentManagerCompat(), "SettingsLocationDialog");
        // Idling lets the fragment transaction commit, so getDialog() returns the shown dialog
        // before pick clicks views inside it.
        shadowOf(Looper.getMainLooper()).idle();

        // 48°51'24" north and 2°21'0" west; west comes from northEast false, which is why the
        // expected longitude is negative.
        pick(dialog, R.id.ibLat, 48, 51, 24, true);
        pick(dialog, R.id.ibLon, 2, 21, 0, false);
        dialog.locationNameEdit.setText("Paris");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The values are reloaded from storage into the AstroUtils statics, so the assertions
        // check what the dialog persisted rather than its own fields.
        AstroUtils.loadLocation(activity, false);
        // Worked: 48 + 51/60 + 24/3600 = 48 + 0.85 + 0.00667 = 48.85667; the longitude is -(2 +
        // 0.35) = -2.35.
        assertEquals(48.0 + 51 / 60.0 + 24 / 3600.0, AstroUtils.latitude, 1e-9);
        assertEquals(-(2.0 + 21 / 60.0), AstroUtils.longitude, 1e-9);
        assertEquals("Paris", AstroUtils.locationName);
        // The settings screen shows the new place (DialogResultListener 1).
        assertEquals("Paris", activity.locationNameView.getText().toString());
    }

    @Test
    public void storedLatitudeBeyondThePoleIsReplacedByTheDefaultPlace() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // commit() writes synchronously, so loadLocation sees the values at once; 95 lies outside
        // the latitude range of -90 to 90.
        DateFormats.getPreferences(activity).edit().putString("latitude", "95").putString("longitude", "10")
                .putString("locat_name", "Nowhere").commit();
        AstroUtils.loadLocation(activity, false);
        // The default latitude is a string resource, so it is parsed before the comparison.
        assertEquals(Double.parseDouble(activity.getString(R.string.defLat)), AstroUtils.latitude, 1e-9);
        assertEquals(activity.getString(R.string.defCity), AstroUtils.locationName);
    }

    /** Opens the geo picker of one coordinate, sets it and confirms it (west when not northEast). */
    private static void pick(LocationDialogFragment dialog, int buttonId, int degree, int minute, int second, boolean northEast) {
        // The button opens a PickerDialog, and getLatestDialog takes the newest shown dialog, so
        // pick only works once the location dialog is showing.
        dialog.getDialog().findViewById(buttonId).performClick();
        PickerDialog picker = (PickerDialog) ShadowDialog.getLatestDialog();
        GeoLatLonPicker geo = (GeoLatLonPicker) picker.picker;
        geo.setCurrentDegree(degree);
        geo.setCurrentMinute(minute);
        geo.setCurrentSecond(second);
        geo.setNorthEast(northEast);
        // Idling after the confirm passes the chosen coordinate to the location dialog before the
        // next pick or the final confirm.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
