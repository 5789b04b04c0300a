package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityCallback;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.CameraUpdates;
import unnamed.Checks;
import unnamed.EditorActionListener;
import unnamed.ErrorLogger;
import unnamed.IMapDelegate;
import unnamed.IMarkerDelegate;
import unnamed.IUiSettingsDelegate;
import unnamed.MapCallbackStub;
import unnamed.MapInstance;
import unnamed.MapMarker;
import unnamed.MarkerSpec;
import unnamed.MathUtils;
import unnamed.OnMapReadyListener;
import unnamed.ParcelUtils;
import unnamed.PermissionUtils;
import unnamed.ThemeHelper;
import unnamed.UiSettingsApi;

/**
 * Map screen for choosing a location. The chosen point is shown as a marker and as formatted
 * latitude and longitude text.
 */
public class LocationGoogleMapActivity extends BaseActivity implements OnMapReadyListener {

    public static final int DEFAULT_ZERO = 0;
    public MapInstance googleMap;
    public MapMarker selectedMarker;
    public TextView coordsView;
    public EditText searchField;
    /**
     * This single worker thread is shut down with shutdownNow in onDestroy, which interrupts a
     * running task.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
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
        // Without the fragment, getMapAsync is never called and onMapReady never runs, so
        // googleMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        View mainContainer = findViewById(R.id.llMain);
        ThemeHelper.applyTheme(mainContainer, this, AppSettings.backgroundName);
    }

    /**
     * Adds a marker the first time and moves the existing one afterwards. A null position is
     * logged and ignored. The coordinate text changes only when the marker update succeeds.
     */
    public final void placeMarker(LatLng latLng) {
        if(selectedMarker == null) {
            MarkerSpec options = new MarkerSpec();

            if (latLng == null) {
                Checks.logError("latlng cannot be null - a position is required.");
                return;
            } else {
                options.position = latLng;
                options.visible = true;
                this.selectedMarker = this.googleMap.addMarker(options);
            }
        } else {
            if (latLng == null) {
                Checks.logError("latlng cannot be null - a position is required.");
                return;
            } else {
                try {
                    IMarkerDelegate markerDelegate = (IMarkerDelegate) this.selectedMarker.delegate;
                    Parcel parcel = markerDelegate.obtain();
                    ParcelUtils.writeLatLng(parcel, latLng);
                    markerDelegate.transact(parcel, 3);
                } catch (RemoteException remoteException) {
                    ErrorLogger.log((RemoteException) remoteException);
                    return;
                }
            }
        }

        showCoordinates(latLng);
    }

    /**
     * latLng must be non-null; placeMarker only calls this after its null checks.
     */
    public final void showCoordinates(LatLng latLng) {
        String latText = getString(R.string.latitude2) + " " +
                AstroUtils.formatLatitude(activity, latLng.latitude);
        String lonText = getString(R.string.longitude2) + " " +
                AstroUtils.formatLongitude(activity, latLng.longitude);

        coordsView.setText(latText + "   " + lonText);
    }

    @Override
    public final void onMapReady(MapInstance googleMap) {
        this.googleMap = googleMap;

        UiSettingsApi uiSettings = googleMap.getUiSettings();
        IMapDelegate mapDelegate = (IMapDelegate) googleMap.delegate;
        uiSettings.setZoomControls();

        googleMap.getUiSettings().setMyLocationButton();

        UiSettingsApi uiSettings2 = googleMap.getUiSettings();
        try {
            IUiSettingsDelegate settingsDelegate = (IUiSettingsDelegate) uiSettings2.delegate;
            Parcel parcel = settingsDelegate.obtain();
            int api = ParcelUtils.FLAG;
            parcel.writeInt(1);
            settingsDelegate.transact(parcel, 6);
        } catch (RemoteException remoteException) {
            ErrorLogger.log((RemoteException)remoteException);
            return;
        }

        boolean locationPermitted = true;
        // checkPermission returns 0 when granted. Location counts as permitted if either fine or
        // coarse access is granted.
        if (PermissionUtils.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                PermissionUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            locationPermitted = false;
        }
        if (locationPermitted) {
            try {
                Parcel parcel = mapDelegate.obtain();
                parcel.writeInt(1);
                mapDelegate.transact(parcel, 22);
            } catch (RemoteException remote) {
                ErrorLogger.log((RemoteException) remote);
                return;
            }
        }

        UiSettingsApi uiSettings3 = googleMap.getUiSettings();
        try {
            IUiSettingsDelegate settingsDelegate = (IUiSettingsDelegate) uiSettings3.delegate;
            Parcel parcel = settingsDelegate.obtain();
            // 1 is written only when a location permission is held.
            parcel.writeInt(locationPermitted ? 1 : 0);
            settingsDelegate.transact(parcel, 3);
        } catch (RemoteException remoteException) {
            ErrorLogger.log((RemoteException)remoteException);
            return;
        }

        LatLng latMapObj = null;

        Intent intent = this.getIntent();
        // Both extras must be present, so the 0.0 defaults never produce a point.
        if (intent != null &&
                intent.hasExtra("InitLat") &&
                intent.hasExtra("InitLon")) {
            double lat = intent.getDoubleExtra("InitLat", 0.);
            double lon = intent.getDoubleExtra("InitLon", 0.);
            latMapObj = new LatLng(lat, lon);
        }

        // The marker is placed before the camera moves onto the initial point.
        if (latMapObj != null) {
            placeMarker(latMapObj);
            googleMap.moveCamera(CameraUpdates.newLatLng(latMapObj));
        }

        // The two listener registrations run in this order; a failure here skips the second.
        ActivityCallback onMapLongClickListener = new ActivityCallback(12, this);
        try {
            MapCallbackStub remoteMapViewFragment = new MapCallbackStub(googleMap, onMapLongClickListener);
            Parcel parcel = mapDelegate.obtain();
            ParcelUtils.writeCallback(parcel, remoteMapViewFragment);
            mapDelegate.transact(parcel, 28);
        } catch (RemoteException remote) {
            ErrorLogger.log((RemoteException) remote);
            return;
        }

        MathUtils cameraChangeListener = new MathUtils(23, this);
        try {
            MapCallbackStub remoteMapViewFragment = new MapCallbackStub(googleMap, cameraChangeListener);
            Parcel parcel = mapDelegate.obtain();
            ParcelUtils.writeCallback(parcel, remoteMapViewFragment);
            mapDelegate.transact(parcel, 31);
        } catch (RemoteException remote) {
            ErrorLogger.log((RemoteException) remote);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }
}
