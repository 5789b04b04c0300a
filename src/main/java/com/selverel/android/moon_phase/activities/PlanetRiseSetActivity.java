/*
 * Builds a month table of rise, transit and set times for the Moon, the Sun or a chosen planet at
 * the stored location, with one row per day. onCreate binds the views, applies the theme, and
 * restores the year, month and planetType from saved state or from the launching intent; it then
 * builds the three tabs and the planet popup. onStart, the navigation buttons and tab changes then
 * call fillMonthTable, which reads localYear, localMonth and planetType and rewrites the table's
 * pre-built day rows. A single RiseSetResult, rs, is reused for every day's calculation.
 * Preferences and location are reloaded before the refills in onStart and onTabChanged.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ActionBarState;
import unnamed.MoonImageRenderer;
import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.AngleUtils;
import unnamed.PlanetSelectorPopup;
import unnamed.PlanetSelectorItem;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.EventHelper;
import unnamed.ConstellationCalc;
import unnamed.BitmapUtils;
import unnamed.CalcException;
import unnamed.AstroUtils;
import unnamed.ObjectPositionCalc;
import unnamed.LocalDateTime;
import unnamed.CoordBuffer;
import unnamed.OnReClickListener;
import unnamed.PopupDismissListener;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.ConjunctionParams;
import unnamed.CometCalc;
import unnamed.FragmentResultListener;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.RiseSetResult;
import unnamed.MoonUtils;
import unnamed.DummyTabContent;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.AsteroidCalc;
import unnamed.MercuryOrbit;
import unnamed.DialogChoiceListener;
import unnamed.ScrollRunnable;
import unnamed.DialogClickHandler2;

/**
 * Registers itself as the click listener for the navigation buttons and the month and year labels,
 * and as the tab-change and re-click listener of tabHost.
 */
public class PlanetRiseSetActivity extends BaseActivity implements View.OnClickListener, OnReClickListener, TabHost.OnTabChangeListener {
    public PlanetSelectorPopup planetPopup;

    public TextView curDateText;
    public TextView curTimeText;
    public TextView weekDayText;
    public ImageButton btnPrevDay;
    public ImageButton btnHourMinus;
    public ImageButton btnHourPlus;
    public ImageButton btnNextDay;

    public FrameLayout mainLayout;
    public TableLayout headerTable;
    public TableLayout riseSetTable;
    public ScrollView scrollView;
	
    public LinearLayout curDateLayout;
    public TableLayout prevDayTable;
    public TableLayout hourMinusTable;
    public TableLayout hourPlusTable;
    public TableLayout nextDayTable;
    public TableLayout mainRiseSetTable;
    public TableLayout riseSetHeaderTable;

	public View headerPhaseSpace;
	public TextView dayLengthText;

    public TextView titleText;
    public ImageButton btnRefresh;
    public ImageButton btnTools;

    /**
     * localMonth is 1-based (1 to 12); every Calendar call subtracts one, and every value read
     * back from a Calendar adds one.
     */
    public int localYear, localMonth;
    /**
     * Set by fillMonthTable to the current day of the month at fill time; the refresh button
     * compares it with today's date to detect that midnight has passed.
     */
    public int todayDay;
    /**
     * Selects the body: 0 is the Moon, 1 the Sun, and 2, 3 and 5 to 10 each pick one calculator in
     * fillMonthTable's switch. Values above 1 put the third tab into its planets state.
     */
    public int planetType = 0;
    /**
     * Hide-status-bar setting captured in onCreate; onActivityResult compares it with the reloaded
     * setting.
     */
    public boolean useCustomTheme;
    
    public SimpleDateFormat dayOfWeekFormat;
    public SimpleDateFormat monthFormat;

    public ReclickableTabHost tabHost;
    /**
     * Theme name and moon image style captured in onCreate; if either differs after settings are
     * reloaded, the activity closes.
     */
    public String savedTheme;
    public int savedMoonStyle;
    public TableLayout actionBarTable;
    /**
     * Raw list of ActionBarState phase events; it is filled only for the Moon and cleared for
     * every other body, so other bodies never get a phase image.
     */
    public ArrayList ephemerisList;

    /**
     * One shared output object; each riseSet call writes into it before the row for that day is
     * formatted.
     */
    public RiseSetResult rs;
    public MoonCalc moon;
    public ConjunctionParams sun;
    public MercuryOrbit mercuryCalc;
    public EventHelper venusCalc;
    public AsteroidCalc marsCalc;
    public CometCalc jupiterCalc;
    public EclipseHelper saturnCalc;
    public ConstellationCalc uranusCalc;
    public DeepSkyCalc neptuneCalc;
    public ObjectPositionCalc plutoCalc;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Header cells follow the body: the Sun shows a day-length column, the Moon a phase-image
     * spacer, and planets neither.
     */
    public final void fillMonthTable() {
        if (planetType == 1) { 
	    	headerPhaseSpace.setVisibility(View.GONE);
	    	dayLengthText.setVisibility(View.VISIBLE);
        } else if (planetType == 0) {
	    	headerPhaseSpace.setVisibility(View.VISIBLE);
	    	dayLengthText.setVisibility(View.GONE);
	    } else {
	    	headerPhaseSpace.setVisibility(View.GONE);
	    	dayLengthText.setVisibility(View.GONE);
	    }
		
    	// Today's date is read separately from the displayed month so that today's row can be
    	// highlighted only when the displayed month is the current one.
    	Calendar cr = Calendar.getInstance();
    	int cDay = cr.get(Calendar.DATE);
    	int cYear = cr.get(Calendar.YEAR);
    	int cMonth = cr.get(Calendar.MONTH) + 1;
    	
    	todayDay = cDay;

    	// c is pinned to midnight on the 1st of the displayed month, so day 1 never overflows when
    	// the month or day is changed later.
    	Calendar c = Calendar.getInstance();
    	c.set(Calendar.YEAR, localYear);
    	c.set(Calendar.MONTH, localMonth - 1);
    	c.set(Calendar.DAY_OF_MONTH, 1);
    	c.set(Calendar.HOUR_OF_DAY, 0);
	    c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);
    	// recompute the calendar fields before cloning
    	c.getTimeInMillis();

    	Calendar dayCal = (Calendar)c.clone();

        // week day labels use the default time zone
        dayOfWeekFormat.setTimeZone(TimeZone.getDefault());

	    MoonUtils.setMonthYearLabels(localMonth, localYear, curDateText, curTimeText);

        // For example, February 2023 gives 28 and February 2024 gives 29.
        int numDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Rows 28 to 30 (days 29 to 31) are first made visible again, because an earlier fill of a
        // shorter month may have hidden them; the loop at the end hides whichever of them the new
        // month lacks.
        for(int i=28; i< 31; i++)
            ((TableRow)riseSetTable.getChildAt(i)).setVisibility(View.VISIBLE);


        Calendar rangeStart;
        MoonImageRenderer moonImgRend;
        // For the Moon, phase events are requested from the 1st of the previous month through the
        // last day of the displayed month. The matching below keeps only events whose year, month
        // and day equal the displayed month.
        if(planetType == 0) {
	        rangeStart = (Calendar)c.clone();
    	    Calendar rangeEnd = (Calendar)c.clone();
    	
	        rangeStart.add(Calendar.MONTH, -1);
	        rangeEnd.set(Calendar.DAY_OF_MONTH, numDays);
	        ephemerisList = moon.phaseEvents(rangeStart.get(Calendar.YEAR), rangeStart.get(Calendar.MONTH) + 1, rangeStart.get(Calendar.DAY_OF_MONTH), rangeEnd.get(Calendar.YEAR), rangeEnd.get(Calendar.MONTH) + 1, rangeEnd.get(Calendar.DAY_OF_MONTH));
    		 moonImgRend = new MoonImageRenderer(getResources(), MoonUtils.getFullMoonDrawable(AppSettings.moonImageType), 150);
	    } else {
    		// Clearing the list keeps the per-day lookup from finding stale Moon events once
    		// another body is shown.
    		ephemerisList.clear();
			moonImgRend = null; 
    	}


    	for (int i = 1; i <= numDays; i++) {
            // Midnight of day i in local time and the date's Julian day are combined into the
            // local Julian day that every riseSet call receives.
            long millisLocal = AppSettings.toMillis(localYear,localMonth - 1, i, 0, 0, 0);
            double currentDateLoc = MathUtils2.localJulianDay(24, AstroUtils.julianDay(localYear, localMonth, i), millisLocal);

            // Each cell defaults to the placeholder text and is replaced only when the calculation
            // reports a value.
            String riseString = getString(R.string.def_slash_time);
            String setString = getString(R.string.def_slash_time);
            String transit = getString(R.string.def_slash_time);
            String duration = getString(R.string.def_slash_time);

             switch (planetType) {
                case 0:
                    moon.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, false, false, rs);
                    break;
                case 1:
                    try {
                        // Day length is formatted only when it is non-negative; otherwise the
                        // duration cell keeps the placeholder.
                        sun.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, false, false, true, rs);
                        if (rs.dayLength >= 0)
                            duration = AngleUtils.formatDuration(this, rs.dayLength, true, false);
                    } catch (CalcException excSun) {
                        // If the Sun calculation throws, the result is marked as having no rise
                        // and no set, and the transit is moved to 25. That is outside the 0 to 24
                        // check below, so all three cells show the placeholder.
                        rs.riseFound = false;
                        rs.setFound = false;
                        rs.transit = 25;
                        rs.lowerTransit = 25;
                    }
                    break;
                case 2:
                    mercuryCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 3:
                    venusCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 5:
                    marsCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 6:
                    jupiterCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 7:
                    saturnCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 8:
                    uranusCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 9:
                    neptuneCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                case 10:
                    plutoCalc.riseSet(currentDateLoc, AstroUtils.longitude, AstroUtils.latitude, true, rs);
                    break;
                default:
                    break;
            }

            // Times are hours of the day; they are formatted in 12- or 24-hour style according to
            // the current setting.
            if (rs.riseFound)
                riseString = AngleUtils.formatTime(rs.rise, AppSettings.shouldUse24HourFormat());
            if (rs.setFound)
                setString = AngleUtils.formatTime(rs.set, AppSettings.shouldUse24HourFormat());
            // Only transits in [0, 24) are shown. For example, 13.5 formats as a time, while the
            // value 25 written on failure is rejected.
            if (rs.transit >= 0 && rs.transit < 24)
                transit = AngleUtils.formatTime(rs.transit, AppSettings.shouldUse24HourFormat());

            // Row i-1 holds day i. Child 0 is a layout with the day number and weekday, child 1
            // the phase image, children 2 to 4 rise, transit and set, and child 5 the day length.
            TableRow tr = (TableRow) riseSetTable.getChildAt(i - 1);
            LinearLayout ll = (LinearLayout) tr.getChildAt(0);
            TextView tv = (TextView) ll.getChildAt(0);
            tv.setText(String.valueOf(i));

            // Today's row gets its own color; other rows alternate, so odd days (1, 3, 5 and so
            // on) use the odd color and even days the even color.
            if (cDay == i && cMonth == localMonth && cYear == localYear)
                tr.setBackgroundColor(ThemeUtils.todayRowColor(AppSettings.backgroundName));
            else
            if( i % 2 > 0)
                tr.setBackgroundColor(ThemeUtils.oddRowColor(AppSettings.backgroundName));
            else
                tr.setBackgroundColor(ThemeUtils.evenRowColor(AppSettings.backgroundName));

            // dayCal starts at midnight on the 1st, so setting only the day moves it to midnight of
            // day i.
            dayCal.set(Calendar.DAY_OF_MONTH, i);
            TextView weekDay = (TextView) ll.getChildAt(1);
            weekDay.setText(dayOfWeekFormat.format(dayCal.getTimeInMillis()));

            // Sunday names get a different text color from the white used on other days.
            if (dayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY )
                weekDay.setTextColor(0xFFFF9999);
            else
                weekDay.setTextColor(0xFFFFFFFF);

            ActionBarState dayEvent = null;

            int year = localYear;
            int month = localMonth;
            int day = i;

            // Linear search that takes the first event dated on this day; if none matches, the
            // image is cleared below.
            for (int k = 0; k < ephemerisList.size(); k++)
                if (((ActionBarState) ephemerisList.get(k)).day == day && ((ActionBarState) ephemerisList.get(k)).month == month
                        && ((ActionBarState) ephemerisList.get(k)).year == year) {
                    dayEvent = (ActionBarState) ephemerisList.get(k);
                    break;
                }
            ImageView img = (ImageView) tr.getChildAt(1);
            if (dayEvent != null && planetType == 0) {
                // A phase-0 event uses the fixed new-moon drawable. Any other event is drawn from
                // the Moon and Sun positions computed at the event's own hour, minute and second.
                if (dayEvent.phase == 0) {
                    img.setImageResource(R.drawable.new_moon);
                } else {
    	            long millTmp = AppSettings.toMillis(localYear, localMonth - 1, i, dayEvent.hour, dayEvent.minute, (int) dayEvent.second);
                    double jde = AstroUtils.julianDayTime(localYear, localMonth, i, dayEvent.hour, dayEvent.minute, (int) dayEvent.second);
    	            double ut = MathUtils2.localJulianDay(24, jde, millTmp);
    	            double jdeTerr = AstroUtils.toDynamicalTime(ut);
    	
    	            CoordBuffer moonCoord1 = new CoordBuffer(0);
    	            moon.position(jdeTerr, moonCoord1);
    	
    	            CoordBuffer sunCoord1 = new CoordBuffer(0);
    	            sun.position(jdeTerr - 1.5818693436763253e-07, sunCoord1);
       	
                    double moonPhase = MoonCalc.phase(sunCoord1, moonCoord1);
		            // The Moon–Sun longitude difference is divided by 2π and then multiplied by 2π
		            // again, which gives back the normalized elongation in radians. For example, π
		            // becomes 0.5 and then π again.
		            double moonAge = AngleUtils.normalizeAngle(moonCoord1.longitude - sunCoord1.longitude) / 6.283185307179586;
		            moonAge = Math.PI * (2.0 * moonAge);
		            // Longitude and latitude are multiplied by π/180 to convert degrees to radians
		            // before the hour angle and the parallactic angle are computed. The angle is
		            // truncated to an int for the renderer.
		            double selenographicColong = AstroUtils.localHourAngle(AstroUtils.longitude * 0.017453292519943295, ut, moonCoord1.rightAscension);
		            int colongRat = (int) (AstroUtils.parallacticAngle(selenographicColong, AstroUtils.latitude
		            * 0.017453292519943295, moonCoord1.declination));
		            // moonImgRend is created only when planetType is 0, and this branch runs only
		            // in that case.
		            Bitmap bmTmp = moonImgRend.render(moonAge, (int) moonPhase, colongRat, 0);
		            BitmapDrawable bmd = new BitmapDrawable(getResources(), bmTmp);
		            bmd.setAntiAlias(true);
		            img.setImageDrawable(bmd);
                }
            } else
                img.setImageDrawable(null);

            tv = (TextView) tr.getChildAt(2);
            tv.setText(riseString);
            tv = (TextView) tr.getChildAt(3);
            tv.setText(transit);
            tv = (TextView) tr.getChildAt(4);
            tv.setText(setString);

            // The day-length cell is shown only for the Sun, and the phase image only for the
            // Moon; planets hide both.
            if (planetType == 1) {
                tr.getChildAt(5).setVisibility(View.VISIBLE);
                tv = (TextView) tr.getChildAt(5);
                tv.setText(duration);
                        
                img.setVisibility(View.GONE);
        	} else if (planetType == 0) {
                tr.getChildAt(5).setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            } else {
                tr.getChildAt(5).setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }
        }


        // Rows from numDays to 30 belong to days the month lacks. They are hidden and emptied, so
        // a later, longer month starts from blank cells.
        for (int i = numDays; i < 31; i++) {
            TableRow tr = (TableRow) riseSetTable.getChildAt(i);
            tr.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) tr.getChildAt(0);
            TextView tv = (TextView) ll.getChildAt(0);
            tv.setText("");
            tv = (TextView) ll.getChildAt(1);
            tv.setText("");
            ImageView img = (ImageView) tr.getChildAt(1);
            img.setImageDrawable(null);
            tv = (TextView) tr.getChildAt(2);
            tv.setText("");
            tv = (TextView) tr.getChildAt(3);
            tv.setText("");
            tv = (TextView) tr.getChildAt(4);
            tv.setText("");
        }
    }

    /**
     * Inflates a themed indicator with a caption and, unless planetType is -1, the icon of that
     * body. The tab content is a placeholder, because all data lives in the shared table.
     */
    public final void addTab(TextView tvTab, String label, String caption, int planetType) {
        LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
        View view = inflater.inflate(ThemeUtils.tabLayout(AppSettings.backgroundName), null);

        TextView tv = (TextView)view.findViewById(R.id.tabsText);
        ImageView img = (ImageView)view.findViewById(R.id.tabsImage);

        if(planetType != -1)
            img.setImageDrawable(getDrawable(DateUtils.planetIcon(DateUtils.planetIndex(planetType))));
        tv.setText(caption);

        TabHost.TabSpec spec = tabHost.newTabSpec(label).setIndicator(view).setContent(new DummyTabContent(tvTab, 5));
        tabHost.addTab(spec);
    }

    /**
     * Re-clicking tab type 2 runs the PLANETS_TAG branch of onTabChanged again, which reopens the
     * planet popup even though the selected tab has not changed.
     */
    @Override
    public final void onReClick(int tabType) {
        if (tabType == 2)
            onTabChanged("PLANETS_TAG");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppSettings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        if (!savedTheme.equals(AppSettings.backgroundName) || useCustomTheme != AppSettings.hideStatusBar || savedMoonStyle != AppSettings.moonImageType) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // c starts at midnight on the 1st of the displayed month. Adding months or years to it, or
        // setting its month, therefore never rolls into the next month, as day 31 would.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, localYear);
        c.set(Calendar.MONTH, localMonth - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        int btnId = v.getId();
        // Refresh jumps to the current month only if the year, month or today's day differs from
        // the last fill. It then always scrolls to today's row, posting the scroll so it runs
        // after the pending layout.
        if (btnId == R.id.ibRefresh) {
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.DAY_OF_MONTH);

            if (now.get(Calendar.YEAR) != localYear ||
                    now.get(Calendar.MONTH) != localMonth - 1  ||
                    todayDay != today) {
                localYear = now.get(Calendar.YEAR);
                localMonth = now.get(Calendar.MONTH) + 1;

                fillMonthTable();
            }
            // today - 1 is the row index of today's date, for example day 15 is row 14.
            TableRow tr = (TableRow) riseSetTable.getChildAt(today - 1);

            scrollView.post(new ScrollRunnable(this, 16, tr));
        } else if (btnId == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (btnId == R.id.ibPrevDay) {
            c.add(Calendar.YEAR, -1);
            localYear = c.get(Calendar.YEAR);
            localMonth = c.get(Calendar.MONTH) + 1;

            fillMonthTable();
        } else if (btnId == R.id.ibNextDay) {
            c.add(Calendar.YEAR, 1);
            localYear = c.get(Calendar.YEAR);
            localMonth = c.get(Calendar.MONTH) + 1;

            fillMonthTable();
        }  else if (btnId == R.id.ibHourMinus) {
            c.add(Calendar.MONTH, -1);
            localYear = c.get(Calendar.YEAR);
            localMonth = c.get(Calendar.MONTH) + 1;

            fillMonthTable();
        } else if (btnId == R.id.ibHourPlus) {
            c.add(Calendar.MONTH, 1);
            localYear = c.get(Calendar.YEAR);
            localMonth = c.get(Calendar.MONTH) + 1;

            fillMonthTable();      
        } else if (btnId == R.id.tCurDate) {
        	// The month dialog preselects the 0-based index of the displayed month. Month names
        	// are formatted from c for each of the 12 months after forcing a recompute of its
        	// fields.
        	final int currentI = localMonth - 1;
			final ArrayAdapter<String> listAdapt= new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
			for (int i = 0; i < 12; i++)
			{
				c.set(Calendar.MONTH, i);
				c.getTimeInMillis();
				monthFormat.setTimeZone(c.getTimeZone());
				listAdapt.add(monthFormat.format(c.getTimeInMillis()));
			}

			Context context = ThemeUtils.themedContext(this, AppSettings.backgroundName);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.choose_month)
					.setSingleChoiceItems(listAdapt, currentI, new DialogChoiceListener(this, listAdapt, currentI, 1)).create()
					.show();

        } else if (btnId == R.id.tCurTime) {
            // The year list runs from 1900 to 2099 in order, so the preselected index is localYear
            // - 1900; for example, 2024 gives 124.
            final int currentI = localYear - 1900;
			final ArrayAdapter<String> listAdapt= new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
			for (int i = 1900; i <= 2099; i++)
			{
				listAdapt.add(String.valueOf(i));
			}

			Context context = ThemeUtils.themedContext(this, AppSettings.backgroundName);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.choose_year)
					.setSingleChoiceItems(listAdapt, currentI, new DialogClickHandler2(14, this)).create()
					.show();
		}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    	AppSettings.loadPreferences(this);
    	useCustomTheme = AppSettings.hideStatusBar;

        // The status bar is hidden before setContentView, while the window can still take the flag.
        if(useCustomTheme)
             ThemeHelper.hideStatusBar(this);

        setContentView(R.layout.activity_rise_set);

		curDateText = (TextView)findViewById(R.id.tCurDate);
		curTimeText = (TextView)findViewById(R.id.tCurTime);
		weekDayText = (TextView)findViewById(R.id.tvWeekDay);

       	btnPrevDay = (ImageButton)findViewById(R.id.ibPrevDay);
       	btnHourMinus = (ImageButton)findViewById(R.id.ibHourMinus);
       	btnHourPlus = (ImageButton)findViewById(R.id.ibHourPlus);
       	btnNextDay = (ImageButton)findViewById(R.id.ibNextDay);

		mainLayout = (FrameLayout)findViewById(R.id.loMain);
        headerTable = (TableLayout)findViewById(R.id.tlHeaderTable);
        riseSetTable = (TableLayout)findViewById(R.id.tlRiseSet);
        scrollView = (ScrollView)findViewById(R.id.svScroll);

	    curDateLayout = (LinearLayout)findViewById(R.id.llCurDate);
	    prevDayTable = (TableLayout)findViewById(R.id.tlPrevDay);
	    hourMinusTable = (TableLayout)findViewById(R.id.tlHourMinus);
    	hourPlusTable = (TableLayout)findViewById(R.id.tlHourPlus);
    	nextDayTable = (TableLayout)findViewById(R.id.tlNextDay);
	    mainRiseSetTable = (TableLayout)findViewById(R.id.tlMainRiseSet);
	    riseSetHeaderTable = (TableLayout)findViewById(R.id.tlRiseSetHeader);
		dayLengthText = (TextView)findViewById(R.id.tvDayLen);
        TextView headerDateText = (TextView)findViewById(R.id.tvHeaderDate);
		headerPhaseSpace = findViewById(R.id.tvHeaderPhaseSpace);
       	
		actionBarTable = (TableLayout)findViewById(R.id.tlActionBar);
        titleText = (TextView)findViewById(R.id.tvTitle);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        btnRefresh = (ImageButton)findViewById(R.id.ibRefresh);
        btnTools = (ImageButton)findViewById(R.id.ibTools);
        btnTools.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        tabHost = (ReclickableTabHost)findViewById(android.R.id.tabhost);

       	weekDayText.setVisibility(View.GONE);

    	// dayOfWeekFormat's "E" pattern gives the short weekday name in the device locale.
    	monthFormat = DateFormats.monthFormat(Locale.getDefault());
        dayOfWeekFormat = new SimpleDateFormat("E", Locale.getDefault());


        ThemeHelper.setupWindow(this);
        actionBarTable.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyStyle(actionBarTable, AppSettings.backgroundName);

        // A positive id means the theme has a background image, which is decoded scaled to the
        // screen size. Otherwise the image view is hidden and the root layout gets the theme's
        // background resource.
        int backgroundId = ThemeUtils.backgroundImage(AppSettings.backgroundName);
        if(backgroundId > 0) {
            ImageView iv = (ImageView)findViewById(R.id.ivRoot);
            Bitmap bm = BitmapUtils.decodeScaled(getResources(), backgroundId, BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this));
            iv.setImageBitmap(bm);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, true));
        }

        riseSetHeaderTable.setBackgroundColor(ThemeUtils.headerColor(AppSettings.backgroundName));
        prevDayTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        btnPrevDay.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
	    btnHourMinus.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
	    btnHourPlus.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
	    btnNextDay.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateBackground(AppSettings.backgroundName));
        ThemeUtils.applyStyle(curDateLayout, AppSettings.backgroundName);
        ThemeUtils.styleTable(mainRiseSetTable, AppSettings.backgroundName);

    	// Theme and moon style are recorded here so that onActivityResult can detect changes.
    	savedTheme = AppSettings.backgroundName;
        savedMoonStyle = AppSettings.moonImageType;

		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.planet_rise_set));

        moon = new MoonCalc();
		sun = new ConjunctionParams();

        mercuryCalc = new MercuryOrbit();
        venusCalc = new EventHelper();
        marsCalc = new AsteroidCalc();
        jupiterCalc = new CometCalc();
        saturnCalc = new EclipseHelper();
        uranusCalc = new ConstellationCalc();
        neptuneCalc = new DeepSkyCalc();
        plutoCalc = new ObjectPositionCalc();

        ephemerisList = new ArrayList();
		
        // Defaults to the current month, unless saved state or the launching intent supplies one.
        Calendar c = Calendar.getInstance();
        localYear = c.get(Calendar.YEAR);
        localMonth = c.get(Calendar.MONTH) + 1;

		// Saved instance state wins after recreation, using the same keys that onSaveInstanceState
		// writes. On a fresh start, IntentUtils.readDate may fill dt with a date from the intent;
		// dt's month is 0-based, hence the +1.
		if(savedInstanceState != null) {
    		localYear = savedInstanceState.getInt("localYear", localYear);
    		localMonth = savedInstanceState.getInt("localMonth", localMonth);
			planetType = savedInstanceState.getInt("planetType", planetType);
    	} else {
            LocalDateTime dt = new LocalDateTime(localYear, localMonth - 1, 0, 0, 0, 0);

            BaseBundle intentData = IntentUtils.readDate(getIntent(), dt);
            if (intentData != null) {
                localYear = dt.year;
                localMonth = dt.month + 1;
                planetType = intentData.getInt("planet_type", planetType);
            }
    	}

        tabHost.setup();

        // A positive divider id turns on middle dividers without padding; otherwise dividers are
        // switched off.
        int dividerId = ThemeUtils.tabDivider(AppSettings.backgroundName);
        if(dividerId > 0) {
            tabHost.getTabWidget().setDividerDrawable(ThemeUtils.tabDivider(AppSettings.backgroundName));
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        }
        else
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        
        // Tab order matters: index 0 is the Moon and index 1 the Sun, matching planetType, so
        // setCurrentTab(planetType) below selects the right tab; index 2 holds planets.
        addTab(new TextView(this), "MOON_TAG", getString(R.string.moon), 0);
        addTab(new TextView(this), "SUN_TAG", getString(R.string.sun), 1);
        addTab(new TextView(this), "PLANETS_TAG", getString(R.string.planets), -1);

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        	tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)getResources().getDimension(R.dimen.panel_button_height);


		// For a planet, the third tab is selected and relabeled with that planet's icon and name
		// instead of the generic caption.
		if(planetType > 1) {
            tabHost.setCurrentTab(2);
            View tab = tabHost.getCurrentTabView();
            if(tab != null) {
                TextView tv = (TextView)tab.findViewById(R.id.tabsText);
                ImageView img = (ImageView)tab.findViewById(R.id.tabsImage);

		        img.setImageDrawable(tab.getContext().getDrawable(DateUtils.planetIcon(DateUtils.planetIndex(planetType))));
                tv.setText(DateUtils.planetName(tab.getContext(), planetType));
            }
        } else {
        	// The tab-change listener is registered only further down, so selecting a tab here
        	// does not trigger fillMonthTable; the first fill happens in onStart, after rs exists.
        	tabHost.setCurrentTab(planetType);
        }

 	   	MoonUtils.setMonthYearLabels(localMonth, localYear, curDateText, curTimeText);

        rs = new RiseSetResult();

        // This local planetType shadows the field and numbers the popup items 0 to 7, from Mercury
        // to Pluto; the field itself is left unchanged.
        int planetType=0;
        PlanetSelectorItem mercury = new PlanetSelectorItem(planetType++, R.drawable.fndmercury, getResources().getString(R.string.mercury));
        PlanetSelectorItem venus = new PlanetSelectorItem(planetType++, R.drawable.fndvenus, getResources().getString(R.string.venus));
        PlanetSelectorItem mars = new PlanetSelectorItem(planetType++, R.drawable.fndmars, getResources().getString(R.string.mars));
        PlanetSelectorItem jupiter = new PlanetSelectorItem(planetType++, R.drawable.fndjupiter, getResources().getString(R.string.jupiter));
        PlanetSelectorItem saturn = new PlanetSelectorItem(planetType++, R.drawable.fndsaturn, getResources().getString(R.string.saturn));
        PlanetSelectorItem uranus = new PlanetSelectorItem(planetType++, R.drawable.fnduranus, getResources().getString(R.string.uranus));
        PlanetSelectorItem neptune = new PlanetSelectorItem(planetType++, R.drawable.fndneptune, getResources().getString(R.string.neptune));
        PlanetSelectorItem pluto = new PlanetSelectorItem(planetType, R.drawable.fndpluto, getResources().getString(R.string.pluto));
        planetPopup = new PlanetSelectorPopup(this);
    	planetPopup.addItem(mercury, true);
    	planetPopup.addItem(venus, true);
    	planetPopup.addItem(mars, true);
    	planetPopup.addItem(jupiter, true);
    	planetPopup.addItem(saturn, true);
        planetPopup.addItem(uranus, true);
        planetPopup.addItem(neptune, true);
        planetPopup.addItem(pluto, true);
        // The popup's result listener and its dismiss listener are wired here; the tab host's
        // listeners follow once all state above exists.
        planetPopup.listener = new FragmentResultListener(21, this);
        planetPopup.popup.setOnDismissListener(new PopupDismissListener(this, 2));
        btnHourMinus.setOnClickListener(this);
        btnHourPlus.setOnClickListener(this);
        btnPrevDay.setOnClickListener(this);
        btnNextDay.setOnClickListener(this);
        curDateText.setOnClickListener(this);
        curTimeText.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnTools.setOnClickListener(this);
        tabHost.setOnTabChangedListener(this);
        tabHost.setOnReClickListener(this);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(15, this));
        ThemeHelper.setupRoot(findViewById(R.id.loMain), this, AppSettings.backgroundName);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
    	// Keys must match those read in onCreate to restore the displayed month and body.
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putInt("localYear", localYear);
    	savedInstanceState.putInt("localMonth", localMonth);
    	savedInstanceState.putInt("planetType", planetType);
	}

	@Override
    public final void onStart() {
    	super.onStart();
		AppSettings.loadPreferences(this);
		AstroUtils.loadLocation(this, true);
		fillMonthTable();

        Calendar c = Calendar.getInstance();
        if(c.get(Calendar.YEAR) == localYear &&
            c.get(Calendar.MONTH) == localMonth - 1) {
            int todayRow = c.get(Calendar.DAY_OF_MONTH) - 1;
            TableRow tr = (TableRow) riseSetTable.getChildAt(todayRow);
            scrollView.post(new ScrollRunnable(this, 16, tr));
        }
    }

    @Override
	public final void onTabChanged(String tabId) {
    	// Settings are reloaded before any refill so the table uses the latest location and time
    	// format.
    	AppSettings.loadPreferences(this);
    	AstroUtils.loadLocation(this, true);

    	// The third tab's caption and icon are reset to the generic planets label whenever the
    	// Moon or the Sun is chosen.
    	View tab = tabHost.getTabWidget().getChildTabViewAt(2);
        TextView tv = (TextView)tab.findViewById(R.id.tabsText);
        ImageView img = (ImageView)tab.findViewById(R.id.tabsImage);

        if(tabId.equals("MOON_TAG")) {
            // Moon and Sun refill only when the body actually changes, so re-selecting the same
            // tab costs nothing.
            if(planetType != 0) {
			    planetType = 0;
			    fillMonthTable();
				img.setImageDrawable(null);
				tv.setText(getString(R.string.planets));
			}
		} else if(tabId.equals("SUN_TAG")) {
			if(planetType != 1) {
				planetType = 1;
				fillMonthTable();
				img.setImageDrawable(null);
				tv.setText(getString(R.string.planets));
			}
    	} else if(tabId.equals("PLANETS_TAG")) {
    		// Planets do not refill here; the popup opens, anchored on the current tab view.
    		planetPopup.show(tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()), true);
    	}
	}
}
