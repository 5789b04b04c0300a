/*
 * Shows a day-length diagram for one latitude and redraws it whenever the latitude changes or the
 * activity starts. The latitude comes from the global settings at creation, then from the
 * saved-instance bundle, from setLocation(int) looking up a stored location, or from a result
 * carrying "Lat" and "Lon" extras, which is reverse-geocoded to a place name. Each of these routes
 * ends in updateDiagram, which copies latitude and localDate into the diagram and repaints it.
 * Drags pan the diagram's viewport, and pinches go to a separate scale listener. If theme or mode
 * settings changed while another screen was open, the activity closes with RESULT_CANCELED.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ApiCompat;
import unnamed.AppHelper;
import unnamed.AppUtils;
import unnamed.LocationUtils;
import unnamed.AngleUtil2;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.CalendarTime;
import unnamed.DayLengthDiagram;
import unnamed.DialogClickHandler2;
import unnamed.GestureDispatcher;
import unnamed.MathUtils;
import unnamed.MoonTimeUtil;
import unnamed.CleanListener;
import unnamed.ScaleDispatchListener;
import unnamed.PlanetInfo;
import unnamed.PaintUtil;

public class DayLengthActivity extends BaseActivity implements
		View.OnClickListener, CleanListener {
	public static final int UNSET = 0;
	// touchState: 1 - idle, 4 - finger down, 2 - panning
	public int touchState;
	
	/**
	 * Either empty or the place name already wrapped as " (name)", so it can be appended straight
	 * after the formatted coordinate.
	 */
	public String locationName;
	public double latitude;
	public String themeName;
	public boolean useDarkTheme;
	public boolean optionSetting;
	public TableLayout locationBar;
	public TextView latText;
	public LinearLayout riseFrame;
	public TableLayout actionBar;
	public TextView titleText;
	public ImageButton toolsButton;
	public ImageView diagramView;
	public GestureDetector gestureDetector;
	public ScaleGestureDetector scaleDetector;

	/**
	 * Position of the previous touch event, overwritten after every event, so each MOVE measures
	 * its delta from the event before it.
	 */
	public float lastTouchY;
	public float lastTouchX;
	/**
	 * Pan distances are divided by these, so at zoom 2 the same finger movement shifts the
	 * viewport half as far.
	 */
	public float zoomX = 1;
	public float zoomY = 1;

	public DayLengthDiagram diagram;

	public CalendarTime localDate;
	
	/**
	 * Hands the diagram a new CalendarTime built from localDate, not localDate itself, then
	 * repaints the view with the diagram.
	 */
	public final void updateDiagram() {
		diagram.date = new CalendarTime(localDate);
		diagram.latitude = latitude;
		PaintUtil.redraw(diagramView, diagram);
	}

	/**
	 * The name must be non-null because isEmpty is called on it; for example "Oslo" becomes "
	 * (Oslo)" and "" stays "", shown after the latitude in D°MM'SS'' form.
	 */
	public final void setLocation(double lat, String name) {
		if (!name.isEmpty())
			locationName = AngleUtil2.concat(" (", name, ")");
		else
			locationName = "";
		latitude = lat;
		MathUtils.setTextWithSuffix(latText, AppUtils.formatCoordinate(this, "D\u00b0MM'SS''", lat, true, false), locationName);
	}
	
	@Override
	public final void setLocation(int selected) 
	{
		// An index with no stored location returns null, and then latitude, date and diagram all
		// stay as they were.
		PlanetInfo userLocation = LocationUtils.getLocation(selected);
		if(userLocation != null) {
			setLocation(userLocation.latitude, userLocation.name);
			// The date is reset to the current moment before the redraw, so the diagram shows
			// today at the new latitude.
			localDate.set(Calendar.getInstance());
			updateDiagram();
		}
		
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK carries coordinates; any other result, including code
		// 1 cancelled, takes the settings check below.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// A default of 300 is outside every real latitude and longitude range, so the
				// under-200 test rejects bundles missing either key.
				double latitude = bundle.getDouble("Lat", 300);
				double longitude = bundle.getDouble("Lon", 300);
				if (latitude < 200 && longitude < 200) 
				{
					LatLng latLng = new LatLng(latitude, longitude);
					String locationName = "";
					// If the lookup fails or finds no locality, the name stays empty, but the
					// latitude is still applied below.
					Geocoder geocoder = new Geocoder(this, Locale.getDefault());
					try 
					{
						List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
						if(null != listAddresses && !listAddresses.isEmpty()) 
						{
							if(listAddresses.get(0).getLocality() != null)
								locationName = listAddresses.get(0).getLocality();
						}
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					setLocation(latLng.latitude, locationName);
					localDate.set(Calendar.getInstance());
					updateDiagram();
				}
			}
		} else {
			// Reloads preferences and compares them with the theme name, status-bar flag and mode
			// captured in onCreate; if any one differs, the activity finishes so that it can be
			// rebuilt with the new look.
			AppUtils.loadPreferences(this);
			MoonTimeUtil.loadSettings(this, true);
			if(!(themeName.equals(AppUtils.backgroundName) && useDarkTheme == AppUtils.hideStatusBar &&
											optionSetting == AppUtils.autoUpdateMode))
			{
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The tools button shows a back arrow here, so it closes the screen.
			case R.id.ibTools:
				setResult(RESULT_CANCELED, getIntent());
				finish();
				break;
			case R.id.tvLat:
			case R.id.tlLocationBar:
				Resources res = getResources();
				final CharSequence[] items = res.getStringArray(R.array.choose_location);
				CharSequence[] optItems = new CharSequence[items.length];
				System.arraycopy(items, 0, optItems, 0, items.length);
				Context context = AppHelper.applySmallMoonTheme(this, AppUtils.backgroundName);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.day_len_choose_lat);
				// Passing -1 means no item starts selected; the choice is handled by
				// DialogClickHandler2, built with 1 and this activity.
				builder.setSingleChoiceItems(optItems, -1, new DialogClickHandler2(1, this));
				builder.show();
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is called
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.loadPreferences(this);
		// Kept so onActivityResult can tell whether the status-bar setting changed since creation.
		useDarkTheme = AppUtils.hideStatusBar;
		if (useDarkTheme)
			ApiCompat.hideStatusBar(this);
		optionSetting = AppUtils.autoUpdateMode;

		touchState = 1;
		setContentView(R.layout.activity_day_length);

		locationBar = (TableLayout) findViewById(R.id.tlLocationBar);
		riseFrame = (LinearLayout)findViewById(R.id.llFrameRise);
		latText = (TextView) findViewById(R.id.tvLat);
        actionBar = (TableLayout) findViewById(R.id.tlActionBar);
        titleText = (TextView) findViewById(R.id.tvTitle); 
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        toolsButton = (ImageButton)findViewById(R.id.ibTools);
        findViewById(R.id.ll_refresh).setVisibility(View.INVISIBLE);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
		diagramView = (ImageView) findViewById(R.id.ivDayLength);

		ApiCompat.setBlackNavigationBar(this);

		actionBar.setBackgroundColor(AppHelper.themeOverlayColor(AppUtils.backgroundName));
		AppHelper.setSmallMoonBackground(actionBar, AppUtils.backgroundName);
		
        Resources resources = getResources();
        int resId = AppHelper.themeWallpaperResource(AppUtils.backgroundName);
        // A positive id means the theme has a wallpaper image, decoded at roughly screen size;
        // otherwise the image view is hidden and the theme's sky drawable becomes the background.
        if (resId > 0) {
            Bitmap wallpaper = BitmapUtils.decodeSampledBitmap(resources, resId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
            ((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(wallpaper);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
        	findViewById(R.id.loMain).setBackgroundResource(AppHelper.themeSkyDrawable(AppUtils.backgroundName, false));
        }
		if (locationBar != null)
			locationBar.setBackgroundResource(AppHelper.themePlanetDataDrawable(AppUtils.backgroundName));
		riseFrame.setBackgroundResource(AppHelper.themeDrawable(AppUtils.backgroundName));
		AppHelper.setSmallMoonBackground(riseFrame, AppUtils.backgroundName);
		
		latText.setTextAppearance(AppHelper.themeTextAppearance(AppUtils.backgroundName));
		themeName = AppUtils.backgroundName;

		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.day_len4));
		
		localDate = new CalendarTime(Calendar.getInstance());
		// Starts from the global location, and the saved state below overrides it after a
		// recreation.
		setLocation(MoonTimeUtil.latitude, MoonTimeUtil.locationName);
		if (savedInstanceState != null) {
			latitude = savedInstanceState.getDouble("latitude", latitude);
			locationName = savedInstanceState.getString("locationName", locationName);
			// The text is rebuilt here because latitude and locationName were assigned directly,
			// bypassing setLocation.
			MathUtils.setTextWithSuffix(latText, AppUtils.formatCoordinate(this, "D\u00b0MM'SS''", latitude, true, false), locationName);
			// Each date field falls back to its current value when its key is absent.
			localDate.year = savedInstanceState.getInt("yearLocal", localDate.year);
			localDate.month= savedInstanceState.getInt("monthLocal", localDate.month);
			localDate.day = savedInstanceState.getInt("dayLocal", localDate.day);
			localDate.hour = savedInstanceState.getInt("hourLocal", localDate.hour);
			localDate.minute = savedInstanceState.getInt("minLocal", localDate.minute);
			localDate.second = savedInstanceState.getInt("secLocal", localDate.second);
		}
		toolsButton.setOnClickListener(this);
		latText.setOnClickListener(this);
		locationBar.setOnClickListener(this);

		scaleDetector = new ScaleGestureDetector(this, new ScaleDispatchListener(1, this));
		gestureDetector = new GestureDetector(this, new GestureDispatcher(0, this));

		int bgColor = AppHelper.themeBackgroundColor(AppUtils.backgroundName);
		// The diagram is built last, and its first redraw happens in onStart, which follows
		// onCreate.
		diagram = new DayLengthDiagram(this, localDate, bgColor);
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The keys written here must match the ones read back in onCreate.
		savedInstanceState.putDouble("latitude", latitude);
		savedInstanceState.putString("locationName", locationName);
		savedInstanceState.putInt("yearLocal", localDate.year);
		savedInstanceState.putInt("monthLocal", localDate.month);
		savedInstanceState.putInt("dayLocal", localDate.day);
		savedInstanceState.putInt("hourLocal", localDate.hour);
		savedInstanceState.putInt("minLocal", localDate.minute);
		savedInstanceState.putInt("secLocal", localDate.second);
	}

	@Override
	public final void onStart() {
		super.onStart();
		AppUtils.loadPreferences(this);
		MoonTimeUtil.loadSettings(this, true);
		// Each time the screen becomes visible, settings are reloaded and the diagram is redrawn
		// for the current moment.
		localDate.set(Calendar.getInstance());
		updateDiagram();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		// Both detectors see every event before the panning state machine runs.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		float touchX = event.getX();
		float touchY = event.getY();
		int action = event.getActionMasked();
		if (touchState == 1 || touchState == 2 || touchState == 4) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchState = 4;
					break;
				case MotionEvent.ACTION_UP:
					touchState = 1;
					break;
				// Lifting any secondary finger returns the state to idle, so movement stops
				// panning until the next ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchState = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					// While a pinch is in progress, moves only zoom and do not also pan.
					if (scaleDetector.isInProgress())
						break;
					if (touchState == 4 || touchState == 2) {
						touchState = 2;
						// Worked case: a 100 px rightward drag on a 1000 px wide view at zoomX 1
						// gives 0.1; with paramRect width 365 and drawRect width 1000 the factor
						// is 0.365, so the center shifts by -0.0365 and the content follows the
						// finger.
						float xShift = (touchX - lastTouchX) / diagramView.getWidth();
						xShift /= zoomX;
						float xWidth = diagram.paramRect.width();
						float width = diagram.drawRect.width();
						float xMod = xWidth / width;
						xShift = -xShift;
						xShift *= xMod;
						diagram.viewport.shiftCenterX(xShift);

						// The vertical shift is scaled the same way but not negated, unlike the
						// horizontal one.
						float yShift = (touchY - lastTouchY) / diagramView.getHeight();
						yShift /= zoomY;
						float yHeight = diagram.paramRect.height();
						float height = diagram.drawRect.height();
						float yMod = yHeight / height;
						yShift *= yMod;
						diagram.viewport.shiftCenterY(yShift);
						PaintUtil.redraw(diagramView, diagram);
					}
					break;
            }
		}
		// Updated even when no panning happens, so the first MOVE after ACTION_DOWN is measured
		// from the down position.
		lastTouchX = touchX;
		lastTouchY = touchY;
		// Every touch event is reported as consumed.
		return true;
	}
}
