/*
 * Shows a day-length chart for a chosen latitude and lets the user change the location and pan,
 * zoom or reset the chart by touch. onCreate reads settings, builds the views and theme, sets the
 * default location, restores saved fields and creates the ChartModel. onStart then stamps the
 * current time and draws. Every location source (the default, the map screen, the recent list or
 * the manual picker) goes through setLocation, then localTime.update and refreshView, which pushes
 * date and latitude into the model and renders it into the image view. onTouchEvent and the two
 * gesture listeners share lastX/lastY, scaleX/scaleY and touchState.
 */
package com.selverel.android.moon_phase.activities;

import U.AstroUtils;
import U.ThemeResources;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.CoordinatesPickerDialog;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.struct.DateFields;
import com.selverel.android.moon_phase.struct.LocationCallback;
import com.selverel.android.moon_phase.struct.PlanetInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import m0.LocationRepository;

import n0.ChartModel;
import n0.ChartRenderer;

import s0.RecentLocationsDialog;

import y0.AngleFormatter;
import y0.BitmapUtils;
import y0.DmsConverter;
import y0.LocationService;

public class DayLengthActivity extends FragmentActivity implements View.OnClickListener,
        RecentLocationsDialog.LocationSelectionListener {

    private final String logTag = DayLengthActivity.class.getSimpleName();

    ImageView imageView;
    ChartModel renderer;

    private DateFields localTime;

    private double latitude;
    /**
     * Holds either an empty string or the name wrapped as " (name)", so it can be appended
     * straight after the formatted latitude. It is saved and restored in that wrapped form.
     */
    private String locationName;
    private TableLayout tableLayout;

    private TextView locationText;
    private TextView titleText;
    private LinearLayout rootLayout;
    private TableLayout infoTable;
    private ImageButton mapButton;
    private ImageButton closeButton;
    private String themeName;
    private boolean fullScreen;
    private boolean displayOption;

    private LocationCallback popupMenu;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    float lastX;
    float lastY;
    /**
     * Set to ZOOM by the scale listener, which stops onTouchEvent from panning until the pinch
     * ends and onScaleEnd resets it to NONE. Double tap resets the chart only while it is NONE.
     */
    ChartRenderer.TouchMode touchState;

    /**
     * Per-axis zoom factors, kept between 1 and 5 by ScaleListener and reset to 1 on double tap.
     * Pan distances are divided by them, so a drag moves the chart less when zoomed in.
     */
    float scaleX = 1f;
    float scaleY = 1f;

    /**
     * Sent with the map activity request and matched in onActivityResult to recognise a picked map
     * location.
     */
    private final int requestCodeLocation = 1;

    private void openLocationMap() {
        // showing map with current location
        GoogleApiAvailability api =
                GoogleApiAvailability.getInstance();
        // Only when Play services report SUCCESS is the map screen started for a result. A
        // user-resolvable error shows the services' own dialog, and any other error shows its text
        // in a toast.
        int resultCode = api.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Intent i = new Intent(this, LocationGoogleMapActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityCompat.startActivityForResult(this, i, requestCodeLocation, null);
        } else {
            if (api.isUserResolvableError(resultCode)) {
                Objects.requireNonNull(api.getErrorDialog(this, resultCode, 0)).show();
            } else
                Toast.makeText(this, api.getErrorString(resultCode),
                        Toast.LENGTH_LONG).show();
        }
    }

    private void initLocationHelper() {
        // Kept in popupMenu so that the map button click can open its popup menu. The same
        // instance is also handed to LocationService.init.
        popupMenu = new LocationCallback(this);
        LocationService.init(this, popupMenu, null);
    }

    /**
     * Must run after setContentView, because every lookup uses ids from the inflated layout. The
     * close button's icon is replaced here in code.
     */
    private void findViews() {
        tableLayout = (TableLayout) findViewById(R.id.day_length_view);
        rootLayout = (LinearLayout) findViewById(R.id.root_linear_layout);
        locationText = (TextView) findViewById(R.id.location_name);
        infoTable = (TableLayout) findViewById(R.id.info_table_layout);

        titleText = (TextView) findViewById(R.id.title_text);
        mapButton = (ImageButton) findViewById(R.id.map_button);
        closeButton = (ImageButton) findViewById(R.id.cancel_button);

        // hide the "home" button
        findViewById(R.id.home_button_layout).setVisibility(View.INVISIBLE);

        closeButton.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.ic_close_32dp));

        imageView = findViewById(R.id.day_length_image);
    }

    private void setClickListeners() {
        mapButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        tableLayout.setOnClickListener(this);
    }

    /**
     * A theme with a background image (resource id > 0) gets it decoded at screen size. Otherwise
     * the image view is removed and the details layout gets a theme background. The theme name is
     * stored last so onActivityResult can detect a theme change.
     */
    private void applyTheme() {
        infoTable.setBackgroundColor(ThemeResources.getInfoBackgroundColor(AppSettings.themeName));

        // Get theme background image
        int resId = ThemeResources.getBackgroundImage(AppSettings.themeName);
        if (resId > 0) {
            ImageView iv_theme = (ImageView) findViewById(R.id.themeBackground2);
            Bitmap image = BitmapUtils.decodeScaled(
                    getResources(), resId,
                    BitmapUtils.getScreenWidth(this),
                    BitmapUtils.getScreenHeight(this));
            iv_theme.setImageBitmap(image);
        } else {
            findViewById(R.id.themeBackground2).setVisibility(View.GONE);
            findViewById(R.id.details_linear_layout).setBackgroundResource(
                    ThemeResources.getDetailsBackground(AppSettings.themeName, false));
        }
        if (tableLayout != null)
            tableLayout.setBackgroundResource(
                    ThemeResources.getTableBackground(AppSettings.themeName));

        rootLayout.setBackgroundResource(
                ThemeResources.getRootBackground(AppSettings.themeName));

        themeName = AppSettings.themeName;
    }

    /**
     * Updates only the fields and the label and does not redraw, so callers follow it with
     * localTime.update and refreshView. For example, name "Oslo" is stored as " (Oslo)", and an
     * empty name leaves no suffix.
     */
    private void setLocation(double latitude, String locationName) {
        if (!locationName.isEmpty())
            this.locationName = " (" + locationName + ")";
        else
            this.locationName = "";
        this.latitude = latitude;
        locationText.setText(String.format("%s%s",
                AngleFormatter.formatLatitude(this,
                        latitude, true, false),
                this.locationName));
    }

    public void showCoordinatesPicker(int deg, int min, int sec, boolean isNorth) {

        // The picked values come back through onCoordinatesPicked.
        CoordinatesPickerDialog.CoordinatesPickedListener listener = this::onCoordinatesPicked;

        new CoordinatesPickerDialog(this, listener, deg, min, sec, true, isNorth).show();
    }

    private void onCoordinatesPicked(GeoLatLonPicker picker,
                                     int deg, int min, int sec, boolean isNorth) {
        // The picker yields unsigned degrees, minutes and seconds plus a hemisphere flag, so a
        // southern pick is negated after conversion.
        latitude = DmsConverter.toDecimal(deg, min, sec);
        if (!isNorth)
            latitude = latitude * -1;
        setLocation(latitude, "");

        localTime.update(Calendar.getInstance());
        refreshView();
    }



    /**
     * Needs renderer, which is created at the end of onCreate, so this must not run before
     * onCreate completes. onStart is the first caller.
     */
    public void refreshView() {
        this.renderer.setDateFields(this.localTime);
        this.renderer.setLatitude(this.latitude);
        ChartRenderer.render(imageView, renderer);
    }

    @Override
    public void onRecentLocationSelected(int position) {
        // The position indexes LocationRepository. A null result leaves the current location
        // unchanged.
        PlanetInfo location = LocationRepository.getLocation(position);
        if (location != null) {
            setLocation(location.latitude, location.name);

            localTime.update(Calendar.getInstance());
            refreshView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the map request is read as a location. Every other result,
        // including a cancelled map screen, goes to the settings check in the else branch.
        if (requestCode == requestCodeLocation && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Missing extras default to 300, which fails the below-200 test, so an incomplete
                // result changes nothing.
                double lat = bundle.getDouble("Lat", 300);
                double lon = bundle.getDouble("Lon", 300);
                if (lat < 200 && lon < 200) {
                    LatLng latLng = new LatLng(lat, lon);
                    String address = "";
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses;
                    try {
                        // Asks for one address and uses only its locality as the display name. If
                        // no address or no locality is found, or the lookup throws IOException,
                        // the name stays empty and only the latitude is shown.
                        addresses = geocoder.getFromLocation(
                                latLng.latitude,
                                latLng.longitude,
                                // get just a single address
                                1);
                        if (addresses != null && !addresses.isEmpty())
                            if (addresses.get(0).getLocality() != null)
                                address = addresses.get(0).getLocality();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }

                    setLocation(latLng.latitude, address);
                    localTime.update(Calendar.getInstance());
                    refreshView();
                }
            }
        } else {
            // Reloads preferences and closes with RESULT_CANCELED if the theme, full-screen or
            // display option changed since this screen was built. Those values were applied only
            // in onCreate and applyTheme.
            AppSettings.loadPreferences(this);

            if (!themeName.equals(AppSettings.themeName) ||
                    fullScreen != AppSettings.fullScreen ||
                    displayOption != AppSettings.displayOption) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The map button opens the location popup, and the close button finishes with
        // RESULT_CANCELED. Tapping the location text or the chart table opens a single-choice
        // dialog of coordinate sources.
        int id = view.getId();
        if (id == R.id.map_button)
            popupMenu.showPopupMenu(view, 0, false);
        else if (id == R.id.cancel_button) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if ((id == R.id.location_name) || (id == R.id.day_length_view)) {
            CharSequence[] cs = getResources().getStringArray(R.array.coord_source_entries);
            CharSequence[] items = new CharSequence[cs.length];
            System.arraycopy(cs, 0, items, 0, cs.length);

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle(R.string.menu_location);

            // -1 means no entry is preselected. The choice is handled in onChoiceSelected.
            builder.setSingleChoiceItems(
                    items,
                    -1,
                    (dialog, selection) -> onChoiceSelected(dialog, selection));
            builder.show();
        }
    }

    /**
     * The selection index follows the order of coord_source_entries: 0 for the default location, 1
     * for the map screen, 2 for the recent locations dialog, 3 for manual entry. The choice dialog
     * is cancelled after any selection, including an index with no case.
     */
    private void onChoiceSelected(DialogInterface dialog, int selection) {
        switch (selection) {
            case 0:
                setLocation(AstroUtils.defaultLatitude,
                        AstroUtils.defaultLocationName);
                this.localTime.update(Calendar.getInstance());
                this.refreshView();

                break;

            case 1:
                openLocationMap();
                break;

            case 2:
                RecentLocationsDialog rld = new RecentLocationsDialog(this);
                rld.show(getSupportFragmentManager(), "CleanRecentLocationsDialog");
                break;

            case 3:
                AngleFormatter.DmsValue dms = new AngleFormatter.DmsValue();
                AngleFormatter.toDms(this.latitude, dms);
                // The parts are made positive because the hemisphere travels separately. Seconds
                // are truncated, so 12.7 becomes 12. A latitude of exactly 0 opens the picker set
                // to south, since the test is latitude > 0.
                int deg = Math.abs(dms.degrees);
                int min = Math.abs(dms.minutes);
                int sec = Math.abs((int) dms.seconds);
                this.showCoordinatesPicker(deg,
                        min, sec,
                        latitude > 0 ?
                                true : false);
                break;
        }
        dialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, and the full-screen flag is likewise set before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.readPreferences(this);
        fullScreen = AppSettings.fullScreen;
        if (fullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        displayOption = AppSettings.displayOption;
        touchState = ChartRenderer.TouchMode.NONE;

        setContentView(R.layout.activity_day_length);

        findViews();

        applyTheme();

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.title_day_length_activity));

        initLocationHelper();

        // The default location is set first, so any saved values can override it field by field.
        // Each saved getter falls back to the value just set.
        localTime = new DateFields(Calendar.getInstance());
        setLocation(AstroUtils.defaultLatitude,
                AstroUtils.defaultLocationName);

        if (savedInstanceState != null) {
            this.latitude = savedInstanceState.getDouble("latitude", this.latitude);
            this.locationName = savedInstanceState.getString("locationName", this.locationName);
            this.localTime.year = savedInstanceState.getInt("yearLocal", this.localTime.year);
            this.localTime.month = savedInstanceState.getInt("monthLocal", this.localTime.month);
            this.localTime.day = savedInstanceState.getInt("dayLocal", this.localTime.day);
            this.localTime.hour = savedInstanceState.getInt("hourLocal", this.localTime.hour);
            this.localTime.minute = savedInstanceState.getInt("minLocal", this.localTime.minute);
            this.localTime.second = savedInstanceState.getInt("secLocal", this.localTime.second);
            // The label is written directly instead of through setLocation, because the restored
            // locationName is already wrapped and would be wrapped twice.
            locationText.setText(String.format("%s%s",
                    AngleFormatter.formatLatitude(this,
                            this.latitude, true, false),
                    this.locationName));
        }

        setClickListeners();
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        gestureDetector = new GestureDetector(this, new DoubleTapListener());

        int colorThemeId = ThemeResources.getChartColorTheme(AppSettings.themeName);
        // Created last, after localTime exists. The first render happens in onStart.
        renderer = new ChartModel(this, localTime, colorThemeId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys here must match those read back in onCreate.
        outState.putDouble("latitude", this.latitude);
        outState.putString("locationName", this.locationName);
        outState.putInt("yearLocal", this.localTime.year);
        outState.putInt("monthLocal", this.localTime.month);
        outState.putInt("dayLocal", this.localTime.day);
        outState.putInt("hourLocal", this.localTime.hour);
        outState.putInt("minLocal", this.localTime.minute);
        outState.putInt("secLocal", this.localTime.second);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the chart always opens on the current date and time and uses
        // freshly loaded preferences.
        AppSettings.loadPreferences(this); // load preferences
        this.localTime.update(Calendar.getInstance());
        refreshView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see the event first, so a scale begin or double tap can change touchState
        // before the state check below.
        gestureDetector.onTouchEvent(ev);
        // Event when double tap occurs

        scaleDetector.onTouchEvent(ev);
        float curX = ev.getX(), curY = ev.getY();

        final int action = ev.getActionMasked();
        if (touchState == ChartRenderer.TouchMode.NONE ||
                touchState == ChartRenderer.TouchMode.DRAG ||
                touchState == ChartRenderer.TouchMode.ACTION_DOWN) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchState = ChartRenderer.TouchMode.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_UP:
                    touchState = ChartRenderer.TouchMode.NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchState = ChartRenderer.TouchMode.NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() &&
                            (touchState == ChartRenderer.TouchMode.ACTION_DOWN ||
                                    touchState == ChartRenderer.TouchMode.DRAG)) {
                        touchState = ChartRenderer.TouchMode.DRAG;
                        // The move delta is a fraction of the view size, divided by the zoom. For
                        // example, a 100 px drag on a 1000 px wide view at scaleX 2 gives 0.05,
                        // and the chart pans by -0.05 so it follows the finger.
                        float dX = (curX - lastX) / imageView.getWidth() / scaleX;
                        renderer.panX(-dX);
                        float dY = (curY - lastY) / imageView.getHeight() / scaleY;
                        renderer.panY(-dY);
                        ChartRenderer.render(imageView, renderer);
                    }
            }
        }
        // Stored for every event, including ones ignored during zoom, so the next move is measured
        // from the latest point. Returning true keeps the following events of the gesture coming
        // here.
        lastX = curX;
        lastY = curY;
        return true;
    }

    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            boolean res = false;
            // Acts only when no drag or zoom is active. It returns both scales to 1 and resets the
            // model's view before redrawing.
            if (touchState == ChartRenderer.TouchMode.NONE) {
                res = true;
                scaleX = 1.0f;
                scaleY = 1.0f;
                renderer.reset();
                ChartRenderer.render(imageView, renderer);
            }

            return res;
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float deltaScaleX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
            float deltaScaleY = detector.getCurrentSpanY() / detector.getPreviousSpanY();

            // The difference deltaX minus deltaY equals previousSpanY minus previousSpanX. When
            // the fingers were farther apart vertically, only the Y zoom changes; otherwise only X
            // changes, so each event scales one axis.
            float deltaX = detector.getCurrentSpan() - detector.getPreviousSpanX();
            float deltaY = detector.getCurrentSpan() - detector.getPreviousSpanY();

            if (deltaX > deltaY) {
                scaleY *= deltaScaleY;
                // Clamped to the range 1 to 5. For example, 4.5 × 1.2 = 5.4 becomes 5.0, and a
                // pinch below 1 stays at 1.
                scaleY = Math.max(1.0f, Math.min(scaleY, 5.0f));
            } else {
                scaleX *= deltaScaleX;
                scaleX = Math.max(1.0f, Math.min(scaleX, 5.0f));
            }

            renderer.setScaleX(scaleX);
            renderer.setScaleY(scaleY);
            ChartRenderer.render(imageView, renderer);
            touchState = ChartRenderer.TouchMode.ZOOM;

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the zoom as started before any onScale call, so onTouchEvent stops panning for
            // the whole pinch.
            touchState = ChartRenderer.TouchMode.ZOOM;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            touchState = ChartRenderer.TouchMode.NONE;
            super.onScaleEnd(detector);
        }
    }
}
