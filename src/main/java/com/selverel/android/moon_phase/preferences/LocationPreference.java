/*
 * Lets the user edit a stored location inside a preference dialog: latitude and longitude as
 * degrees, minutes and seconds with hemisphere pickers, a place name, and a UTC offset that is
 * either the system's or picked from a quarter-hour list. Saved values are read from the default
 * shared preferences when the preference is set up, shown in the widgets, and written back with a
 * LocationCache record only when the OK button's input check passes. Coordinates can also come
 * from that cache, from the device's cached or fresh position through two location listeners
 * guarded by a 15 second timeout, or from a map activity whose answer comes back through
 * onMapResult. Location calls check the fine location permission each time, and the widgets exist
 * only once onCreateDialogView has run.
 */
package com.selverel.android.moon_phase.preferences;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.dialogs.MessageDialogs;
import com.selverel.android.moon_phase.data.locations.LocationCache;
import com.selverel.android.moon_phase.utils.CoordinateFormatter;
import com.selverel.android.moon_phase.utils.CoordinateParser;
import com.selverel.android.moon_phase.utils.StringFormatter;
import com.selverel.android.moon_phase.utils.UtcOffsetFormatter;
import com.selverel.android.moon_phase.struct.LocationRecord;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the two offset radio buttons and the get-coordinates button,
 * and as the permission callback for request code 1 sent from showDialog. Values live in the plain
 * fields between calls; the widgets only mirror them through updateFields and are read back
 * through readInputFields.
 */
public class LocationPreference extends DialogPreference implements
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    
    /**
     * Signed decimal degrees. updateFields shows the absolute value and selects hemisphere
     * position 0 only for values above zero, so a zero or negative value selects position 1.
     */
    private double latitude;
    private double longitude;
    private String locationName;
    private boolean useSystemOffset;
    /**
     * Label of the manual offset as it appears in the offset spinner; updateFields looks it up by
     * text, so it is selected directly only if it equals an entry of the utc_offsets array.
     */
    private String utcOffsetText;
    /**
     * Manual offset in hours; readInputFields derives it from the spinner position in quarter-hour
     * steps counted from -12.
     */
    private double utcOffset;
    /**
     * System offset label with the appendOffset suffix, built in onSetInitialValue and appended to
     * the system radio button's text.
     */
    private String systemOffsetText;
    private EditText latDegreesEdit;
    private EditText latMinutesEdit;
    private EditText latSecondsEdit;
    private EditText lonDegreesEdit;
    private EditText lonMinutesEdit;
    private EditText lonSecondsEdit;
    private Spinner latHemisphereSpinner;
    private Spinner lonHemisphereSpinner;
    private EditText locationNameEdit;
    private Spinner utcOffsetsSpinner;
    private Button getCoordinatesButton;
    private ProgressBar progressBar;
    private RadioButton useSystemRadio;
    private RadioButton setManuallyRadio;
    /**
     * Holds both offset radio buttons so onClick can check the clicked one and uncheck the other.
     */
    private ArrayList<RadioButton> radioButtons;
    private Context context;
    /**
     * Obtained in onCreateDialogView; the listeners, the timeout and the follow-up dialogs use it,
     * so none of them may run before the dialog view exists.
     */
    private LocationManager locationManager;
    /**
     * Newest cached fix from findLastKnownLocation, or the fix a listener just delivered; the
     * follow-up dialogs copy coordinates out of it.
     */
    private android.location.Location lastLocation;
    /**
     * Provider states written as side effects of findLastKnownLocation and of the retry choices;
     * they decide whether updates are requested and whether a timeout is posted.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    /**
     * Created with no arguments in the constructor, so timeoutTask runs on the looper of the
     * thread that built the preference.
     */
    private Handler handler;
    /**
     * Set in showDialog or onRequestPermissionsResult; while false only the first get-coordinates
     * source is offered.
     */
    private boolean hasPermission = false;

    /**
     * Runs 15 seconds after updates were requested if no fix has arrived: it restores the button
     * and progress bar, stops both listeners so a late fix cannot overwrite the fields, and offers
     * the retry choices.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Also drops any other pending post of this task.
            handler.removeCallbacks(timeoutTask);
            progressBar.setVisibility(View.GONE);
            getCoordinatesButton.setEnabled(true);
            // removeUpdates is called only with the fine permission granted, the same condition
            // under which updates were requested.
            if (ContextCompat
                    .checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            }
            // showLocationErrorDialog shows nothing if the permission has been revoked meanwhile.
            showLocationErrorDialog();
        }
    };

    /**
     * Handles a GPS fix; networkListener is its twin for the network provider, and whichever
     * reports first wins because each cancels the timeout and removes both listeners.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            // A null fix is ignored and the timeout keeps running.
            if (location == null)
                return;
            handler.removeCallbacks(timeoutTask);
            if (ContextCompat
                    .checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(networkListener);
            }
            // The fix becomes the new coordinates; updateFields then rewrites every widget from
            // the fields, name and offset included, before the name prompt opens.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            updateFields();
            progressBar.setVisibility(View.GONE);
            getCoordinatesButton.setEnabled(true);
            // Stored so that later dialogs which read lastLocation use this fix.
            lastLocation = location;
            showLocationNameDialog();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Same steps as gpsListener for the network provider; removing gpsListener here keeps a later
     * GPS fix from replacing this one.
     */
    private LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            if (location == null)
                return;
            handler.removeCallbacks(timeoutTask);
            if (ContextCompat
                    .checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(gpsListener);
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            updateFields();
            progressBar.setVisibility(View.GONE);
            getCoordinatesButton.setEnabled(true);
            lastLocation = location;
            showLocationNameDialog();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Keeps the context for resources, dialogs and permission checks, and starts with an empty
     * name until onSetInitialValue loads the saved one.
     */
    public LocationPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        locationName = "";
        setDialogLayoutResource(R.layout.dialog_location);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
        handler = new Handler();
    }

    /**
     * Rounds to the nearest quarter hour before formatting so the text can match a spinner entry:
     * 5.6 hours gives 5.6 / 0.25 = 22.4, rounded to 22, times 0.25 = 5.5. updateFields uses it as
     * the fallback lookup when the stored label has no exact match.
     */
    private String formatUtcOffset(double offset) {
        double rounded = 0.25 * Math.round(offset / 0.25);
        return StringFormatter.appendOffset(UtcOffsetFormatter.format(
                context, rounded, false, true), rounded);
    }

    /**
     * Copies the widgets back into the fields just before saving; showDialog calls it only after
     * validateInput has passed.
     */
    private void readInputFields() {
        locationName = locationNameEdit.getText().toString();
        // The three parts of each coordinate go to CoordinateParser and hemisphere position 1
        // flips the sign. If any part fails to parse, the rest of the block is skipped and the
        // coordinates keep their earlier values. Seconds are parsed as a double here;
        // validateInput has already required a whole number.
        try {
            latitude = CoordinateParser.parse(Integer.valueOf(latDegreesEdit.getText().toString()),
                    Integer.valueOf(latMinutesEdit.getText().toString()), Double.valueOf(latSecondsEdit.getText().toString()));
            if (latHemisphereSpinner.getSelectedItemPosition() == 1)
                latitude *= -1;
            longitude = CoordinateParser.parse(Integer.valueOf(lonDegreesEdit.getText().toString()),
                    Integer.valueOf(lonMinutesEdit.getText().toString()), Double.valueOf(lonSecondsEdit.getText().toString()));
            if (lonHemisphereSpinner.getSelectedItemPosition() == 1)
                longitude *= -1;
        } catch (NumberFormatException ignored) {
        }
        
        // The offset label is taken from the spinner as shown, and the hours from the position in
        // quarter-hour steps from -12: position 0 gives -12.0, 48 gives 0.0, 54 gives 1.5.
        useSystemOffset = useSystemRadio.isChecked();
        utcOffsetText = (String) utcOffsetsSpinner.getSelectedItem();
        int pos = utcOffsetsSpinner.getSelectedItemPosition();
        if (pos != -1) {
            utcOffset = (double) pos * 0.25 + (-12.0D);
        } else {
            utcOffset = 0.0;
            utcOffsetText = UtcOffsetFormatter.format(context, 0.0, false, true);
        }
    }

    /**
     * Pushes every field into the widgets: coordinates, name, offset mode and offset selection.
     * Called on bind, after a listener or cached fix is accepted, and after a recent location is
     * chosen.
     */
    private void updateFields() {
        // One Dms holder serves both coordinates; each widget gets the absolute value because the
        // hemisphere spinner carries the sign. The int cast cuts seconds to a whole number, e.g.
        // 12.9 shows as 12, which keeps them acceptable to validateInput.
        CoordinateFormatter.Dms dms = new CoordinateFormatter.Dms();
        CoordinateFormatter.toDms(latitude, dms);
        latDegreesEdit.setText(String.valueOf(Math.abs(dms.degrees)));
        latMinutesEdit.setText(String.valueOf(Math.abs(dms.minutes)));
        latSecondsEdit.setText(String.valueOf(Math.abs((int) dms.seconds)));
        // Exactly zero falls to position 1, the same as a negative value.
        if (latitude > 0.0)
            latHemisphereSpinner.setSelection(0);
        else
            latHemisphereSpinner.setSelection(1);
        CoordinateFormatter.toDms(longitude, dms);
        lonDegreesEdit.setText(String.valueOf(Math.abs(dms.degrees)));
        lonMinutesEdit.setText(String.valueOf(Math.abs(dms.minutes)));
        lonSecondsEdit.setText(String.valueOf(Math.abs((int) dms.seconds)));
        if (longitude > 0.0)
            lonHemisphereSpinner.setSelection(0);
        else
            lonHemisphereSpinner.setSelection(1);
        locationNameEdit.setText(locationName);
        useSystemRadio.setChecked(useSystemOffset);
        // The system offset label is shown inside the radio text, and the spinner is enabled only
        // in manual mode, the same rule onClick applies.
        useSystemRadio.setText(String.format("%s%s", context.getString(
                R.string.system_offset), systemOffsetText));
        setManuallyRadio.setChecked(!useSystemOffset);
        if (!useSystemOffset) {
            utcOffsetsSpinner.setEnabled(true);
        } else {
            utcOffsetsSpinner.setEnabled(false);
        }
        // Offset selection tries three steps: the stored label as it is, then a label rebuilt from
        // utcOffset rounded to a quarter hour, then position 48, which readInputFields maps to 0.0
        // hours.
        int pos = findSpinnerPosition(utcOffsetsSpinner, utcOffsetText);
        if (pos > -1) {
            utcOffsetsSpinner.setSelection(pos);
        } else {
            String t = formatUtcOffset(utcOffset);
            pos = findSpinnerPosition(utcOffsetsSpinner, t);
            if (pos > -1)
                utcOffsetsSpinner.setSelection(pos);
            else
                utcOffsetsSpinner.setSelection(48); // position of the zero offset
        }
    }

    /**
     * Gives "true" or "false" as the last piece of the combined string saved under "location".
     */
    private String getUseSystemOffsetText() {
        return String.valueOf(useSystemOffset);
    }

    /**
     * Returns the newer of the GPS and network cached fixes by their time, the only one present,
     * or null. Before that it records whether each provider is enabled into gpsEnabled and
     * networkEnabled, which callers test right after; a provider check that throws leaves that
     * flag unchanged. Without the fine permission no cached fix is read and the result is null.
     */
    private android.location.Location findLastKnownLocation(LocationManager locationManager) {
        try {
            gpsEnabled = this.locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        try {
            networkEnabled = this.locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }
        android.location.Location gpsLocation = null;
        android.location.Location networkLocation = null;
        if (ContextCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                gpsLocation = locationManager
                        .getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }
            try {
                networkLocation = locationManager
                        .getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }
        }
        // With both fixes present, equal times pick the network fix.
        if (gpsLocation != null && networkLocation != null) {
            if (gpsLocation.getTime() > networkLocation.getTime())
                return gpsLocation;
            else
                return networkLocation;
        }
        if (gpsLocation != null) {
            return gpsLocation;
        }
        if (networkLocation != null) {
            return networkLocation;
        }
        return null;
    }

    /**
     * Offset of the default time zone at the current instant, so daylight saving is included;
     * milliseconds divided by 3,600,000 give hours, e.g. 19,800,000 ms becomes 5.5.
     */
    private double getSystemOffsetHours() {
        Calendar tz = Calendar.getInstance();
        int gmtOffset = tz.getTimeZone().getOffset(tz.getTime().getTime());
        return (double) gmtOffset / (1000 * 60 * 60);
    }

    /**
     * Formats the current system offset without the appendOffset suffix; getUtcOffsetText adds it.
     */
    private String getSystemOffsetText() {
        double systemOffset = getSystemOffsetHours();
        return UtcOffsetFormatter.format(context,
                systemOffset, false, true);
    }

    /**
     * Looks an item up by its text in the spinner's string adapter; -1 means no entry equals it.
     */
    private int findSpinnerPosition(Spinner spinner, String item) {
       return ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item);
    }

    /**
     * Offered after a fix timed out. Which action list is shown depends on whether a previous fix
     * exists; the action read on OK is the checked position, which starts at 0. Position 1
     * re-checks the providers and requests updates again with a new 15 second timeout, and
     * position 2 copies lastLocation into the coordinates.
     */
    private void showLocationErrorDialog() {
        if (ContextCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int listID = R.array.loc_actions;
        if (lastLocation != null)
            listID = R.array.loc_actions2;
        // A null item listener means a tap only moves the check mark; the chosen action runs when
        // OK is pressed.
        builder.setSingleChoiceItems(listID, 0, null);
        builder.setTitle(context.getString(R.string.qst_err_location2));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog alert = (AlertDialog) dialog;
                        switch (alert.getListView().getCheckedItemPosition()) {
                            case 0:
                                context.startActivity(new Intent(
                                        android.provider.Settings
                                                .ACTION_LOCATION_SOURCE_SETTINGS));
                                break;
                            case 1:
                                try {
                                    gpsEnabled = locationManager
                                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                                } catch (Exception ignored) {
                                }
                                try {
                                    networkEnabled = locationManager
                                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                } catch (Exception ignored) {
                                }
                                // Updates are requested with zero minimum time and distance,
                                // network before GPS; the progress bar and timeout start only if
                                // at least one provider is on.
                                if (networkEnabled)
                                    locationManager
                                            .requestLocationUpdates(
                                                    LocationManager.NETWORK_PROVIDER,
                                                    0, 0, networkListener);
                                if (gpsEnabled)
                                    locationManager.requestLocationUpdates(
                                            LocationManager.GPS_PROVIDER, 0,
                                            0, gpsListener);
                                if (gpsEnabled || networkEnabled) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    getCoordinatesButton.setEnabled(false);
                                    // Removing before posting keeps a single timeout pending when
                                    // a retry follows an earlier request.
                                    handler.removeCallbacks(timeoutTask);
                                    handler.postDelayed(timeoutTask, 15000);
                                }
                                break;
                            case 2:
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                updateFields();
                                showLocationNameDialog();
                                break;
                        }
                    }
                });
        // Back presses and outside taps do not close it, so only its two buttons do.
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when neither provider is enabled but a cached fix exists: position 0 opens the
     * location settings screen, position 1 copies that cached fix into the coordinates.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setSingleChoiceItems(R.array.loc_actions3, 0, null);
        builder.setTitle(context.getString(R.string.qst_err_location3));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog alert = (AlertDialog) dialog;
                        switch (alert.getListView().getCheckedItemPosition()) {
                            case 0:
                                context.startActivity(new Intent(
                                        android.provider.Settings
                                                .ACTION_LOCATION_SOURCE_SETTINGS));
                                break;
                            case 1:
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                updateFields();
                                showLocationNameDialog();
                                break;
                        }
                    }
                });
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when a provider is on and a cached fix exists: position 0 uses the cached fix,
     * position 1 requests fresh updates with the same 15 second timeout as the retry path.
     */
    private void showLocationActionsDialog() {
        if (ContextCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(R.array.loc_actions4, 0, null);
        builder.setTitle(context.getString(R.string.inf_location));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog alert = (AlertDialog) dialog;
                        switch (alert.getListView().getCheckedItemPosition()) {
                            case 0:
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                updateFields();
                                showLocationNameDialog();
                                break;
                            case 1:
                                try {
                                    gpsEnabled = locationManager
                                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                                } catch (Exception ignored) {
                                }
                                try {
                                    networkEnabled = locationManager
                                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                } catch (Exception ignored) {
                                }
                                if (networkEnabled)
                                    locationManager
                                            .requestLocationUpdates(
                                                    LocationManager.NETWORK_PROVIDER,
                                                    0, 0, networkListener);
                                if (gpsEnabled)
                                    locationManager.requestLocationUpdates(
                                            LocationManager.GPS_PROVIDER, 0,
                                            0, gpsListener);
                                if (gpsEnabled || networkEnabled) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    getCoordinatesButton.setEnabled(false);
                                    handler.removeCallbacks(timeoutTask);
                                    handler.postDelayed(timeoutTask, 15000);
                                }
                                break;
                        }
                    }
                });
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for a place name after new coordinates arrive. OK copies the typed text into the name
     * widget only; the locationName field follows when readInputFields runs on save. Back presses
     * and outside taps do not close it.
     */
    private void showLocationNameDialog() {
        View promptsView = LayoutInflater.from(context).inflate(
                R.layout.prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText input = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                (dialog, id) -> locationNameEdit.setText(input.getText()))
                .setNegativeButton(context.getString(R.string.cancel),
                        (dialog, id) -> dialog.cancel()).setIcon(
                        android.R.drawable.ic_input_add);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Wires the two radio buttons and the get-coordinates button to onClick; called from
     * onCreateDialogView once the views are bound.
     */
    private void setClickListeners() {
        setManuallyRadio.setOnClickListener(this);
        useSystemRadio.setOnClickListener(this);
        getCoordinatesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A radio click checks only the clicked button in radioButtons and enables the offset
        // spinner only for manual mode.
        if (view.getId() == useSystemRadio.getId()
                || view.getId() == setManuallyRadio.getId()) {
            for (RadioButton radioButton : radioButtons) {
                if (radioButton.getId() == view.getId())
                    radioButton.setChecked(true);
                else
                    radioButton.setChecked(false);
            }
            if (setManuallyRadio.isChecked()) {
                utcOffsetsSpinner.setEnabled(true);
            } else {
                utcOffsetsSpinner.setEnabled(false);
            }
        } else if (view.getId() == R.id.btGetCoordinates) {
            // The get-coordinates button opens a list made of the first n names of
            // get_coordinates_types.
            String[] arr = context.getResources().getStringArray(
                    R.array.get_coordinates_types);
            // without the location permission only the first variant is offered
            int n = 1;
            if (hasPermission)
                n = arr.length;
            CharSequence[] gpsCoorVariants = new CharSequence[n];
            System.arraycopy(arr, 0, gpsCoorVariants, 0, n);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.get_coordinates);
            // Kept because inside the listener below this refers to the listener, while the map
            // case must hand the preference itself to the host activity.
            LocationPreference tmpThis = this;
            // No item starts checked (-1); tapping an item runs its case at once, and the cancel
            // after the switch closes the list.
            builder.setSingleChoiceItems(gpsCoorVariants, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Case 0, recent locations: LocationCache.loadAll fills the
                                    // list, shown in a dialog built on a context themed with the
                                    // application's theme.
                                    ArrayList<LocationRecord> list = new ArrayList<>();
                                    LocationCache.loadAll(context, list);
                                    final ArrayAdapter<LocationRecord> adapter =
                                            new ArrayAdapter<LocationRecord>(
                                                    context, R.layout.location_list_item, list);
                                    ContextThemeWrapper themedContext = new ContextThemeWrapper(context,
                                            context.getApplicationInfo().theme);
                                    AlertDialog.Builder builder3 = new AlertDialog.Builder(themedContext);
                                    builder3.setTitle(R.string.recent_locations);
                                    builder3.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            // The tapped row index goes to LocationCache.get; a
                                            // null result leaves the fields and the list open. The
                                            // offset label is rebuilt in the same format as in
                                            // onSetInitialValue so updateFields can match it to a
                                            // spinner entry.
                                            LocationRecord lr = LocationCache.get(item);
                                            if (lr != null) {
                                                latitude = lr.latitude;
                                                longitude = lr.longitude;
                                                locationName = lr.name;
                                                useSystemOffset = lr.useSystemOffset;
                                                utcOffset = lr.utcOffset;
                                                utcOffsetText = UtcOffsetFormatter.format(context, utcOffset, false, true);
                                                utcOffsetText = StringFormatter.appendOffset(utcOffsetText, utcOffset);
                                                updateFields();
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    builder3.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    final AlertDialog alert = builder3.create();
                                    alert.show();
                                    break;
                                case 1:
                                    // Case 1, device position: nothing happens without the fine
                                    // permission.
                                    if (ContextCompat
                                            .checkSelfPermission(
                                                    context,
                                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                        break;
                                    // Finding the cached fix also refreshes the provider flags
                                    // tested next. With a provider on, a cached fix leads to the
                                    // actions dialog, otherwise updates are requested with a 15
                                    // second timeout. With both providers off, a cached fix leads
                                    // to the settings dialog, otherwise the user is asked whether
                                    // to open the location settings.
                                    lastLocation = findLastKnownLocation(locationManager);
                                    if (gpsEnabled || networkEnabled) {
                                        if (lastLocation != null)
                                            showLocationActionsDialog();
                                        else {
                                            if (networkEnabled)
                                                locationManager
                                                        .requestLocationUpdates(
                                                                android.location.LocationManager.NETWORK_PROVIDER,
                                                                0, 0,
                                                                networkListener);
                                            if (gpsEnabled)
                                                locationManager
                                                        .requestLocationUpdates(
                                                                android.location.LocationManager.GPS_PROVIDER,
                                                                0, 0, gpsListener);
                                            if (gpsEnabled || networkEnabled) {
                                                progressBar
                                                        .setVisibility(View.VISIBLE);
                                                getCoordinatesButton
                                                        .setEnabled(false);
                                                handler.removeCallbacks(timeoutTask);
                                                handler.postDelayed(timeoutTask,
                                                        15000);
                                            }
                                        }
                                    } else {
                                        if (lastLocation != null) {
                                            showLocationSettingsDialog();
                                        } else {
                                            AlertDialog.Builder db = new AlertDialog.Builder(
                                                    context);
                                            db.setTitle(context.getString(R.string.attention));
                                            db.setMessage(context.getString(R.string.qst_err_location));
                                            db.setCancelable(false);
                                            db.setPositiveButton(context.getString(R.string.yes),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            context.startActivity(new Intent(
                                                                    android.provider.Settings
                                                                            .ACTION_LOCATION_SOURCE_SETTINGS));
                                                        }
                                                    });
                                            db.setNeutralButton(context.getString(R.string.no), null);
                                            AlertDialog alertDialog = db.create();
                                            alertDialog.show();
                                        }
                                    }
                                    break;
                                // Case 2, map picking, needs the fine permission and available
                                // Play services. The host is cast to EditPreferences and given
                                // this preference, and the map activity starts with request code
                                // 1, the code onMapResult checks.
                                case 2:
                                    if (ContextCompat
                                            .checkSelfPermission(
                                                    context,
                                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        GoogleApiAvailability googleAPI = GoogleApiAvailability
                                                .getInstance();
                                        int result = googleAPI
                                                .isGooglePlayServicesAvailable(context);
                                        if (result == ConnectionResult.SUCCESS) {
                                            Intent i = new Intent(context, LocationGoogleMapActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            ((EditPreferences) context).locationPreference = tmpThis;
                                            ActivityCompat.startActivityForResult((Activity) context, i, 1, null);
                                        } else {
                                            // When Play services are not available, a
                                            // user-resolvable problem gets the library's own error
                                            // dialog and any other a long toast with its error
                                            // text.
                                            if (googleAPI.isUserResolvableError(result))
                                                googleAPI.getErrorDialog((Activity) context,
                                                        result, 0).show();
                                            else
                                                Toast.makeText(
                                                        context,
                                                        googleAPI
                                                                .getErrorString(result),
                                                        Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    break;
                            }
                            // Closes the source list after any case, including one that did
                            // nothing.
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Answers the request sent from showDialog with code 1: a grant reads the cached fix at once
     * and unlocks all get-coordinates sources; an empty or denied result keeps only the first
     * source.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                lastLocation = findLastKnownLocation(locationManager);
                hasPermission = true;
            } else
                hasPermission = false;
        }
    }

    /**
     * Sets the coordinates and their widgets only, leaving the name and offset widgets untouched,
     * unlike updateFields; the hemisphere choice follows the same sign rule.
     */
    private void setCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        CoordinateFormatter.Dms dms = new CoordinateFormatter.Dms();
        CoordinateFormatter.toDms(latitude, dms);
        latDegreesEdit.setText(String.valueOf(Math.abs(dms.degrees)));
        latMinutesEdit.setText(String.valueOf(Math.abs(dms.minutes)));
        latSecondsEdit.setText(String.valueOf(Math.abs((int) dms.seconds)));
        if (this.latitude > 0.0)
            latHemisphereSpinner.setSelection(0);
        else
            latHemisphereSpinner.setSelection(1);
        CoordinateFormatter.toDms(longitude, dms);
        lonDegreesEdit.setText(String.valueOf(Math.abs(dms.degrees)));
        lonMinutesEdit.setText(String.valueOf(Math.abs(dms.minutes)));
        lonSecondsEdit.setText(String.valueOf(Math.abs((int) dms.seconds)));
        if (this.longitude > 0.0)
            lonHemisphereSpinner.setSelection(0);
        else
            lonHemisphereSpinner.setSelection(1);
    }

    /**
     * Sets the name in both the field and its widget.
     */
    private void setLocationName(String name) {
        locationName = name;
        locationNameEdit.setText(name);
    }

    /**
     * Checks the coordinate widgets before saving, shows a message for each problem found and
     * returns true only if both coordinates pass. Every part, seconds included, must parse as a
     * whole number, minutes and seconds must be under 60, and the combined signed values must lie
     * within 90 degrees for latitude and 180 for longitude.
     */
    private boolean validateInput() {
        boolean latValid = true;
        boolean lonValid = true;

        // Degrees are parsed only as a test; minutes and seconds are kept for the 60 check. A part
        // that fails to parse leaves its value at 0.
        int nlatm = 0, nlats = 0, nlonm = 0, nlons = 0;
        try {
            Integer.valueOf(latDegreesEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            latValid = false;
        }
        try {
            nlatm = Integer.valueOf(latMinutesEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            latValid = false;
        }
        try {
            nlats = Integer.valueOf(latSecondsEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            latValid = false;
        }
        try {
            Integer.valueOf(lonDegreesEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            lonValid = false;
        }
        try {
            nlonm = Integer.valueOf(lonMinutesEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            lonValid = false;
        }
        try {
            nlons = Integer.valueOf(lonSecondsEdit.getText().toString());
        } catch (NumberFormatException ignored) {
            lonValid = false;
        }
        // Only one format message is shown, latitude's first.
        if (!latValid) {
            MessageDialogs.show(context, context.getString(R.string.error),
                        context.getString(R.string.msg_invalid_lat_values));
        } else if (!lonValid) {
            MessageDialogs.show(context, context.getString(R.string.error),
                        context.getString(R.string.msg_invalid_lon_values));
        }
        // The 60 checks run only when both coordinates parsed; each failing part shows its own
        // message and marks its widget selected.
        if (latValid && lonValid) {
            if (nlatm >= 60) {
                latValid = false;
                MessageDialogs.show(context, context.getString(R.string.error),
                            context.getString(R.string.msg_minsec_exceed));
                latMinutesEdit.setSelected(true);
            }
            if (nlats >= 60) {
                latValid = false;
                MessageDialogs.show(context, context.getString(R.string.error),
                            context.getString(R.string.msg_minsec_exceed));
                latSecondsEdit.setSelected(true);
            }
            if (nlonm >= 60) {
                lonValid = false;
                MessageDialogs.show(context, context.getString(R.string.error),
                        context.getString(R.string.msg_minsec_exceed));
                lonMinutesEdit.setSelected(true);
            }
            if (nlons >= 60) {
                lonValid = false;
                MessageDialogs.show(context, context.getString(R.string.error),
                            context.getString(R.string.msg_minsec_exceed));
                lonSecondsEdit.setSelected(true);
            }
            // The range check combines the parts through CoordinateParser the same way
            // readInputFields does, so it judges the value that will be saved.
            if (latValid && lonValid) {
                double lat, lon;
                try {
                    lat = CoordinateParser.parse(Integer.valueOf(latDegreesEdit.getText().toString()),
                            Integer.valueOf(latMinutesEdit.getText().toString()), Double.valueOf(latSecondsEdit.getText().toString()));
                    if (latHemisphereSpinner.getSelectedItemPosition() == 1)
                        lat *= -1;
                    lon = CoordinateParser.parse(Integer.valueOf(lonDegreesEdit.getText().toString()),
                            Integer.valueOf(lonMinutesEdit.getText().toString()), Double.valueOf(lonSecondsEdit.getText().toString()));
                    if (lonHemisphereSpinner.getSelectedItemPosition() == 1)
                        lon *= -1;
                    // Latitude is checked first; a longitude range problem is reported only when
                    // latitude passes.
                    if (Math.abs(lat) > 90) {
                        latValid = false;
                        MessageDialogs.show(context, context.getString(R.string.error),
                                context.getString(R.string.msg_lat_exceed));
                    } else if (Math.abs(lon) > 180) {
                        lonValid = false;
                        MessageDialogs.show(context, context.getString(R.string.error),
                                context.getString(R.string.msg_lon_exceed));
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return latValid && lonValid;
    }

    /**
     * Inflates the layout through the superclass, binds every widget, fills the hemisphere and
     * offset spinners from string arrays, resets the progress state and obtains the
     * LocationManager. Every later method that touches a widget or locationManager needs this to
     * have run first.
     */
    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        latDegreesEdit = view.findViewById(R.id.eLatGrd);
        latMinutesEdit = view.findViewById(R.id.eLatMin);
        latSecondsEdit = view.findViewById(R.id.eLatSec);
        lonDegreesEdit = view.findViewById(R.id.eLonGrd);
        lonMinutesEdit = view.findViewById(R.id.eLonMin);
        lonSecondsEdit = view.findViewById(R.id.eLonSec);
        latHemisphereSpinner = view.findViewById(R.id.spLat);
        lonHemisphereSpinner = view.findViewById(R.id.spLon);
        locationNameEdit = view.findViewById(R.id.eLocatName);
        utcOffsetsSpinner = view.findViewById(R.id.spUTCOffsets);
        // Each array is copied into an ArrayList of Strings for its adapter; findSpinnerPosition
        // casts the offset adapter back to ArrayAdapter<String>.
        String[] lat_arr = context.getResources().getStringArray(
                R.array.Lat_Array);
        ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items, lat_arr);
        ArrayAdapter<String> lat_adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item, items);
        lat_adapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        latHemisphereSpinner.setAdapter(lat_adapter);
        String[] lon_arr = context.getResources().getStringArray(
                R.array.Lon_Array);
        ArrayList<String> items2 = new ArrayList<>();
        Collections.addAll(items2, lon_arr);
        ArrayAdapter<String> lon_adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item, items2);
        lon_adapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        lonHemisphereSpinner.setAdapter(lon_adapter);
        // The order of utc_offsets fixes the arithmetic in readInputFields: position times 0.25
        // minus 12 hours, with position 48 at zero.
        String[] utcOffsetArr = context.getResources().getStringArray(R.array.utc_offsets);
        ArrayList<String> items4 = new ArrayList<>();
        Collections.addAll(items4, utcOffsetArr);
        ArrayAdapter<String> utcOffsetAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item, items4);
        utcOffsetAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        utcOffsetsSpinner.setAdapter(utcOffsetAdapter);
        getCoordinatesButton = view.findViewById(R.id.btGetCoordinates);

        radioButtons = new ArrayList<>();
        useSystemRadio = view.findViewById(R.id.rbUseSystem);
        setManuallyRadio = view.findViewById(R.id.rbSetManually);
        radioButtons.add(useSystemRadio);
        radioButtons.add(setManuallyRadio);
        
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        getCoordinatesButton.setEnabled(true);
        setClickListeners();
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return view;
    }
    
    /**
     * Runs however the dialog closes: cancels the pending timeout and stops both listeners so no
     * fix or timeout reaches the widgets afterwards.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        handler.removeCallbacks(timeoutTask);
        if (ContextCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }
    }

    /**
     * Hands back the default as a string; onSetInitialValue reads the preferences directly
     * instead.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * Loads the saved values from the default shared preferences whatever restore says. Missing
     * keys give 0 for coordinates and offset, an empty name and system offset on. An offset that
     * does not parse as a number falls back to 0.0 with a label lacking the appendOffset suffix.
     */
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        String latString, lonString;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        latString = prefs.getString("latitude", "0");
        lonString = prefs.getString("longitude", "0");
        latitude = Double.valueOf(latString);
        longitude = Double.valueOf(lonString);
        locationName = prefs.getString("locat_name", "");
        // The system label is computed here, so it reflects the offset at the time the preference
        // is set up.
        double systemOffset = getSystemOffsetHours();
        systemOffsetText = UtcOffsetFormatter.format(context,
                systemOffset, false, true);
        systemOffsetText = StringFormatter.appendOffset(systemOffsetText,
                systemOffset);
        String offset = prefs.getString("gmt_diff", "0");
        try {
            utcOffset = Double.valueOf(offset.trim());
            utcOffsetText = UtcOffsetFormatter.format(context,
                    utcOffset, false, true);
            utcOffsetText = StringFormatter.appendOffset(utcOffsetText,
                    utcOffset);
        } catch (NumberFormatException ignored) {
            utcOffset = 0.0;
            utcOffsetText = UtcOffsetFormatter.format(context,
                    0.0, false, true);
        }
        useSystemOffset = prefs.getBoolean("auto_gmt_diff", true);
    }

    /**
     * Before filling the widgets, a record of the loaded values is added when LocationCache.get(0)
     * returns null, so that location is in the cache before any source is picked.
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        if (LocationCache.get(0) == null) {
            LocationRecord lr = new LocationRecord();
            lr.name = locationName;
            lr.latitude = this.latitude;
            lr.longitude = this.longitude;
            lr.utcOffset = utcOffset;
            lr.useSystemOffset = useSystemOffset;
            LocationCache.add(lr);
        }
        updateFields();
    }

    /**
     * Runs after the superclass has built and shown the dialog, so the positive button exists.
     * Without the fine permission it asks for it with request code 1, registering this preference
     * on the EditPreferences host; the answer arrives in onRequestPermissionsResult. With the
     * permission it reads the cached fix and allows every coordinate source.
     */
    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        final AlertDialog dialog = (AlertDialog) getDialog();
        Button buttonOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((EditPreferences)context).locationPreference = this;
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            lastLocation = findLastKnownLocation(locationManager);
            hasPermission = true;
        }
        // Replacing the OK button's click listener keeps the dialog open when validation fails
        // instead of closing on any press.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput())
                    return;
                // Fields are read from the widgets and saved under separate keys; "location" holds
                // the name, both coordinate texts, the offset text and the system flag joined
                // without separators.
                readInputFields();
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(getContext());
                prefs.edit().putString("gmt_diff", String.valueOf(utcOffset)).apply();
                prefs.edit().putBoolean("auto_gmt_diff", useSystemOffset).apply();
                prefs.edit().putString("latitude", String.valueOf(latitude)).apply();
                prefs.edit().putString("longitude", String.valueOf(longitude)).apply();
                prefs.edit().putString("locat_name", locationName).apply();
                String newLocationString = getLocationName() + getLatitudeText() + getLongitudeText()
                        + getUtcOffsetText() + getUseSystemOffsetText();
                prefs.edit().putString("location", newLocationString).apply();
                // save location record to the recent locations
                LocationRecord lrec = new LocationRecord();
                lrec.name = locationName;
                lrec.latitude = latitude;
                lrec.longitude = longitude;
                lrec.utcOffset = utcOffset;
                lrec.useSystemOffset = useSystemOffset;
                // A zero id from find (no identical record saved yet) makes the record go through
                // add. Any other id is only marked as the one in use now, so repeated saves do not
                // create duplicates. The record is built from the values just read, not from the
                // dialog fields.
                long id = LocationCache.find(lrec);
                if (id == 0) {
                    LocationCache.add(lrec);
                } else {
                    LocationCache.setCurrent(id);
                }
                // Dismissing leads to onDialogClosed, which cancels the timeout and the listeners.
                getDialog().dismiss();
            }
        });
    }

    /**
     * Latitude text for the combined location string; getLongitudeText is its longitude
     * counterpart.
     */
    String getLatitudeText() {
        return CoordinateFormatter.format(context,
                latitude, true, true);
    }

    String getLongitudeText() {
        return CoordinateFormatter.format(context,
                longitude, false, true);
    }

    /**
     * In system mode the text is rebuilt from the offset at the moment of the call, with the
     * appendOffset suffix inside brackets; in manual mode it is the stored spinner label.
     */
    String getUtcOffsetText() {
        if (useSystemOffset)
            return context.getString(R.string.system_offset3) + "(" +
                    StringFormatter.appendOffset(getSystemOffsetText(),
                            getSystemOffsetHours()) + ")";
        return utcOffsetText;
    }

    String getLocationName() {
        return locationName;
    }

    /**
     * Takes the result of the map activity started with request code 1. Missing extras default to
     * 300, which the under-200 test rejects since real coordinates stay within 180. The point
     * becomes the coordinates, and the name becomes the first geocoder result's locality, or stays
     * empty when there is none or the lookup throws.
     */
    void onMapResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    double latitude = extras.getDouble("Lat", 300.0);
                    double longitude = extras.getDouble("Lon", 300.0);
                    if (latitude < 200 && longitude < 200) {
                        LatLng loc = new LatLng(latitude, longitude);
                        setCoordinates(loc.latitude, loc.longitude);
                        String locationName = "";
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        List<Address> addresses;
                        try {
                            // getFromLocation runs synchronously on the calling thread, asking for
                            // at most one address.
                            addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
                            if (addresses != null && addresses.size() > 0)
                                if (addresses.get(0).getLocality() != null)
                                    locationName = addresses.get(0).getLocality();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        setLocationName(locationName);
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending timeout when the hosting activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        handler.removeCallbacks(timeoutTask);
        super.onActivityDestroy();
    }
}
