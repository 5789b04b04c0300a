/*
 * Builds a yearly list of planetary events for one selected year and shows it in a themed list
 * screen. onCreate wires and themes the views, creates one calculator per body and picks the year;
 * onStart reloads preferences and calls loadYearEvents. That method turns January 1 of the year
 * and of the next year into a search window and runs the static search helpers. Each helper
 * appends at most one EventGroup to the shared items list. For the current year it then flags the
 * first upcoming event in each group. Year buttons, the year dialog and refresh change
 * selectedYear and rerun the same load.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import com.selverel.android.moon_phase.R;

import unnamed.JulianDateCalc;
import unnamed.EventEntry;
import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.EphemerisCache;
import unnamed.AppSettings;
import unnamed.EventHelper;
import unnamed.ConstellationCalc;
import unnamed.ConjunctionAdapter;
import unnamed.BitmapUtils;
import unnamed.CalcException;
import unnamed.EventGroup;
import unnamed.AstroUtils;
import unnamed.CrossingResult;
import unnamed.ObjectPositionCalc;
import unnamed.LocalDateTime;
import unnamed.DateOutOfBoundsException;
import unnamed.SearchException;
import unnamed.CalcException2;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.ConjunctionParams;
import unnamed.CometCalc;
import unnamed.MoonUtils;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.AsteroidCalc;
import unnamed.MercuryOrbit;
import unnamed.DialogClickHandler2;
import unnamed.AbstractBodyModel;

/**
 * Each calculator field below is passed to one search call in loadYearEvents. sun is also passed
 * as the ephemeris argument to every search call.
 */
public class PlanetConfActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Self-reference, used as the Context for bitmap sizing and for the year dialog's adapter.
	 */
	public PlanetConfActivity        activity;
	public TextView                  yearText;
	public ImageButton               prevDayButton, nextDayButton, toolsButton, refreshButton, helpButton;
	public FrameLayout               mainLayout;
	/**
	 * Year whose events are listed. It is 0 only until onCreate sets it, and onSaveInstanceState
	 * keeps it under "SelectedYear".
	 */
	public int                       selectedYear = 0;
	public TableLayout               prevDayTable, nextDayTable, headerTable, actionBarTable;
	public LinearLayout              curDateLayout;
	public ConjunctionAdapter        adapter;
	public ListView                  listView;
	/**
	 * Backing list handed to the adapter once. loadYearEvents clears and refills this same object,
	 * so the adapter never needs a new list reference.
	 */
	public ArrayList <EventGroup>    items;	
	
	public ConjunctionParams         conjParams;
	public MercuryOrbit	             mercury;
	public EventHelper               venus;
	public EphemerisCache            sun;
	public AsteroidCalc              mars;
	public CometCalc                 jupiter;
	public EclipseHelper             saturn; 
	public ConstellationCalc         uranus;
	public DeepSkyCalc               neptune;
	public ObjectPositionCalc        pluto;
	
	/**
	 * Refreshed at the start of every loadYearEvents. Its year decides whether the isNext marking
	 * runs.
	 */
	public LocalDateTime             today;
	/**
	 * darkTheme and savedTheme snapshot the settings at creation. onActivityResult compares them
	 * with freshly loaded settings to decide whether to close.
	 */
	public boolean	                 darkTheme;
	public String                    savedTheme;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.activity = this;
		// Android requires window features to be requested before setContentView. Moving this
		// below that call would throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppSettings.loadPreferences(this);
 	    darkTheme = AppSettings.hideStatusBar;
		if( darkTheme)
			ThemeHelper.applyDarkTheme (this);
		setContentView(R.layout.activity_planet_conf);

		listView         = (ListView)      findViewById(R.id.lvList);			
		yearText       = (TextView)        findViewById(R.id.tCurTime);
		MoonUtils.setVerticalMargins(yearText, 8.0f);
		mainLayout       = (FrameLayout)   findViewById(R.id.loMain);
		headerTable      = (TableLayout)   findViewById(R.id.tlHeaderTable);
		prevDayButton    = (ImageButton)   findViewById(R.id.ibPrevDay);
		nextDayButton    = (ImageButton)   findViewById(R.id.ibNextDay);
		prevDayTable     = (TableLayout)   findViewById(R.id.tlPrevDay);
		nextDayTable     = (TableLayout)   findViewById(R.id.tlNextDay);		
		curDateLayout    = (LinearLayout)  findViewById(R.id.llCurDate);
		findViewById(R.id.tlHourMinus).setVisibility(View.GONE);		
		findViewById(R.id.tlHourPlus).setVisibility(View.GONE);
		findViewById(R.id.llDate).setVisibility(View.GONE);	
		
		actionBarTable   = (TableLayout)   findViewById(R.id.tlActionBar);			
		findViewById(R.id.ibOptions).setVisibility(View.GONE);				
		refreshButton    = (ImageButton)   findViewById(R.id.ibRefresh);
		toolsButton      = (ImageButton)   findViewById(R.id.ibTools);
		toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));	
		helpButton    = (ImageButton)   findViewById(R.id.ib_1);
		helpButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_help_outline_24));			
		LinearLayout loHelp1 = (LinearLayout)   findViewById(R.id.ll_1);
		String eng = getString(R.string.is_eng);
		String ru  = getString(R.string.is_ru);
		// The help row shows only when one of the two string resources equals "true". Otherwise
		// the help button is present but hidden.
		loHelp1.setVisibility(eng.equals("true") || ru.equals("true") ? View.VISIBLE : View.GONE);			
		ThemeHelper.applyWindowStyle (this);
		actionBarTable.setBackgroundColor(ThemeUtils.actionBarColor (AppSettings.backgroundName));
		ThemeUtils.applyTheme (actionBarTable, AppSettings.backgroundName);		
		int resId = 0;

		// A positive result is a drawable resource, decoded scaled to the screen size. Zero or
		// less hides the image view and uses a plain background resource on the main layout
		// instead.
		if( (resId = ThemeUtils.backgroundImage(AppSettings.backgroundName)) > 0) {
			ImageView bgImage = (ImageView) findViewById(R.id.ivRoot);
			Bitmap bitmapFromResource = BitmapUtils.decodeBitmap(getResources(), resId, BitmapUtils.screenWidth(activity), BitmapUtils.screenHeight(activity));
			bgImage.setImageBitmap(bitmapFromResource);
		} else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);			
			mainLayout.setBackgroundResource(ThemeUtils.backgroundResource (AppSettings.backgroundName, false));
		}
		prevDayTable.setBackgroundColor(ThemeUtils.headerColor (AppSettings.backgroundName));
		nextDayTable.setBackgroundColor(ThemeUtils.headerColor (AppSettings.backgroundName));
		prevDayButton.setBackgroundResource(ThemeUtils.buttonBackground (AppSettings.backgroundName));
		nextDayButton.setBackgroundResource(ThemeUtils.buttonBackground (AppSettings.backgroundName));
		curDateLayout.setBackgroundResource(ThemeUtils.dateBackground (AppSettings.backgroundName));
		ThemeUtils.applyTheme (curDateLayout, AppSettings.backgroundName);
		savedTheme        = AppSettings.backgroundName;		
		MoonUtils.setTitle (this, getString(R.string.planet_conf));

		// Calculators are created once and reused by every reload. Any state they keep between
		// searches carries over from year to year.
		conjParams  = new ConjunctionParams();
        mercury     = new MercuryOrbit();
        venus       = new EventHelper();
        sun         = new EphemerisCache();
        mars        = new AsteroidCalc();
        jupiter     = new CometCalc();
		saturn      = new EclipseHelper();
		uranus      = new ConstellationCalc();
		neptune     = new DeepSkyCalc();
		pluto       = new ObjectPositionCalc();

        // The list starts empty; nothing is computed until onStart runs loadYearEvents.
        items = new ArrayList<>();
		adapter  = new ConjunctionAdapter(this, items);
		listView.setAdapter(adapter);

		// Year precedence: saved instance state, then the intent bundle's "local_year" if above 0,
		// then the current year. Example: launched with local_year 2030, the screen shows 2030;
		// after a rotation the saved value wins even if the user moved to 2031.
		today = new LocalDateTime(Calendar.getInstance());
		selectedYear = today.year;
		if( savedInstanceState != null) {
			selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
		} else {
			Intent intent = getIntent();
			Bundle bndl = intent.getBundleExtra("bundle");
			if (bndl != null) {
				int localYear = bndl.getInt("local_year", 0);
				if( localYear > 0)
					selectedYear = localYear;
			}
		}
		yearText.setText(String.valueOf(selectedYear));
		
	    // Registers a layout listener built with code 13 and this activity on the main layout's
	    // tree observer.
	    ViewTreeObserver vto = mainLayout.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(13, this));

		// All six clickable views share this activity's onClick, which dispatches on the view id.
		yearText.setOnClickListener  (this);
		prevDayButton.setOnClickListener (this);
		nextDayButton.setOnClickListener (this);
		refreshButton.setOnClickListener (this);
		toolsButton.setOnClickListener   (this);
		helpButton.setOnClickListener    (this);
	}
	
	@Override
	public final void onSaveInstanceState (Bundle outState) {
		// Saves the year so a recreated activity reopens on the same year instead of the intent's
		// or the current one.
		super.onSaveInstanceState(outState);
		outState.putInt("SelectedYear", selectedYear);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Reloading preferences here means every return to this screen recomputes the list with
		// current settings, including retrogradeCalcByRa, which the station searches read.
		AppSettings.loadPreferences(this);
		AstroUtils.applySettings(this, true);
		loadYearEvents();
	}
	
	/**
	 * Recomputes the whole list for selectedYear, marks upcoming events when that year is the
	 * current one, then refreshes the adapter. It runs on the UI thread from onStart and from the
	 * click handlers.
	 */
	public final void loadYearEvents() {

		Calendar today = Calendar.getInstance();
		this.today.set(today);
		int year = selectedYear;
		// Cleared before any search, so a search that throws still leaves no groups from the
		// previously shown year.
		items.clear();
        // Julian days of the start of the selected year and of the next one
        LocalDateTime dt = new LocalDateTime(year, 0, 1, 0, 0, 0);
        JulianDateCalc jd = new JulianDateCalc();
        jd.compute(dt);
        // Both bounds come from the same conversion, so the comparisons against thruJed are
        // consistent. For 2024 the window runs from January 1 2024 00:00 up to, but excluding,
        // January 1 2025 00:00, because every check is strictly less than thruJed.
        double jdFrom = jd.centuries;
        dt = new LocalDateTime(year + 1, 0, 1, 0, 0, 0); 
        jd = new JulianDateCalc();
        jd.compute(dt);
        double jdTo  = jd.centuries;

        // c1 and c2 are output holders reused across all calls. Each search overwrites their time
        // and flag fields.
        CrossingResult c1 = new CrossingResult(), c2 = new CrossingResult();
		// All searches share one try block. An exception skips the remaining objects, but the
		// groups already collected stay in the list and are still marked and shown. CalcException
		// and CalcException2 are reported in a toast. SearchException and DateOutOfBoundsException end
		// the search silently.
		try {
			// Call order sets the order of groups in the list: the two inner bodies, then the sun
			// group, then the six outer bodies. A body with no event in the window adds no group.
			addInnerPlanetEvents(mercury, conjParams, sun, jdFrom, jdTo, c1, c2, items);
			addInnerPlanetEvents(venus, conjParams, sun, jdFrom, jdTo, c1, c2, items);
			addSunEvents(sun, jdFrom, jdTo, items);

			addOuterPlanetEvents(mars, conjParams, sun, jdFrom, jdTo, c2, items);
			addOuterPlanetEvents(jupiter, conjParams, sun, jdFrom, jdTo, c2, items);
			addOuterPlanetEvents(saturn, conjParams, sun, jdFrom, jdTo, c2, items);
			addOuterPlanetEvents(uranus, conjParams, sun, jdFrom, jdTo, c2, items);
			addOuterPlanetEvents(neptune, conjParams, sun, jdFrom, jdTo, c2, items);
			addOuterPlanetEvents(pluto, conjParams, sun, jdFrom, jdTo, c2, items);
			
		} catch (CalcException | CalcException2 e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (SearchException | DateOutOfBoundsException e) {
		}
        if (selectedYear == this.today.year) {

            // Same time scale as jdEvent, so the comparison below is meaningful.
            double jd_now = AstroUtils.julianCenturies(this.today);
            /* In each group, mark only the first event that has not
            passed yet. This is only done for the current year.
             */
        	for(int i = 0; i < items.size(); i ++) {
        		boolean gotit = false;
        		EventGroup group = items.get(i);
        		int size = group.events.size();
            	// Relies on each group being sorted by time. Example: times t1 < now <= t2 < t3
            	// give isNext false, true, false.
            	for(int j = 0; j < size; j ++) {
                	EventEntry e = (EventEntry) group.events.get(j);
                    // An event exactly at jd_now counts as upcoming, since only strictly earlier
                    // events are excluded.
                    if (e.jdEvent <  jd_now) 
                        e.isNext = false;
                    else if (!gotit) {
                    	gotit = true;
                    	e.isNext = true;
                    }
                    else
                    	e.isNext = false;
            	}
        	}				
		}
		// Runs after any caught exception too, so a partial result is still displayed.
		adapter.notifyDataSetChanged();
	}
    //------------------------------------------------------------------------------------------
    /*
     Records the Earth's perihelion and aphelion events.
     */
    public static void addSunEvents(EphemerisCache ephem, double fromJed, double thruJed,
            ArrayList <EventGroup> eventList)
                    throws CalcException, SearchException, DateOutOfBoundsException 
    {
        // stepDays comes from AstroUtils.days(1.0). Adding it after each hit moves the next search
        // past the event just found, so it is not found again.
        double stepDays = AstroUtils.days(1.0);
        double scanJed1 = fromJed;
        // Created lazily at the first in-range hit and shared by both loops, so all of this body's
        // events land in one group.
        EventGroup eg = null; 
        
        // 9 -- perihelion
        do {
            // Each do-while runs at least once. A hit at or after thruJed is dropped, and it ends
            // the loop because the next start is beyond it. Progress depends on the helper
            // returning a time no earlier than scanJed1.
            double foundJed = ThemeUtils.getNextOuterMaxElong(ephem, scanJed1);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(ephem.objectId);
                    eventList.add(eg);
                }
                // Uses insertEvent rather than add so the group stays ordered by time once the
                // second loop interleaves its results.
                PlanetConfActivity.insertEvent(eg.events, foundJed, 9);
            }

            scanJed1 = foundJed + stepDays;
        } while (scanJed1 < thruJed);
        
        // 10 -- aphelion
        double scanJed2 = fromJed;

        do {
            double foundJed = ThemeUtils.findNextDateBounded(ephem, scanJed2);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(ephem.objectId);
                    eventList.add(eg);
                }
                // Aphelion times can fall before earlier perihelion entries, so they are inserted
                // in time order.
                PlanetConfActivity.insertEvent(eg.events, foundJed, 10);
            }

            scanJed2 = foundJed + stepDays;
        } while (scanJed2 < thruJed);
    }
    //------------------------------------------------------------------------------------------
    public static void addInnerPlanetEvents(AbstractBodyModel planet, ConjunctionParams params,
            EphemerisCache ephem, double  fromJed, double  thruJed,
            CrossingResult c1, CrossingResult c2,
            ArrayList <EventGroup>  eventList)
                    throws CalcException, DateOutOfBoundsException, SearchException, CalcException2 
    {
        // Searches six event kinds in sequence over the same window. Results go into one group per
        // planet, sorted by time, and any search exception propagates to loadYearEvents.
        double stepDays = AstroUtils.days(1.0);
        double scanJed1 = fromJed;
        EventGroup eg = null; 

        // 1,2 -- superior, inferior conjunction
        do {
            // Results come back through c1: time holds the event and flag its kind. The next start
            // is taken from c1.time below.
            ThemeUtils.getNextInnerConjunction(planet, params, ephem, scanJed1, c1);            
            if (c1.time < thruJed) {
                // flag separates the two conjunction kinds: true records type 1, false records
                // type 2.
                EventEntry elem = new EventEntry(c1.time, c1.flag ? 1 : 2);
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                // Appended directly: this is the first loop and its times only increase, so the
                // group stays sorted.
                eg.events.add(elem);
            }
            scanJed1 = c1.time + stepDays;
        } while (scanJed1 < thruJed);

        // 6 -- greatest western elongation
        double scanJed2 = fromJed;

        do {
            // Each of the later loops restarts from fromJed and merges its hits through
            // insertEvent.
            double foundJed = ThemeUtils.getNextInnerMaxWestElong(planet, scanJed2);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 6);
            }
            scanJed2 = foundJed + stepDays;
        } while (scanJed2 < thruJed);

        // 5 -- greatest eastern elongation
        double scanJed3 = fromJed;

        do {
            double foundJed = ThemeUtils.getNextInnerMaxEastElong(planet, scanJed3);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 5);
            }
            scanJed3 = foundJed + stepDays;
        } while (scanJed3 < thruJed);

        // 7,8 -- stationary points: retrograde, direct motion starts
        double scanJed4 = fromJed;

        do {
            // Read on each pass. Mode 0 finds the stations in right ascension, 1 in ecliptic longitude.
            boolean major = AppSettings.retrogradeCalcByRa == 0;
            boolean angleFound =
                ThemeUtils.findElongationExtremum(planet, scanJed4, major, c2);
            // Both tests are needed: a false return means no station. A station at or after
            // thruJed belongs to the next year.
            if (angleFound && c2.time < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                // c2.flag true records type 7, false records type 8.
                if (c2.flag)
                    PlanetConfActivity.insertEvent(eg.events, c2.time, 7);
                else
                    PlanetConfActivity.insertEvent(eg.events, c2.time, 8);
            }
            // The next scan starts one day after c2.time whether or not an elongation was found, so
            // findElongation must leave c2.time at a usable time even when it returns false. Note
            // that c2 is shared by every planet in loadYearEvents.
            scanJed4 = c2.time + stepDays;
        } while (scanJed4 < thruJed);

        // 9 -- perihelion
        double scanJed5 = fromJed;
        do {
            // Uses the same two helpers as addSunEvents, so perihelion and aphelion are handled
            // identically for every body.
            double foundJed = ThemeUtils.getNextOuterMaxElong(planet, scanJed5);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 9);
            }

            scanJed5 = foundJed + stepDays;
        } while (scanJed5 < thruJed);
        
        // 10 -- aphelion
        double scanJed6 = fromJed;

        do {
            double foundJed = ThemeUtils.findNextDateBounded(planet, scanJed6);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 10);
            }

            scanJed6 = foundJed + stepDays;
        } while (scanJed6 < thruJed);
    }
    //------------------------------------------------------------------------------------------
    public static void addOuterPlanetEvents(AbstractBodyModel planet, ConjunctionParams params,
            EphemerisCache ephem, double  fromJed, double  thruJed,
            CrossingResult c2, ArrayList <EventGroup>  eventList)
                    throws CalcException, DateOutOfBoundsException, SearchException, CalcException2 
    {
        // Same structure as the inner planet search, but it has no c1. The conjunction search
        // returns its time directly, and types 3 and 4 replace types 1, 2, 5 and 6.
        double stepDays = AstroUtils.days(1.0);
        double scanJed1 = fromJed;
        EventGroup eg = null; 

        // 3 -- conjunction
        do {
            double foundJed =
                ThemeUtils.getNextOuterConjunction(planet, params, ephem, scanJed1);
            if (foundJed < thruJed) {
                // Conjunction is appended directly because this is the first loop and the scan only
                // moves forward. Later loops must use insertEvent to keep the group sorted.
                EventEntry elem = new EventEntry(foundJed, 3);
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                eg.events.add(elem);
            }
            scanJed1 = foundJed + stepDays;
        } while (scanJed1 < thruJed);

        // 4 -- opposition
        double scanJed2 = fromJed;
        do {
            double foundJed =
            		ThemeUtils.getNextOuterOpposition(planet, params, ephem, scanJed2);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                // Oppositions interleave with conjunctions, so they are inserted in time order
                // rather than appended.
                PlanetConfActivity.insertEvent(eg.events, foundJed, 4);
            }
            scanJed2 = foundJed + stepDays;
        } while (scanJed2 < thruJed);
        
        // 7,8 -- stationary points: retrograde, direct motion starts
        double scanJed3 = fromJed;

        do {
            // Read on every pass, like the inner planet loop, so a settings change applies from
            // the next load.
            boolean major = AppSettings.retrogradeCalcByRa == 0;
            boolean angleFound =
            	ThemeUtils.findElongationExtremum(planet, scanJed3, major, c2);
            if (angleFound && c2.time < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                if (c2.flag)
                    PlanetConfActivity.insertEvent(eg.events, c2.time, 7);
                else
                    PlanetConfActivity.insertEvent(eg.events, c2.time, 8);
            }
            // As in the inner planet search, the scan advances from c2.time even when no elongation
            // was found, and c2 carries over from earlier planets.
            scanJed3 = c2.time + stepDays;
        } while (scanJed3 < thruJed);
		
        // 9 -- perihelion
        double scanJed4 = fromJed;
        do {
            double foundJed = ThemeUtils.getNextOuterMaxElong(planet, scanJed4);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 9);
            }

            scanJed4 = foundJed + stepDays;
        } while (scanJed4 < thruJed);
        
        // 10 -- aphelion
        double scanJed5 = fromJed;

        do {
            double foundJed = ThemeUtils.findNextDateBounded(planet, scanJed5);
            if (foundJed < thruJed) {
                if (eg == null) {
                    eg = new EventGroup(planet.objectId);
                    eventList.add(eg);
                }
                PlanetConfActivity.insertEvent(eg.events, foundJed, 10);
            }

            scanJed5 = foundJed + stepDays;
        } while (scanJed5 < thruJed);
    }
    //------------------------------------------------------------------------------------------
    /*
     Inserts an event into the list, keeping the list ordered by date
     */		    
    public static void insertEvent(ArrayList <EventEntry> list,
            double    jdEvent,
            int type) 
    {
    	// Linear scan for the first entry strictly later than jdEvent; each insert costs time
    	// proportional to the list size. Example: times [5, 8]; inserting 6 lands at index 1,
    	// inserting 8 lands after the existing 8, because equal times are not "later".
    	for( int i = 0; i < list.size(); i ++ ) {
    		if( list.get(i).jdEvent > jdEvent) {
    			list.add(i, new EventEntry(jdEvent, type));
    			return;
    		}
    	}
		// Reached for an empty list or when no entry is later than the new event, so the new event
		// goes at the end.
		list.add(new EventEntry(jdEvent, type));    			
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent returnedData) {
		super.onActivityResult(requestCode, resultCode, returnedData);
		
		// Reloads settings after a child screen returns. If the background name or hideStatusBar
		// changed, the activity finishes with RESULT_CANCELED and its original intent instead of
		// rethemeing in place.
		AppSettings.loadPreferences(this);
		AstroUtils.applySettings(this, true);
		if( (!savedTheme.equals(AppSettings.backgroundName)) || darkTheme != AppSettings.hideStatusBar) {
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		int id  = v.getId();
		if (id == R.id.ibRefresh) {
			Calendar today = Calendar.getInstance();
			// Refresh jumps back to the current calendar year, reloads, then updates the label.
			selectedYear = today.get(Calendar.YEAR);
			loadYearEvents();
			yearText.setText(String.valueOf(selectedYear));
		} else if (id == R.id.ib_1) {
				int resId;
	        	// Opens HtmlViewerActivity with the help page's raw resource id under the
	        	// "htmlResId" key.
	        	resId = R.raw.planetary_configurations;		        		        	
					Intent activity = new Intent(this, HtmlViewerActivity.class);
					Bundle bndl = new Bundle();
					bndl.putInt("htmlResId", resId);
					activity.putExtras(bndl);
					startActivity(activity);				
		} else if (id == R.id.ibPrevDay) {
			// Previous and next change the year by one with no bounds check, then reload before
			// updating the label.
			selectedYear --;
			loadYearEvents();
			yearText.setText(String.valueOf(selectedYear));
		} else if (id == R.id.ibNextDay) {
			selectedYear ++;
			loadYearEvents();
			yearText.setText(String.valueOf(selectedYear));
		} else if(id == R.id.tCurTime) {
			
			// Index into the dialog's list of years 1900 to 2099. Example: 2024 gives 124, the row
			// preselected as checked.
			int curr_id = selectedYear - 1900;
			ArrayAdapter <String> listAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);
			for(int i = 1900; i <= 2099; i++)
				listAdapter.add(String.valueOf(i));
			// The dialog uses a context themed from the current background. The choice is handled
			// by DialogClickHandler2 built with code 11.
			Context ctw = (Context)ThemeUtils.dialogContext(activity, AppSettings.backgroundName);
			new AlertDialog.Builder(ctw)
			.setTitle(R.string.choose_year)
			.setSingleChoiceItems(listAdapter, curr_id, new DialogClickHandler2(11, this))
			.create()
			.show();
		} else if (id == R.id.ibTools) {

			// The tools button shows a back arrow, so it finishes with RESULT_CANCELED and the
			// original intent, the same result that onActivityResult sends.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
	}
}
