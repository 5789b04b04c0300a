package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import unnamed.ActivityThemes;
import unnamed.AstroMath;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.i11;
import unnamed.au;
import unnamed.ok1;
import unnamed.EventSolver;
import unnamed.hu1;
import unnamed.g02;
import unnamed.rn0;
import unnamed.sn0;
import unnamed.ju0;
import unnamed.Settings2;

/**
 * Shows a map centred on a given point with a titled marker there, plus a marker at the stored
 * current location.
 */
public class AtZenithGoogleMapActivity extends BaseActivity implements ju0, OnClickListener {

	public au googleMap; 
	public LinearLayout shapeLayout, refreshLayout;
	public double latitude, longitude;
	public String picTitle, picText;
	public int picResId;
	public TextView titleView; 
	public ImageButton optionsButton, toolsButton;
	public TableLayout actionBar;

	@Override
	public final void d(au map) {
		googleMap = map;
		map.E().n();
		map.E().m();

		if (googleMap != null) {
			//Draw marker
			sn0 markerOptions = new sn0();
			LatLng curG = new LatLng (AstroMath.curLatitude, AstroMath.curLongitude);			
			markerOptions.h = (curG);
			markerOptions.i = (getString(R.string.your_location));

			String locationText = AstroMath.locationSnippet(this);
			markerOptions.j = (locationText);
			googleMap.e(markerOptions);
		}

		// The target marker uses the passed coordinates, texts and the icon derived from picResId.
		sn0 markerOptions = new sn0();
		markerOptions.h =(new LatLng(latitude, longitude));
		markerOptions.i = (picTitle);
		markerOptions.j = (picText);
		markerOptions.k = (Settings2.createBitmapDescriptor(picResId));
		rn0 marker = map.e(markerOptions);

		try {
			// remote call with transaction code 11 on the marker's delegate
			hu1 delegate = (g02) marker.a;
			delegate.k(delegate.i(), 11);
		} catch (RemoteException e) {
			ok1.i(e);
			return;
		}
		// Moves the camera to the same point as the target marker.
		map.I(i11.D (new LatLng(latitude, longitude)));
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
		shapeLayout.setBackgroundResource(EventSolver.shapeBackground(Settings2.backgroundName));

		titleView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);		
		optionsButton.setVisibility(View.GONE);

		toolsButton.setOnClickListener(this);
		
		// Set inactive here and made active again in onStart.
		AstroMath.setActive(this, false);

		// The map callback d is registered only if the fragment is found. Without it, no markers
		// are drawn.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		if (mapFragment != null) {
			mapFragment.d0(this);
		}

		// After recreation, saved state is used in place of the intent. These keys differ from the
		// intent keys and must match onSaveInstanceState.
		if (savedInstanceState != null) {
			latitude = savedInstanceState.getDouble("latitude", -1);
			longitude = savedInstanceState.getDouble("longitude", -1);
			picResId = savedInstanceState.getInt("picResourceId", 0);
			picTitle = savedInstanceState.getString("picTitleStr", "");
			picText = savedInstanceState.getString("picTextStr", "");
		} else {
			final Intent i = getIntent();
			Bundle bundle = i.getBundleExtra("bundle");
			// Without the "bundle" extra, the fields keep their Java defaults.
			if (bundle != null) {			
				latitude = bundle.getDouble("lat", -1);
				longitude = bundle.getDouble("lon", -1);
				picResId = bundle.getInt("picResId", 0);
				picTitle = bundle.getString("picTitle", "");
				picText = bundle.getString("picText", "");				
			}
		}		
		titleView.setText(picTitle);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Settings are read again on every start, not only in onCreate.
		Settings2.loadPreferences(this);
		AstroMath.setActive(this, true);
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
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
