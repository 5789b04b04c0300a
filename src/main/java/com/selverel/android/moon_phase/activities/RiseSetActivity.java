/*
 * Shows a month of rise, transit and set times for the Moon, the Sun or one planet picked from a
 * popup menu, with one table row per day and, in Moon mode, a phase image per row. The tabs, the
 * month and year pickers and four step buttons change the shared fields localYear, localMonth and
 * planetType. Each change ends in fillMonth, which recomputes every visible row from those fields
 * and the location in TimeUtils. onCreate binds views, restores or reads the starting month and
 * body, and attaches listeners last. onStart reloads settings, fills the table and scrolls to
 * today when the current month is shown.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selverel.android.moon_phase.AppConstants;
import com.selverel.android.moon_phase.OnPlanetSelectedListener;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.ThemeUtils;
import com.selverel.android.moon_phase.TimePickerHelper;
import com.selverel.android.moon_phase.TimeUtils;
import com.selverel.android.moon_phase.astro.bodies.JupiterCalculator;
import com.selverel.android.moon_phase.astro.bodies.MarsCalculator;
import com.selverel.android.moon_phase.astro.bodies.MercuryCalculator;
import com.selverel.android.moon_phase.astro.bodies.MoonCalculator;
import com.selverel.android.moon_phase.astro.bodies.NeptuneCalculator;
import com.selverel.android.moon_phase.astro.bodies.PlutoCalculator;
import com.selverel.android.moon_phase.astro.bodies.SaturnCalculator;
import com.selverel.android.moon_phase.astro.bodies.SunCalculator;
import com.selverel.android.moon_phase.astro.bodies.UranusCalculator;
import com.selverel.android.moon_phase.astro.bodies.VenusCalculator;
import com.selverel.android.moon_phase.astro.bodies.results.DayInfo;
import com.selverel.android.moon_phase.astro.bodies.results.MoonPosition;
import com.selverel.android.moon_phase.astro.bodies.results.RiseSetResult;
import com.selverel.android.moon_phase.astro.errors.CalculationException;
import com.selverel.android.moon_phase.astro.time.AstroCalculator;
import com.selverel.android.moon_phase.struct.DateTimeHolder;
import com.selverel.android.moon_phase.struct.MoonBitmapRenderer;
import com.selverel.android.moon_phase.struct.PlanetItem;
import com.selverel.android.moon_phase.struct.PlanetMenu;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;
import com.selverel.android.moon_phase.utils.DateFormatUtils;
import com.selverel.android.moon_phase.utils.DateUtils;
import com.selverel.android.moon_phase.utils.DisplayUtils;
import com.selverel.android.moon_phase.utils.IntentUtils;
import com.selverel.android.moon_phase.utils.PlanetUtils;
import com.selverel.android.moon_phase.utils.StringFormatter;
import com.selverel.android.moon_phase.utils.UtcOffsetFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own click, tab-change and tab-reclick listener, so one onClick switch serves
 * every button and the tab callbacks share planetType with fillMonth.
 */
public class RiseSetActivity extends FragmentActivity implements
		View.OnClickListener, ReclickableTabHost.OnReClickListener,
		TabHost.OnTabChangeListener {

	/**
	 * Displayed year and 1-based month; Calendar calls subtract 1 from localMonth, so 3 means
	 * March.
	 */
	private int localYear;
	private int localMonth;

	/**
	 * Day of month that was today at the last fillMonth; the refresh button compares it with the
	 * current day to see whether the date rolled over since the table was drawn.
	 */
	private int currentDay;

	/**
	 * Formats the twelve month names for the month picker; its zone is set to the Calendar's zone
	 * before each name is formatted.
	 */
	private SimpleDateFormat monthFormat;

	/**
	 * Pattern "E" gives the short weekday name shown under each day number.
	 */
	private SimpleDateFormat weekDayFormat;

	private TextView curDateView;
	private TextView curTimeView;

	private TextView weekDayView;

	private ImageButton prevDayButton;
	private ImageButton nextDayButton;
	private ImageButton hourMinusButton;
	private ImageButton hourPlusButton;
	private LinearLayout curDateLayout;
	private LinearLayout mainLayout;

	private TableLayout mainRiseSetTable;
	private TableLayout headerTable;
	private TableLayout riseSetTable;

	private TableLayout prevDayTable;
	private TableLayout hourMinusTable;
	private TableLayout hourPlusTable;
	private TableLayout nextDayTable;

	private ScrollView scrollView;

	private TableLayout riseSetHeaderTable;

	/**
	 * Tab 0 is the Moon, tab 1 the Sun and tab 2 the planet menu; onCreate and the menu's dismiss
	 * listener rely on tabs 0 and 1 matching planetType 0 and 1.
	 */
	private ReclickableTabHost tabHost;

	private MoonCalculator moonCalculator;
	private SunCalculator sunCalculator;
	private VenusCalculator venusCalculator;
	private MarsCalculator marsCalculator;
	private JupiterCalculator jupiterCalculator;
	private SaturnCalculator saturnCalculator;
	private UranusCalculator uranusCalculator;
	private NeptuneCalculator neptuneCalculator;
	private PlutoCalculator plutoCalculator;
	private MercuryCalculator mercuryCalculator;
	/**
	 * Moon phase events from the 1st of the previous month through the end of the shown month;
	 * filled only when planetType is 0 and emptied otherwise, so other bodies show no images.
	 */
	private ArrayList<DayInfo> dayInfos;

	/**
	 * One result object reused for every day: each calculator writes into it, and the row is built
	 * from it before the next day overwrites it.
	 */
	private RiseSetResult riseSetResult;

	private TextView titleView;
	private ImageButton optionsButton;
	private ImageButton refreshButton;
	private ImageButton toolsButton;
	private TableLayout actionBarTable;

	/**
	 * 0 is the Moon, 1 the Sun, and 2, 3 and 5 to 10 select a planet calculator in fillMonth;
	 * mapPlanetIndex never yields 4.
	 */
	private int planetType = 0;

	/**
	 * Menu behind the options button, filled by StringFormatter.initOptionsMenu.
	 */
	private PlanetMenu optionsMenu;

	/**
	 * Theme in effect when applyTheme ran; together with fullScreen and lastSetting it is compared
	 * in onActivityResult to detect changed settings.
	 */
	private String themeName;

	/**
	 * Popup listing eight planets, opened from the planets tab; its selection sets planetType, and
	 * its dismissal can restore the Moon or Sun tab.
	 */
	private PlanetMenu planetMenu;

	private boolean fullScreen;

	private int lastSetting;

	@Override
	public void onClick(View v) {
		// Every branch starts from midnight on the 1st of the shown month. Because the day is
		// fixed at 1, adding months or years never clamps: January 2024 minus one month gives
		// December 2023, so localMonth becomes 12 and localYear 2023.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.YEAR, localYear);
		month.set(Calendar.MONTH, localMonth - 1);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);

		switch (v.getId()) {
		// Jumps to today's month only when the year, the month or the day recorded by the last
		// fill differs, then always scrolls to today's row; the refill also moves the today
		// highlight after midnight.
		case R.id.ibRefresh:
			Calendar today = Calendar.getInstance();
			int dayTimeZone = today.get(Calendar.DAY_OF_MONTH);
			if (today.get(Calendar.YEAR) != localYear
					|| today.get(Calendar.MONTH) != localMonth - 1
					|| ((currentDay != dayTimeZone))) {
				localYear = today.get(Calendar.YEAR);
				localMonth = today.get(Calendar.MONTH) + 1;
				fillMonth();
			}
			scrollToDay(dayTimeZone);
			break;
		// Month picker: twelve entries formatted from the same Calendar, with the shown month
		// preselected by its 0-based index.
		case R.id.tCurDate: {
			final int selectedMonth = localMonth - 1;
			final ArrayAdapter<String> _monthAdapter = new ArrayAdapter<String>(
					this, android.R.layout.select_dialog_singlechoice);
			for (int i = 0; i < 12; i++) {
				month.set(Calendar.MONTH, i);
				long date = month.getTimeInMillis();
				monthFormat.setTimeZone(month.getTimeZone());
				_monthAdapter.add(monthFormat.format(date));
			}
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setTitle(R.string.choose_month);
			builder1.setSingleChoiceItems(_monthAdapter, selectedMonth,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// item is 0-based, so the third entry sets localMonth to 3; fillMonth
							// then rewrites the month and year header through
							// StringFormatter.setMonthYear.
							localMonth = item + 0 + 1;
							curDateView.setText(_monthAdapter.getItem(selectedMonth));
							fillMonth();
							dialog.cancel();
						}
					}).create().show();
		}
			break;
		// Year picker covering 1900 to 2099; the preselected index is localYear minus 1900, so
		// 2024 is entry 124.
		case R.id.tCurTime:
			int selectedYear = localYear - 1900;
			final ArrayAdapter<String> _yearAdapter = new ArrayAdapter<String>(
					this, android.R.layout.select_dialog_singlechoice);
			for (int i = 1900; i <= 2099; i++)
				_yearAdapter.add(String.valueOf(i));
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.choose_year);
			builder.setSingleChoiceItems(_yearAdapter, selectedYear,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							localYear = item + 1900;
							curTimeView.setText(String.valueOf(localYear));
							fillMonth();
							dialog.cancel();
						}
					}).create().show();
			break;
		// This button steps back one whole year and ibNextDay steps forward one, keeping the
		// month.
		case R.id.ibPrevDay:
			month.add(Calendar.YEAR, -1);
			localYear = month.get(Calendar.YEAR);
			localMonth = month.get(Calendar.MONTH) + 1;
			fillMonth();
			break;
		case R.id.ibNextDay:
			month.add(Calendar.YEAR, 1);
			localYear = month.get(Calendar.YEAR);
			localMonth = month.get(Calendar.MONTH) + 1;
			fillMonth();
			break;
		// This button and ibHourPlus step by one month, rolling the year over at January and
		// December.
		case R.id.ibHourMinus:
			month.add(Calendar.MONTH, -1);
			localYear = month.get(Calendar.YEAR);
			localMonth = month.get(Calendar.MONTH) + 1;
			fillMonth();
			break;
		case R.id.ibHourPlus:
			month.add(Calendar.MONTH, 1);
			localYear = month.get(Calendar.YEAR);
			localMonth = month.get(Calendar.MONTH) + 1;
			fillMonth();
			break;
		case R.id.ibOptions:
			optionsMenu.show(v, 0, false);
			break;
		// Closes with RESULT_CANCELED and hands back the launching intent.
		case R.id.ibTools:
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
			break;
		}
	}

	/**
	 * Selecting the tab that is already current fires no tab change, so a re-click on tab 2 goes
	 * through onTabChanged to reopen the planet menu; re-clicks on tabs 0 and 1 do nothing.
	 */
	@Override
	public void onTabReclicked(int tabNumber) {
		if (tabNumber == 2)
			onTabChanged("PLANETS_TAG");
	}

	/**
	 * Switches to the Moon or the Sun only when that body is not already shown, then refills.
	 * Every other case returns early without refilling. On the planets tab it opens the planet
	 * menu anchored at the current tab, and the menu listener applies the chosen planet.
	 */
	@Override
	public void onTabChanged(String tabId) {
		AppConstants.loadSettings(this);
		TabWidget tabWidget = tabHost.getTabWidget();
		View tabsView = tabWidget.getChildTabViewAt(2);
		TextView tabsText = (TextView) tabsView.findViewById(R.id.tabsText);
		ImageView tabImage = (ImageView) tabsView.findViewById(R.id.tabsImage);

		if (tabId.equals("MOON_TAG") && (planetType != 0))
			planetType = 0;
		else {
			if (tabId.equals("SUN_TAG") && (planetType != 1)) // Sun tab
				planetType = 1;
			else {
				if (tabId.equals("PLANETS_TAG"))
					planetMenu.show(tabHost.getTabWidget().getChildAt(
							tabHost.getCurrentTab()), 0, true);
				return;
			}
		}
		fillMonth();
		// The planets tab drops any planet icon and name it was showing, because the Moon or the
		// Sun is now displayed.
		tabImage.setImageDrawable(null);
		tabsText.setText(getString(R.string.planets));
	}

	/**
	 * Rebuilds the 31 rows of riseSetTable from localYear, localMonth and planetType. Rows up to
	 * the month's length get a day number, weekday, background, optional moon image and rise,
	 * transit and set text; the remaining rows are hidden and cleared. The table must hold exactly
	 * 31 TableRow children, and riseSetResult and the calculators must already exist.
	 */
	private void fillMonth() {
		int todayDay;
		Calendar tmpTime = Calendar.getInstance();
		int todayMonth;
		int todayYear;
		long monthStartMillis;

		todayDay = tmpTime.get(Calendar.DAY_OF_MONTH);
		todayYear = tmpTime.get(Calendar.YEAR);
		todayMonth = tmpTime.get(Calendar.MONTH) + 1;
		// Stores today's day so the refresh button can tell whether the date changed since this
		// fill.
		currentDay = todayDay;

		Calendar monthStart = Calendar.getInstance();
		monthStart.set(Calendar.YEAR, localYear);
		monthStart.set(Calendar.MONTH, localMonth - 1);
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		monthStart.set(Calendar.SECOND, 0);
		monthStart.set(Calendar.MILLISECOND, 0);
		monthStartMillis = monthStart.getTimeInMillis();
		// Separate copy used only to name each weekday; monthStart is cloned again for the moon
		// range.
		Calendar month1 = (Calendar) monthStart.clone();

		weekDayFormat.setTimeZone(TimeZone.getDefault());
		StringFormatter.setMonthYear(localMonth, localYear, curDateView,
				curTimeView);

		// Number of days in the shown month, e.g. 29 for February 2024; rows from this index
		// onward are hidden at the end.
		int lastRow = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);

		// A shorter month may have hidden rows 29 to 31 earlier, so they are made visible again
		// before the fill.
		for (int i = 28; i < 31; i++)
			((TableRow) riseSetTable.getChildAt(i)).setVisibility(View.VISIBLE);

		MoonBitmapRenderer glowRenderer = null;
		// Moon mode needs phase events: the range runs from the 1st of the previous month to the
		// last day of this one, e.g. 1 February to 31 March when March is shown, and the renderer
		// draws the phase images.
		if (planetType == 0) {
			Calendar monthStart1 = (Calendar) monthStart.clone();
			Calendar monthEnd1 = (Calendar) monthStart.clone();
			monthStart1.add(Calendar.MONTH, -1);
			monthEnd1.set(Calendar.DAY_OF_MONTH, lastRow);
			dayInfos = moonCalculator.getDayInfos(monthStart1.get(Calendar.YEAR),
					monthStart1.get(Calendar.MONTH) + 1,
					monthStart1.get(Calendar.DAY_OF_MONTH),
					monthEnd1.get(Calendar.YEAR), monthEnd1.get(Calendar.MONTH)
							+ 1, monthEnd1.get(Calendar.DAY_OF_MONTH));
			glowRenderer = new MoonBitmapRenderer(getResources(),
					StringFormatter.getMoonImageSet(), 150);
		} else
			dayInfos.clear();

		double timeZoneOffsetHours = 0;
		long curMonthMillis = 0;
		for (int i = 0; i < lastRow; i++) {
			curMonthMillis = DateUtils.toMillis(localYear, localMonth - 1, i + 1, 0, 0, 0);
			// Day i + 1 is computed at local midnight: the zone offset for that midnight is
			// divided by 24 and subtracted from the date's Julian day, so an offset of 3 moves it
			// back by 0.125 of a day. The offset is read for each day, so a zone change within the
			// month is picked up.
			timeZoneOffsetHours = TimeUtils.getTimeZoneOffset(curMonthMillis) / 24.;
			double jd = AstroCalculator.getJulianDay(localYear, localMonth, i
					+ 1)
					- timeZoneOffsetHours;
			// Each case writes into the shared riseSetResult; the Moon and Sun calls pass extra
			// flags, while the planet calls pass one.
			switch (planetType) {
			case 0:
				moonCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, false, false, riseSetResult);
				break;
			case 1:
				// The Sun calculator can throw. The catch marks rise and set as not found and puts
				// 25 in the transit fields, outside the 0 to 24 range tested below, so all three
				// cells fall back to the placeholder.
				try {
					sunCalculator.calculateRiseSet(jd, TimeUtils.latitude,
							TimeUtils.longitude, true, false, false, false,
							riseSetResult);
				} catch (CalculationException e) {
					// No rise, set or transit is shown for this day
					riseSetResult.riseFound = false;
					riseSetResult.setFound = false;
					riseSetResult.transitTime = 25;
					riseSetResult.transitFallback = 25;
				}
				break;
			case 2:
				mercuryCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 3:
				venusCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 5:
				marsCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 6:
				jupiterCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 7:
				saturnCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 8:
				uranusCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 9:
				neptuneCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			case 10:
				plutoCalculator.calculateRiseSet(jd, TimeUtils.latitude,
						TimeUtils.longitude, true, riseSetResult);
				break;
			}

			// Each cell starts as the def_slash_time placeholder and is replaced only when the
			// calculator reported a time.
			String rise = getString(R.string.def_slash_time);
			String set = getString(R.string.def_slash_time);
			String tran = getString(R.string.def_slash_time);

			if (riseSetResult.riseFound) {
				boolean is24Hour = AppConstants.is24HourFormat();
				rise =  UtcOffsetFormatter.format(null,
						riseSetResult.riseTime, false, false, is24Hour);
			}
			if (riseSetResult.setFound) {
				boolean is24Hour = AppConstants.is24HourFormat();
				set = UtcOffsetFormatter.format(null,
						riseSetResult.setTime, false, false, is24Hour);
			}
			// Transit is shown only for a value in [0, 24); negatives, and 24 and above such as
			// the 25 set after a Sun failure, keep the placeholder.
			if (riseSetResult.transitTime >= 0
					&& riseSetResult.transitTime < 24) {
				boolean is24Hour = AppConstants.is24HourFormat();
				tran = UtcOffsetFormatter.format(null,
						riseSetResult.transitTime, false, false, is24Hour);
			}
			// Row i belongs to day i + 1; child 0 holds the day number and weekday, child 1 the
			// moon image, and children 2 to 4 hold rise, transit and set.
			TableRow row = (TableRow) riseSetTable.getChildAt(i);
			LinearLayout dateLay = (LinearLayout) row.getChildAt(0);
			TextView date = (TextView) dateLay.getChildAt(0);
			date.setText(String.valueOf(i + 1));

			int color;
			// Today's row gets the theme's today color; other rows alternate, with odd day numbers
			// 1, 3, 5 taking getEvenRowColor and even ones getOddRowColor.
			if ((todayDay == i + 1) && (todayMonth == localMonth)
					&& (todayYear == localYear))
				color = ThemeUtils.getTodayColor(AppConstants.themeName);
			else
				color = ((i + 1) % 2 > 0) ? ThemeUtils
						.getEvenRowColor(AppConstants.themeName) : ThemeUtils
						.getOddRowColor(AppConstants.themeName);
			row.setBackgroundColor(color);

			month1.set(Calendar.DAY_OF_MONTH, i + 1);
			TextView day = (TextView) dateLay.getChildAt(1);
			day.setText(weekDayFormat.format(month1.getTimeInMillis()));
			// Sunday names get a distinct tint, and every other day is white.
			if (month1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				day.setTextColor(0xFFFF9999);
			else
				day.setTextColor(Color.WHITE);

			// The phase event for this exact date, or null when none of the loaded events falls on
			// it.
			DayInfo dayInfo = findDayInfo(localYear, localMonth, i + 1,
					dayInfos);
			ImageView moonImage = (ImageView) row.getChildAt(1);
			// Images are drawn only in Moon mode; glowRenderer is created only in that mode, so
			// this check also keeps it from being used while null.
			if (dayInfo != null && planetType == 0) {
				// Phase value 0 uses the fixed new moon drawable; any other phase is rendered from
				// the Moon's computed position.
				if (dayInfo.getMoonPhase() == 0) {
					moonImage.setImageResource(R.drawable.new_moon);
				} else {
					long millis;
					millis = DateUtils.toMillis(localYear, localMonth - 1, i + 1,
					dayInfo.getHour(), dayInfo.getMinute(),
					(int)dayInfo.getSecond());
					// The event's local time becomes a Julian day shifted by the zone offset at
					// that moment. Sidereal time and the Moon's position at that instant then feed
					// the renderer, which takes the position angle scaled by 2π and the center
					// cast to int.
					double phaseJd = AstroCalculator.getJulianDayWithTime(
							localYear,
							localMonth,
							i + 1,
							dayInfo.getHour(), dayInfo.getMinute(),
							dayInfo.getSecond())
							- (TimeUtils.getTimeZoneOffset(millis) / 24.0);
					double siderealTime = AstroCalculator.getSiderealTime(phaseJd);
					MoonPosition moonPosition = new MoonPosition();
					MoonCalculator.calculateMoonPosition(moonCalculator, sunCalculator, siderealTime, phaseJd,
							moonPosition);
					Bitmap moonBitmap = glowRenderer.render(
			                 moonPosition.positionAngle * 2 * Math.PI,
			                 (int)moonPosition.centerX,
			                 (int)moonPosition.centerY, 0);
					BitmapDrawable ds = new BitmapDrawable(getResources(), moonBitmap);
					ds.setAntiAlias(true);
					moonImage.setImageDrawable(ds);
				}
			} else
				moonImage.setImageDrawable(null);

			((TextView) row.getChildAt(2)).setText(rise);
			((TextView) row.getChildAt(3)).setText(tran);
			((TextView) row.getChildAt(4)).setText(set);
		}
		// Rows past the month's end, e.g. indices 28 to 30 for a 28-day February, are hidden and
		// emptied so no old text or image stays.
		for (int i = lastRow; i < 31; i++) {
			TableRow row = (TableRow) riseSetTable.getChildAt(i);
			row.setVisibility(View.GONE);
			LinearLayout dateLay = (LinearLayout) row.getChildAt(0);
			((TextView) dateLay.getChildAt(0)).setText("");
			((TextView) dateLay.getChildAt(1)).setText("");
			((ImageView) row.getChildAt(1)).setImageDrawable(null);
			((TextView) row.getChildAt(2)).setText("");
			((TextView) row.getChildAt(3)).setText("");
			((TextView) row.getChildAt(4)).setText("");
		}
	}

	/**
	 * After any child activity returns, settings are reloaded. If the theme, the full-screen flag
	 * or lastSetting differs from the values captured at creation, the activity ends with
	 * RESULT_CANCELED instead of keeping the styling it applied once in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppConstants.loadSettings(this);
		if (!themeName.equals(AppConstants.themeName)
				|| (fullScreen != AppConstants.fullScreen || lastSetting != AppConstants.lastSetting)) {
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
		}
	}

	/**
	 * Order matters: window flags precede setContentView, views are bound before theming and tab
	 * setup, and listeners come last so selecting the starting tab cannot fire onTabChanged before
	 * the menus and riseSetResult exist. The table is first filled in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppConstants.initSettings(this);
		fullScreen = AppConstants.fullScreen;
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_rise_set);
		bindViews();

		weekDayView.setVisibility(View.GONE);
		monthFormat = DateFormatUtils.getMonthFormat(Locale.getDefault());
		weekDayFormat = new SimpleDateFormat("E", Locale.getDefault());

		applyTheme();

		lastSetting = AppConstants.lastSetting;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.planet_rise_set));

		moonCalculator = new MoonCalculator();
		sunCalculator = new SunCalculator();
		mercuryCalculator = new MercuryCalculator();
		venusCalculator = new VenusCalculator();
		marsCalculator = new MarsCalculator();
		jupiterCalculator = new JupiterCalculator();
		saturnCalculator = new SaturnCalculator();
		uranusCalculator = new UranusCalculator();
		neptuneCalculator = new NeptuneCalculator();
		plutoCalculator = new PlutoCalculator();
		dayInfos = new ArrayList<DayInfo>();

		Calendar now = Calendar.getInstance();
		localYear = now.get(Calendar.YEAR);
		localMonth = now.get(Calendar.MONTH) + 1;

		// A saved state takes precedence over the launching intent; with neither, the current
		// month and the Moon are shown.
		if (savedInstanceState != null) {
			localYear = savedInstanceState.getInt("localYear", localYear);
			localMonth = savedInstanceState.getInt("localMonth", localMonth);
			planetType = savedInstanceState.getInt("planetType", planetType);
		} else {
			// The holder's year and month are used only when readDateFromIntent returns a bundle,
			// which also supplies planet_type and otherwise keeps the current planetType.
			DateTimeHolder dateTimeHolder = new DateTimeHolder(localYear, localMonth, 0, 0, 0, 0);
			Bundle plantTypeExtra = IntentUtils.readDateFromIntent(getIntent(), dateTimeHolder);
			if (plantTypeExtra != null) {
				localYear = dateTimeHolder.year;
				localMonth = dateTimeHolder.month;
				planetType = plantTypeExtra.getInt("planet_type", planetType);
			}
		}

		setupTabs();
		adjustTabHeights();

		// Types 0 and 1 select their own tab; any planet selects tab 2 and puts that planet's icon
		// and name on its indicator.
		if (planetType <= 1)
			tabHost.setCurrentTab(planetType);
		else {
			tabHost.setCurrentTab(2);
			View tabsView = tabHost.getCurrentTabView();
			if (tabsView != null) {
				TextView tabsText = (TextView) tabsView
						.findViewById(R.id.tabsText);
				ImageView tabImage = (ImageView) tabsView
						.findViewById(R.id.tabsImage);
				tabImage.setImageDrawable(TimePickerHelper.getDrawable(tabsView.getContext(), PlanetUtils.getPlanetIconResource
						(PlanetUtils.getPlanetId(planetType))));
				tabsText.setText(PlanetUtils.getPlanetName(tabsView.getContext(), planetType));
			}
		}

		StringFormatter
				.setMonthYear(localMonth, localYear, curDateView, curTimeView);

		riseSetResult = new RiseSetResult();
		optionsMenu = new PlanetMenu(this);
		initPlanetMenu();
		setupPlanetMenu();
		setListeners();
	}

	/**
	 * Linear search that returns the first event whose day, month and year all match, or null when
	 * none match or the list is empty.
	 */
	private DayInfo findDayInfo(int year, int month, int day, ArrayList<DayInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getDay() == day && infos.get(i).getMonth() == month
					&& infos.get(i).getYear() == year)
				return infos.get(i);
		}
		return null;
	}

	/**
	 * The eight items carry indices 0 to 7, from Mercury to Pluto, and each gets its own icon.
	 */
	private void setupPlanetMenu() {
		planetMenu = new PlanetMenu(this);
		PlanetItem mi1 = new PlanetItem(0, getResources()
				.getString(R.string.mercury), null);
		PlanetItem mi2 = new PlanetItem(1, getResources()
				.getString(R.string.venus), null);
		PlanetItem mi3 = new PlanetItem(2, getResources()
				.getString(R.string.mars), null);
		PlanetItem mi4 = new PlanetItem(3, getResources().getString(
				R.string.jupiter), null);
		PlanetItem mi5 = new PlanetItem(4, getResources().getString(
				R.string.saturn), null);
		PlanetItem mi6 = new PlanetItem(5, getResources().getString(
				R.string.uranus), null);
		PlanetItem mi7 = new PlanetItem(6, getResources().getString(
				R.string.neptune), null);
		PlanetItem mi8 = new PlanetItem(7, getResources().getString(R.string.pluto),
				null);

		planetMenu
				.addItem(mi1, R.drawable.fndmercury, true);
		planetMenu.addItem(mi2, R.drawable.fndvenus, true);
		planetMenu.addItem(mi3, R.drawable.fndmars, true);
		planetMenu.addItem(mi4, R.drawable.fndjupiter, true);
		planetMenu.addItem(mi5, R.drawable.fndsaturn, true);
		planetMenu.addItem(mi6, R.drawable.fnduranus, true);
		planetMenu.addItem(mi7, R.drawable.fndneptune, true);
		planetMenu.addItem(mi8, R.drawable.fndpluto, true);

		planetMenu.setOnPlanetSelectedListener(new OnPlanetSelectedListener() {
			@Override
			public void onPlanetSelected(Class<?> className, int index) {
				// The menu index is shifted by 2 and mapped, e.g. Mars at index 2 becomes 4, then
				// type 5, which selects the Mars calculator; the planets tab then shows that
				// planet's icon and name.
				planetType = mapPlanetIndex(index + 2);
				fillMonth();

				View tabsView = tabHost.getCurrentTabView();
				if (tabsView != null) {
					TextView tabsText = (TextView) tabsView
							.findViewById(R.id.tabsText);
					ImageView tabImage = (ImageView) tabsView
							.findViewById(R.id.tabsImage);

					tabImage.setImageDrawable(TimePickerHelper.getDrawable(tabsView.getContext(),
							PlanetUtils.getPlanetIconResource(PlanetUtils.getPlanetId(planetType))));
					tabsText.setText(PlanetUtils.getPlanetName(tabsView.getContext(), planetType));
				}
			}
		});

		// If planetType is still 0 or 1 when the menu closes, the matching Moon or Sun tab is
		// selected again; with a planet shown, the planets tab stays current.
		planetMenu
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (planetType > 1)
							return;
						tabHost.setCurrentTab(planetType);
					}
				});

	}

	private void initPlanetMenu() {
		StringFormatter.initOptionsMenu(this, optionsMenu);
	}

	/**
	 * Colors the action bar, the header, the step buttons with their tables and the date area from
	 * AppConstants.themeName, and records that name for the check in onActivityResult.
	 */
	private void applyTheme() {
		actionBarTable
				.setBackgroundColor(ThemeUtils
						.getActionBarColor(AppConstants.themeName));
		mainLayout.setBackgroundResource(ThemeUtils
				.getMainBackgroundResource(AppConstants.themeName, true));
		riseSetHeaderTable.setBackgroundColor(ThemeUtils
				.getHeaderColor(AppConstants.themeName));
		prevDayTable.setBackgroundColor(ThemeUtils
				.getTableBackgroundColor(AppConstants.themeName));
		hourMinusTable.setBackgroundColor(ThemeUtils
				.getTableBackgroundColor(AppConstants.themeName));
		hourPlusTable.setBackgroundColor(ThemeUtils
				.getTableBackgroundColor(AppConstants.themeName));
		nextDayTable.setBackgroundColor(ThemeUtils
				.getTableBackgroundColor(AppConstants.themeName));
		prevDayButton.setBackgroundResource(ThemeUtils
				.getButtonBackgroundResource(AppConstants.themeName));
		hourMinusButton.setBackgroundResource(ThemeUtils
				.getButtonBackgroundResource(AppConstants.themeName));
		hourPlusButton.setBackgroundResource(ThemeUtils
				.getButtonBackgroundResource(AppConstants.themeName));
		nextDayButton.setBackgroundResource(ThemeUtils
				.getButtonBackgroundResource(AppConstants.themeName));
		curDateLayout
				.setBackgroundResource(ThemeUtils
						.getCurDateBackgroundResource(AppConstants.themeName));
		themeName = AppConstants.themeName;
	}

	/**
	 * Inflates the theme's tab layout; tabsImage is a planet type whose icon is looked up through
	 * PlanetUtils, and -1 leaves the image empty.
	 */
	private View createTabView(final Context context, final String text,
			int tabsImage) {
		View view = LayoutInflater.from(context).inflate(
				ThemeUtils.getTabLayout(AppConstants.themeName), null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		ImageView iv = (ImageView) view.findViewById(R.id.tabsImage);
		if (tabsImage != -1)
			iv.setImageDrawable(TimePickerHelper.getDrawable(this, PlanetUtils
					.getPlanetIconResource(PlanetUtils.getPlanetId(tabsImage))));
		tv.setText(text);
		return view;
	}

	// Maps a planet menu position (shifted by 2) to the planet type used by fillMonth
	private int mapPlanetIndex(int index) {
		// Values 1 to 3 pass through and 4 to 9 are raised by one, so type 4 is skipped; anything
		// else falls back to 0, the Moon. For example, Pluto at menu index 7 arrives as 9 and
		// becomes 10.
		switch (index) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		case 7:
			return 8;
		case 8:
			return 9;
		case 9:
			return 10;
		}

		return 0;
	}

	/**
	 * Sets every tab's layout height to the panel_button_height dimension in pixels, truncated to
	 * int.
	 */
	private void adjustTabHeights() {
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			TabWidget tabWidget = tabHost.getTabWidget();
			View childVoew = tabWidget.getChildAt(i);
			childVoew.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.panel_button_height);
		}
	}

	/**
	 * Landscape only: the header and main tables get the width halfway between screen width and
	 * height, e.g. 1920 by 1080 gives 1920 + (1080 - 1920) / 2 = 1500; portrait keeps the layout's
	 * widths.
	 */
	private void adjustLayoutWidths() {
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int screenWidth = DisplayUtils.getScreenWidth(this);
			int screenHeight = DisplayUtils.getScreenHeight(this);
			int tabBaseWidth = screenWidth + ((screenHeight - screenWidth) / 2);
			headerTable.getLayoutParams().width = tabBaseWidth;
			headerTable.requestLayout();
			mainRiseSetTable.getLayoutParams().width = tabBaseWidth;
			mainRiseSetTable.requestLayout();
		}
	}

	/**
	 * Posting defers the scroll until after layout, so the row's top and height are real values;
	 * the row ends up about three row heights below the top of the visible area. today is a
	 * 1-based day number and must not exceed the table's rows.
	 */
	private void scrollToDay(int today) {
		final TableRow todayRow = (TableRow) riseSetTable
				.getChildAt(today - 1);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, todayRow.getTop()
						- (todayRow.getHeight() * 3));
			}
		});
	}

	/**
	 * Keys match the ones read back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("localYear", localYear);
		savedInstanceState.putInt("localMonth", localMonth);
		savedInstanceState.putInt("planetType", planetType);
	}

	/**
	 * Reloads settings and refills on every start, so changes made elsewhere show up on return;
	 * the scroll to today happens only when the current month is shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppConstants.loadSettings(this);
		fillMonth();
		Calendar now = Calendar.getInstance();
		if ((now.get(Calendar.YEAR) == localYear)
				&& (now.get(Calendar.MONTH) == localMonth - 1))
			scrollToDay(now.get(Calendar.DAY_OF_MONTH));
	}

	private void setListeners() {
		hourMinusButton.setOnClickListener(this);
		hourPlusButton.setOnClickListener(this);
		prevDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		curDateView.setOnClickListener(this);
		curTimeView.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		tabHost.setOnTabChangedListener(this);
		tabHost.setOnReClickListener(this);

		// Widths depend on the screen size, so adjustLayoutWidths runs on a global layout pass;
		// the listener then passes itself to TimePickerHelper.removeLayoutListener.
		final ViewTreeObserver vto = mainLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustLayoutWidths();
				TimePickerHelper.removeLayoutListener(mainLayout, this);
			}
		});
	}

	/**
	 * Looks up every view this activity uses; it runs right after setContentView because all later
	 * setup reads these fields.
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		optionsButton = (ImageButton) findViewById(R.id.ibOptions);
		refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
		toolsButton = (ImageButton) findViewById(R.id.ibTools);
		curDateView = (TextView) findViewById(R.id.tCurDate);
		curTimeView = (TextView) findViewById(R.id.tCurTime);
		weekDayView = (TextView) findViewById(R.id.tvWeekDay);
		prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
		nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
		hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);
		hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);
		mainLayout = (LinearLayout) findViewById(R.id.loMain);
		headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
		riseSetTable = (TableLayout) findViewById(R.id.tlRiseSet);
		scrollView = (ScrollView) findViewById(R.id.svScroll);
		prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
		hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
		curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
		hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
		nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);
		mainRiseSetTable = (TableLayout) findViewById(R.id.tlMainRiseSet);
		riseSetHeaderTable = (TableLayout) findViewById(R.id.tlRiseSetHeader);
		actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
		// TabHost must carry the android.R.id.tabhost id for its built-in setup.
		tabHost = (ReclickableTabHost) findViewById(android.R.id.tabhost);

		toolsButton.setImageDrawable(TimePickerHelper.getDrawable(this,
				R.drawable.ic_action_navigation_arrow_back));
	}

	/**
	 * setup() must be called on a TabHost obtained by findViewById before tabs are added. The add
	 * order fixes indices 0 Moon, 1 Sun and 2 planets, which onTabChanged, onTabReclicked and
	 * onCreate rely on.
	 */
	private void setupTabs() {
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(
				ThemeUtils.getTabDividerDrawable(AppConstants.themeName));
		tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
		tabHost.getTabWidget().setDividerPadding(0);
		addTab(new TextView(RiseSetActivity.this), ("MOON_TAG"),
				getString(R.string.moon), 0);
		addTab(new TextView(RiseSetActivity.this), ("SUN_TAG"),
				getString(R.string.sun), 1);
		addTab(new TextView(RiseSetActivity.this),
				("PLANETS_TAG"), getString(R.string.planets), -1);
	}

	/**
	 * Each tab's content is the given empty TextView returned by a factory, so the tabs work only
	 * as selectors while fillMonth redraws the shared table.
	 */
	private void addTab(final View contentView, final String tag,
			final String title, final int tabsImage) {
		View tabIndicator = createTabView(tabHost.getContext(), title,
				tabsImage);
		TabHost.TabSpec tabspec = tabHost.newTabSpec(tag)
				.setIndicator(tabIndicator)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						return contentView;
					}
				});
		tabHost.addTab(tabspec);
	}

}
