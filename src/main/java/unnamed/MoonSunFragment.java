/*
 * Abstract fragment that shows moon and sun data and turns taps and callbacks into date changes
 * and refreshes. onCreate loads preferences and allocates the calculation buffers. onCreateView
 * inflates the layout, binds the views and registers listeners. onResume creates observerClock and
 * then calls the subclass's refreshData. updateRiseSet computes events for the day before and
 * after a date, merges them around the current moment, writes the neighbouring rise and set times
 * with their tags into the views, and posts a dial redraw. onClick reads those tags back to toast
 * how far away each event is.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

/**
 * Base fragment that renders both moon and sun related sections and wires UI interactions.
 */
public abstract class MoonSunFragment extends BaseFragment implements View.OnClickListener, ViewEventListener
{
    // -------------------------------------------------------------------------
    // Section 1: Fields
    // -------------------------------------------------------------------------
    public Vector32 sunPosition;
    public Vector3 sunState;
    public Vector3 moonState;
    /**
     * Passed to RiseSetEvent.collect together with the two day results; this class only allocates
     * it and never fills it.
     */
    public RiseSetResult sunRiseSet;
	/**
	 * Null until onResume runs. updateRiseSet reads its julianDate as the current moment and
	 * onClick reads its currentTime, so neither may run before the first resume.
	 */
	public EphemerisState observerClock;
	public SolarEphemeris ephemeris;
    public Vector3 moonPosition;
    public Vector32 moonVector;
    /**
     * Filled by updateRiseSet with the rise/set result for the day before the target date, for
     * whichever calculator is passed in.
     */
    public RiseSetResult sunEvents;
    /**
     * Filled by updateRiseSet with the rise/set result for the day after the target date, for
     * whichever calculator is passed in.
     */
    public RiseSetResult moonEvents;
    /**
     * Raw list of RiseSetEvent entries, rebuilt by RiseSetEvent.collect on each
     * updateRiseSet call.
     */
    public ArrayList eventList;
    public TextView riseCaption;
    public TextView setCaption;
    /**
     * Its tag holds the first neighbouring event time as a Double, or null when none was found;
     * onClick toasts only when the tag is non-null.
     */
    public TextView riseValue;
    /**
     * Its tag holds the second neighbouring event time, or null; read back by onClick the same way
     * as riseValue.
     */
    public TextView setValue;
    /**
     * Cleared on every updateRiseSet and filled with the "yesterday" text only when the shown
     * first event has dayOffset -1.
     */
    public TextView prevDayText;
    public TextView nextDayText;
    public TextView altitudeValue;
    public MoonPhase host;	
    public View rootView;
    public TextView azimuthValue;
    public TextView transitValue;
    public TextView zodiacValue;
    public TextView distanceValue;
    public TextView moonAgeValue;
    public ImageView moonImage;
    public ImageButton infoButton;
    public ImageView visibilityIcon;
    public ImageButton twilightButton;
    public ImageButton findOnSphereButton;
    public Double cachedLongitude;
    public Double cachedLatitude;
    public TextView geoValue;
    public LinearLayout geoLayout;
    public TextView phaseText;
    public TextView fractionText;
    public ImageView lastLocationsIcon;
    public MoonController moonModel;
    public FrameLayout embeddedContainer;
	public LinearLayout rootLayout;
	public TableLayout planetInfoTable;
    public ImageView curveView;
	/**
	 * Must be non-null before updateRiseSet, which writes the orientation, value, min, max and
	 * invert flag into it and then posts a redraw.
	 */
	public DialDrawable2 curveData;
    public TableLayout curveRiseSetTable;
    public boolean initialized;


// =========================================================================
    // Section 2: Static helpers
    // =========================================================================
	public static String formatRelativeTime( Context context, double currentTime, double targetTime )
	{
	    // Builds an "in … hours … min" text when targetTime is at or after currentTime and an "…
	    // ago" text otherwise. Both values are in the unit that MoonTimeUtil.centuriesToHours
	    // converts, so only their difference matters. Equal times give the future form with 0
	    // hours and 0 minutes.
	    String result = "";

	    if ( currentTime <= targetTime )
	    {
	        // Subtracting inside the future branch keeps the difference non-negative, so the int
	        // casts below truncate toward zero.
	        targetTime -= currentTime;

	        double totalHours = MoonTimeUtil.centuriesToHours( targetTime );
	        int wholeHours = (int) (totalHours);
	        double fractionalHours = totalHours - wholeHours;
	        // Minutes are truncated, not rounded: a gap of 2.999 hours gives 2 hours 59 minutes,
	        // and 2.75 hours gives 2 hours 45 minutes.
	        int minutes = (int) (fractionalHours * 60);

	        StringBuilder b = new StringBuilder();
	        b.append(context.getString( R.string.in )).append(" ");
	        b.append(wholeHours).append(" ").append(context.getString( R.string.hour_long )).append(" ");
	        b.append(minutes).append(" ");
	        // In this branch the minute word is not appended; the min_long resource is used as the
	        // format that wraps the builder instead.
	        result = MathUtils.formatWithResource( context, R.string.min_long, b );
	    }
	    else
	    {
	        // The operands are reversed so the past difference is also non-negative.
	        targetTime = currentTime - targetTime;

	        double totalHours = MoonTimeUtil.centuriesToHours( targetTime );
	        int wholeHours = (int) (totalHours);
	        double fractionalHours = totalHours - wholeHours;
	        int minutes = (int) (fractionalHours * 60);

	        StringBuilder b = new StringBuilder();
	        b.append(context.getString( R.string.ago_prefix )).append(" ");
	        b.append(wholeHours).append(" ").append(
	                context.getString( R.string.hour_long )).append(" ");
	        b.append(minutes).append(" ").append(context.getString( R.string.min_long )).append(" ");
	        // Unlike the future branch, this one appends the minute word itself and wraps the
	        // builder with the ago resource.
	        result = MathUtils.formatWithResource( context, R.string.ago, b );
	    }

	    return result;
	}

	/**
	 * Decides visibility from the range flags in eventResult, and falls back to the altitude only
	 * when neither hasRange nor wrapsMidnight is set. julianDay must use the same scale as
	 * rangeStart and rangeEnd.
	 */
	public static boolean isVisible(RiseSetResult eventResult, double julianDay, double altitudeRadians)
	{
	    boolean visible = true;

	    // With both flags set the object counts as visible inside [rangeStart, rangeEnd). A
	    // reversed range is read as wrapping: with rangeStart 0.9 and rangeEnd 0.2, julianDay 0.5
	    // falls in [0.2, 0.9) and is hidden, while 0.1 and 0.95 stay visible.
	    if ( eventResult.hasRange && eventResult.wrapsMidnight )
	    {
	        if ( (julianDay < eventResult.rangeStart) || (julianDay >= eventResult.rangeEnd) )
	        {
	            // When rangeStart is below rangeEnd, any time outside the interval is hidden.
	            if ( eventResult.rangeStart < eventResult.rangeEnd )
	            {
	                visible = false;
	            }
	            else  // rangeStart >= rangeEnd
	            {
	                if ( (julianDay >= eventResult.rangeEnd) &&
	                        (julianDay < eventResult.rangeStart) )
	                {
	                    visible = false;
	                }
	            }
	        }
	    }
	    else if ( eventResult.wrapsMidnight )
	    {
	        // With only wrapsMidnight set, times before rangeStart are hidden and every later time
	        // is visible.
	        if ( julianDay < eventResult.rangeStart )
	        {
	            visible = false;
	        }
	    }
	    else if ( eventResult.hasRange )
	    {
	        // With only hasRange set, times from rangeEnd onward are hidden.
	        if ( !(julianDay < eventResult.rangeEnd) )
	        {
	            visible = false;
	        }
	    }
	    else if ( !(altitudeRadians >= 0.13333333333333333) )
	    {
	        // No range information is available, so the object is visible only when
	        // altitudeRadians reaches the fixed threshold; NaN also ends up hidden because the
	        // comparison is negated.
	        visible = false;
	    }

	    return visible;
	}
	// =========================================================================
	// Section 3: Lifecycle
	// =========================================================================
	// Fragment lifecycle callback when it is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity baseActivity = getBaseActivity();
        // Preferences and settings are loaded before anything else so that MoonTimeUtil.longitude
        // and latitude are set before updateRiseSet reads them.
        AppUtils.loadPreferences( baseActivity );
        MoonTimeUtil.loadSettings( baseActivity, true );

        // The host activity is cast to both MoonController and MoonPhase, so it must be both or
        // creation throws ClassCastException.
        moonModel = (MoonController) getHostActivity();
        host = (MoonPhase)getHostActivity();   		
        // The calculation buffers are allocated once per fragment and reused. updateRiseSet passes
        // sunEvents and moonEvents to the calculators to fill instead of creating new results.
        ephemeris = new SolarEphemeris();
        sunState = new Vector3(0);
        moonState = new Vector3(0);
        sunPosition = new Vector32();
        moonPosition = new Vector3(0);
        moonVector = new Vector32();
        sunRiseSet = new RiseSetResult();
        sunEvents = new RiseSetResult();
        moonEvents = new RiseSetResult();
        eventList = new ArrayList();
        initialized = false;
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        rootView = inflater.inflate( R.layout.fragment_main_moon_sun, container, false );

        // bindViews must run first: applyTextAppearance and the listener calls below dereference
        // the fields it fills.
        bindViews();
        applyTextAppearance();

        // This fragment receives clicks for every registered view and dispatches on the view id in
        // onClick.
        infoButton.setOnClickListener( this );
        twilightButton.setOnClickListener( this );
        moonImage.setOnClickListener( this );
        findOnSphereButton.setOnClickListener( this );
        visibilityIcon.setOnClickListener( this );
        lastLocationsIcon.setOnClickListener( this );
        riseValue.setOnClickListener( this );
        riseCaption.setOnClickListener( this );
        setValue.setOnClickListener( this );
        setCaption.setOnClickListener( this );

        // The moon image gets a touch listener as well as a click listener; the listener receives
        // this fragment as its callback target.
        moonImage.setOnTouchListener( new PhaseTouchListener( getAttachedContext(), this ) );
        // The layout listener watches rootLayout and is given this fragment along with the value
        // 8.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener( new GlobalLayoutSwitchListener( 8, this ) );

        return rootView;
    }

   

    // =========================================================================
    // Section 4: Event handlers
    // =========================================================================
    @Override
    public final void onResume()
	{
    	// Each resume replaces observerClock before refreshing, so refreshData and the later click
    	// handlers read a newly created clock.
    	super.onResume();
        observerClock = new EphemerisState();
        refreshData( moonModel.getDateTime(), false );
    }

    @Override
    public final void onViewAttached( View view ) {
        // Acts only for the moon image: steps the controller back one day, updates its date and
        // time views, recomputes for the new date, then slides the image in from the left.
        if ( view.getId( ) == R.id.imMoon ) {
            moonModel.prevDay( );
            moonModel.updateDateViews( );
            moonModel.updateTimeViews( );
            refreshData( moonModel.getDateTime(), false );

            Animation slideIn = AnimationUtils.loadAnimation(getAttachedContext( ), R.anim.slideinleft );
            // reset lets the animation restart if the previous one is still running, and
            // setFillAfter(false) returns the image to its normal state when the animation ends.
            slideIn.reset( );
            slideIn.setFillAfter( false );
            moonImage.startAnimation( slideIn );
        }
    }

    @Override
    public final void onViewDetached( View view ) {
        if ( view.getId( ) == R.id.imMoon ) {
            // The mirror of onViewAttached: steps the controller forward one day, refreshes and
            // slides the image in from the right.
            moonModel.nextDay( );
            moonModel.updateDateViews( );
            moonModel.updateTimeViews( );
            refreshData( moonModel.getDateTime(), false );

            final Animation slideIn = AnimationUtils.loadAnimation( getAttachedContext( ), R.anim.slideinright );
            slideIn.reset( );
            slideIn.setFillAfter( false );
            moonImage.startAnimation( slideIn );
        }
    }

	
	public final void removePlanetInfo(int index)
    {
		// Looks up the dialog by the prefix plus index and commits a removal only when a fragment
		// with that tag exists; otherwise it does nothing.
		FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager( );
		PlanetInfoDialogFragment fragment = (PlanetInfoDialogFragment) fragmentManager
                .findFragmentByTag( "PLANET_INFO_FRAGMENT" + index );
        if ( fragment != null )
        {
        	FragmentTransaction ftrans = fragmentManager.beginTransaction( );
            ftrans.remove( fragment );
            ftrans.commit();         
        }
    }

    public void bindViews()
    {
        // Every lookup is cast without a null check, so the inflated layout must contain each of
        // these ids with the matching view type.
        riseCaption = (TextView) rootView.findViewById( R.id.tRiseCaption );
        setCaption = (TextView) rootView.findViewById( R.id.tSetCaption );
        riseValue= (TextView) rootView.findViewById( R.id.tRiseValue );
        setValue= (TextView) rootView.findViewById( R.id.tSetValue );        
        prevDayText= (TextView) rootView.findViewById( R.id.tPrevDay );
        nextDayText= (TextView) rootView.findViewById( R.id.tNextDay );
        altitudeValue = (TextView)rootView.findViewById( R.id.tAltValue );        
        azimuthValue = (TextView)rootView.findViewById( R.id.tAzValue );
        transitValue = (TextView)rootView.findViewById( R.id.tTransitValue );
        zodiacValue = (TextView)rootView.findViewById( R.id.tZodiacValue );
        distanceValue = (TextView)rootView.findViewById( R.id.tvDistanceValue );

        moonAgeValue = (TextView)rootView.findViewById( R.id.tMoonAgeValue );
        phaseText = (TextView)rootView.findViewById( R.id.tPhaseText );
        fractionText = (TextView)rootView.findViewById( R.id.tFractionText );
        geoLayout = (LinearLayout)rootView.findViewById( R.id.tlGeo );
        geoValue = (TextView)rootView.findViewById( R.id.tGeoValue );
        lastLocationsIcon = (ImageView)rootView.findViewById( R.id.ivLastLocations );

        infoButton = (ImageButton)rootView.findViewById( R.id.ibInfo );
        twilightButton = (ImageButton)rootView.findViewById( R.id.ibTwilight );
        findOnSphereButton = (ImageButton)rootView.findViewById( R.id.ibFindOnSphere );

        planetInfoTable = (TableLayout)rootView.findViewById( R.id.tlPlanetInfo );
        embeddedContainer = (FrameLayout)rootView.findViewById( R.id.embedded );
        rootLayout = (LinearLayout)rootView.findViewById( R.id.layout_root );
        visibilityIcon = (ImageView)rootView.findViewById( R.id.ivVisibility );
        moonImage = (ImageView)rootView.findViewById( R.id.imMoon );
        curveRiseSetTable =(TableLayout)rootView.findViewById( R.id.tlCurveRiseSet );
        curveView = (ImageView)rootView.findViewById( R.id.ivCurve );
    }
    
    
	/**
	 * Computes rise/set results for the day before and the day after targetTime and has
	 * RiseSetEvent merge them with the current moment. It then scans for entries of type 4 and
	 * shows the neighbours of each: their times and day labels go into the text views, and their
	 * times go into the tags and dial range. riseSetFromHorizon swaps the captions and selects
	 * which event types count as first and second.
	 */
	public final void updateRiseSet(Object eventSource, CalendarTime targetTime, double altitudeDegrees, boolean riseSetFromHorizon) throws CalcException
    {
        double firstEventJd, secondEventJd;    
        double jd1, jd2;
        double t1, t2;
        double rightNow;
        // One EphemerisState is reused for both days; jd1 and jd2 are read from it right after
        // each calculation, before it is reloaded.
        EphemerisState time1 = new EphemerisState();
        RiseSetEvent event, next, previous;
        
        // Works on a copy so the caller's targetTime is not shifted by the day arithmetic.
        CalendarTime timeMinusDays = new CalendarTime( targetTime );
        timeMinusDays.addDays( -1 );
        time1.loadFrom( timeMinusDays );
        // A MoonCalculator uses computeRiseSetTimes; any other source is cast to SolarEphemeris,
        // so a source of neither type throws ClassCastException.
        boolean motionCalculator = eventSource instanceof MoonCalculator;
        if ( motionCalculator )
        {
            MoonCalculator calculator = (MoonCalculator) eventSource;
            calculator.computeRiseSetTimes( time1.julianDate, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, 
            		false, false, sunEvents );
        }
        else
        {
            SolarEphemeris calculator = (SolarEphemeris) eventSource;
            calculator.computeRiseSet( time1.julianDate, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, 
            		false, false,false, sunEvents );
        }
        jd1 = time1.julianDate;
        // All three moments (t1, t2 and rightNow) are converted with the same epoch and scale, so
        // collect can order them against each other.
        t1 = MathUtils.toCenturies( jd1, 51544.5, 36525.0 );

        // The copy already sits at targetTime minus one day, so adding two days moves it to
        // targetTime plus one day.
        timeMinusDays.addDays( 2 );
        time1.loadFrom( timeMinusDays );

        if ( motionCalculator )
        {
            MoonCalculator calculator = (MoonCalculator) eventSource;
            calculator.computeRiseSetTimes( time1.julianDate, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false,moonEvents);
        }
        else
        {
            SolarEphemeris calculator = (SolarEphemeris) eventSource;
            calculator.computeRiseSet( time1.julianDate, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true,false, false, false,moonEvents );
        }
        jd2 = time1.julianDate;
        t2 = MathUtils.toCenturies( jd2, 51544.5, 36525.0 );

        // Reads observerClock, so this method needs onResume to have run first.
        rightNow = MathUtils.toCenturies( observerClock.julianDate, 51544.5, 36525.0 );
        // collect merges both days' results and the current moment into eventList.
        // adjustEvents then processes the list according to riseSetFromHorizon.
        RiseSetEvent.collect( sunRiseSet, sunEvents, moonEvents, eventList, altitudeDegrees, t1, rightNow, t2 );
        RiseSetEvent.arrange(eventList, riseSetFromHorizon);

        // Defaults used when no matching neighbour is found: both times 0, placeholder texts and
        // null tags, so clicks on the rise/set views show no toast.
        firstEventJd = 0;
        secondEventJd = 0;
        Context context = getAppContext();        	    	        
        String firstTimeText = context.getString( R.string.def_slash_time );
        String secondTimeText = context.getString( R.string.def_slash_time );
        prevDayText.setText( "" );
        nextDayText.setText( "" );
        TextView tvRise = riseValue; 
        TextView tvSet = setValue;
        Double riseTag = null;
        Double setTag = null;
        TextView tCaption1 = riseCaption;
        TextView tCaption2 = setCaption;
        TextView tPrev = prevDayText;
        TextView tNext = nextDayText;
        previous = null;
        next = null;
        // previous and next are not reset on each pass. At the last index next still refers to the
        // last element, the type-4 entry itself, whose type matches no case. With several type-4
        // entries, the last one wins.
        for ( int i = 0; i < eventList.size(); i++ )
        {
            event = (RiseSetEvent) eventList.get( i );
            if ( i > 0 )
            {
                previous = (RiseSetEvent) eventList.get( i - 1 );
            }
            if ( i < eventList.size() - 1 )
            {
                next = (RiseSetEvent) eventList.get( i + 1 );
            }
            // Only type-4 entries drive the output; the events on either side of each one fill the
            // first and second slots.
            if ( event.type == 4 )
            {
                if ( riseSetFromHorizon )
                {
                    // In this orientation, a type-0 entry before the current moment is the first
                    // shown event and a type-1 entry after it is the second.
                    tCaption1.setText( R.string.rise4 );
                    tCaption2.setText( R.string.set4 );
                    if ( previous != null )
                    {   // previous event
                        jd1 = previous.time;
                        switch ( previous.type )
                        {
                            case 0:
                            {
                                // A type-0 predecessor sets the dial minimum, the time text and
                                // riseTag, and shows "yesterday" when it falls on the previous day
                                // (dayOffset -1).
                                firstEventJd = jd1;
                                if ( previous.dayOffset == -1 )
                                    tPrev.setText( R.string.yesterday2 );
                                firstTimeText = DisplayUtils.formatHourMinuteAmPm( previous.localTime, AppUtils.shouldUse24HourFormat() );
                                riseTag = jd1;
                                break;
                            }
                            case 3:
                            {
                                // A type-3 predecessor bounds the dial but leaves the placeholder
                                // text and a null tag, so clicking shows nothing.
                                firstEventJd = jd1;
                                break;
                            }
                        }
                    }
                    if ( next != null )
                    {   // next event 
                        jd1 = next.time;
                        switch ( next.type )
                        {
                            case 3:
                            {
                                // A type-3 successor only sets the dial maximum; a type-1
                                // successor also sets the text, setTag and "tomorrow" when
                                // dayOffset is 1.
                                secondEventJd = jd1;
                                break;
                            }
                            case 1:
                            {
                                secondEventJd = jd1;
                                if ( next.dayOffset == 1 )                                
                                    tNext.setText( R.string.tomorrow2 );
                                secondTimeText = DisplayUtils.formatHourMinuteAmPm( next.localTime, AppUtils.shouldUse24HourFormat() );
                                setTag = jd1;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // The captions swap. Type 1 before and type 0 after now fill the timed slots,
                    // and type 2 gives only dial bounds; the results still go into riseValue and
                    // setValue.
                    tCaption1.setText( R.string.set4 );
                    tCaption2.setText( R.string.rise4 );
                    if ( previous != null )
                    {   // previous event    
                        jd1 = previous.time;
                        switch ( previous.type )
                        {
                            case 2:
                            {
                                firstEventJd = jd1;
                                break;
                            }
                            case 1:
                            {
                                firstEventJd = jd1;
                                if ( previous.dayOffset == -1 )
                                    tPrev.setText( R.string.yesterday2 );
                                firstTimeText = DisplayUtils.formatHourMinuteAmPm( previous.localTime, AppUtils.shouldUse24HourFormat() );
                                riseTag = jd1;
                                break;
                            }
                        }
                    }
                    if ( next != null )
                    {   // next event  
                        jd1 = next.time;
                        switch ( next.type )
                        {
                            case 0:
                            {
                                secondEventJd = jd1;
                                if ( next.dayOffset == 1 )                                
                                    tNext.setText( R.string.tomorrow2 );
                                secondTimeText = DisplayUtils.formatHourMinuteAmPm( next.localTime, AppUtils.shouldUse24HourFormat() );
                                setTag = jd1;
                                break;
                            }
                            case 2:
                            {
                                secondEventJd = jd1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The tags are set even when null, which clears any time left from an earlier call, so
        // onClick never shows a stale event.
        tvRise.setText( firstTimeText );
        tvRise.setTag(riseTag);        
        tvSet.setText( secondTimeText );
        tvSet.setTag(setTag);        

        //----- draw rise/set on canvas - start       
		DialDrawable2 cd = curveData;
		// The dial value is rightNow plus altitudeDegrees converted with hoursToCenturies. min and
		// max are the neighbour times found above, or 0 when none matched.
		double altitude = MoonTimeUtil.hoursToCenturies( altitudeDegrees) + rightNow;
        double minValue = firstEventJd;
        double maxValue = secondEventJd;
        // The orientation flag follows riseSetFromHorizon so the dial matches the swapped
        // captions.
        cd.rightSide = riseSetFromHorizon;
        cd.value = altitude;
        cd.min = minValue;
        cd.max = maxValue;
        cd.invert = true;
        // Posting to curveView defers the redraw to the view's message queue, so it runs after the
        // fields above have been written.
        curveView.post( new UiTask(15,this) );
        
        // ---------- draw rise/set on canvas - finished
    }    
    
	public final void applyTextAppearance()
	{		
        // Only the value text views are restyled from the current background name; the captions
        // keep their layout styling.
        geoValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        riseValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        setValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        altitudeValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        azimuthValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        transitValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        zodiacValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        distanceValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
        moonAgeValue.setTextAppearance( AppHelper.themeTextAppearance( AppUtils.backgroundName ) );
	}

    

	public void updateLayout()
	{
        // Landscape hides the planet table and fraction text and shows the embedded container that
        // showPlanetInfo fills; portrait does the reverse.
        int mode = getResources().getConfiguration().orientation;
        if ( mode == Configuration.ORIENTATION_LANDSCAPE )
        {
        	planetInfoTable.setVisibility( View.GONE );
        	embeddedContainer.setVisibility( View.VISIBLE );
        	fractionText.setVisibility(View.GONE);
        }
        else
        {
        	planetInfoTable.setVisibility( View.VISIBLE );
        	embeddedContainer.setVisibility( View.GONE );
            fractionText.setVisibility(View.VISIBLE);
        }
	}

	
    public final void showPlanetInfo( CalendarTime time, boolean hasMoved, int id)
    {    	
    	// Returns early when the fragment has no attached context, for example after it has been
    	// detached.
    	if ( getAttachedContext() == null ) return;
    	
		FragmentManager fragmentManager = getAttachedContext().getSupportFragmentManager( );
		PlanetInfoDialogFragment fragment = (PlanetInfoDialogFragment) fragmentManager
                .findFragmentByTag( "PLANET_INFO_FRAGMENT" + id );
        // An existing, ready dialog is refreshed in place. Otherwise a new instance is added, even
        // if a fragment with that tag exists but is not yet ready.
        if ( fragment != null && fragment.isAttachedAndReady( ) ) {
        	fragment.refreshPlanet( time, hasMoved );
        } 
        else {
        	FragmentTransaction ftrans = fragmentManager.beginTransaction( );
            fragment = PlanetInfoDialogFragment.newInstance( id );
            int containerViewId = R.id.embedded;
            String tag = MathUtils.buildFragmentTag( id, "PLANET_INFO_FRAGMENT" );
            // containerViewId is the fixed R.id.embedded, so this branch adds the dialog; the zero
            // branch reports an illegal argument.
            if ( containerViewId != 0)
            {
                ftrans.add( containerViewId, fragment, tag );
                ftrans.commit();
            }
            else        	
            	ConstantsAndHelpers.throwIllegalArgumentMessage( "Must use non-zero containerViewId" );      
        }                
    }

		
	/**
	 * Implemented by subclasses to recompute and redraw for the given date; this class calls it
	 * from onResume and from both day-step callbacks, always with false.
	 */
	public abstract void refreshData( CalendarTime dateForCalculation, boolean isTimeAdvanced);

	@Override
	public void onClick( View view )
	{
		// Dispatches on the view id. The recent-locations icon opens the clean dialog; the rise
		// and set views or their captions toast the distance to their tagged time from
		// observerClock.currentTime.
		int itemId = view.getId();
		if ( itemId == R.id.ivLastLocations )
		{
			new LocationCleanDialog( getBaseActivity() ).show( getBaseActivity().getSupportFragmentManager(), "CleanRecentLocationsDialog" );			
		} 
		else if ( itemId == R.id.tRiseValue || itemId == R.id.tRiseCaption ) 
		{
			// The tag is non-null only when updateRiseSet found a timed neighbour, and the null
			// check keeps the Double cast from failing.
			if ( riseValue.getTag( ) != null ) {
				String message = formatRelativeTime( getAppContext( ), observerClock.currentTime, (Double) riseValue.getTag( ) );
				Toast.makeText( getAppContext( ), message, Toast.LENGTH_SHORT ).show( );				
			}
		} 
		else if ( itemId == R.id.tSetValue || itemId == R.id.tSetCaption )
        {
        	if (setValue.getTag() != null) {
				String message =formatRelativeTime( getAppContext( ), observerClock.currentTime, (Double) setValue.getTag( ) );
				Toast.makeText( getAppContext( ), message, Toast.LENGTH_SHORT ).show( );
        	}
        }		
	}
    

}
