/*
 * Shows a month or year chart of the rise or set azimuths of the Sun, Moon and planets for a
 * chosen latitude, computed one day at a time. User actions (tabs, date buttons, pickers,
 * checkboxes, location menu) update the selected year, month, latitude or visible bodies and then
 * call refreshData. refreshData fills one DataEntry list per body held in the DataViewModel,
 * running each body's calculator through computeRiseSet, and then hands the lists to the one chart
 * that matches diagramMode and riseMode. The four chart objects share the touch state, so drag,
 * pinch and double tap always act on that active chart. Longitude always comes from AstroUtils;
 * only latitude can be changed on this screen.
 */
package com.selverel.android.moon_phase.activities;

import U.AstroUtils;
import U.ThemeResources;

import X.PlanetOrbit;

import Y.JulianDate;

import b0.CalculationException;
import b0.OrbitException;

import f0.JupiterCalc;
import f0.KeplerCalc;
import f0.MarsCalc;
import f0.MercuryCalc;
import f0.MoonCalc;
import f0.NeptuneCalc;
import f0.PlutoCalc;
import f0.SaturnCalc;
import f0.SunCalc;
import f0.UranusCalc;
import f0.VenusCalc;

import i0.PlanetPosition;

import j0.EclipticCoords;
import j0.EquatorialCoords;

import m0.LocationRepository;

import n0.ChartModel;
import n0.ChartRenderer;
import n0.ChartRenderer.TouchMode;
import n0.MonthChart;
import n0.YearChart;

import s0.RecentLocationsDialog;

import w0.DataEntry;
import w0.DataViewModel;

import y0.AngleFormatter;
import y0.BitmapUtils;
import y0.DateFormatFactory;
import y0.DmsConverter;
import y0.LocationService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.CoordinatesPickerDialog;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.struct.DateFields;
import com.selverel.android.moon_phase.struct.LocationCallback;
import com.selverel.android.moon_phase.struct.PlanetInfo;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Handles every clickable control through onClick, tab switches through onTabChanged and picks
 * from the recent-locations dialog through onRecentLocationSelected.
 */
public class PlanetRiseSetAzActivity 
	extends FragmentActivity 
	implements View.OnClickListener, TabHost.OnTabChangeListener, RecentLocationsDialog.LocationSelectionListener {

	/**
	 * Holds this activity, so dialog builders and preference edits made inside listeners can reach
	 * it.
	 */
	private Context activityContext;
	/**
	 * Built in initLocationHelper and used again by the info button to show location details.
	 */
	private LocationCallback locationHelper;
	
	private LinearLayout monthSection;
	private TextView monthText, yearText, planetsButton, locationText;
	private TextView riseSetModeText;
	private ImageButton nextYearButton, prevYearButton, nextMonthButton, prevMonthButton, 
						infoButton, todayButton, closeButton;
	private LinearLayout bottomLayout, progressLayout, diagramContainer, riseLayout, setLayout;
	private TableLayout topTable, dayHeaderTable, yearTable, monthTable,
						titleTable, backgroundTable, footerTable;
	/**
	 * Image views that the rise charts and the set charts draw into; only the one inside the
	 * visible rise or set layout is shown.
	 */
	ImageView riseDiagramView, setDiagramView;
	private CheckBox 	moonCheckBox, 
						sunCheckBox, 
						mercuryCheckBox, 
						venusCheckBox, 
						marsCheckBox, 
						jupiterCheckBox, 
						saturnCheckBox,
						uranusCheckBox, 
						neptuneCheckBox, 
						plutoCheckBox;

	/**
	 * Keeps the per-body DataEntry lists in a ViewModel, so they outlive a configuration change
	 * and onStart can reuse them without recomputing.
	 */
	DataViewModel dataViewModel;

	private SimpleDateFormat dateFormat;

	private String savedTheme;
	private boolean fullScreen;

	private ReclickableTabHost tabHost;
	/**
	 * The mode values equal tab indexes: the month tab is added first (index 0) and the year tab
	 * second (index 1), so tabHost.getCurrentTab() can be stored straight into diagramMode.
	 */
	private final int
			YEAR_MODE = 1,
			MONTH_MODE = 0,
			DEFAULT_MODE = YEAR_MODE;

	private final String
			MONTH_DIAG_TAG = "DIAG_MONTH_MODE_TAG",
			YEAR_DIAG_TAG = "DIAG_YEAR_MODE_TAG";

	/**
	 * selectedMonth is 1-based (January is 1), while Calendar months are 0-based; code converts
	 * with +1 and -1 at each boundary.
	 */
	private int selectedYear = 0;
	private int selectedMonth;
	/**
	 * MONTH_MODE or YEAR_MODE; together with riseMode it picks which of the four charts is drawn,
	 * panned, zoomed and dated.
	 */
	int diagramMode;
	boolean riseMode;
	/**
	 * Latitude in degrees, positive north; it is converted to radians only when passed to
	 * PlanetOrbit.
	 */
	private double latitude;

	/**
	 * One chart object for each mode and direction; the boolean passed to the constructors
	 * separates the rise chart from the set chart.
	 */
	YearChart yearRiseDiagram, yearSetDiagram;
	MonthChart monthRiseDiagram, monthSetDiagram;
	
	/**
	 * Last pointer position, updated on every touch event so the next ACTION_MOVE can compute how
	 * far the finger moved.
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * Gesture state shared by onTouchEvent, the scale listener and the double-tap listener; ZOOM
	 * blocks panning until onScaleEnd sets it back to NONE.
	 */
	TouchMode touchState = TouchMode.NONE;
	private ScaleGestureDetector scaleDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView, so this has to stay ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Settings must be loaded before fullScreen is read and before initCheckBoxes copies the
		// show flags into the checkboxes.
		AppSettings.init(this);
		fullScreen = AppSettings.fullScreen;
		
		if ( fullScreen ){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		activityContext = this;
		this.setContentView(R.layout.planet_rise_set_graphic);

		// Binds every view field; all later setup calls depend on these references.
		findViews();

		initCheckBoxes();

		// Month controls start hidden; updateSectionVisibility below shows them again when the
		// restored mode is MONTH_MODE.
		monthText.setVisibility(View.GONE);
		monthTable.setVisibility(View.GONE);
		yearTable.setVisibility(View.GONE);
		monthSection.setVisibility(View.GONE);
		
		dateFormat = DateFormatFactory.getMonthFormat( Locale.getDefault() );

		applyTheme();
		
		LocationService.setProgressMessage(this, getString(R.string.processing_loc_service_str));
		initLocationHelper();
		
		// Defaults to today: DateFields gives a 0-based month, so for January df.month is 0 and
		// selectedMonth becomes 1.
		DateFields df = new DateFields(Calendar.getInstance());
		selectedYear = df.year;
		selectedMonth = df.month + 1;
		diagramMode = MONTH_MODE;

		riseMode = true;

		setLatitude(AstroUtils.latitude);

		// Saved state wins over intent extras; the keys match those written in
		// onSaveInstanceState.
		if ( savedInstanceState != null ) {
			selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
			selectedMonth = savedInstanceState.getInt("SelectedMonth", selectedMonth);
			latitude = savedInstanceState.getDouble("latitude", latitude );
			riseMode = savedInstanceState.getBoolean("isRiseMode", riseMode);
			diagramMode = savedInstanceState.getInt("diagramMode", diagramMode );
		} 
		else {
			// Intent extras are applied only when greater than zero, so a missing "local_year" or
			// "local_month" (read as 0) keeps today's value.
			Bundle myData = this.getIntent().getBundleExtra("bundle");
			if ( myData != null ) {
				int year;
				year = myData.getInt("local_year", 0 );
				if( year > 0 )
					selectedYear = year;
				year = myData.getInt("local_month", 0 );
				if( year > 0 )
					selectedMonth = year;
			}
		}

		yearText.setText( String.valueOf( selectedYear ));

		updateRiseSetLabel();

		int chartTheme = ThemeResources.getChartTheme(AppSettings.theme);

		// The ViewModel must exist before any refreshData call, since refreshData and
		// updateDiagram read its lists.
		dataViewModel = new ViewModelProvider(this)
				.get(DataViewModel.class);
		yearRiseDiagram = new YearChart(this, chartTheme, true, "");
		yearSetDiagram = new YearChart(this, chartTheme, false, "");
		monthRiseDiagram = new MonthChart(this, chartTheme, true, "");
		monthSetDiagram = new MonthChart(this, chartTheme, false, "");
		// The charts must be built before this call, which sets the date on the active chart only.
		setDiagramDate(selectedYear, selectedMonth);

		LocationService.setMonthYearText(selectedMonth, selectedYear,
				monthText, yearText);

		// Shows the progress layout and sets the today button's blink state; the data itself is
		// computed later in onStart.
		refreshView();
		riseLayout.setVisibility(riseMode ? View.VISIBLE : View.GONE);
		setLayout.setVisibility(riseMode ? View.GONE : View.VISIBLE);
		updateSectionVisibility(diagramMode);
		// Tabs are set up before their heights are adjusted and before the current tab is set.
		// Listeners are attached only afterwards, so this setCurrentTab does not trigger
		// onTabChanged and its refreshData(true) during creation.
		setupTabs();
		setTabHeights();
		tabHost.setCurrentTab(diagramMode);
		setListeners();
		
		// Both detectors are given every touch event by onTouchEvent.
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		gestureDetector = new GestureDetector(this, new DoubleTapListener());
	}
	
	@Override
	protected void onResume() {
        // super must call first
        super.onResume();
        
		// if month and year time is changed we should turn blink on
		if (isDateChanged()) 
			startBlinkAnimation();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ){
		super.onSaveInstanceState(outState);
		// Writes the same keys that onCreate reads back when the activity is recreated.
		outState.putDouble("latitude", latitude);
		outState.putInt("SelectedYear", selectedYear);
		outState.putInt("SelectedMonth", selectedMonth);
		outState.putBoolean("isRiseMode", riseMode);
		outState.putInt("diagramMode", diagramMode );
	}

	@Override
	public void onStart() {
		super.onStart();

		// Settings are reloaded each time the screen starts, because another screen may have
		// changed them.
		AppSettings.loadSettings(this);
		
		// Passing false reuses the lists the ViewModel still holds and computes only the shown
		// bodies whose lists are empty, then redraws the active chart.
		refreshData( false );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detectors run first so onScaleBegin can set touchState to ZOOM before the pan logic
		// below checks it.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		
		float currentX = event.getX();
		float currentY = event.getY();
			
		// While touchState is ZOOM the whole switch is skipped, including ACTION_UP; the state
		// goes back to NONE only through onScaleEnd.
		if (touchState == TouchMode.NONE || touchState == TouchMode.DRAG
				|| touchState == TouchMode.ACTION_DOWN) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touchState = TouchMode.ACTION_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					// Panning is also skipped while a pinch is in progress, so two-finger movement
					// does not both zoom and move the chart.
					if(!scaleDetector.isInProgress()) {
						if (touchState == TouchMode.ACTION_DOWN || touchState == TouchMode.DRAG) {
							touchState = TouchMode.DRAG;
							
							// Deltas are measured against the previous event's position, which is
							// stored at the end of every call, including ACTION_DOWN.
							float deltaX = currentX - lastTouchX;
							float deltaY = currentY - lastTouchY;
							
							if ( diagramMode == YEAR_MODE ) {
								if( riseMode ) {
									// The movement is turned into a fraction of the view and
									// divided by the zoom, then negated so the chart follows the
									// finger. Example: moving 100 px right on a 1000 px wide view
									// at scaleX 2 gives 0.1 / 2 = 0.05, and panX(-0.05) is
									// applied.
									float relativeMoveX = (deltaX / riseDiagramView.getWidth() ) / yearRiseDiagram.scaleX ;
									float relativeMoveY = (deltaY / riseDiagramView.getHeight() )/ yearRiseDiagram.scaleY;

									yearRiseDiagram.panX(-relativeMoveX);
									yearRiseDiagram.panY(-relativeMoveY);

									ChartRenderer.render(riseDiagramView, yearRiseDiagram );
								} else {
									float relativeMoveX = (deltaX / setDiagramView.getWidth() ) / yearSetDiagram.scaleX ;
									float relativeMoveY = (deltaY / setDiagramView.getHeight() )/ yearSetDiagram.scaleY;

									yearSetDiagram.panX(-relativeMoveX);
									yearSetDiagram.panY(-relativeMoveY);

									ChartRenderer.render(setDiagramView, yearSetDiagram );
								}
							} else {
								if( riseMode ) {
									float relativeMoveX = (deltaX / riseDiagramView.getWidth() ) / monthRiseDiagram.scaleX ;
									float relativeMoveY = (deltaY / riseDiagramView.getHeight() )/ monthRiseDiagram.scaleY;

									monthRiseDiagram.panX(-relativeMoveX);
									monthRiseDiagram.panY(-relativeMoveY);

									ChartRenderer.render(riseDiagramView, monthRiseDiagram );
								} else {
									float relativeMoveX = (deltaX / setDiagramView.getWidth() ) / monthSetDiagram.scaleX ;
									float relativeMoveY = (deltaY / setDiagramView.getHeight() )/ monthSetDiagram.scaleY;

									monthSetDiagram.panX(-relativeMoveX);
									monthSetDiagram.panY(-relativeMoveY);

									ChartRenderer.render(setDiagramView, monthSetDiagram );
								}
							}
						}
					}
					break;
				// Lifting the last finger or any extra pointer ends the drag, so the next
				// ACTION_MOVE must first see an ACTION_DOWN before it pans again.
				case MotionEvent.ACTION_UP:
					touchState = TouchMode.NONE;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchState = TouchMode.NONE;
					break;
			}
		}
		
		lastTouchX = currentX;
		lastTouchY = currentY;
		
	    // Always consumes the event so the activity keeps receiving the rest of the gesture.
	    return true;
	}
	
	/**
	 * Turns pinch gestures into per-axis zoom on the active chart and marks the touch state as
	 * ZOOM.
	 */
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    
		@Override
	    public boolean onScale(ScaleGestureDetector scaleDetector) {
			// The span ratios give the change factor per axis; the span differences compare the
			// current overall span against each axis's previous span and decide which single axis
			// is scaled.
			float spanRatio_x = scaleDetector.getCurrentSpanX() / scaleDetector.getPreviousSpanX();
			float spanRatio_y = scaleDetector.getCurrentSpanY() / scaleDetector.getPreviousSpanY();
			float spanDiff_x = scaleDetector.getCurrentSpan() - scaleDetector.getPreviousSpanX();
			float spanDiff_y = scaleDetector.getCurrentSpan() - scaleDetector.getPreviousSpanY();

			if ( PlanetRiseSetAzActivity.this.diagramMode == YEAR_MODE ) {
				if( riseMode ) {
					float temp_scale_x = PlanetRiseSetAzActivity.this.yearRiseDiagram.scaleX;
					float temp_scale_y = PlanetRiseSetAzActivity.this.yearRiseDiagram.scaleY;

					// Only one axis changes per scale event: if the difference measured against
					// the previous X span is larger, Y is scaled, otherwise X. Each scale is
					// clamped to 1..5, so scaleX 4 times a ratio of 1.5 gives 6, stored as 5.
					if ( spanDiff_x > spanDiff_y ) {
						temp_scale_y *= spanRatio_y;
						temp_scale_y = Math.max(1, Math.min(temp_scale_y, 5.0f));
					}
					else {
						temp_scale_x *= spanRatio_x;
						temp_scale_x = Math.max(1, Math.min(temp_scale_x, 5.0f));
					}

					// Both scales are written back even though only one changed, and the chart is
					// redrawn at once.
					PlanetRiseSetAzActivity.this.yearRiseDiagram.setScaleX(temp_scale_x);
					PlanetRiseSetAzActivity.this.yearRiseDiagram.setScaleY(temp_scale_y);

					ChartRenderer.render(
							PlanetRiseSetAzActivity.this.riseDiagramView,
							PlanetRiseSetAzActivity.this.yearRiseDiagram);
				} else {
					float temp_scale_x = PlanetRiseSetAzActivity.this.yearSetDiagram.scaleX;
					float temp_scale_y = PlanetRiseSetAzActivity.this.yearSetDiagram.scaleY;

					if ( spanDiff_x > spanDiff_y ) {
						temp_scale_y *= spanRatio_y;
						temp_scale_y = Math.max(1, Math.min(temp_scale_y, 5.0f));
					}
					else {
						temp_scale_x *= spanRatio_x;
						temp_scale_x = Math.max(1, Math.min(temp_scale_x, 5.0f));
					}

					PlanetRiseSetAzActivity.this.yearSetDiagram.setScaleX(temp_scale_x);
					PlanetRiseSetAzActivity.this.yearSetDiagram.setScaleY(temp_scale_y);

					ChartRenderer.render(
							PlanetRiseSetAzActivity.this.setDiagramView,
							PlanetRiseSetAzActivity.this.yearSetDiagram);
				}
			} else {
				if( riseMode ) {
					float temp_scale_y = PlanetRiseSetAzActivity.this.monthRiseDiagram.scaleY;
					float temp_scale_x = PlanetRiseSetAzActivity.this.monthRiseDiagram.scaleX;

					if ( spanDiff_x > spanDiff_y ) {
						temp_scale_y *= spanRatio_y;
						temp_scale_y = Math.max(1, Math.min(temp_scale_y, 5.0f));
					}
					else {
						temp_scale_x *= spanRatio_x;
						temp_scale_x = Math.max(1, Math.min(temp_scale_x, 5.0f));
					}

					PlanetRiseSetAzActivity.this.monthRiseDiagram.setScaleX(temp_scale_x);
					PlanetRiseSetAzActivity.this.monthRiseDiagram.setScaleY(temp_scale_y);

					ChartRenderer.render(
							PlanetRiseSetAzActivity.this.riseDiagramView,
							PlanetRiseSetAzActivity.this.monthRiseDiagram);
				} else {
					float temp_scale_y = PlanetRiseSetAzActivity.this.monthSetDiagram.scaleY;
					float temp_scale_x = PlanetRiseSetAzActivity.this.monthSetDiagram.scaleX;

					if ( spanDiff_x > spanDiff_y ) {
						temp_scale_y *= spanRatio_y;
						temp_scale_y = Math.max(1, Math.min(temp_scale_y, 5.0f));
					}
					else {
						temp_scale_x *= spanRatio_x;
						temp_scale_x = Math.max(1, Math.min(temp_scale_x, 5.0f));
					}

					PlanetRiseSetAzActivity.this.monthSetDiagram.setScaleX(temp_scale_x);
					PlanetRiseSetAzActivity.this.monthSetDiagram.setScaleY(temp_scale_y);

					ChartRenderer.render(
							PlanetRiseSetAzActivity.this.setDiagramView,
							PlanetRiseSetAzActivity.this.monthSetDiagram);
				}
			}

	        // Keeps the state at ZOOM for every scale step, so onTouchEvent leaves panning alone
	        // until onScaleEnd.
	        PlanetRiseSetAzActivity.this.touchState = TouchMode.ZOOM;
	        return true;
	    }
		
	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) {
	    	PlanetRiseSetAzActivity.this.touchState = TouchMode.ZOOM;
	    	return super.onScaleBegin(detector);
	    }
	    
	    @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {
	    	PlanetRiseSetAzActivity.this.touchState = TouchMode.NONE;
	        super.onScaleEnd(detector);
	    }
	    
	}

	/**
	 * Created at the end of onCreate; onTouchEvent uses it for every event.
	 */
	private GestureDetector gestureDetector;
	
    /**
     * A double tap resets the active chart's zoom and pan to the default view.
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener 
    {
        @Override
        public boolean onDoubleTap( MotionEvent e )
        {
        	// Acts only when no drag or zoom is recorded, and returns false otherwise so the event
        	// is treated as unhandled.
        	if(  PlanetRiseSetAzActivity.this.touchState == TouchMode.NONE)
        	{
        		PlanetRiseSetAzActivity.this.updateDiagramBitmaps();
        		return true;
        	}
            return false;
        }
    }

	/**
	 * Dispatches on the calculator's runtime type: SunCalc, then MoonCalc, then KeplerCalc; any
	 * other object leaves pData unchanged. For each rise or set found, it takes the body's
	 * ecliptic coordinates at that time, converts them to local coordinates at the stored epoch
	 * with latitude and longitude in radians (degrees times pi/180), normalizes the angles and
	 * stores the azimuth. eclCoords and eqCoords are scratch objects that are overwritten on every
	 * call.
	 */
	private void computeRiseSet(Object calc, double j2k, PlanetPosition pData, EclipticCoords eclCoords, EquatorialCoords eqCoords )
	{
		if ( calc instanceof SunCalc) {
			SunCalc sc = (SunCalc)calc;
			// For the Sun, a CalculationException thrown by any step turns the whole day into "no
			// rise and no set", discarding any azimuth already stored.
			try {
				sc.calcRiseSet(j2k, AstroUtils.longitude, latitude, false, false, false, false, pData);

				if (pData.hasRise) {
					sc.calcEclipticCoords(pData.riseTime, eclCoords);
					PlanetOrbit.toLocalCoords(eclCoords, pData.riseEpoch, latitude * 0.017453292519943295,
							AstroUtils.longitude * 0.017453292519943295, eqCoords);
					PlanetOrbit.normalizeAngles(eqCoords);
					pData.riseAzimuth = eqCoords.azimuth;
				}

				if (pData.hasSet) {
					sc.calcEclipticCoords(pData.setTime, eclCoords);
					PlanetOrbit.toLocalCoords(eclCoords, pData.setEpoch, latitude * 0.017453292519943295,
							AstroUtils.longitude * 0.017453292519943295, eqCoords);
					PlanetOrbit.normalizeAngles(eqCoords);
					pData.setAzimuth = eqCoords.azimuth;
				}
			} catch (CalculationException e) {
				// no visible rise and set during a calculated day
				pData.hasSet = false;
				pData.hasRise = false;
				pData.duration = 0;
				pData.riseHour = 25;
				pData.setHour = 25;
			}
		} else if ( calc instanceof MoonCalc) {
			MoonCalc mc = (MoonCalc)calc;
			// The Moon path has no catch, so an exception from these calls goes straight up
			// through refreshData.
			mc.calcRiseSet(j2k, AstroUtils.longitude, latitude,
					false, false, false, pData, eclCoords, null, null);

			if ( pData.hasRise ) {
				mc.calcEclipticCoords(pData.riseTime, eclCoords);
				PlanetOrbit.toLocalCoords(eclCoords, pData.riseEpoch, latitude * 0.017453292519943295,
						AstroUtils.longitude * 0.017453292519943295, eqCoords);
				PlanetOrbit.normalizeAngles(eqCoords);
				pData.riseAzimuth = eqCoords.azimuth;
			}

			if ( pData.hasSet ) {
				mc.calcEclipticCoords(pData.setTime, eclCoords);
				PlanetOrbit.toLocalCoords(eclCoords, pData.setEpoch, latitude * 0.017453292519943295,
						AstroUtils.longitude * 0.017453292519943295, eqCoords);
				PlanetOrbit.normalizeAngles(eqCoords);
				pData.setAzimuth = eqCoords.azimuth;
			}
		} else if ( calc instanceof KeplerCalc) {
			KeplerCalc pc = (KeplerCalc)calc;
			// For KeplerCalc bodies, rise and set are handled separately: a failure converting the
			// rise leaves the set untouched, and the other way round.
			pc.calcRiseSet(j2k, AstroUtils.longitude, latitude, false, pData);
			
			if ( pData.hasRise )
				try {
					pc.calcEclipticCoords(pData.riseTime, eclCoords);
					PlanetOrbit.toLocalCoords(eclCoords, pData.riseEpoch, latitude * 0.017453292519943295,
							AstroUtils.longitude * 0.017453292519943295, eqCoords);
					PlanetOrbit.normalizeAngles(eqCoords);
					pData.riseAzimuth = eqCoords.azimuth;
				} catch (OrbitException | CalculationException e) {
					// no visible rise during a calculated day
					pData.hasRise = false;
				}
			
			if ( pData.hasSet )
				try {
					pc.calcEclipticCoords(pData.setTime, eclCoords);
					PlanetOrbit.toLocalCoords(eclCoords, pData.setEpoch, latitude * 0.017453292519943295,
							AstroUtils.longitude * 0.017453292519943295, eqCoords);
					PlanetOrbit.normalizeAngles(eqCoords);
					pData.setAzimuth = eqCoords.azimuth;
				} catch (OrbitException | CalculationException e) {
					// no visible set during a calculated day
					pData.hasSet = false;
				}
		}
	}

	/**
	 * Opens the map picker only when Google Play services report SUCCESS; request code 1 is the
	 * code onActivityResult checks.
	 */
	private void openLocationMap() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);

		if (result == ConnectionResult.SUCCESS) {
			Intent i = new Intent(this, LocationGoogleMapActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ActivityCompat.startActivityForResult(this, i, 1, null);
		} else {
			// A problem the user can resolve shows the Play services dialog; any other code only
			// shows a toast with its error string.
			if (googleAPI.isUserResolvableError(result)) {
				Dialog d = googleAPI.getErrorDialog(this, result, 0);
				Objects.requireNonNull(d);
				d.show();
			} else
				Toast.makeText(this, googleAPI.getErrorString(result), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts a location request at creation; LocationService is given this activity and the
	 * callback object.
	 */
	private void initLocationHelper() {
		locationHelper = new LocationCallback(this);
		LocationService.requestLocation(this, locationHelper, null );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the map picker (request code 1) changes the location.
		if( requestCode == 1 && resultCode == RESULT_OK)
		{
			
			Bundle extras = data.getExtras();
			if (extras != null )
			{
				// A default of 300 marks a missing extra; since both values must be under 200, the
				// location is applied only when both "Lat" and "Lon" are present. Only the
				// latitude is applied, taken from pos.b.
				double lat = extras.getDouble("Lat", 300 );
				double lon = extras.getDouble("Lon", 300 );
				if( lat < 200 && lon < 200 )
				{
					LatLng pos = new LatLng(lat, lon );
					setLatitude(pos.b );
					refreshData( true );
				}
			}
		}
		else
		{
			// Any other result, including a cancelled map picker, reloads settings; if the theme
			// or full-screen flag differs from the values this screen was built with, it finishes
			// with RESULT_CANCELED.
			AppSettings.loadSettings(this);
			if ( !savedTheme.equals(AppSettings.theme)
					|| fullScreen != AppSettings.fullScreen ){
				setResult( Activity.RESULT_CANCELED, getIntent());
				this.finish();
			}
		}
	}

	/**
	 * Inflates the theme's tab layout and puts the title into its tabsText view.
	 */
	private View createTabIndicator(Context context,String name) {
		View view = LayoutInflater.from(context)
				.inflate(ThemeResources.getTabIndicatorLayout(AppSettings.theme),
						null);
		TextView text = (TextView) view.findViewById(R.id.tabsText);
		text.setText(name);
		return view;
	}

	/**
	 * Gives every tab the same fixed height taken from a dimension resource.
	 */
	private void setTabHeights() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
					(int) getResources().getDimension(R.dimen.change_time_btn_h);
		}
	}

	/**
	 * Month mode compares year and month against today, year mode compares only the year. For
	 * example, on any day of the selected year, year mode reports no change even when
	 * selectedMonth is some other month.
	 */
	private boolean isDateChanged() {
		Calendar now = Calendar.getInstance();
		DateFields df = new DateFields( now );
		if ( diagramMode == MONTH_MODE ) {
			return selectedYear != df.year ||
					selectedMonth-1 != df.month;
		} else
			return selectedYear != df.year;
	}

	/**
	 * Item 0 means rise and item 1 means set. riseMode must be set before the calls below, because
	 * updateDiagramBitmaps and setDiagramDate choose their chart from it; only the newly active
	 * chart receives the current date.
	 */
	private void onRiseSetModeChosen(DialogInterface dialog, int which) {
		riseMode = (which == 0);
		updateRiseSetLabel();
		switch (which) {
			case 0:
				riseLayout.setVisibility(riseMode ? View.VISIBLE : View.GONE);
				setLayout.setVisibility(riseMode ? View.GONE : View.VISIBLE);
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				if( diagramMode == YEAR_MODE )
					updateDiagram( yearRiseDiagram, riseDiagramView );
				else
					updateDiagram( monthRiseDiagram, riseDiagramView );
				break;
			case 1:
				riseLayout.setVisibility(riseMode ? View.VISIBLE : View.GONE);
				setLayout.setVisibility(riseMode ? View.GONE : View.VISIBLE);
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				if( diagramMode == YEAR_MODE )
					updateDiagram( yearSetDiagram, setDiagramView );
				else
					updateDiagram( monthSetDiagram, setDiagramView );
				break;
		}
		dialog.cancel();
	}

	/**
	 * The dialog index is 0-based, so item 0 gives selectedMonth 1. refreshData(true) clears every
	 * list and recomputes them for the new range.
	 */
	private void onMonthPicked(DialogInterface dialog, int which) {
		selectedMonth = which + 1;
		LocationService.setMonthYearText(selectedMonth, selectedYear,
				PlanetRiseSetAzActivity.this.monthText, PlanetRiseSetAzActivity.this.yearText );
		updateDiagramBitmaps();
		setDiagramDate(selectedYear, selectedMonth);
		refreshData( true );
		dialog.cancel();
	}

	/**
	 * The year list starts at 1900, so index 0 gives 1900 and the last of the 200 entries gives
	 * 2099.
	 */
	private void onYearPicked(DialogInterface dialog, int which) {
		selectedYear = 1900 + which;
		LocationService.setMonthYearText(selectedMonth, selectedYear,
				PlanetRiseSetAzActivity.this.monthText, PlanetRiseSetAzActivity.this.yearText );
		updateDiagramBitmaps();
		setDiagramDate(selectedYear, selectedMonth);
		refreshData( true );
		dialog.cancel();
	}

	/**
	 * Records each tick in the shared array; nothing is saved until OK is pressed.
	 */
	private static void onPlanetChecked(boolean[] items, DialogInterface dialog, int which, boolean isChecked){
		items[which] = isChecked;
	}

	/**
	 * Array positions 0..7 map to Mercury through Pluto in the same order the array was filled in
	 * onClick. Each flag is stored in AppSettings and in its preference key.
	 */
	private void onPlanetsConfirmed(boolean[] planet_list, DialogInterface dialog, int which) {

		AppSettings.showMercury = planet_list[0];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_mercury_az", AppSettings.showMercury).apply();
		AppSettings.showVenus = planet_list[1];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_venus_az", AppSettings.showVenus).apply();
		AppSettings.showMars = planet_list[2];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_mars_az", AppSettings.showMars).apply();
		AppSettings.showJupiter = planet_list[3];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_jupiter_az", AppSettings.showJupiter).apply();
		AppSettings.showSaturn = planet_list[4];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_saturn_az", AppSettings.showSaturn).apply();
		AppSettings.showUranus = planet_list[5];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_uranus_az", AppSettings.showUranus).apply();
		AppSettings.showNeptune = planet_list[6];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_neptune_az", AppSettings.showNeptune).apply();
		AppSettings.showPluto = planet_list[7];
		PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
				.putBoolean("show_pluto_az", AppSettings.showPluto).apply();

		// With false, lists of planets that were just turned off are kept and lists of newly shown
		// planets are filled only if empty. This differs from onPlanetToggled, which clears a list
		// when its body is hidden.
		refreshData( false );

		dialog.dismiss();
	}

	/**
	 * Item 0 goes back to AstroUtils.latitude, 1 opens the map, 2 shows recent locations and 3
	 * opens the coordinate picker.
	 */
	private void onMenuChoice(DialogInterface dialog, int which) {
		switch ( which ){
			case 0:
				setLatitude(AstroUtils.latitude);
				refreshData( true );
				break;
			case 1:
				openLocationMap();
				break;
			case 2:
				new RecentLocationsDialog( PlanetRiseSetAzActivity.this ).show(getSupportFragmentManager(), "CleanRecentLocationsDialog");
				break;
			case 3:
				AngleFormatter.DmsValue dms = new AngleFormatter.DmsValue();
				// The picker receives only positive parts plus a hemisphere flag. Seconds are
				// truncated to whole numbers, and a latitude of exactly 0 is passed as south
				// because the test is latitude > 0.
				AngleFormatter.toDms(latitude, dms);
				showCoordinateDialog(
						Math.abs( dms.degrees ),
						Math.abs( dms.minutes ),
						Math.abs( (int) dms.seconds ), latitude > 0);
				break;
		}
		dialog.cancel();
	}

	/**
	 * Returns the given view as the tab content; the tag is not used.
	 */
	private static View createTabContent(View child, String tag) {
		return child;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Calendar set to the first day of the selected month at midnight. It is the base for the
		// previous and next month steps and for the month names; starting from day 1 keeps a month
		// change from running over into the following month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, selectedYear);
		c.set(Calendar.MONTH, selectedMonth - 1);
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		if( id == R.id.riseSetLabel ) {
			CharSequence[] menuItems = {
					getString(R.string.planets_rise_label),
					getString(R.string.planets_set_label)
			};
			AlertDialog.Builder menuDlg = new AlertDialog.Builder(this);
			menuDlg.setTitle(R.string.rise_set_change_mode_dialog_title);

			// Preselects item 1 in set mode and item 0 in rise mode, matching the mapping in
			// onRiseSetModeChosen.
			menuDlg.setSingleChoiceItems(menuItems,
					!riseMode ? 1 : 0,
					(dialog, which) -> onRiseSetModeChosen(dialog, which));
			menuDlg.show();
		}
		else if( id == R.id.today_button ) {
			// Jumps to the current year and month, resets the active chart's view and recomputes
			// all lists.
			Calendar c1 = Calendar.getInstance();
			selectedYear = c1.get( Calendar.YEAR );
			selectedMonth = c1.get( Calendar.MONTH ) +1;
			updateDiagramBitmaps();
			setDiagramDate(selectedYear, selectedMonth);
			LocationService.setMonthYearText(selectedMonth, selectedYear,
					PlanetRiseSetAzActivity.this.monthText, PlanetRiseSetAzActivity.this.yearText );
				refreshData( true );
			}
			else if( id == R.id.prev_year ) {
				// Year steps keep the selected month; unlike the year picker, they are not limited
				// to 1900..2099.
				selectedYear--;
				LocationService.setMonthYearText(selectedMonth, selectedYear, monthText, yearText );
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				refreshData( true );
			}
			else if( id == R.id.next_year ) {
				selectedYear++;
				LocationService.setMonthYearText(selectedMonth, selectedYear,
						monthText, yearText );
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				refreshData( true );
			}
			else if( id == R.id.prev_month ) {
				// Calendar arithmetic handles the year boundary: from selectedMonth 1, one step
				// back gives December of the year before, so selectedMonth becomes 12 and
				// selectedYear goes down by one.
				c.add(Calendar.MONTH, -1);
				selectedYear = c.get(Calendar.YEAR);
				selectedMonth = c.get(Calendar.MONTH) + 1;
				LocationService.setMonthYearText(selectedMonth, selectedYear,
						monthText, yearText );
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				refreshData( true );
			}
			else if( id == R.id.next_month ) {
				c.add(Calendar.MONTH, 1);
				selectedYear = c.get(Calendar.YEAR);
				selectedMonth = c.get(Calendar.MONTH) + 1;
				LocationService.setMonthYearText(selectedMonth, selectedYear,
						monthText, yearText );
				updateDiagramBitmaps();
				setDiagramDate(selectedYear, selectedMonth);
				refreshData( true );
			}
			else if( id == R.id.month_text_view ) {
				// The month picker's preselected index is 0-based.
				int selected_month = selectedMonth - 1;
				ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
						android.R.layout.select_dialog_singlechoice);
				for (int i = 0; i < 12; i++) {
					// Builds the twelve month names from the same base calendar; the formatter's
					// time zone is set to the calendar's so the formatted month matches the month
					// set on it.
					c.set(Calendar.MONTH, i);
					c.getTimeInMillis();
					dateFormat.setTimeZone(c.getTimeZone());
					adapter.add(dateFormat.format( c.getTimeInMillis()) );
				}
				new AlertDialog.Builder(this)
						.setTitle(R.string.choose_month_title)
						.setSingleChoiceItems(adapter, selected_month,
								(dialog, which) -> onMonthPicked(dialog, which)).create().show();
			}
			else if( id == R.id.year_text_view ) {
				// The year list holds 1900..2099, so the preselected index is the year minus 1900.
				int selected_year =  selectedYear - 1900;
				ArrayAdapter<String> adapter = new ArrayAdapter<>(activityContext,
						android.R.layout.select_dialog_singlechoice);
				for (int i = 1900; i <= 2099; i++) {
					adapter.add( String.valueOf(i) );
				}
				new AlertDialog.Builder(activityContext)
				.setTitle(R.string.choose_year_title)
				.setSingleChoiceItems(adapter, selected_year,
						(dialog, which) -> onYearPicked(dialog, which)).create().show();
			}
			else if( id == R.id.mercury_cb ) {
				// Indexes passed to onPlanetToggled: 0 Moon, 1 Sun, 2 Mercury, 3 Venus, 5 Mars, 6
				// Jupiter, 7 Saturn, 8 Uranus, 9 Neptune, 10 Pluto.
				onPlanetToggled(2, v);
			}
			else if( id == R.id.venus_cb ) {
				onPlanetToggled(3, v);
			}
			else if( id == R.id.mars_cb ) {
				onPlanetToggled(5, v);
			}
			else if( id == R.id.jupiter_cb ) {
				onPlanetToggled(6, v);
			}
			else if( id == R.id.saturn_cb ) {
				onPlanetToggled(7, v);
			}
			else if( id == R.id.uranus_cb ) {
				onPlanetToggled(8, v);
			}
			else if( id == R.id.neptune_cb ) {
				onPlanetToggled(9, v);
			}
			else if( id == R.id.pluto_cb ) {
				onPlanetToggled(10, v);
			}
			else if( id == R.id.moon_cb ) {
				onPlanetToggled(0, v);
			}
			else if( id == R.id.sun_cb ) {
				onPlanetToggled(1, v);
			}
			else if( id == R.id.planets_btn ) {
				// Drops the first two names of planets_array and keeps the rest for the dialog;
				// the array needs at least ten entries, or the eight assignments below throw.
				String[] planet_list_full = getResources().getStringArray(R.array.planets_array);
				String[] planet_list = new String[planet_list_full.length - 2];
				System.arraycopy( planet_list_full, 2, planet_list,
						0, planet_list_full.length - 2 );
				boolean[] chosen_planet_list = new boolean[planet_list_full.length - 2];
				chosen_planet_list[0] = AppSettings.showMercury;
				chosen_planet_list[1] = AppSettings.showVenus;
				chosen_planet_list[2] = AppSettings.showMars;
				chosen_planet_list[3] = AppSettings.showJupiter;
				chosen_planet_list[4] = AppSettings.showSaturn;
				chosen_planet_list[5] = AppSettings.showUranus;
				chosen_planet_list[6] = AppSettings.showNeptune;
				chosen_planet_list[7] = AppSettings.showPluto;

				// The multi-choice listener and the OK handler share chosen_planet_list, so ticks
				// made in the dialog reach onPlanetsConfirmed; Cancel discards them.
				new AlertDialog.Builder( PlanetRiseSetAzActivity.this )
						.setTitle(R.string.planets_select_title)
						.setNegativeButton(android.R.string.cancel, null)
						.setMultiChoiceItems(planet_list,
								chosen_planet_list,
								(dialog, which, isChecked) ->
										onPlanetChecked(chosen_planet_list, dialog, which, isChecked))
						.setPositiveButton(android.R.string.ok,
								(dialog, which) -> {
									onPlanetsConfirmed(chosen_planet_list, dialog, which);
								}).create().show();
			}
			else if( id == R.id.info_button )
				locationHelper.showInfo( v, 0, false );
			else if( id == R.id.close_button ) {
				// Closes the screen with RESULT_CANCELED and the original intent.
				setResult( Activity.RESULT_CANCELED, getIntent());
				this.finish();
			}
			else if( id == R.id.change_loc_mode_text_view ) {
				// Copies the string array into a CharSequence array for the dialog; -1 shows it
				// with no item preselected.
				CharSequence[] menuItems = getResources().getStringArray(R.array.change_location_array);
				CharSequence[] menuItems1 = new CharSequence[ menuItems.length ];
				System.arraycopy( menuItems, 0, menuItems1, 0, menuItems.length );
				AlertDialog.Builder menuDlg = new AlertDialog.Builder(this);
				menuDlg.setTitle(R.string.puzznav_loc_chooser_dialog_title);

				menuDlg.setSingleChoiceItems(menuItems1, -1,
						(dialog, which) -> onMenuChoice(dialog, which));
				menuDlg.show();
			}
	}

	/**
	 * Opens the coordinate picker with the given degrees, minutes, seconds and hemisphere; the
	 * picked value comes back through onCoordinatesPicked.
	 */
	public void showCoordinateDialog(int lat_deg, int lat_min, int lat_sec, boolean isNorth) {
		CoordinatesPickerDialog.CoordinatesPickedListener listener = (lat_dialog, lat_val0, lat_val1, lat_val2, lat_val3) ->
				onCoordinatesPicked(lat_dialog, lat_val0, lat_val1, lat_val2, lat_val3);
		CoordinatesPickerDialog cpd = new CoordinatesPickerDialog(
				this, listener, lat_deg, lat_min, lat_sec, true, isNorth);
		cpd.show();
	}

	private void onCoordinatesPicked(GeoLatLonPicker parent, int lat_degrees, int lat_minutes,
                                     int lat_seconds, boolean lat_north) {
		// Converts the picked degrees, minutes and seconds to decimal degrees and negates the
		// value for the southern hemisphere.
		latitude = DmsConverter.toDecimal(lat_degrees, lat_minutes, lat_seconds);
		if ( !lat_north )
			latitude *= -1;
		// setLatitude stores the value again and updates the location label; true then recomputes
		// every list.
		setLatitude(latitude);
		refreshData( true );
	}

	/**
	 * Moon and Sun checkboxes are used without a null check, while the planet checkboxes are
	 * checked first, so a layout without them still works.
	 */
	private void initCheckBoxes() {
		// init checkboxes
		moonCheckBox.setChecked(AppSettings.showMoon);
		sunCheckBox.setChecked(AppSettings.showSun);
		if ( mercuryCheckBox != null )
			mercuryCheckBox.setChecked(AppSettings.showMercury);
		if ( venusCheckBox != null )
			venusCheckBox.setChecked(AppSettings.showVenus);
		if ( marsCheckBox != null )
			marsCheckBox.setChecked(AppSettings.showMars);
		if ( jupiterCheckBox != null )
			jupiterCheckBox.setChecked(AppSettings.showJupiter);
		if ( saturnCheckBox != null )
			saturnCheckBox.setChecked(AppSettings.showSaturn);
		if ( uranusCheckBox != null )
			uranusCheckBox.setChecked(AppSettings.showUranus);
		if ( neptuneCheckBox != null )
			neptuneCheckBox.setChecked(AppSettings.showNeptune);
		if ( plutoCheckBox != null )
			plutoCheckBox.setChecked(AppSettings.showPluto);
	}

	/**
	 * Acts only when the checkbox state differs from the stored flag. Hiding a body clears its
	 * list, and refreshData(false) then recomputes only shown bodies whose lists are empty and
	 * redraws. Index 4 has no case, so passing it changes nothing.
	 */
	private void onPlanetToggled(int planetIndex, View v ){
		CheckBox cb = (CheckBox) v;
		switch(planetIndex) {
			case 0:
				if( cb.isChecked() != AppSettings.showMoon ) {
					AppSettings.showMoon = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_moon_az", AppSettings.showMoon).apply();
					if (!AppSettings.showMoon) {
						dataViewModel.getMoonData().clear();
					}
					refreshData(false);
				}
				break;
			case 1:
				if( cb.isChecked() != AppSettings.showSun ) {
					AppSettings.showSun = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_sun_az", AppSettings.showSun).apply();
					if (!AppSettings.showSun) {
						dataViewModel.getSunData().clear();
					}
					refreshData(false);
				}
				break;
			case 2:
				if( cb.isChecked() != AppSettings.showMercury ){
					AppSettings.showMercury = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_mercury_az", AppSettings.showMercury).apply();
					if( !AppSettings.showMercury ) {
						dataViewModel.getMercuryData().clear();
					}
					refreshData( false );
				}
				break;
			case 3:
				if( cb.isChecked() != AppSettings.showVenus ){
					AppSettings.showVenus = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_venus_az", AppSettings.showVenus).apply();
					if( !AppSettings.showVenus ) {
						dataViewModel.getVenusData().clear();
					}
					refreshData( false );
				}
				break;
			case 5:
				if( cb.isChecked() != AppSettings.showMars ){
					AppSettings.showMars = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_mars_az", AppSettings.showMars).apply();
					if( !AppSettings.showMars ) {
						dataViewModel.getMarsData().clear();
					}
					refreshData( false );
				}
				break;
			case 6:
				if( cb.isChecked() != AppSettings.showJupiter ){
					AppSettings.showJupiter = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_jupiter_az", AppSettings.showJupiter).apply();
					if( !AppSettings.showJupiter ) {
						dataViewModel.getJupiterData().clear();
					}
					refreshData( false );
				}
				break;
			case 7:
				if( cb.isChecked() != AppSettings.showSaturn ){
					AppSettings.showSaturn = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_saturn_az", AppSettings.showSaturn).apply();
					if( !AppSettings.showSaturn ) {
						dataViewModel.getSaturnData().clear();
					}
					refreshData( false );
				}
				break;
			case 8:
				if( cb.isChecked() != AppSettings.showUranus ){
					AppSettings.showUranus = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_uranus_az", AppSettings.showUranus).apply();
					if( !AppSettings.showUranus ) {
						dataViewModel.getUranusData().clear();
					}
					refreshData( false );
				}
				break;
			case 9:
				if( cb.isChecked() != AppSettings.showNeptune ){
					AppSettings.showNeptune = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_neptune_az", AppSettings.showNeptune).apply();
					if( !AppSettings.showNeptune ) {
						dataViewModel.getNeptuneData().clear();
					}
					refreshData( false );
				}
				break;
			case 10:
				if( cb.isChecked() != AppSettings.showPluto ){
					AppSettings.showPluto = cb.isChecked();
					PreferenceManager.getDefaultSharedPreferences(PlanetRiseSetAzActivity.this).edit()
							.putBoolean("show_pluto_az", AppSettings.showPluto).apply();
					if( !AppSettings.showPluto ) {
						dataViewModel.getPlutoData().clear();
					}
					refreshData( false );
				}
				break;
		}
	}

	/**
	 * The label's text follows riseMode; it is updated whenever riseMode changes.
	 */
	private void updateRiseSetLabel() {
		riseSetModeText.setText( riseMode ? R.string.planets_rise_label : R.string.planets_set_label);
	}

	/**
	 * Looks up every view from planet_rise_set_graphic; all other setup code relies on these
	 * fields.
	 */
	private void findViews() {		
		topTable = findViewById(R.id.planet_engine_main_table);
		bottomLayout = findViewById(R.id.summary_info_layout);
		riseLayout = findViewById(R.id.rise_content_layout);
		setLayout = findViewById(R.id.set_content_layout);
		planetsButton = findViewById(R.id.planets_btn);
		moonCheckBox = findViewById(R.id.moon_cb);
		sunCheckBox = findViewById(R.id.sun_cb);
		mercuryCheckBox = findViewById(R.id.mercury_cb);
		venusCheckBox = findViewById(R.id.venus_cb);
		marsCheckBox = findViewById(R.id.mars_cb);
		jupiterCheckBox = findViewById(R.id.jupiter_cb);
		saturnCheckBox = findViewById(R.id.saturn_cb);
		uranusCheckBox = findViewById(R.id.uranus_cb);
		neptuneCheckBox = findViewById(R.id.neptune_cb);
		plutoCheckBox = findViewById(R.id.pluto_cb);
		yearText = findViewById(R.id.year_text_view);
		monthText = findViewById(R.id.month_text_view);
		monthSection = findViewById(R.id.sec_layout);

		// The solar eclipse table in this layout is always hidden on this screen.
		View solar_table = findViewById(R.id.solar_eclipses_table);
		solar_table.setVisibility(View.GONE);
		
		prevYearButton = findViewById(R.id.prev_year);
		nextYearButton = findViewById(R.id.next_year);
		prevMonthButton = findViewById(R.id.prev_month);
		nextMonthButton = findViewById(R.id.next_month);
		
		dayHeaderTable = findViewById(R.id.day_string_table);
		titleTable = findViewById(R.id.top_text);
		monthTable = findViewById(R.id.month_tab);
		yearTable = findViewById(R.id.year_tab);
		diagramContainer = findViewById(R.id.diagram_layout);
		backgroundTable = findViewById(R.id.background_table);
		infoButton = findViewById(R.id.info_button);
		todayButton = findViewById(R.id.today_button);
		closeButton = findViewById(R.id.close_button);
		// The close button's icon is set here in code rather than by the theme.
		closeButton.setImageDrawable(
				ContextCompat.getDrawable(this, R.drawable.close27 ));

		progressLayout = findViewById(R.id.progress_bar_layout);
		
		riseDiagramView =  findViewById(R.id.planet_rise_diagram_view);
		setDiagramView =  findViewById(R.id.planet_set_diagram_view);
		footerTable = findViewById(R.id.summary_table);
		locationText = findViewById(R.id.change_loc_mode_text_view);
		riseSetModeText = findViewById(R.id.riseSetLabel);
		tabHost =  findViewById(android.R.id.tabhost);
	}

	/**
	 * Month mode shows the month text, month and year tables and month section; year mode hides
	 * them; any other value leaves them as they are.
	 */
	private void updateSectionVisibility(int mode) {
		if (mode == MONTH_MODE) {
			monthText.setVisibility(View.VISIBLE);
			monthTable.setVisibility(View.VISIBLE);
			yearTable.setVisibility(View.VISIBLE);
			monthSection.setVisibility(View.VISIBLE);
		} else if (mode == YEAR_MODE) {
			monthText.setVisibility(View.GONE);
			monthTable.setVisibility(View.GONE);
			yearTable.setVisibility(View.GONE);
			monthSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Every control routes to onClick; the optional views get listeners only if present in the
	 * layout.
	 */
	private void setListeners() {
		locationText.setOnClickListener(this);		
		riseSetModeText.setOnClickListener(this);		
		yearText.setOnClickListener(this);
		monthText.setOnClickListener(this);
		prevYearButton.setOnClickListener(this);
		nextYearButton.setOnClickListener(this);
		prevMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		todayButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		if ( planetsButton != null )
			planetsButton.setOnClickListener(this);
		if ( moonCheckBox != null )
			moonCheckBox.setOnClickListener(this);
		if ( sunCheckBox != null )
			sunCheckBox.setOnClickListener(this);
		if ( mercuryCheckBox != null )
			mercuryCheckBox.setOnClickListener(this);
		if ( venusCheckBox != null )
			venusCheckBox.setOnClickListener(this);
		if ( marsCheckBox != null )
			marsCheckBox.setOnClickListener(this);
		if ( jupiterCheckBox != null )
			jupiterCheckBox.setOnClickListener(this);
		if ( saturnCheckBox != null )
			saturnCheckBox.setOnClickListener(this);
		if ( uranusCheckBox != null )
			uranusCheckBox.setOnClickListener(this);
		if ( neptuneCheckBox != null )
			neptuneCheckBox.setOnClickListener(this);
		if ( plutoCheckBox != null )
			plutoCheckBox.setOnClickListener(this);
		tabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * A background image id above 0 is decoded to fit the screen size; otherwise the image view is
	 * hidden and the layout gets the theme's background resource instead.
	 */
	private void applyTheme() {
		backgroundTable.setBackgroundColor(ThemeResources.getBackgroundColor(AppSettings.theme));
		
		int ic = ThemeResources.getBackgroundImage(AppSettings.theme);
		if ( ic > 0 ) {
			ImageView bImage = (ImageView)findViewById( R.id.background_image );
			Bitmap bMap = BitmapUtils.decodeBitmap(
					getResources(), ic, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
			bImage.setImageBitmap(bMap);
		} else {
			findViewById( R.id.background_image ).setVisibility( View.GONE );
			findViewById( R.id.backgroung_layout ).setBackgroundResource(ThemeResources.getBackgroundResource(AppSettings.theme, true));
		}
			
		if ( topTable != null )
			topTable.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));

		if ( bottomLayout != null )
			bottomLayout.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));

		if ( footerTable != null )
			footerTable.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));
		
		riseLayout.setBackgroundResource(ThemeResources.getContentBackground(AppSettings.theme));
		setLayout.setBackgroundResource(ThemeResources.getContentBackground(AppSettings.theme));
		dayHeaderTable.setBackgroundColor(ThemeResources.getHeaderColor(AppSettings.theme));
		titleTable.setBackgroundColor(ThemeResources.getHeaderColor(AppSettings.theme));
		
		prevYearButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		nextYearButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		nextMonthButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		prevMonthButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));

		yearTable.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		monthTable.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		diagramContainer.setBackgroundResource(ThemeResources.getDiagramBackground(AppSettings.theme));
		// Records the theme this screen was built with, so onActivityResult can tell when it has
		// changed.
		savedTheme = AppSettings.theme;		
	}

	/**
	 * The content factory returns the supplied view for every tab tag.
	 */
	private void addTab( View content, String tag, String title) {
		View t = createTabIndicator(tabHost.getContext(), title);
		TabHost.TabSpec ts = tabHost.newTabSpec(tag).setIndicator(t)
				.setContent( tag1 -> createTabContent(content, tag1) );
		tabHost.addTab(ts);
	}

	/**
	 * setup() has to run before tabs are added. The month tab is added first so that its index
	 * matches MONTH_MODE (0) and the year tab's matches YEAR_MODE (1).
	 */
	private void setupTabs() {
		tabHost.setup();
		// Dividers are shown between tabs only when the theme provides a divider drawable id above
		// 0.
		if ( ThemeResources.getTabDivider(AppSettings.theme) > 0 ) {
			tabHost.getTabWidget().setDividerDrawable(ThemeResources.getTabDivider(AppSettings.theme));
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		TextView tv1 = new TextView(this);
		addTab( tv1, MONTH_DIAG_TAG, getString(R.string.month_pditem_menu_item) );
		TextView tv2 = new TextView(this);
		addTab( tv2,YEAR_DIAG_TAG, getString(R.string.year_poitem_menu_item));
	}

	/**
	 * The reversing animation takes 1000 ms each way, so one full fade out and back in takes two
	 * seconds, repeated until refreshView clears it.
	 */
	private void startBlinkAnimation() {
		Animation anim = new AlphaAnimation(1.0f, 0.1f);  // Change alpha from fully visible to almost invisible
		anim.setDuration(1000); // duration - one second
		anim.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		anim.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		anim.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in
		todayButton.setImageResource(R.drawable.today_button_blink);
		todayButton.startAnimation(anim);
	}

	@Override
	public void onTabChanged(String tabId) {
		// diagramMode must be updated first, because every call below chooses its chart or date
		// range from it. The forced refresh recomputes all lists, since the month and year ranges
		// cover different days.
		diagramMode  = tabHost.getCurrentTab();
		updateSectionVisibility( diagramMode );
		setDiagramDate(selectedYear, selectedMonth);
		updateDiagramBitmaps();
		refreshData( true );
	}
	
	/**
	 * Resets the active chart's zoom and pan and redraws it; only the chart chosen by diagramMode
	 * and riseMode is touched.
	 */
	void updateDiagramBitmaps() {
		if( diagramMode == YEAR_MODE ) {
			if( riseMode ) {
				this.yearRiseDiagram.resetView();
				ChartRenderer.render(riseDiagramView,
						this.yearRiseDiagram);
	        } else {
				this.yearSetDiagram.resetView();
				ChartRenderer.render(setDiagramView,
						this.yearSetDiagram);
	        }
	    } else {
			if( riseMode ) {
				this.monthRiseDiagram.resetView();
				ChartRenderer.render(riseDiagramView,
						this.monthRiseDiagram);
	        } else {
				this.monthSetDiagram.resetView();
				ChartRenderer.render(setDiagramView,
						this.monthSetDiagram);
	        }
	    }
	}

	/**
	 * Called at the start of every refreshData, so the today button's blink always matches the
	 * selected date.
	 */
	void refreshView() {
		progressLayout.setVisibility(View.VISIBLE);
		todayButton.setEnabled( true );
		
		if (isDateChanged())
			startBlinkAnimation();
		else {
			todayButton.clearAnimation();	
			todayButton.setImageResource(R.drawable.today_button);
		}

	}

	/**
	 * forceUpdate clears every list before computing. Without it, only shown bodies whose lists
	 * are empty are computed, and shown bodies that already have data are left as they are. In
	 * both cases the active chart is redrawn at the end, even when no body is shown.
	 */
	void refreshData( boolean forceUpdate ) {
		refreshView();
		
		if( forceUpdate ) {
			dataViewModel.getSunData().clear();
			dataViewModel.getMoonData().clear();
			dataViewModel.getMercuryData().clear();
			dataViewModel.getVenusData().clear();
			dataViewModel.getMarsData().clear();
			dataViewModel.getJupiterData().clear();
			dataViewModel.getSaturnData().clear();
			dataViewModel.getUranusData().clear();
			dataViewModel.getNeptuneData().clear();
			dataViewModel.getPlutoData().clear();
		}
		
		if ( AppSettings.showSun || AppSettings.showMoon
				|| AppSettings.showMercury || AppSettings.showVenus
				|| AppSettings.showMars || AppSettings.showJupiter
				|| AppSettings.showSaturn || AppSettings.showUranus
				|| AppSettings.showNeptune || AppSettings.showPluto )	{
			
			if( forceUpdate ||
					( AppSettings.showSun && dataViewModel.getSunData().isEmpty() ) ||
					( AppSettings.showMoon && dataViewModel.getMoonData().isEmpty() ) ||
					( AppSettings.showMercury && dataViewModel.getMercuryData().isEmpty()) ||
					( AppSettings.showVenus && dataViewModel.getVenusData().isEmpty()) ||
					( AppSettings.showMars && dataViewModel.getMarsData().isEmpty()) ||
					( AppSettings.showJupiter && dataViewModel.getJupiterData().isEmpty()) ||
					( AppSettings.showSaturn && dataViewModel.getSaturnData().isEmpty()) ||
					( AppSettings.showUranus && dataViewModel.getUranusData().isEmpty()) ||
					( AppSettings.showNeptune && dataViewModel.getNeptuneData().isEmpty()) ||
					( AppSettings.showPluto && dataViewModel.getPlutoData().isEmpty())) {

				Calendar c = Calendar.getInstance();

				// The range starts on day 1 at 12:00, in January for year mode or the selected
				// month for month mode. The end is one year or one month later.
				DateFields start = new DateFields();
				start.year = selectedYear;
				start.day = 1;
				start.month = (diagramMode == YEAR_MODE) ?
						0 : selectedMonth - 1;
				start.hour = 12;
				start.minute = 0;
				start.second = 0;

				DateFields end = new DateFields(start);
				if (diagramMode == YEAR_MODE)
					end.year = end.year + 1;
				else
					end.addMonths(1);

				// These two objects are reused for every body and every day in computeRiseSet.
				EclipticCoords eclCoords = new EclipticCoords();
				EquatorialCoords eqCoords = new EquatorialCoords();

				// if true - we shall add new objects
				boolean add_sun = dataViewModel.getSunData().isEmpty();
				boolean add_moon = dataViewModel.getMoonData().isEmpty();
				boolean add_mercury = dataViewModel.getMercuryData().isEmpty();
				boolean add_venus = dataViewModel.getVenusData().isEmpty();
				boolean add_mars = dataViewModel.getMarsData().isEmpty();
				boolean add_jupiter = dataViewModel.getJupiterData().isEmpty();
				boolean add_saturn = dataViewModel.getSaturnData().isEmpty();
				boolean add_uranus = dataViewModel.getUranusData().isEmpty();
				boolean add_neptune = dataViewModel.getNeptuneData().isEmpty();
				boolean add_pluto = dataViewModel.getPlutoData().isEmpty();

				// One calculator per body, made once and reused for every day.
				SunCalc sc = new SunCalc();
				MoonCalc mc = new MoonCalc();
				MercuryCalc mercuryCalc = new MercuryCalc();
				VenusCalc venusCalc = new VenusCalc();
				MarsCalc marsCalc = new MarsCalc();
				JupiterCalc jupiterCalc = new JupiterCalc();
				SaturnCalc saturnCalc = new SaturnCalc();
				UranusCalc uranusCalc = new UranusCalc();
				NeptuneCalc neptuneCalc = new NeptuneCalc();
				PlutoCalc plutoCalc = new PlutoCalc();

				// The loop runs while start's ordinal is not larger than end's, so the day whose
				// ordinal equals end's is computed as well.
				while (start.toOrdinal() <= end.toOrdinal()) {
					// The calendar is set to local midnight of the current day; its time zone
					// offset at that moment is used to shift the day value below.
					c.set(start.year, start.month, start.day, 0, 0, 0);
					c.set(Calendar.MILLISECOND, 0);

					// JulianDate takes a 1-based month, so start.month (0-based) is increased by
					// one. The time zone offset divided by 24 is then subtracted, so the value
					// passed on corresponds to the local day.
					double j2k = JulianDate.toJulianDay(start.year, start.month + 1, start.day) -
							AstroUtils.getTimeZoneOffset(c.getTimeInMillis()) / 24;

					if (AppSettings.showSun && (forceUpdate || add_sun) ) {
						// The entry is added to the list before computeRiseSet fills its position.
						// If computing throws for the Moon, the entry is already in the list.
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getSunData().add(dE);
						computeRiseSet( sc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showMoon && (forceUpdate || add_moon) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getMoonData().add(dE);
						computeRiseSet( mc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showMercury && (forceUpdate || add_mercury) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getMercuryData().add(dE);
						computeRiseSet( mercuryCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showVenus && (forceUpdate || add_venus) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getVenusData().add(dE);
						computeRiseSet( venusCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showMars && (forceUpdate || add_mars) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getMarsData().add(dE);
						computeRiseSet( marsCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showJupiter && (forceUpdate || add_jupiter) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getJupiterData().add(dE);
						computeRiseSet( jupiterCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showSaturn && (forceUpdate || add_saturn) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getSaturnData().add(dE);
						computeRiseSet( saturnCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showUranus && (forceUpdate || add_uranus) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getUranusData().add(dE);
						computeRiseSet( uranusCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showNeptune && (forceUpdate || add_neptune) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getNeptuneData().add(dE);
						computeRiseSet( neptuneCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					if (AppSettings.showPluto && (forceUpdate || add_pluto) ) {
						DataEntry dE = new DataEntry();
						dE.date = new DateFields(start);
						dE.date.hour = 0;
						dE.position = new PlanetPosition();
						dataViewModel.getPlutoData().add(dE);
						computeRiseSet( plutoCalc, j2k,
								dE.position, eclCoords, eqCoords );
					}

					start.addDays(1);
				}
			}
		}

		// Only the chart matching the current mode and direction receives the data and is drawn.
		if ( diagramMode == YEAR_MODE ) {
			if( riseMode )
				updateDiagram( yearRiseDiagram, riseDiagramView );
			else
				updateDiagram( yearSetDiagram, setDiagramView );
		} else {
			if( riseMode )
				updateDiagram( monthRiseDiagram, riseDiagramView );
			else
				updateDiagram( monthSetDiagram, setDiagramView );
		}
	}

	/**
	 * Copies the current show flags and the ViewModel list references into the chart, then renders
	 * it into the given image view.
	 */
	private void updateDiagram( ChartModel cm, ImageView iv ) {
		cm.setShowMoon(AppSettings.showMoon);
		cm.setShowSun(AppSettings.showSun);
		cm.setShowMercury(AppSettings.showMercury);
		cm.setShowVenus(AppSettings.showVenus);
		cm.setShowMars(AppSettings.showMars);
		cm.setShowJupiter(AppSettings.showJupiter);
		cm.setShowSaturn(AppSettings.showSaturn);
		cm.setShowUranus(AppSettings.showUranus);
		cm.setShowNeptune(AppSettings.showNeptune);
		cm.setShowPluto(AppSettings.showPluto);

		cm.setSunData( dataViewModel.getSunData() );
		cm.setMoonData( dataViewModel.getMoonData() );
		cm.setMercuryData( dataViewModel.getMercuryData() );
		cm.setVenusData( dataViewModel.getVenusData() );
		cm.setMarsData( dataViewModel.getMarsData() );
		cm.setJupiterData( dataViewModel.getJupiterData() );
		cm.setSaturnData( dataViewModel.getSaturnData() );
		cm.setUranusData( dataViewModel.getUranusData() );
		cm.setNeptuneData( dataViewModel.getNeptuneData() );
		cm.setPlutoData( dataViewModel.getPlutoData() );

		ChartRenderer.render( iv, cm );
	}
	
	/**
	 * Year charts are given -1 as the month; month charts get the 1-based selectedMonth. Only the
	 * active chart's date is set.
	 */
	private void setDiagramDate( int year, int month )	{
		if( diagramMode == YEAR_MODE )	{
			if( riseMode )
				this.yearRiseDiagram.setDate(year, -1);
			else
				this.yearSetDiagram.setDate(year, -1);
		}
		else	{
			if( riseMode )
				this.monthRiseDiagram.setDate(year, month);
			else
				this.monthSetDiagram.setDate(year, month);
		}
	}

	/**
	 * Stores the latitude and shows it, formatted by AngleFormatter, on the location label that
	 * also opens the location menu.
	 */
	private void setLatitude( double lat ){
		latitude = lat;
		String locStr = AngleFormatter.formatLatitude( this, latitude,
                true, false );

		locationText.setText(locStr);
	}

	@Override
	public void onRecentLocationSelected(int which) {
		// An index with no stored location returns null and changes nothing; otherwise its
		// latitude is applied and every list is recomputed.
		PlanetInfo pi = LocationRepository.getLocation( which );
		if ( pi != null ) {
			setLatitude( pi.latitude );
			refreshData(true);
		}
	}
}
