/*
 * Shows the planets from Mercury to Pluto in an orbit view for a chosen local date and time, and
 * lets the user step or pick that time and zoom the view. onCreate wires the views, popups and one
 * ephemeris calculator per body, and sets the time from saved state, intent extras or the current
 * clock. Clicks and the date and time pickers change localTime, and the seek bar changes
 * scaleFactor. Each change ends in refreshPositions, which turns localTime into Julian centuries
 * from J2000. It then fills the position and orbit-element fields, scales them against Neptune's
 * aphelion and hands them to OrbitView for rendering.
 */
package com.selverel.android.moon_phase.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.LayoutUtils;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.TimeSettings;
import com.selverel.android.moon_phase.calc.BodyState;
import com.selverel.android.moon_phase.calc.EarthEphemeris;
import com.selverel.android.moon_phase.calc.JulianDate;
import com.selverel.android.moon_phase.calc.JupiterEphemeris;
import com.selverel.android.moon_phase.calc.MarsEphemeris;
import com.selverel.android.moon_phase.calc.MercuryEphemeris;
import com.selverel.android.moon_phase.calc.NeptuneEphemeris;
import com.selverel.android.moon_phase.calc.PlutoEphemeris;
import com.selverel.android.moon_phase.calc.SaturnEphemeris;
import com.selverel.android.moon_phase.calc.UranusEphemeris;
import com.selverel.android.moon_phase.calc.VenusEphemeris;
import com.selverel.android.moon_phase.calc.orbit.OrbitElements;
import com.selverel.android.moon_phase.dialogs.DatePickerFragment;
import com.selverel.android.moon_phase.dialogs.TimePickerFragment;
import com.selverel.android.moon_phase.opengl.OrbitView;
import com.selverel.android.moon_phase.util.ListItem;
import com.selverel.android.moon_phase.util.LocalDateTime;
import com.selverel.android.moon_phase.util.PopupList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity itself is the click listener for every control and the seek bar listener, so
 * onClick and onProgressChanged are the only entry points for user changes.
 */
public class SolarSystemActivity extends a.a.a.a.p implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private MercuryEphemeris mercuryCalc;
	private VenusEphemeris venusCalc;
	private EarthEphemeris earthCalc;
	private MarsEphemeris marsCalc;
	private JupiterEphemeris jupiterCalc;
	private SaturnEphemeris saturnCalc;
	private UranusEphemeris uranusCalc;
	private NeptuneEphemeris neptuneCalc;
	private PlutoEphemeris plutoCalc;
	
	/**
	 * Month is zero-based, as Calendar.MONTH and the date picker give it; refreshPositions adds
	 * one before the Julian date is computed. Null until onCreate, so no handler may run earlier.
	 */
	LocalDateTime localTime = null;
	
	/**
	 * Latest spherical positions, replaced only on a full recomputation and read again on every
	 * refresh to rescale.
	 */
	BodyState mercuryState;
	BodyState venusState;
	BodyState earthState;
	BodyState marsState;
	BodyState jupiterState;
	BodyState saturnState;
	BodyState uranusState;
	BodyState neptuneState;
	BodyState plutoState;
	
	/**
	 * Allocated once in onCreate and filled in place by each calcOrbitElements call; neptuneOrbit
	 * also sets the scale for every body.
	 */
	private OrbitElements mercuryOrbit;
	private OrbitElements venusOrbit;
	private OrbitElements earthOrbit;
	private OrbitElements marsOrbit;
	private OrbitElements jupiterOrbit;
	private OrbitElements saturnOrbit;
	private OrbitElements uranusOrbit;
	OrbitElements neptuneOrbit;
	private OrbitElements plutoOrbit;
	
	private PopupList planetPopup;
	private PopupList optionsPopup;
	
	/**
	 * Ranges from 1 at progress 0 to 50 at progress 490; a body at Neptune's aphelion distance is
	 * drawn at this distance.
	 */
	double scaleFactor;
	
	OrbitView orbitView;
	private TableLayout headerTable;
	private TableLayout footerTable;
	
	LinearLayout mainLayout;
	private TextView dateView;
	private TextView timeView;
	SeekBar scaleBar;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	
	/**
	 * Time of the last refreshPositions call of any kind, used to throttle recomputation during
	 * zooming.
	 */
	private long lastRefreshMillis = 0;
	
	private final double baseScale = 1.0;
	/**
	 * Upper bound of the seek bar; onProgressChanged divides progress by it through
	 * scaleMaxSecond.
	 */
	private final int scaleMax = 490;
	private final int scaleMaxSecond = scaleMax;	
	private final int scaleMaxThird = scaleMax;	
	private final int scaleStep466 = 466;	
	private final int scaleStep407 = 407;	
	private final int scaleStep251 = 251;	
	private final int scaleStep171 = 171;	
	private final int scaleStep93 = 93;	
	private final int scaleStep41 = 41;
	private final int scaleMin = 0;	
	
	/**
	 * Cleared while onCreate sets the seek bar in code, so onProgressChanged does not refresh
	 * before the views and calculators exist.
	 */
	private boolean progressListening = true;
	
	/**
	 * The picker listeners are built here, before onCreate, so both picker helpers can attach them
	 * whenever a picker is shown.
	 */
	public SolarSystemActivity()
	{
		dateSetListener = new DateSetHandler(this);
		timeSetListener = new TimeSetHandler(this);
	}


	/**
	 * Scales a copy of raw, so raw itself is unchanged. The factor is scaleFactor divided by the
	 * aphelion a(1+e) of the given orbit; with a = 30, e = 0.01 and scaleFactor 2, a body 30.3 AU
	 * out lands at distance 2. The result is then added as a trail point.
	 */
	private void placeBodyScaled(double scaleFactor, BodyState raw, OrbitElements orbit) {
	    double orbitSpanAu = orbit.semiMajorAxis * ((double) 1 + orbit.eccentricity);
	    double dScaled = raw.distance * scaleFactor / orbitSpanAu;
	    BodyState scaled = new BodyState();
	    scaled.copyFrom(raw);
	    scaled.distance = dScaled;
	    scaled.toCartesian();
	    orbitView.addTrailPoint(scaled, 10);
	}
    
    /**
     * Writes the picked date into localTime and keeps the time of day; the month arrives
     * zero-based and is stored as is.
     */
    private class DateSetHandler implements DatePickerDialog.OnDateSetListener 
	{
	    SolarSystemActivity ma;
	    public DateSetHandler(SolarSystemActivity ma)
	    {
	        this.ma = ma; 
	    }    
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			ma.localTime.year = year;
			ma.localTime.month = month;
			ma.localTime.day = day;
			
			// false forces a full recomputation regardless of the 10 second throttle.
			ma.refreshPositions(false);
		}
	    
	};	
	
	private class TimeSetHandler implements TimePickerDialog.OnTimeSetListener 
	{
		SolarSystemActivity ma;
	    public TimeSetHandler(SolarSystemActivity ma)
	    {
	        this.ma = ma; 
	    }    
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int min) {
			// Seconds are reset to zero because the time picker yields only hours and minutes.
			ma.localTime.hour = hourOfDay;
			ma.localTime.minute = min;
			ma.localTime.second = 0;
			
			ma.refreshPositions(false);
		}   
	};	
	
	TimePickerDialog.OnTimeSetListener timeSetListener; 
	DatePickerDialog.OnDateSetListener dateSetListener; 
	
    private void showTimePicker(int h, int m)
    {
        TimePickerFragment newFragment = new TimePickerFragment();
        
        Bundle args = new Bundle();
        args.putInt("hour", h);
        args.putInt("min", m);
        newFragment.g(args);        
        newFragment.setOnTimeSetListener(timeSetListener);
        newFragment.a(f(), "Time Picker");
    }
    
    private void showDatePicker(int y, int m, int d)
    {
        DatePickerFragment newFragment = new DatePickerFragment();
        
        Bundle args = new Bundle();
        args.putInt("year", y);
        args.putInt("month", m);
        args.putInt("day", d);
        newFragment.g(args);        
        newFragment.setOnDateSetListener(dateSetListener);

        newFragment.a(f(), "Date Picker");
    }	
	
    /**
     * Starts a chain of TrailRunnable tasks on a Handler bound to the calling thread's looper. The
     * progress read here is the value each run compares with savedScaleBarValue.
     */
    private void scheduleTrail(final int savedScaleBarValue, final BodyState bs)
    {
    	final Handler handler = new Handler();
    	// schedule task
    	final int scaleBarValue = scaleBar.getProgress();    
    	// The trail works on its own copy, so later changes to the caller's BodyState do not move
    	// the trail.
    	BodyState bsp = new BodyState();
    	bsp.copyFrom(bs);
    	handler.postDelayed(this.new TrailRunnable(scaleBarValue, savedScaleBarValue, handler, bsp), 1);  
    }
    
    
    private void initOptionsPopup()
    {
    	optionsPopup = new PopupList(this);

    	AppSettings.fillOptionsPopup(this, optionsPopup, true); 
    }
    
    private void initPlanetPopup()
    {
    	planetPopup = new PopupList(this);
 
       	ListItem liMercury = new ListItem(2, "  " + getResources().getString(R.string.mercury), null);
    	ListItem liVenus = new ListItem(3, "  " + getResources().getString(R.string.venus), null);
    	ListItem liEart = new ListItem(4, "  " + getResources().getString(R.string.earth), null);
    	ListItem liMars = new ListItem(5, "  " + getResources().getString(R.string.mars), null);
    	ListItem liJupiter = new ListItem(6, "  " + getResources().getString(R.string.jupiter), null);
    	ListItem liSaturn = new ListItem(7, "  " + getResources().getString(R.string.saturn), null);
    	ListItem liUranus = new ListItem(8, "  " + getResources().getString(R.string.uranus), null);
    	ListItem liNeptune = new ListItem(9, "  " + getResources().getString(R.string.neptune), null);
    	ListItem liPluto = new ListItem(10, "  " + getResources().getString(R.string.pluto), null);
  
    	planetPopup.addItem(liMercury, R.drawable.fndmercury, true);
    	planetPopup.addItem(liVenus, R.drawable.fndvenus, true);
    	planetPopup.addItem(liEart, R.drawable.fndearth, true);
    	planetPopup.addItem(liMars, R.drawable.fndmars, true);
    	planetPopup.addItem(liJupiter, R.drawable.fndjupiter, true);
    	planetPopup.addItem(liSaturn, R.drawable.fndsaturn, true);
    	planetPopup.addItem(liUranus, R.drawable.fnduranus, true);
    	planetPopup.addItem(liNeptune, R.drawable.fndneptune, true);
    	planetPopup.addItem(liPluto, R.drawable.fndpluto, true);
        
    	planetPopup.setListener(new PlanetSelectListener(this));    

    }
    
	final void updateHeaderWidth()
	{
    	// Only landscape resizes the tables, giving header and footer the same width; in portrait
    	// their layout widths stay as inflated.
    	if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )    		
    	{
    		int headerWidth = LayoutUtils.getHeaderWidth((Context) this);
    		footerTable.getLayoutParams().width = headerWidth;
    		headerTable.getLayoutParams().width = headerWidth;
    	}
	}	
    
	/**
	 * With needSkipSeconds false, positions are always recomputed. With true, they are recomputed
	 * only when more than 10 s passed since the previous call; otherwise the cached states are
	 * just rescaled with the current scaleFactor.
	 */
	public void refreshPositions(boolean needSkipSeconds)
	{
		// Because lastRefreshMillis is set on every call, a run of calls less than 10 s apart
		// keeps using the cached states.
		if(!needSkipSeconds || 
			System.currentTimeMillis() - lastRefreshMillis > 10000)
		{
			double jd;
			
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			dateView.setText(dateFormat.format(localTime.getTimeInMillis()) + " ");
			timeView.setText(timeFormat.format(localTime.getTimeInMillis()));
			
			// Month is shifted from zero-based to the 1-12 range here.
			jd = JulianDate.modifiedJulianDate(localTime.year, localTime.month + 1, localTime.day, localTime.hour, localTime.minute, localTime.second);
			// jd must be GMT but we have local date/time
			jd -= TimeSettings.gmtOffset/24.0;  // shift by the GMT offset in hours
			// With gmtOffset 3 the previous line subtracts 0.125 day; the value is converted by
			// toTerrestrialTime before any ephemeris call.
			jd = JulianDate.toTerrestrialTime(jd);
			
			double du = 36525.0;  // JD interval corresponding to one Julian century
	    	double df = 51544.50;  // epoch J2000.0 as a modified Julian date
			// Turns days into Julian centuries from J2000: MJD 51544.5 gives 0 and MJD 88069.5
			// gives 1.0.
			jd = (jd - df)/du; 
			dateView.invalidate();
			timeView.invalidate();		
			
			// For each body, the position is converted to spherical form so its distance field can
			// be scaled below, and its orbit elements are refilled for the same instant.
			neptuneState = neptuneCalc.getPosition(jd);
			neptuneState.toSpherical();
			neptuneCalc.calcOrbitElements(jd, neptuneOrbit);
			mercuryState = mercuryCalc.getPosition(jd);
			mercuryState.toSpherical();
			mercuryCalc.calcOrbitElements(jd, mercuryOrbit);
			venusState = venusCalc.getPosition(jd);
			venusState.toSpherical();
			venusCalc.calcOrbitElements(jd, venusOrbit);
			plutoState = plutoCalc.getPosition(jd);
			plutoState.toSpherical();
			plutoCalc.calcOrbitElements(jd, plutoOrbit);
			earthState = earthCalc.getPosition(jd);
			earthState.toSpherical();
			earthCalc.calcOrbitElements(jd, earthOrbit);
			marsState = marsCalc.getPosition(jd);
			marsState.toSpherical();
			marsCalc.calcOrbitElements(jd, marsOrbit);
			jupiterState = jupiterCalc.getPosition(jd);
			jupiterState.toSpherical();
			jupiterCalc.calcOrbitElements(jd, jupiterOrbit);
			saturnState = saturnCalc.getPosition(jd);
			saturnState.toSpherical();
			saturnCalc.calcOrbitElements(jd, saturnOrbit);
			uranusState = uranusCalc.getPosition(jd);
			uranusState.toSpherical();
			uranusCalc.calcOrbitElements(jd, uranusOrbit);	
		}
        // Set even when no recomputation happened, so the throttle counts from the most recent
        // call.
        lastRefreshMillis = System.currentTimeMillis();		
		
    	BodyState scaled = new BodyState();
    	
    	// scale all distances relative to the aphelion of the neptune orbit
    	double orbitSpanAu = neptuneOrbit.semiMajorAxis * ((double) 1 + neptuneOrbit.eccentricity);
    	// Example: a = 30, e = 0.01 gives a span of 30.3, so with scaleFactor 1 a body at 30.3 AU
    	// is drawn at 1.0 and one at 1 AU at about 0.033.
    	double scale = scaleFactor/orbitSpanAu;
    	
		// One scratch BodyState is reused for all bodies: copy the state, replace its distance
		// with the scaled one, rebuild Cartesian coordinates, pass it on with the scale and the
		// orbit.
		double neptuneScaledDst = neptuneState.distance * scale;
    	scaled.copyFrom(neptuneState);
		scaled.distance = neptuneScaledDst;
		scaled.toCartesian();    	
		orbitView.setNeptune(scaled, scale, neptuneOrbit);
		
		double dScaledMe = mercuryState.distance * scale;
		scaled.copyFrom(mercuryState);
		scaled.distance = dScaledMe;
		scaled.toCartesian();
	    orbitView.setMercury(scaled, scale, mercuryOrbit);
		
		double dScaledVe = venusState.distance * scale;
	    scaled.copyFrom(venusState);
	    scaled.distance = dScaledVe;
	    scaled.toCartesian();
	    orbitView.setVenus(scaled, scale, venusOrbit);
	    
	    double dScaledPl = plutoState.distance * scale;
	    scaled.copyFrom(plutoState);
	    scaled.distance = dScaledPl;
	    scaled.toCartesian();
	    orbitView.setPluto(scaled, scale, plutoOrbit);
		
	    double dScaledEa = earthState.distance * scale;
	    scaled.copyFrom(earthState);
	    scaled.distance = dScaledEa;
	    scaled.toCartesian();
	    orbitView.setEarth(scaled, scale, earthOrbit);
	    
	    double dScaledMa = marsState.distance * scale;
	    scaled.copyFrom(marsState);
	    scaled.distance = dScaledMa;
	    scaled.toCartesian();
	    orbitView.setMars(scaled, scale, marsOrbit);
	    
	    double dScaledJu = jupiterState.distance * scale;
	    scaled.copyFrom(jupiterState);
	    scaled.distance = dScaledJu;
	    scaled.toCartesian();
	    orbitView.setJupiter(scaled, scale, jupiterOrbit);
	    
	    double dScaledSa = saturnState.distance * scale;
	    scaled.copyFrom(saturnState);
	    scaled.distance = dScaledSa;
	    scaled.toCartesian();
	    orbitView.setSaturn(scaled, scale, saturnOrbit);
	    
	    double dScaledUr = uranusState.distance * scale;
	    scaled.copyFrom(uranusState);
	    scaled.distance = dScaledUr;
	    scaled.toCartesian();
	    orbitView.setUranus(scaled, scale, uranusOrbit);
	    
		// The Sun is given a freshly constructed BodyState, then one render of the updated scene
		// is requested.
		BodyState bs = new BodyState();
		orbitView.setSun(bs);
		orbitView.requestRender();
	}
	/**
	 * Each run adds one trail point, then reposts a new instance that carries the progress read at
	 * repost time. The chain ends on the first run whose captured progress differs from the saved
	 * value.
	 */
	private class TrailRunnable implements Runnable 
	{
		int curScaleBarValue;
		int savedScaleBarValue;
		Handler h;
		BodyState bs;
		public TrailRunnable(int scaleBarValue, int savedScaleBarValue, Handler h, BodyState bs)
		{
			this.curScaleBarValue = scaleBarValue;
			this.savedScaleBarValue = savedScaleBarValue;
			this.h = h;
			this.bs = bs;
		}
		
		@Override
		public void run() {
			// continue only while the scale bar stays at the saved value
			if (this.savedScaleBarValue == this.curScaleBarValue) 
			{
				// Scaled against Neptune's orbit, as refreshPositions scales the planets.
				placeBodyScaled(scaleFactor, bs, neptuneOrbit);
				h.postDelayed(new TrailRunnable(scaleBar.getProgress(), savedScaleBarValue, h, bs), 1);
			}
		}
		
	}
	
    @Override
    public void onClick(View v) {
        // dispatch by the id of the clicked view
        switch(v.getId()) {
            // Day and hour steps change localTime through its add methods and then force a full
            // refresh.
            case R.id.ibPrevDay:
            	localTime.addDays(-1);
            	refreshPositions(false);
                break;
            // Tapping the date text and the go-to-date control both open the date picker at the
            // current localTime date.
            case R.id.tCurDate:
            case R.id.tvGo2Date:
            	showDatePicker(localTime.year, localTime.month, localTime.day);
            	break;
            case R.id.ibNextDay:
            	localTime.addDays(1);
            	refreshPositions(false);
            	break;
            case R.id.tvNow:
            {
            	Calendar c = Calendar.getInstance();
            	
            	localTime.year = c.get(Calendar.YEAR);
            	localTime.month = c.get(Calendar.MONTH);
            	localTime.day = c.get(Calendar.DAY_OF_MONTH);
            	localTime.hour = c.get(Calendar.HOUR_OF_DAY);
            	localTime.minute = c.get(Calendar.MINUTE);
	            // Milliseconds round to the nearest second: 499 ms adds 0 and 500 ms adds 1.
	            localTime.second = c.get(Calendar.SECOND) + (c.get(Calendar.MILLISECOND) + 500) / 1000;
            	
            	refreshPositions(false);		
            	break;	
            }
            case R.id.ibHourMinus:
            	localTime.addHours(-1);
            	refreshPositions(false);		
            	break; 
            case R.id.tCurTime:
            	showTimePicker(localTime.hour, localTime.minute);
            	break;
            case R.id.ibHourPlus:
            	localTime.addHours(1);
            	refreshPositions(false);		
            	break;  
            case R.id.ivOptions:
            	optionsPopup.show(v, 0);
            	break;
            case R.id.tvFind:
            	planetPopup.show(v, 0);
            	break;
        }
    }
    
	/**
	 * Builds all state before any refresh can run: body states, orbit objects and views first,
	 * then listeners, popups, calculators, localTime and the orbit view. The first refresh comes
	 * from onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solar_system);	
		
		// Matches seek bar progress 0, since exp(0) is 1.
		scaleFactor = baseScale;
		
		mercuryState = new BodyState();
		venusState = new BodyState();
		earthState = new BodyState();
		marsState = new BodyState();
		jupiterState = new BodyState();
		saturnState = new BodyState();
		uranusState = new BodyState();
		neptuneState = new BodyState();
		plutoState = new BodyState();
		
		mercuryOrbit = new OrbitElements();
		venusOrbit = new OrbitElements();
		earthOrbit = new OrbitElements();
		marsOrbit = new OrbitElements();
		jupiterOrbit = new OrbitElements();
		saturnOrbit = new OrbitElements();
		uranusOrbit = new OrbitElements();
		neptuneOrbit = new OrbitElements();
		plutoOrbit = new OrbitElements();

	    ImageButton ibPrevDay, ibNextDay, ibHourPlus, ibHourMinus;
	    TextView tvNow, tvGo2Date, tvFind;
	    ImageView ivOptions;

	    dateView = (TextView) findViewById(R.id.tCurDate);
        timeView = (TextView) findViewById(R.id.tCurTime);
        scaleBar = (SeekBar) findViewById(R.id.sBScale);
        scaleBar.setMax(scaleMax);
        // setProgress can call onProgressChanged, which would call refreshPositions while the
        // formats, calculators and localTime are still null.
        progressListening = false;
        scaleBar.setProgress(scaleMin);
        progressListening = true;    
        
        ibPrevDay = (ImageButton) findViewById(R.id.ibPrevDay);
        ibNextDay = (ImageButton) findViewById(R.id.ibNextDay);
        ibHourPlus = (ImageButton) findViewById(R.id.ibHourPlus);
        ibHourMinus = (ImageButton) findViewById(R.id.ibHourMinus);
        tvNow = (TextView) findViewById(R.id.tvNow);
        tvGo2Date = (TextView) findViewById(R.id.tvGo2Date);
        tvFind = (TextView) findViewById(R.id.tvFind);
        ivOptions = (ImageView) findViewById(R.id.ivOptions);
        mainLayout = (LinearLayout) findViewById(R.id.loMain);        
        headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
        footerTable = (TableLayout) findViewById(R.id.tlFooterTable);
        
	    // Date and time formats follow the device locale; refreshPositions sets their time zone on
	    // each full refresh.
	    dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

		
        // The activity is the listener so pass in 'this'
        scaleBar.setOnSeekBarChangeListener(this);
        ibPrevDay.setOnClickListener(this);
        ibNextDay.setOnClickListener(this);
        ibHourMinus.setOnClickListener(this);
        ibHourPlus.setOnClickListener(this);	        
        tvNow.setOnClickListener(this);
        tvGo2Date.setOnClickListener(this);
        tvFind.setOnClickListener(this);
	    dateView.setOnClickListener(this);
	    timeView.setOnClickListener(this); 
	    ivOptions.setOnClickListener(this);
	    
        initPlanetPopup();
        initOptionsPopup();
       
        mercuryCalc = new MercuryEphemeris();
        venusCalc = new VenusEphemeris();
        earthCalc = new EarthEphemeris();
        marsCalc = new MarsEphemeris();
        jupiterCalc = new JupiterEphemeris();
        saturnCalc = new SaturnEphemeris();
        uranusCalc = new UranusEphemeris();
        neptuneCalc = new NeptuneEphemeris();
        plutoCalc = new PlutoEphemeris();
        
        
		// Starts at the current clock, which also serves as the default for every key read below.
		localTime = new LocalDateTime(Calendar.getInstance());
        
        
		// Saved instance state wins over intent extras, so a recreated activity keeps the user's
		// chosen time rather than the launch time.
		if (savedInstanceState != null) 
		{		
	        localTime.year = savedInstanceState.getInt("yearLocal", localTime.year);
	        localTime.month = savedInstanceState.getInt("monthLocal", localTime.month);
	        localTime.day = savedInstanceState.getInt("dayLocal", localTime.day);
	        localTime.hour = savedInstanceState.getInt("hourLocal", localTime.hour);
	        localTime.minute = savedInstanceState.getInt("minLocal", localTime.minute);
	        localTime.second = savedInstanceState.getInt("secLocal", localTime.second);        
		}
		else
		{	
	    	// Extras are removed after reading, so they are applied only once per intent.
	    	Bundle extras = getIntent().getExtras();
	    	if(extras != null) 
	    	{
	    		// date and time passed by the calling activity
	    		localTime.year = extras.getInt("year_local", localTime.year);
	    		localTime.month = extras.getInt("month_local", localTime.month);
	    		localTime.day = extras.getInt("day_local", localTime.day);  
	    		localTime.hour = extras.getInt("hour_local", localTime.hour);
	    		localTime.minute = extras.getInt("min_local", localTime.minute);
	    		localTime.second = extras.getInt("sec_local", localTime.second); 
	            // remove the extras once they are read
	            getIntent().removeExtra("year_local");
	            getIntent().removeExtra("month_local");
	            getIntent().removeExtra("day_local");
	            getIntent().removeExtra("hour_local");
	            getIntent().removeExtra("min_local");
	            getIntent().removeExtra("sec_local");  
		    }
		}

		// Preferences are loaded before the orbit view is built, since firstShowOrbitView is read
		// right after.
		AppSettings.loadPreferences(this);
		
	    // The orbit view is created in code and added to the glLayout container rather than
	    // inflated from the layout.
	    orbitView = new OrbitView(this);
	    LinearLayout ll = (LinearLayout) findViewById(R.id.glLayout);
	    ll.addView(orbitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    
	    // The rotate hint is shown on first use only; the flag is written back at once.
	    if(AppSettings.firstShowOrbitView)
	    {
	    	AppSettings.showInfoDialog(this, getString(R.string.info), getString(R.string.inf_rotate_orbits));
	    	
	    	AppSettings.firstShowOrbitView = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// commit writes synchronously, so the flag is stored before the next lines run.
			prefs.edit().putBoolean("firstShowOrbitView", AppSettings.firstShowOrbitView).commit();	    	  
	    }
	    
	    mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        
	}

	/**
	 * The orbit view is paused along with the activity.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		orbitView.onPause();
	}

	/**
	 * Maps progress exponentially to a scale factor from 1 to 50 and refreshes with the throttle
	 * on, so dragging mostly rescales cached positions.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		if(progressListening)
		{
			double d = 50.0;
			// Example: progress 245 of 490 gives exp(ln 50 / 2), about 7.07; 490 gives 50.
			double scaleFactorP = Math.exp(Math.log(d) * (double)progress/(double)scaleMaxSecond);
			
			// An unchanged factor skips the refresh and leaves the throttle timestamp untouched.
			if (scaleFactorP != scaleFactor)
			{
				scaleFactor = scaleFactorP;
	        	refreshPositions(true);				
			}
		}		
	}

	/**
	 * Settings are applied to the orbit view before it resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		orbitView.applySettings();
		orbitView.onResume();
	}

	/**
	 * Keys match those onCreate reads from savedInstanceState; the month is stored zero-based.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("yearLocal", localTime.year);
		savedInstanceState.putInt("monthLocal", localTime.month);
		savedInstanceState.putInt("dayLocal", localTime.day);
		savedInstanceState.putInt("hourLocal", localTime.hour);
		savedInstanceState.putInt("minLocal", localTime.minute);
		savedInstanceState.putInt("secLocal", localTime.second);        
	} 	
	
	
	/**
	 * Preferences are reloaded on every start, since they may have changed elsewhere, and
	 * positions are fully recomputed.
	 */
	@Override
	protected void onStart()
	{

		super.onStart();
		AppSettings.loadPreferences(this);
		refreshPositions(false);
	}

	/**
	 * Nothing happens on touch start or stop; zooming reacts only to progress changes.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

}
