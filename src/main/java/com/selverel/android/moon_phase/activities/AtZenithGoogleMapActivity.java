/*
 * Shows a Google map with two markers: the stored user location and a target point with its own
 * icon, title and snippet. onCreate styles the screen from preferences and requests the map
 * asynchronously. It then fills the target fields from the saved instance state if there is one,
 * otherwise from the intent's "bundle" extra. onMapReady reads those fields to place the target
 * marker and center the camera. onSaveInstanceState stores them under keys that differ from the
 * intent's, and the back arrow finishes with RESULT_CANCELED.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;

import unnamed.ActivityThemes;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.EventSolver;
import unnamed.Settings2;

public class AtZenithGoogleMapActivity extends BaseActivity implements OnMapReadyCallback, OnClickListener {

	public GoogleMap googleMap; 
	public LinearLayout shapeLayout, refreshLayout;
	/**
	 * Both coordinates default to -1 when neither the saved state nor the intent bundle supplies
	 * them.
	 */
	public double latitude, longitude;
	public String picTitle, picText;
	/**
	 * Drawable id for the target marker icon; 0 when absent.
	 */
	public int picResId;
	public TextView titleView; 
	public ImageButton optionsButton, toolsButton;
	public TableLayout actionBar;

	@Override
	public final void onMapReady(GoogleMap map) {
		googleMap = map;
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);

		if (googleMap != null) {
			//Draw marker
			MarkerOptions markerOptions = new MarkerOptions();
			// The user marker takes its position from AstroUtils' stored location, its snippet
			// from the location name, and the default icon.
			LatLng curG = new LatLng (AstroUtils.locationLatitude, AstroUtils.locationLongitude);			
			markerOptions.position(curG);
			markerOptions.title(getString(R.string.your_location));

			String locationText = AstroUtils.getLocationName(this);
			markerOptions.snippet(locationText);
			googleMap.addMarker(markerOptions);
		}

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.title(picTitle);
		markerOptions.snippet(picText);
		// Unlike the user marker, the target marker gets a custom icon built from picResId.
		markerOptions.icon(Settings2.createBitmapDescriptor(picResId));
		Marker marker = map.addMarker(markerOptions);

		// The target marker's info window is opened at once.
		marker.showInfoWindow();
		// newLatLng moves the center to the target and keeps the current zoom level.
		map.moveCamera(CameraUpdateFactory.newLatLng (new LatLng(latitude, longitude)));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Settings2.loadPreferences(this);
		if (Settings2.hideStatusBar) {
			ActivityThemes.applyTheme(this);
		}
		setContentView(R.layout.activity_inzenith_google_map);
		shapeLayout = (LinearLayout) findViewById(R.id.loWithShape);
		actionBar = findViewById(R.id.tlActionBar);
		refreshLayout = findViewById(R.id.ll_refresh);
		optionsButton = findViewById(R.id.ibOptions);
		titleView = findViewById(R.id.tvTitle);
		
		toolsButton = (ImageButton)findViewById(R.id.ibTools);
		toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

		ActivityThemes.applyWindowStyle(this);
		int backId = EventSolver.backgroundImage(Settings2.backgroundName);		
		if (backId > 0) {
			((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaled (
					getResources(), backId, BitmapUtils.displayWidth(this), BitmapUtils.displayHeight(this)));
		}
		else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			findViewById(R.id.loMain).setBackgroundResource(EventSolver.backgroundResource(Settings2.backgroundName, false));
		}

		actionBar.setBackgroundColor(EventSolver.actionBarColor(Settings2.backgroundName));
		EventSolver.applyStyle(actionBar, Settings2.backgroundName);		
		// The rounded container takes its shape drawable from the same background name as the rest
		// of the styling.
		shapeLayout.setBackgroundResource(EventSolver.getShapeBackgroundResource(Settings2.backgroundName));

		titleView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);		
		optionsButton.setVisibility(View.GONE);

		toolsButton.setOnClickListener(this);
		
		// Set false here and true again in onStart, so the foreground flag is true only once the
		// activity has started.
		AstroUtils.setInForeground(this, false);

		// The map callback onMapReady is registered only if the fragment is found. Without it, no markers
		// are drawn.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady is registered only if the fragment is found; without it no markers are drawn.
		if (mapFragment != null) {
			mapFragment.getMapAsync(this);
		}

		// The saved state takes precedence, so the values survive recreation such as rotation. Its
		// keys (latitude, picResourceId, and so on) match onSaveInstanceState, not the intent
		// bundle's keys.
		if (savedInstanceState != null) {
			latitude = savedInstanceState.getDouble("latitude", -1);
			longitude = savedInstanceState.getDouble("longitude", -1);
			picResId = savedInstanceState.getInt("picResourceId", 0);
			picTitle = savedInstanceState.getString("picTitleStr", "");
			picText = savedInstanceState.getString("picTextStr", "");
		} else {
			final Intent i = getIntent();
			Bundle bundle = i.getBundleExtra("bundle");
			if (bundle != null) {			
				latitude = bundle.getDouble("lat", -1);
				longitude = bundle.getDouble("lon", -1);
				picResId = bundle.getInt("picResId", 0);
				picTitle = bundle.getString("picTitle", "");
				picText = bundle.getString("picText", "");				
			}
		}		
		// If neither source was present, picTitle is still null here.
		titleView.setText(picTitle);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Preferences are reloaded on every start, so changes made elsewhere are picked up when
		// the activity returns.
		Settings2.loadPreferences(this);
		AstroUtils.setInForeground(this, true);
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// These keys must stay in step with the saved-state branch in onCreate.
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		bundle.putInt("picResourceId", picResId);
		bundle.putString("picTitleStr", picTitle);
		bundle.putString("picTextStr", picText);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibTools) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}
}
