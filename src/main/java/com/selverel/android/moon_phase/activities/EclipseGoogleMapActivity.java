/*
 * Shows an eclipse track on a Google map. onCreate themes the header, asks the map fragment for
 * its map, and loads the date, file name and captions from saved state or the launching bundle.
 * onMapReady then reads the coordinate list through ApplicationUtils.readCoordinatesFile and turns
 * it into polylines, filled polygons and two markers. That list also acts as a command stream:
 * coordinates beyond the valid latitude and longitude ranges mark where a polygon starts or ends
 * or where a line changes color. onSaveInstanceState writes the same fields under the keys
 * onCreate reads back, and the two toolbar buttons either close the screen or open a help dialog.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.EclipseInfo;
import unnamed.EclipseMapHelpDialog;
import unnamed.ApplicationUtils;
import unnamed.LatLngPoint;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

/**
 * Screen that draws an eclipse path on a Google map, along with its shaded area and two markers.
 * All map drawing happens in onMapReady, and the header captions come from the saved state or from the
 * launching intent.
 */
public class EclipseGoogleMapActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {
  
  public LinearLayout captionsLayout, helpLayout, refreshLayout;
  public TextView titleText, maxEclipseDateText, maxEclipseNameText;
  public TableLayout actionBar;
  public ImageButton optionsButton; 
  public ImageButton toolsButton, helpButton;

  /**
   * fileName and localAsset, together with the three date fields, are handed unchanged to
   * readCoordinatesFile to choose which coordinate data is read.
   */
  public String greatestTimeDate, eclipseName, fileName; 
  public boolean localAsset; 
  public int localYear = 0, localMonth = 0, localDay = 0;
  public GoogleMap googleMap;
  /**
   * Raw list of LatLngPoint entries, created in onCreate and reused by every onMapReady call.
   */
  public ArrayList points;
  public EclipseInfo eclipseResult;

  /**
   * Runs when the fragment's map is ready after getMapAsync in onCreate, and draws lines, polygons
   * and markers in one pass over the point list.
   */
  @Override
  public final void onMapReady(GoogleMap googleMap) {
    try {
      // These two locals carry state across loop iterations: the polygon being collected and
      // whether the current points belong to it.
      PolygonOptions polygonOptions = null;
      boolean eclipsePolygon = false;
      // points is passed to readCoordinatesFile and then read by the loop below, so clearing it
      // first keeps only this call's data on the map.
      points.clear();
      this.googleMap = googleMap;
      eclipseResult = ApplicationUtils.readCoordinatesFile ( this, points, localYear, localMonth, localDay,
                                                   fileName, localAsset);
      // With no eclipse data nothing is drawn, not even the location marker.
      if (eclipseResult == null)
        return;
      // The camera moves to the greatest point only when both values are below these bounds;
      // otherwise it stays where the map opened, and lines are still drawn.
      if (eclipseResult.greatestLatitude < 100 && eclipseResult.greatestLongitude < 190) {
        LatLng mainPosition = new LatLng (eclipseResult.greatestLatitude, eclipseResult.greatestLongitude);
        googleMap.moveCamera (CameraUpdateFactory.newLatLng (mainPosition));
      }
      PolylineOptions polyline = new PolylineOptions();
      polyline.color(Color.BLACK);
      // Each point is tested against three thresholds in falling order, and each test needs both
      // coordinates above it. So (230, 230) takes the first branch, (220, 220) the second and
      // (200, 200) the third. Anything else, such as (230, 100), counts as a real position.
      for (int i = 0; i < points.size() ; i++) {
        LatLngPoint point = (LatLngPoint)points.get(i);
        double latitude = point.latitude;
        double longitude = point.longitude;
        if (latitude > 228 && longitude > 228) { // начало площади
          // A polygon starts only when a real point follows the marker, and that point becomes its
          // first vertex. The flag is set even if no polygon was created, so the later polygon
          // adds check for null.
          if (i + 1 < points.size()) {
            LatLngPoint nextPoint = (LatLngPoint)points.get(i+1);
            double nextLatitude = nextPoint.latitude;
            double nextLongitude = nextPoint.longitude;
            if ( nextLatitude < 199 && nextLongitude < 199) {
              polygonOptions = new PolygonOptions();
              polygonOptions.strokeColor(0xFFFF7F7F);
              polygonOptions.fillColor(0x44000000);
              polygonOptions.add(new LatLng(nextLatitude, nextLongitude));
            }
          }
          eclipsePolygon = true;
        } else if (latitude > 218 && longitude > 218) { // начало границ тени
          // A polyline has a single color, so this turns the whole line under construction blue,
          // including points already added; the next line started after a break is black again.
          polyline.color(Color.BLUE);
        } else if (latitude > 198 && longitude > 198) { // конец площадки
          // A polygon reaches the map only if one was opened, carrying every vertex collected
          // since its start marker; the flag is cleared either way.
          if (eclipsePolygon) {
            AppSettings.checkNotNullWithMessage(polygonOptions, "PolygonOptions must not be null");
            googleMap.addPolygon(polygonOptions);
          }
          eclipsePolygon = false;
        }
        else if (i + 1 < points.size()) {
          LatLngPoint nextPoint = (LatLngPoint)points.get(i+1);
          double nextLatitude = nextPoint.latitude;
          double nextLongitude = nextPoint.longitude;
          List<LatLng> linePoints = polyline.getPoints();
          // A marker coming next ends the current line: this point is its final vertex, the line
          // is added to the map, and a fresh black line begins. Each run between markers therefore
          // becomes a separate polyline.
          if ( nextLatitude > 199 && nextLongitude > 199) { // окончание ветви кучи
            LatLng lastPoint = new LatLng (latitude, longitude);
            AppSettings.checkNotNullWithMessage(linePoints, "point must not be null.");
            linePoints.add (lastPoint);
            googleMap.addPolyline(polyline);
            polyline = new PolylineOptions();
            polyline.color(Color.BLACK); // начало новой кучи
         } else if (eclipsePolygon) {
            if (polygonOptions != null) {
              polygonOptions.add(new LatLng(nextLatitude, nextLongitude));
            }
          } else {
            LatLng startPoint = new LatLng (latitude, longitude);
            AppSettings.checkNotNullWithMessage(linePoints, "point must not be null.");
            linePoints.add (startPoint);
            LatLng endPoint = new LatLng (nextLatitude, nextLongitude);
            AppSettings.checkNotNullWithMessage(linePoints, "point must not be null.");
            linePoints.add (endPoint);
         }
        }
      }

      googleMap.getUiSettings().setZoomControlsEnabled(true);
      googleMap.getUiSettings().setMyLocationButtonEnabled(true);
      if (googleMap != null) {
        // The location marker uses the coordinates and name held in AstroUtils and is added
        // whatever the eclipse data holds.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position (new LatLng (AstroUtils.locationLatitude, AstroUtils.locationLongitude));
        markerOptions.title (getString (R.string.your_location));
        markerOptions.snippet (AstroUtils.getLocationName ( this));
        googleMap.addMarker (markerOptions);

        // The greatest-eclipse marker needs a real position: a latitude of -95, for example, fails
        // the 90-degree test and no marker is added.
        if (Math.abs (eclipseResult.greatestLatitude) <= 90 && Math.abs (eclipseResult.greatestLongitude) <= 180) {
          markerOptions = new MarkerOptions();
          markerOptions.position (new LatLng (eclipseResult.greatestLatitude, eclipseResult.greatestLongitude));
          markerOptions.title (getString (R.string.greatest_eclipse2));
          markerOptions.snippet (getString (R.string.latitude3) +
              AstroUtils.formatLatitude (this, eclipseResult.greatestLatitude) + " / " +
              getString (R.string.longitude3) +
              AstroUtils.formatLongitude (this, eclipseResult.greatestLongitude));
          markerOptions.icon (AppSettings.createBitmapDescriptor ( R.drawable.eclipse_solar_menu));
          // An anchor of 0.5, 0.5 centres the icon on the point rather than placing its bottom
          // edge there.
          markerOptions.anchor (0.5f, 0.5f);
          googleMap.addMarker (markerOptions);
        }
      }
    }
    catch (RuntimeRemoteException e) {
      Log.e("EclipseGoogleMap", "map call failed", e);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before content is set, so this must come
    // before setContentView.
    this.requestWindowFeature (Window.FEATURE_NO_TITLE);
    // Preferences are loaded first because hideStatusBar and backgroundName drive the theming
    // below.
    AppSettings.loadPreferences(this);
    if(AppSettings.hideStatusBar) {
      ThemeHelper.applyTheme ( this);
    }
    setContentView (R.layout.activity_eclipse_google_map);

    captionsLayout  = (LinearLayout) findViewById (R.id.llCaptions);
    maxEclipseDateText = (TextView) findViewById (R.id.tvMaxEclipseDate);
    maxEclipseNameText = (TextView) findViewById (R.id.tvMaxEclipseName);

    actionBar = (TableLayout) findViewById (R.id.tlActionBar);
    refreshLayout = (LinearLayout) findViewById (R.id.ll_refresh);
    optionsButton = (ImageButton) findViewById (R.id.ibOptions);
    titleText  = (TextView)   findViewById (R.id.tvTitle);
    toolsButton = (ImageButton) findViewById (R.id.ibTools);
    toolsButton.setImageDrawable(getDrawable (R.drawable.ic_action_navigation_arrow_back));

    helpLayout  = (LinearLayout) findViewById (R.id.ll_1);
    helpButton = (ImageButton)   findViewById (R.id.ib_1);
    helpButton.setImageDrawable(getDrawable (R.drawable.ic_action_action_help));

    ThemeHelper.applyToolbarTheme(this);
    actionBar.setBackgroundColor(ThemeUtils.getToolbarColor(AppSettings.backgroundName));
    ThemeUtils.applyViewTheme(actionBar, AppSettings.backgroundName);
    // A positive id means the theme has a background image, which is decoded for the screen size
    // into ivRoot; otherwise ivRoot is hidden and the root layout gets a background resource.
    int backResId = ThemeUtils.getBackgroundImageId(AppSettings.backgroundName);
    if(backResId > 0)
    {
      ImageView backView = (ImageView) findViewById(R.id.ivRoot);
      Bitmap b = BitmapUtils.decodeSampledBitmap(getResources(),
              backResId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
      backView.setImageBitmap(b);
    }
    else
    {
      findViewById(R.id.ivRoot).setVisibility(View.GONE);
      findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
    }

    captionsLayout.setBackgroundColor(ThemeUtils.getCaptionsColor(AppSettings.backgroundName));
    ThemeUtils.applyViewTheme(captionsLayout, AppSettings.backgroundName);

    titleText.setVisibility ( View.VISIBLE);
    titleText.setText (getString ( R.string.eclipse_map));
    refreshLayout.setVisibility ( View.GONE);
    optionsButton.setVisibility ( View.GONE);
    helpLayout.setVisibility ( View.VISIBLE);
    helpButton.setVisibility ( View.VISIBLE);
    toolsButton.setOnClickListener ( this);
    helpButton.setOnClickListener ( this);

    // Foreground stays false until onStart sets it to true.
    AstroUtils.setInForeground (this, false);

    // If the fragment is absent, onMapReady is never called and the map stays empty. The callback
    // relies on points and on the date and file fields assigned further down in this method.
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    if (mapFragment != null) {
      mapFragment.getMapAsync(this);
    }

    // Defaults used when neither saved state nor the intent supplies values.
    localAsset = true;
    fileName = "";

    // Saved state wins over the intent, and the two use different key spellings. Bundle.getString
    // returns null for a missing key, so fileName can end up null rather than the empty default.
    if (savedInstanceState != null) {
      localYear    = savedInstanceState.getInt ("LocalYear", localYear);
      localMonth   = savedInstanceState.getInt ("LocalMonth", localMonth);
      localDay     = savedInstanceState.getInt ("LocalDay", localDay);
      greatestTimeDate = savedInstanceState.getString ( "GreatestTimeDate");
      eclipseName = savedInstanceState.getString("EclipseNameGlobal");
      localAsset = savedInstanceState.getBoolean("localAsset", localAsset);
      fileName = savedInstanceState.getString("fileName");
    }
    else {
      Bundle intentExtras = getIntent().getBundleExtra ( "bundle");

      if (intentExtras != null) {
        localYear    = intentExtras.getInt ("local_year", localYear);
        localMonth   = intentExtras.getInt ("local_month", localMonth);
        localDay     = intentExtras.getInt ("local_day", localDay);
        greatestTimeDate = intentExtras.getString ( "greatest_time_date");
        eclipseName = intentExtras.getString("eclipse_name_global");
        localAsset = intentExtras.getBoolean("localAsset", localAsset);
        fileName = intentExtras.getString("fileName");
      }
    }

    // The list must exist before onMapReady, which clears and reuses it.
    points = new ArrayList();

    // Captions are set only when present; otherwise the layout's own text stays.
    if (greatestTimeDate != null) {
      maxEclipseDateText.setText (greatestTimeDate);
    }
    if (eclipseName != null) {
      maxEclipseNameText.setText (eclipseName);
    }
  }

  /**
   * These keys must match the saved-state keys read in onCreate; the intent keys are never written
   * here.
   */
  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState (savedInstanceState);

    savedInstanceState.putInt ("LocalYear", localYear);
    savedInstanceState.putInt ("LocalMonth", localMonth);
    savedInstanceState.putInt ("LocalDay", localDay);
    savedInstanceState.putString ("GreatestTimeDate", greatestTimeDate);
    savedInstanceState.putString("EclipseNameGlobal", eclipseName);
    savedInstanceState.putBoolean("localAsset", localAsset);
    savedInstanceState.putString("fileName", fileName);
  }

  //called when Activity become visible
  @Override
  public final void onStart() {
    // Preferences are reread each time the screen becomes visible, so settings changed elsewhere
    // take effect.
    super.onStart();
    AppSettings.loadPreferences(this);
    AstroUtils.setInForeground (this, true);
  }

  @Override
  public void onClick (View v) {
    int nID = v.getId();
    if ( nID == R.id.ibTools) {
      // The back arrow returns RESULT_CANCELED with the launching intent as the result data.
      setResult (Activity.RESULT_CANCELED, getIntent());
      finish ();
    } else if ( nID == R.id.ib_1) {
      // The map container's current height is passed to the help dialog as maxImageViewHeight; it
      // is 0 if layout has not run.
      int maxImageViewHeight = ((LinearLayout)findViewById(R.id.llMap)).getHeight();
      EclipseMapHelpDialog edf = new EclipseMapHelpDialog();
      Bundle b = new Bundle();
      b.putInt ( "maxImageViewHeight", maxImageViewHeight);
      edf.setArguments ( b);
      edf.show(getSupportFragmentManager(), "solar_eclipse_map_help_fragment");
    }
  }

  }
