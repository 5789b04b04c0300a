/*
 * Lets the user pick a point on a Google Map and shows its latitude and longitude. onCreate wires
 * the confirm and search buttons and the search field's editor action, then asks the map fragment
 * for the map. onMapReady stores googleMap, sets up controls and the my-location layer, places a
 * marker at the "InitLat"/"InitLon" extras when both are present, and registers the tap and drag
 * listeners. placeMarker needs googleMap, so it must run only after onMapReady.
 */
package com.selverel.android.moon_phase.activities;

import android.util.Log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityCallback;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.EditorActionListener;
import unnamed.MathUtils;
import unnamed.PermissionUtils;
import unnamed.ThemeHelper;

public class LocationGoogleMapActivity extends BaseActivity implements OnMapReadyCallback {

    public static final int DEFAULT_ZERO = 0;
    public GoogleMap googleMap;
    public Marker selectedMarker;
    public TextView coordsView;
    public EditText searchField;
    /**
     * A single background thread, stopped with shutdownNow in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to this in onCreate and used as the Context when formatting coordinates.
     */
    public LocationGoogleMapActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreenTheme(this);
        setContentView(R.layout.activity_location_google_map);
        ThemeHelper.applyTheme(this);
        coordsView = findViewById(R.id.tvSelectedCoords);
        searchField = findViewById(R.id.etSearchLocation);
        Button confirmButton = findViewById(R.id.btConfirmLocation);
        confirmButton.setOnClickListener(new ButtonClickListener(this, 0));
        ImageButton searchButton = findViewById(R.id.btSearch);
        searchButton.setOnClickListener(new ButtonClickListener(this, 1));
        searchField.setOnEditorActionListener(new EditorActionListener(this));
        // If the fragment is not found, getMapAsync is never called, so onMapReady never runs and
        // googleMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        View mainContainer = findViewById(R.id.llMain);
        // Theming is applied twice, first to the activity and then to the main container using the
        // background name.
        ThemeHelper.applyTheme(mainContainer, this, AppSettings.backgroundName);
    }

    /**
     * Creates a draggable marker on the first call and moves it on later calls. In both cases, it
     * then updates the coordinate text. A null position is logged, and the method returns without
     * changing the marker or the text.
     */
    public final void placeMarker(LatLng latLng) {
        if(selectedMarker == null) {
            MarkerOptions options = new MarkerOptions();

            if (latLng == null) {
                Log.e("LocationGoogleMap", "latlng cannot be null - a position is required.");
                return;
            } else {
                options.position(latLng);
                // The marker can be dragged; the drag listener set in onMapReady follows it.
                options.draggable(true);
                this.selectedMarker = this.googleMap.addMarker(options);
            }
        } else {
            if (latLng == null) {
                Log.e("LocationGoogleMap", "latlng cannot be null - a position is required.");
                return;
            } else {
                this.selectedMarker.setPosition(latLng);
            }
        }

        showCoordinates(latLng);
    }

    /**
     * latLng must be non-null. The latitude and longitude labels are separated by three spaces in
     * one TextView.
     */
    public final void showCoordinates(LatLng latLng) {
        String latText = getString(R.string.latitude2) + " " +
                AstroUtils.formatLatitude(activity, latLng.latitude);
        String lonText = getString(R.string.longitude2) + " " +
                AstroUtils.formatLongitude(activity, latLng.longitude);

        coordsView.setText(latText + "   " + lonText);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        // This enables the button before the permission check. It is set again further down to
        // match the check's result.
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        UiSettings uiSettings2 = googleMap.getUiSettings();
        uiSettings2.setTiltGesturesEnabled(true);

        boolean locationPermitted = true;
        // Location counts as permitted if either fine or coarse location is granted. For example,
        // coarse-only access still sets locationPermitted to true.
        if (PermissionUtils.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                PermissionUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            locationPermitted = false;
        }
        if (locationPermitted) {
            try {
                googleMap.setMyLocationEnabled(true);
            } catch (SecurityException denied) {
                Log.e("LocationGoogleMap", "my-location layer refused", denied);
                // Returning here skips everything after it: the button setting, the initial marker
                // and both listeners.
                return;
            }
        }

        UiSettings uiSettings3 = googleMap.getUiSettings();
        // The button is enabled only when a location permission is held.
        uiSettings3.setMyLocationButtonEnabled(locationPermitted);

        LatLng latMapObj = null;

        Intent intent = this.getIntent();
        // Both extras must be present. The 0. defaults are never used, because both are checked
        // with hasExtra first.
        if (intent != null &&
                intent.hasExtra("InitLat") &&
                intent.hasExtra("InitLon")) {
            double lat = intent.getDoubleExtra("InitLat", 0.);
            double lon = intent.getDoubleExtra("InitLon", 0.);
            latMapObj = new LatLng(lat, lon);
        }

        if (latMapObj != null) {
            placeMarker(latMapObj);
            // Only the camera centre moves; the zoom level is left unchanged.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latMapObj));
        }

        // A tap places (or moves) the marker; dragging the marker moves the chosen point.
        ActivityCallback onMapClickListener = new ActivityCallback(12, this);
        googleMap.setOnMapClickListener(onMapClickListener);

        // The object built as MathUtils(23, this) is registered as the marker drag listener.
        MathUtils markerDragListener = new MathUtils(23, this);
        googleMap.setOnMarkerDragListener(markerDragListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts any running task and drops queued ones.
        executor.shutdownNow();
    }
}
