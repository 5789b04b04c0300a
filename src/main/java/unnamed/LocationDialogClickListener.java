/*
 * Handles button clicks for the dialogs of LocationDialogFragment, with the mode given at
 * construction selecting which dialog's behavior runs. Modes 0 to 2 read the checked row of the
 * dialog's list. Depending on the row, they open the system location settings, ask the fragment
 * for a location update, or copy the fragment's last known location into its coordinates. Mode 3
 * saves the edited name, coordinates and time-zone choice to shared preferences and the
 * user_locations table, then signals the parent fragment manager. The branches read fragment
 * fields, such as lastLocation and the edit views, that must be set before the click.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick; list rows mean different things per mode, so each value must
     * match how the corresponding dialog orders its items.
     */
    public final int mode;
    public final LocationDialogFragment owner;

    public LocationDialogClickListener(LocationDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        LocationDialogFragment owner = this.owner;
        switch (mode) {
            case 0:
                ListView listView = ((AlertDialog) dialog).getListView();
                // Row 0 opens location settings; any other position, including -1 when no row is
                // checked, applies the last known location.
                if (listView.getCheckedItemPosition() == 0) {
                    owner.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), null);
                    return;
                } else {
                    // Coordinates are copied before showCoordinates and onLocationApplied so both
                    // see the new values; lastLocation must be non-null here.
                    owner.latitude = owner.lastLocation.getLatitude();
                    owner.longitude = owner.lastLocation.getLongitude();
                    owner.showCoordinates();
                    owner.onLocationApplied();
                    return;
                }
            case 1:
                ListView listView2 = ((AlertDialog) dialog).getListView();
                int checkedPosition = listView2.getCheckedItemPosition();
                // Three rows: 0 opens settings, 1 asks the fragment for a location update, 2
                // applies the last known location, and -1 (nothing checked) does nothing.
                if (checkedPosition != 0) {
                    if (checkedPosition != 1) {
                        if (checkedPosition == 2) {
                            owner.latitude = owner.lastLocation.getLatitude();
                            owner.longitude = owner.lastLocation.getLongitude();
                            owner.showCoordinates();
                            owner.onLocationApplied();
                        }
                    } else {
                        owner.requestLocationUpdate();
                    }
                } else {
                    owner.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), null);
                }
                return;
            case 2:
                ListView listView3 = ((AlertDialog) dialog).getListView();
                // Here row 0 applies the last known location and every other position, -1
                // included, requests an update.
                if (listView3.getCheckedItemPosition() == 0) {
                    owner.latitude = owner.lastLocation.getLatitude();
                    owner.longitude = owner.lastLocation.getLongitude();
                    owner.showCoordinates();
                    owner.onLocationApplied();
                    return;
                } else {
                    owner.requestLocationUpdate();
                    return;
                }
            case 3:
                // The bundle stays empty; setFragmentResult only signals to the parent's listeners
                // that the location was saved.
                Bundle result = new Bundle();
                owner.locationName = owner.locationNameEdit.getText().toString();
                TimeZoneSetting timeZone = owner.timeZoneSetting;
                AdapterView gmtSpinner = owner.gmtSpinner;
                // The time-zone setting is filled from the views before anything is written,
                // because the preferences, the summary and the database row below read it back.
                timeZone.autoGmt = owner.autoGmtCheck.isChecked();
                timeZone.gmtLabel = (String) gmtSpinner.getSelectedItem();
                // Worked example: position 0 gives -12.0, position 48 gives 0.0, and position 50
                // gives +0.5.
                int selectedPosition = gmtSpinner.getSelectedItemPosition();
                // -1 means the spinner has no selection, so the offset falls back to 0 and the
                // label is rebuilt from that 0 so label and offset agree.
                if (selectedPosition == -1) {
                    timeZone.gmtOffset = 0.0d;
                    timeZone.gmtLabel = AngleUtils.formatOffset(timeZone.context, 0.0d, false, true);
                } else {
                    // spinner entries run from -12:00 in quarter-hour steps
                    timeZone.gmtOffset = (double) selectedPosition * 0.25d + -12.0d;
                }
                SharedPreferences preferences = DateFormats.getPreferences(owner.getHostContext());
                // Each preference is written through its own editor and apply call; gmt_diff,
                // latitude and longitude are stored as the strings String.valueOf produces.
                preferences.edit().putString("gmt_diff", String.valueOf(owner.timeZoneSetting.gmtOffset)).apply();
                SharedPreferences.Editor editor = MathUtils2.putBooleanAndEdit(preferences.edit(), "auto_gmt_diff", owner.timeZoneSetting.autoGmt, preferences);
                editor.putString("latitude", String.valueOf(owner.latitude)).apply();
                preferences.edit().putString("longitude", String.valueOf(owner.longitude)).apply();
                preferences.edit().putString("locat_name", owner.locationName).apply();
                SharedPreferences.Editor locationEditor = preferences.edit();
                // The summary concatenates name, formatted latitude, formatted longitude, offset
                // text and the autoGmt flag with no separators, and is saved under the location
                // key.
                StringBuilder summary = new StringBuilder();
                summary.append(owner.locationName);
                summary.append(AppSettings.formatCoordinate(owner.getHostContext(), "D\u00b0MM'", owner.latitude, true, true));
                summary.append(AppSettings.formatCoordinate(owner.getHostContext(), "D\u00b0MM'", owner.longitude, false, true));
                timeZone = owner.timeZoneSetting;
                Context context = timeZone.context;
                String offsetText;
                // With automatic offset the text is the system-offset label followed by the system
                // offset in parentheses, signed by withSign from its numeric value; otherwise the
                // spinner's label is used as is.
                if (timeZone.autoGmt) {
                    String systemLabel = context.getString(R.string.system_offset3);
                    String offset = AngleUtils.formatOffset(context, AstroUtils.systemGmtOffset(), false, true);
                    StringBuilder offsetBuilder = new StringBuilder();
                    offsetBuilder.append(systemLabel);
                    offsetBuilder.append("(");
                    offsetBuilder.append(MoonUtils.withSign(AstroUtils.systemGmtOffset(), offset));
                    offsetBuilder.append(")");
                    offsetText = offsetBuilder.toString();
                } else {
                    offsetText = timeZone.gmtLabel;
                }

                summary.append(offsetText);
                summary.append(owner.timeZoneSetting.autoGmt);
                locationEditor.putString("location", summary.toString()).apply();
                // PlanetInfo carries the values both for the lookup and, if nothing matches, for
                // the new row.
                PlanetInfo location = new PlanetInfo();
                location.name = owner.locationName;
                location.latitude = owner.latitude;
                location.longitude = owner.longitude;
                timeZone = owner.timeZoneSetting;
                location.gmtDiff = timeZone.gmtOffset;
                location.autoGmt = timeZone.autoGmt;
                // Matches an existing row on all five fields, each compared as the string form of
                // the value, with autoGmt written as 1 or 0.
                Cursor cursor = DatabaseHelper.getInstance().openDatabase().query("user_locations", (String[]) null, "location_name=? and latitude=? and longitude=? and gmt_diff=? and auto_gmt=?", new String[]{location.name, String.valueOf(location.latitude), String.valueOf(location.longitude), String.valueOf(location.gmtDiff), location.autoGmt ? "1" : "0"}, (String) null, (String) null, (String) null, (String) null);
                long existingId;
                // An existingId of 0 stands for no match, whether the cursor is null or empty;
                // otherwise the first column of the first matching row becomes existingId.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        existingId = cursor.getLong(0);
                    } else {
                        existingId = 0L;
                    }

                    cursor.close();
                } else {
                    existingId = 0L;
                }

                // The cursor is read and closed before the database is released.
                DatabaseHelper.getInstance().closeDatabase();
                // A new location is added only when nothing matched; otherwise the matching row is
                // made current, so saving identical values again adds no duplicate.
                if (existingId == 0L) {
                    LocationUtils.addLocation(location);
                } else {
                    LocationUtils.setCurrentLocation(existingId);
                }

                owner.getParentFragmentManager().setFragmentResult("locationDialogKey", result);
                return;
            default:
                // Any mode other than 0 to 3 opens the system location settings.
                owner.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), null);
        }
    }
}
