/*
 * Edits the observer's place in fields of the fragment and writes nothing itself until OK.
 * onCreate loads the stored place and zone, lets saved instance state override them and registers
 * the map launcher; onCreateDialog builds the views from those fields, and each source of
 * coordinates (angle picker, device fix, map result, recent list) writes the same latitude,
 * longitude and zone fields and redraws the views. A device request runs through
 * requestLocationUpdate, one LocationUpdateListener per enabled provider and a main-thread
 * timeout, and stopUpdates tears all of them down. The views and locationManager exist only after
 * onCreateDialog, so methods reached earlier check them for null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The observer's place on the settings screen: name, latitude and longitude (typed in the
 * degree pickers, taken from the device's location, picked on the map or from the recent
 * places) and the time zone (the system one or a fixed offset from GMT). OK
 * (LocationDialogClickListener mode 3) writes the preferences and the recent places and posts
 * "locationDialogKey".
 */
public class LocationDialogFragment extends AppDialogFragment implements View.OnClickListener {
    /** Fixed offsets offered, in quarter hours from GMT-12:00 to GMT+14:00. */
    public static final int OFFSET_COUNT = 105;
    /** A live location request gives up after this many milliseconds. */
    public static final long LOCATION_TIMEOUT_MS = 15000;

    /**
     * Working coordinates in degrees, north and east positive; the picker, device fix, map and
     * recent list all write them, and showCoordinates redraws them.
     */
    public double latitude;
    public double longitude;
    /**
     * Only the initial text of the name field; after onCreateDialog the field itself holds the
     * name being edited.
     */
    public String locationName = "";
    /**
     * Set by obtainLocation; showLocationErrorDialog offers a different list depending on whether
     * it is null.
     */
    public Location lastLocation;
    /**
     * Holds autoGmt, gmtOffset in hours and the label; its context is used by offsetLabel, so it
     * must exist before any label is built.
     */
    public TimeZoneSetting timeZoneSetting;

    /**
     * Null until onCreateDialog runs; onSaveInstanceState, onLocationFound and onMapResult check
     * for that.
     */
    public EditText locationNameEdit;
    public TextView latitudeView;
    public TextView longitudeView;
    public Spinner gmtSpinner;
    public RadioButton autoGmtCheck;
    public RadioButton manualGmtRadio;
    public Button obtainButton;
    public ProgressBar progressBar;

    /**
     * Fetched in onCreateDialog, so the provider checks and requests work only after the dialog is
     * built.
     */
    public LocationManager locationManager;
    /**
     * Non-null only while a request is running; stopUpdates removes and clears both.
     */
    public LocationUpdateListener gpsListener;
    public LocationUpdateListener networkListener;
    /**
     * Refreshed on every findLastKnownLocation call; they decide which providers are asked and
     * which choice list is shown.
     */
    public boolean gpsEnabled;
    public boolean networkEnabled;
    /**
     * Main looper, the same one the location callbacks use, so the timeout and the fixes never run
     * at the same time.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** No fix within the timeout: the updates stop and the fallback choices are offered. */
    public final Runnable timeoutTask = () -> {
        // The listeners and the pending timeout are removed first, then the progress bar is reset,
        // then the fallback list is shown.
        stopUpdates();
        onLocationFound(this);
        showLocationErrorDialog();
    };
    /**
     * Result of the map screen; the callback is onMapResult.
     */
    public ActivityResultLauncher<Intent> mapLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeZoneSetting = new TimeZoneSetting(requireContext());
        // The stored place, read with the keys LocationDialogClickListener writes.
        SharedPreferences preferences = DateFormats.getPreferences(requireContext());
        // Stored as strings; parseDouble turns a missing or malformed value into 0.0.
        latitude = parseDouble(preferences.getString("latitude", "0"));
        longitude = parseDouble(preferences.getString("longitude", "0"));
        locationName = preferences.getString("locat_name", "");
        timeZoneSetting.autoGmt = preferences.getBoolean("auto_gmt_diff", true);
        timeZoneSetting.gmtOffset = parseDouble(preferences.getString("gmt_diff", "0"));
        // On re-creation the values kept by onSaveInstanceState replace the stored ones, so edits
        // not yet confirmed survive a rotation.
        if (savedInstanceState != null) {
            latitude = savedInstanceState.getDouble("latitude", latitude);
            longitude = savedInstanceState.getDouble("longitude", longitude);
            timeZoneSetting.autoGmt = savedInstanceState.getBoolean("autoGmt", timeZoneSetting.autoGmt);
            timeZoneSetting.gmtOffset = savedInstanceState.getDouble("gmtOffset", timeZoneSetting.gmtOffset);
        }
        timeZoneSetting.gmtLabel = offsetLabel(timeZoneSetting.gmtOffset);
        // registerForActivityResult must run while the fragment is being created; calling it
        // later, such as from openMap, throws IllegalStateException.
        mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMapResult);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
        // Reads the live radio button and spinner when they exist, otherwise the setting.
        outState.putBoolean("autoGmt", autoGmtCheck != null ? autoGmtCheck.isChecked() : timeZoneSetting.autoGmt);
        // getSelectedItemPosition gives -1 when nothing is selected, which falls back to the
        // setting; position 70 saves 70 × 0.25 − 12 = +5.5 hours.
        outState.putDouble("gmtOffset", gmtSpinner != null && gmtSpinner.getSelectedItemPosition() >= 0
                ? gmtSpinner.getSelectedItemPosition() * 0.25 - 12.0 : timeZoneSetting.gmtOffset);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = ThemeUtils.createThemedContext(getHostContext(), AppSettings.backgroundName);
        View view = getLayoutInflater().inflate(R.layout.dialog_location, null);
        locationNameEdit = view.findViewById(R.id.eLocatName);
        latitudeView = view.findViewById(R.id.tvLatitude);
        longitudeView = view.findViewById(R.id.tvLongitude);
        gmtSpinner = view.findViewById(R.id.spUTCOffsets);
        autoGmtCheck = view.findViewById(R.id.rbUseSystem);
        manualGmtRadio = view.findViewById(R.id.rbSetManually);
        obtainButton = view.findViewById(R.id.btObtainAuto);
        progressBar = view.findViewById(R.id.progressBar);
        ImageButton latButton = view.findViewById(R.id.ibLat);
        ImageButton lonButton = view.findViewById(R.id.ibLon);
        Button mapButton = view.findViewById(R.id.btUseGoogleMap);
        Button recentButton = view.findViewById(R.id.btChooseFromRecent);

        // Offsets run in quarter hours: i = 0 gives −12:00, i = 48 gives +00:00, i = 104 gives
        // +14:00.
        ArrayList<String> offsets = new ArrayList<>();
        for (int i = 0; i < OFFSET_COUNT; i++) {
            offsets.add(offsetLabel(i * 0.25 - 12.0));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, offsets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gmtSpinner.setAdapter(adapter);
        // The current system offset goes into the automatic option's label so the user can compare
        // it with the manual list.
        double systemOffset = AstroUtils.systemGmtOffset();
        autoGmtCheck.setText(getString(R.string.system_offset3) + "("
                + MoonUtils.withSign(systemOffset, AngleUtils.formatOffset(context, systemOffset, false, true)) + ")");

        // The views start from the fields filled in onCreate; the spinner keeps the saved offset
        // even while the system offset is chosen.
        locationNameEdit.setText(locationName);
        showCoordinates();
        showTimeZone();
        progressBar.setVisibility(View.GONE);
        // Without the location permission (refused on the settings screen) the device cannot be
        // asked for its place.
        obtainButton.setEnabled(AstroUtils.hasLocationPermission(context));
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        latButton.setOnClickListener(this);
        lonButton.setOnClickListener(this);
        latitudeView.setOnClickListener(this);
        longitudeView.setOnClickListener(this);
        obtainButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        autoGmtCheck.setOnClickListener(this);
        manualGmtRadio.setOnClickListener(this);

        // Cancel has no listener; it only closes the dialog, and the edited fields are discarded
        // with the fragment.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.location)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new LocationDialogClickListener(this, 3))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDestroy() {
        // Late fixes and the timeout must not touch a closed dialog.
        stopUpdates();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The latitude and longitude texts open the same picker as their buttons.
        int id = view.getId();
        if (id == R.id.ibLat || id == R.id.tvLatitude) {
            showAnglePicker(true);
        } else if (id == R.id.ibLon || id == R.id.tvLongitude) {
            showAnglePicker(false);
        } else if (id == R.id.rbUseSystem || id == R.id.rbSetManually) {
            // Either radio button only enables or disables the list; the chosen mode is read from
            // the radio buttons when state is saved.
            gmtSpinner.setEnabled(manualGmtRadio.isChecked());
        } else if (id == R.id.btObtainAuto) {
            obtainLocation();
        } else if (id == R.id.btUseGoogleMap) {
            openMap();
        } else if (id == R.id.btChooseFromRecent) {
            showRecentLocations();
        }
    }

    /** Shows the current latitude and longitude, e.g. 51°28'40" North. */
    public void showCoordinates() {
        latitudeView.setText(AppSettings.formatCoordinate(getHostContext(), "D\u00b0MM'SS\"", latitude, true, true));
        longitudeView.setText(AppSettings.formatCoordinate(getHostContext(), "D\u00b0MM'SS\"", longitude, false, true));
    }

    /** Checks the radio button of the zone setting and selects its offset (GMT+0 when out of range). */
    public void showTimeZone() {
        autoGmtCheck.setChecked(timeZoneSetting.autoGmt);
        manualGmtRadio.setChecked(!timeZoneSetting.autoGmt);
        gmtSpinner.setEnabled(!timeZoneSetting.autoGmt);
        // Inverse of the list formula: +5.5 gives (5.5 + 12) / 0.25 = 70, −3.5 gives 34, and +15
        // gives 108, which is out of range and falls back to 48 (GMT+0).
        int position = (int) Math.round((timeZoneSetting.gmtOffset + 12.0) / 0.25);
        gmtSpinner.setSelection(position >= 0 && position < OFFSET_COUNT ? position : 48);
    }

    /** The offset as shown in the list, e.g. "+05:30". */
    public String offsetLabel(double offset) {
        // Depends on timeZoneSetting, so it cannot be called before onCreate has created it.
        return MoonUtils.withSign(offset, AngleUtils.formatOffset(timeZoneSetting.context, offset, false, true));
    }

    /** Degrees, minutes and seconds of one coordinate in the geo picker; the hemisphere sets the sign. */
    public void showAnglePicker(final boolean isLat) {
        double value = isLat ? latitude : longitude;
        // Rounding once to whole seconds keeps the fields consistent: 51.4778° gives 185320 s,
        // which is 51°, 28′ and 40″, and never 60 seconds.
        long seconds = Math.round(Math.abs(value) * 3600.0);
        new PickerDialog(requireContext(), (degree, minute, second, northEast) -> {
            double angle = degree + minute / 60.0 + second / 3600.0;
            if (!northEast) {
                angle = -angle;
            }
            if (isLat) {
                latitude = angle;
            } else {
                longitude = angle;
            }
            showCoordinates();
        }, (int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60), isLat, value >= 0.0).show();
    }

    /**
     * The device's place: with a provider on, the last fix is offered beside a new request (or a
     * request starts at once); with both providers off, the location settings are offered.
     */
    public void obtainLocation() {
        Context context = requireContext();
        // The button is disabled without permission, but the permission can be withdrawn while the
        // dialog is open.
        if (!AstroUtils.hasLocationPermission(context)) {
            return;
        }
        // This call also refreshes gpsEnabled and networkEnabled, which the next test reads.
        lastLocation = findLastKnownLocation();
        if (gpsEnabled || networkEnabled) {
            if (lastLocation != null) {
                // The mode tells LocationDialogClickListener which list the chosen index belongs
                // to: 2 here, 0 when both providers are off but a last fix exists, and 4 for the
                // Yes button.
                showChoiceDialog(R.array.loc_actions4, R.string.qst_choose_location, 2);
            } else {
                requestLocationUpdate();
            }
        } else if (lastLocation != null) {
            showChoiceDialog(R.array.loc_actions3, R.string.qst_err_location3, 0);
        } else {
            new AlertDialog.Builder(ThemeUtils.createThemedContext(context, AppSettings.backgroundName))
                    .setTitle(R.string.attention)
                    .setMessage(R.string.qst_err_location)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new LocationDialogClickListener(this, 4))
                    .setNeutralButton(R.string.no, null)
                    .show();
        }
    }

    /** A single-choice list whose OK goes to LocationDialogClickListener in the given mode. */
    public void showChoiceDialog(int arrayId, int titleId, int mode) {
        // Item 0 is preselected and the items have no click listener, so a tap only moves the
        // check; the choice takes effect on OK.
        new AlertDialog.Builder(ThemeUtils.createThemedContext(requireContext(), AppSettings.backgroundName))
                .setTitle(titleId)
                .setSingleChoiceItems(arrayId, 0, null)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new LocationDialogClickListener(this, mode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** No fix came in time: settings, another try or (when there is one) the last fix. */
    public void showLocationErrorDialog() {
        // isAdded is tested first because requireContext throws once the fragment is detached.
        if (!isAdded() || !AstroUtils.hasLocationPermission(requireContext())) {
            return;
        }
        // The list offering the last fix is used only when there is one, under mode 1.
        showChoiceDialog(lastLocation != null ? R.array.loc_actions2 : R.array.loc_actions, R.string.qst_err_location2, 1);
    }

    /** Refreshes the provider flags and returns the newer of the last GPS and network fixes, or null. */
    public Location findLastKnownLocation() {
        Location gpsLocation = null;
        Location networkLocation = null;
        try {
            // If a call throws, the flags and fixes not yet reached keep their previous values.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // permission withdrawn or provider missing
        }
        // getTime is the UTC time of the fix, so the more recent of the two wins.
        if (gpsLocation != null && networkLocation != null) {
            return gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation : networkLocation;
        }
        return gpsLocation != null ? gpsLocation : networkLocation;
    }

    /** Asks every enabled provider for a fix; the first one wins (LocationUpdateListener). */
    public void requestLocationUpdate() {
        if (!isAdded() || !AstroUtils.hasLocationPermission(requireContext())) {
            return;
        }
        // Clears an earlier request first, so a repeated tap never leaves two listener sets or two
        // timeouts.
        stopUpdates();
        // Called only to refresh the provider flags; the fix it returns is not needed here.
        findLastKnownLocation();
        try {
            if (networkEnabled) {
                networkListener = new LocationUpdateListener(this);
                // A minimum time and distance of 0 ask for updates as often as possible; callbacks
                // arrive on the main looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
            }
            if (gpsEnabled) {
                gpsListener = new LocationUpdateListener(this);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A refused request also removes any listener already registered for the other
            // provider.
            stopUpdates();
            return;
        }
        // With both providers off nothing was registered, so no progress or timeout is shown.
        if (gpsEnabled || networkEnabled) {
            progressBar.setVisibility(View.VISIBLE);
            obtainButton.setEnabled(false);
            handler.postDelayed(timeoutTask, LOCATION_TIMEOUT_MS);
        }
    }

    /** Cancels the timeout and removes both provider listeners. */
    public void stopUpdates() {
        // Removing a callback that was never posted does nothing, so this is fine to call at any
        // time.
        handler.removeCallbacks(timeoutTask);
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
            }
        }
        // Cleared so the next call neither removes the listeners twice nor keeps stale ones.
        gpsListener = null;
        networkListener = null;
    }

    /** A request ended (fix or timeout): the progress goes and the button works again. */
    public static void onLocationFound(LocationDialogFragment dialog) {
        // The progress bar and button are assigned together in onCreateDialog, so checking one
        // covers both.
        if (dialog.progressBar != null) {
            dialog.progressBar.setVisibility(View.GONE);
            dialog.obtainButton.setEnabled(true);
        }
    }

    /** New coordinates were taken from the device: the user names the place. */
    public void onLocationApplied() {
        if (!isAdded()) {
            return;
        }
        Context context = ThemeUtils.createThemedContext(requireContext(), AppSettings.backgroundName);
        EditText input = new EditText(context);
        input.setHint(R.string.your_loc_name);
        new AlertDialog.Builder(context)
                .setTitle(R.string.msg_enter_loc_name)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 10, input))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The recent places, newest first; a choice fills in all fields. */
    public void showRecentLocations() {
        final ArrayList<PlanetInfo> places = new ArrayList<>();
        // Indexes 0, 1, 2 and on are read until the first null; an entry after a null gap is never
        // listed.
        for (PlanetInfo info = LocationUtils.getLocation(0); info != null; info = LocationUtils.getLocation(places.size())) {
            places.add(info);
        }
        Context context = ThemeUtils.createThemedContext(requireContext(), AppSettings.backgroundName);
        if (places.isEmpty()) {
            Toast.makeText(context, R.string.err_location_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] labels = new CharSequence[places.size()];
        for (int i = 0; i < labels.length; i++) {
            PlanetInfo info = places.get(i);
            // Recent places are shown to the minute only, such as "Paris (48°51′ North, 2°21′
            // East)" in the app's coordinate format.
            labels[i] = info.name + " (" + AppSettings.formatCoordinate(context, "D\u00b0MM'", info.latitude, true, false)
                    + ", " + AppSettings.formatCoordinate(context, "D\u00b0MM'", info.longitude, false, false) + ")";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.recent_locations)
                .setItems(labels, (DialogInterface dialog, int which) -> {
                    PlanetInfo info = places.get(which);
                    latitude = info.latitude;
                    longitude = info.longitude;
                    locationNameEdit.setText(info.name);
                    // A recent place also brings back the time zone choice saved with it.
                    timeZoneSetting.autoGmt = info.autoGmt;
                    timeZoneSetting.gmtOffset = info.gmtDiff;
                    showCoordinates();
                    showTimeZone();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Picks the place on the map when Google Play services are there. */
    public void openMap() {
        Activity activity = requireActivity();
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(activity, LocationGoogleMapActivity.class);
            // SINGLE_TOP reuses a map screen already on top rather than stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("InitLat", latitude);
            intent.putExtra("InitLon", longitude);
            mapLauncher.launch(intent);
        } else if (api.isUserResolvableError(result)) {
            // Play services can fix this themselves; request code 0 is not handled anywhere here,
            // so the user has to tap the map button again.
            Dialog dialog = api.getErrorDialog(activity, result, 0);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            Toast.makeText(activity, api.getErrorString(result), Toast.LENGTH_LONG).show();
        }
    }

    /** The map returns "Lat" and "Lon"; the place is named after the geocoder's locality, if any. */
    public void onMapResult(ActivityResult result) {
        Intent data = result.getData();
        // Closed dialogs or cancelled picks change nothing.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || locationNameEdit == null) {
            return;
        }
        // 300 marks a missing value; real coordinates are always below 200.
        double lat = data.getDoubleExtra("Lat", 300.0);
        double lon = data.getDoubleExtra("Lon", 300.0);
        if (lat >= 200.0 || lon >= 200.0) {
            return;
        }
        latitude = lat;
        longitude = lon;
        showCoordinates();
        String name = "";
        try {
            // Asks for a single address; a missing locality leaves the name empty rather than
            // keeping the old one.
            List<Address> addresses = new Geocoder(requireContext(), Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                name = addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder service: the name stays empty
        }
        locationNameEdit.setText(name);
    }

    /**
     * Surrounding spaces are allowed, so " 48.85 " gives 48.85; null or malformed text gives 0.0.
     */
    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0.0;
        }
    }
}
