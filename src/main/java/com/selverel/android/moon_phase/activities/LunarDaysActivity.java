/*
 * Shows the Moon for a chosen local date and time, with two month tables: one of per-day lunar-day
 * boundaries and one of lunar-day start events in order. The shown instant is kept in nowLocal,
 * and its offset from the device clock is kept in realTimeDiff. Buttons and pickers move that
 * instant; updateMoonView then redraws the phase picture and texts, and refreshDisplay updates the
 * labels and rebuilds the tables when the shown month changes. LunarDays finds new moons and daily
 * moonrises and numbers the lunar days, listMoonEvents turns those numbers into start events, and
 * markLunarDayRanges flags the event that covers the real current time. updateMoonView needs the
 * julianState created in onStart.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ActionRunnable2;
import unnamed.ActivityUpdateRunnable;
import unnamed.AppHelper;
import unnamed.ApiCompat;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ApplicationUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.CalcException;
import unnamed.CalcException2;
import unnamed.CalendarTime;
import unnamed.CameraPosition;
import unnamed.ConversionResult;
import unnamed.DatePickerFragment;
import unnamed.DateFormats;
import unnamed.DateParts;
import unnamed.DateSetListener;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.EphemerisState;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.LunarDayAdapter;
import unnamed.LunarDayData;
import unnamed.LunarDayItem;
import unnamed.MathUtils;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonCalculator;
import unnamed.MoonListAdapter;
import unnamed.MoonPoint;
import unnamed.MoonTimeUtil;
import unnamed.RiseSetResult;
import unnamed.SolarEphemeris;
import unnamed.TabClickListener;
import unnamed.PickerDialog;
import unnamed.TimeSetListener;
import unnamed.Vector3;
import unnamed.Vector32;
import unnamed.WeekDayCallback;
import unnamed.ConjunctionParams;

	public class LunarDaysActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * A snapshot of these settings is taken in onCreate, where the status bar, theme views and
	 * auto-update behaviour are set up. onActivityResult compares fresh preferences against the
	 * snapshot and closes the screen when any of them differs.
	 */
	public boolean 						storedHideStatusBar;
	public boolean 						storedAutoUpdate;
	public String 						storedThemeKey;
	
	public static final int 			INITIAL_MODE = 0;

	public SimpleDateFormat 			dateFormat, weekDayFormat, timeFormat, amPmFormat;
	/**
	 * Offset of the shown time from the device clock, in milliseconds. The day buttons add or
	 * subtract 86400000 and the hour buttons 3600000, and refresh resets it to 0. In auto-update
	 * mode onResume adds it back onto the current clock, and it is saved with the instance state.
	 */
	public long 						realTimeDiff;
	/**
	 * nowCalendar and nowLocalCopy hold the real device time, refreshed in refreshDisplay.
	 * markLunarDayRanges flags the current event from this real time, not from the shown time.
	 */
	public Calendar 					nowCalendar = Calendar.getInstance();
	public CalendarTime 				nowLocalCopy = new CalendarTime(nowCalendar);
	/**
	 * The shown local instant. Its month is 0-based: LunarDays adds 1 to compare it with the
	 * 1-based record months.
	 */
	public CalendarTime 				nowLocal;
	/**
	 * lastShownDay and lastShownLunarDayCopy keep the real calendar day and the lunar day from the
	 * last table refresh. refreshDisplay re-notifies the adapters in the same month only when one
	 * of them has changed.
	 */
	public int 							lastShownDay = 0;
	public EphemerisState 				julianState;
	public CameraPosition 				moonPhaseData;
	public MoonCalculator 				calcHelper;
	public SolarEphemeris 				lunarCalc;
	public Vector3 						moonVectorA, moonVectorB, moonVectorC;
	public Vector32 					moonDrawData;
	/**
	 * Minute of the time last rendered by updateMoonView. It is null before the first render, so
	 * the first call always draws.
	 */
	public Integer 						lastShownLunarDay;
	public int 							lastShownLunarDayCopy = 0;
	public MoonBitmapRenderer			moonBitmapRenderer;
	public ArrayList<LunarDayItem>		lunarDayRecords;
	public MoonListAdapter 				lunarDayListAdapter;
	public ArrayList<LunarDayData> 		lunarDayEvents;
	public LunarDayAdapter 				lunarDayEventAdapter;
	public Handler 						tickHandler;
	public Calendar						resumeCalendar;
	
	//mode by LunarDay
	public int 		lastListMonth = 0;
	/**
	 * The year and 0-based month the tables were last built for. When either differs from
	 * nowLocal, both lists are rebuilt.
	 */
	public int 		lastListYear = 0;
	/**
	 * The real current date from the device clock, with a 1-based month (Calendar month plus 1),
	 * filled in on each refreshDisplay.
	 */
	public int 		curMonth = 0, curYear = 0, curDay = 0;
	/**
	 * Lunar day number that updateMoonView found for the shown time. It is 0 when no record
	 * matches the shown day of month.
	 */
	public int		currentLunarDay;
	
	public final DateSetListener	datePickedListener = new DateSetListener(this, 1);
	/**
	 * Posted 1000 ms after onResume in auto-update mode, and removed in onPause.
	 */
	public final ActionRunnable2 	tickRunnable = new ActionRunnable2(12, this);

	//////////////////////////////////////////////////////////////////////////////////////////
	// Common methods
	
	// true if the shown time differs from the system time by more than 30 minutes
	public final boolean isClockDrifted() {
		// Only the absolute gap counts, and realTimeDiff is not taken into account. A shown time
		// one hour ahead or behind counts as drifted, while one 20 minutes off does not.
		Calendar calendar = Calendar.getInstance();
		return Math.abs(new CalendarTime(calendar).toMillis() - 
				nowLocal.toMillis()) > 1800000L;
	}

	public final void refreshDisplay() {
		updateDateLabels();
		updateTimeLabels();
		// In auto-update mode the refresh row is visible only while nowLocal is not synced. The
		// pulse starts only if no animation is already set, so repeated refreshes do not restart
		// it.
		if (AppUtils.autoUpdateMode) { // autoupdate mode
			if (nowLocal.isSynced()) { // showing real
				llRefresh.setVisibility(View.GONE);
				ibRefresh.clearAnimation();
			} else {
				llRefresh.setVisibility(View.VISIBLE);
				if (ibRefresh.getAnimation() == null)
					startRefreshAnimation();
			}
		} else {
	       	// Manual mode keeps the button enabled. It pulses yellow while the shown time is far
	       	// from the device clock, and otherwise shows the still white icon.
	       	ibRefresh.setEnabled(true);	       	
	        if (isClockDrifted()) {
				startRefreshAnimation();
	        } else {
	        	ibRefresh.clearAnimation();
				ibRefresh.setImageResource(R.drawable.ic_refresh_white_24dp);
	        }
		}
		// The real date is read on every call. The branches below compare curDay and
		// currentLunarDay against the values stored at the last refresh.
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		curMonth = nowCalendar.get(Calendar.MONTH) + 1;
		curYear = nowCalendar.get(Calendar.YEAR);
		curDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
		nowLocalCopy.setFromCalendar(nowCalendar);

   		//by Date. Lunar days
		if ((lastListYear != nowLocal.year) || // not the same year
				(lastListMonth != nowLocal.month)) { // not the same month-year, generate new list
			// Rebuilding happens in a fixed order. Records come first, because listMoonEvents
			// derives the events from them, and the current-event flag is set last, once the event
			// list exists.
			lunarDayRecords.clear();
			lunarDayEvents.clear();
			LunarDays(lunarDayRecords);
			lastListYear = nowLocal.year;
			lastListMonth = nowLocal.month;
			lunarDayListAdapter.notifyDataSetChanged();
			listMoonEvents(lunarDayRecords, lunarDayEvents);
			markLunarDayRanges(nowLocalCopy.toMillis(), lunarDayEvents);
			lunarDayEventAdapter.notifyDataSetChanged();
			lastShownDay = curDay;
			lastShownLunarDayCopy = currentLunarDay;
		} else {
			// In the same month the data stays as it is. Only the highlighted row and the flagged
			// event can move, for example after midnight or when a new lunar day begins.
			if ((lastShownDay != curDay) || lastShownLunarDayCopy != currentLunarDay) {
				lunarDayListAdapter.notifyDataSetChanged();
				markLunarDayRanges(nowLocalCopy.toMillis(), lunarDayEvents);
				lunarDayEventAdapter.notifyDataSetChanged();
				lastShownDay = curDay;
				lastShownLunarDayCopy = currentLunarDay;
			}
		}
	}

	/**
	 * Fades the alpha from 1.0 to 0.1 and back, one second each way, repeating until
	 * clearAnimation is called on the button.
	 */
	public final void startRefreshAnimation() {	
		Animation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		ibRefresh.setImageResource(R.drawable.ic_refresh_yellow_24dp);
		ibRefresh.startAnimation(anim);
	}

	public final void updateMoonView(CalendarTime time, boolean checkChanges) {
		// With checkChanges false the view always redraws. With true, the work is skipped when
		// time.minute equals the minute of the last render.
		if (!checkChanges || lastShownLunarDay == null || lastShownLunarDay != time.minute) {
			julianState.setFromCalendarTime(time);
			ArrayList<LunarDayItem> dateList = lunarDayRecords;
			int day = 0;
			ConversionResult degMin = new ConversionResult(1);
	        // Finds the record whose day of month equals time.day and walks its boundaries. It
	        // starts with lunarDay1, switches to lunarDay2 once the time reaches hour2, and to
	        // lunarDay3 once it reaches hour3; an hour of -1 means no boundary. Example: lunarDay1
	        // 14, hour2 18.5, lunarDay2 15 gives 14 at 17:05 and 15 from 18:30 on.
	        for (LunarDayItem item: dateList) {
				if (item.day == time.day) {
					day = item.lunarDay1;
					// When hour1 matches the shown hour and minute exactly, the search stops with
					// lunarDay1.
					if (item.hour1 > -0.5) {
						AppUtils.toDegreesMinutes(item.hour1, degMin);
						if (degMin.hours == time.hour && degMin.minutes == time.minute) {
							break;
						}
					}
					if (item.hour2 > -0.5) {
						AppUtils.toDegreesMinutes(item.hour2, degMin);
						if (time.hour < degMin.hours) {
							break;
						} else if (time.hour == degMin.hours && time.minute < degMin.minutes) {
							break;
						} else {
							day = item.lunarDay2;
						}
						if (item.hour3 > -0.5) {
							AppUtils.toDegreesMinutes(item.hour3, degMin);
							if (time.hour < degMin.hours) {
								break;
							} else if (time.hour == degMin.hours && time.minute < degMin.minutes) {
								break;
							} else {
								day = item.lunarDay3;
							}
						}
					}
				}
			}
			currentLunarDay = day;
			// A day of 0 means no record matched, so the number is left blank.
			tvLunardayNum.setText(day == 0 ? "" : String.valueOf(day));			
			calcHelper.interpolateIllumination(julianState.centuries, moonPhaseData, checkChanges);
			int phase = MoonCalculator.moonPhaseIndex(moonPhaseData.phase);
			// For phase index 2 with the alternative-name option on, the text is the blue-moon
			// string when isLeapMonth holds, and otherwise a name chosen by the 1-based calendar
			// month.
			if (AppUtils.altFullmoonNames && phase == 2) {
				if (calcHelper.isLeapMonth(julianState.centuries)) {
						tvPhaseText.setText(R.string.blue_moon);
				} else {
					tvPhaseText.setText(AppUtils2.getAlternativeFullMoonName(this, time.month + 1));
				}
			} else {
				tvPhaseText.setText(AppUtils2.getMoonPhaseName(moonPhaseData.phase));			
			}
			// Illumination is rounded to hundredths of a percent and then printed with one
			// decimal. For 0.45678: round(4567.8) = 4568, divided by 100 gives 45.68, shown as
			// "45.7%".
			tvFractionText.setText(String.format(Locale.getDefault(), "%.1f%%", Math.round(10000 * moonPhaseData.illumination) / 100.0));					
			try {
				calcHelper.computeMoonPositionFor(julianState.centuries, moonVectorB, checkChanges);
			} catch (CalcException e) {
				
			} catch (CalcException2 e) {
				
			}
			// Observer latitude and longitude are converted from degrees to radians. The sky
			// vector computed from them supplies the positionAngle passed to the renderer.
			DialogUtils.computeMoonVector(moonVectorB, moonVectorC, MoonTimeUtil.latitude * (Math.PI / 180), MoonTimeUtil.longitude * (Math.PI / 180), moonVectorB.distance, julianState.siderealAngle);
			DialogUtils.computeSkyVector(moonVectorC, julianState.siderealAngle, MoonTimeUtil.latitude * (Math.PI / 180), MoonTimeUtil.longitude * (Math.PI / 180), moonDrawData);
			DialogUtils.normalizeVector(moonDrawData);
			// The Sun position goes into moonVectorA. Its separation from the Moon and the Moon's
			// position angle are truncated to int and passed to the renderer, together with the
			// phase scaled by 2π.
			ConjunctionParams.sunPosition(julianState.centuries, moonVectorA);
			double au = MoonCalculator.angularSeparation(moonVectorA, moonVectorB);
			double ma = MoonCalculator.computePositionAngle(julianState.centuries, moonVectorB);
			ivMoon.setImageBitmap(moonBitmapRenderer.render(moonPhaseData.phase * 2 * Math.PI, (int)ma, (int)au, (int)moonDrawData.positionAngle, false, 0, 0));
			ivMoon.invalidate();
			// Recorded only after the picture is set, so checkChanges calls skip work until the
			// minute changes.
			lastShownLunarDay = time.minute;
		}
	}

	/**
	 * Clears every flag, then sets isLeap on the event whose span contains timestamp. A span runs
	 * from the event's begTime up to the next event's begTime, and the last event's span has no
	 * end. With starts at 10:00 and 14:00, 12:00 flags the first and 15:00 the second; before
	 * 10:00 nothing is flagged. Events are expected in time order, as listMoonEvents adds them day
	 * by day.
	 */
	public static void markLunarDayRanges(long timestamp, 
			ArrayList<LunarDayData> events) {
		int count = events.size();
		for (int index = 0; index < count; ++index) {
			LunarDayData current = events.get(index);
			current.isLeap = false;
			LunarDayData next = null;
			if ((index + 1) < count) {
				next = events.get(index + 1);
			}
			if (timestamp >= current.begTime) {
				if (next != null) {
					if (timestamp < next.begTime) {
						current.isLeap = true;
					}
				} else {
					current.isLeap = true; // last event
				}								
			}
		}		
	}

	/**
	 * Marks the chosen tab both selected and activated and shows its panel: index 0 shows the date
	 * table, any other index the lunar-day events. It then refreshes so that panel's data is
	 * current.
	 */
	public final void selectTab(int tabSelected) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View v = tabs.getChildAt(i);
			v.setSelected(i == tabSelected);
			v.setActivated(i == tabSelected);
		}
		if (tabSelected == 0) {
			llList.setVisibility(View.VISIBLE);
			llList2.setVisibility(View.GONE);
		} else {
			llList.setVisibility(View.GONE);
			llList2.setVisibility(View.VISIBLE);
		}
		refreshDisplay();
	}

	/**
	 * Fills the list with per-day records for nowLocal's month. Each record holds the moonrise,
	 * the new-moon time and up to three segments, where lunarDayN starts at decimal hour hourN.
	 * Counting has to begin at a new moon, so days are generated from the first new moon found and
	 * trimmed to the month only at the end.
	 */
	private void LunarDays(ArrayList<LunarDayItem> lunarDayItem) {
		int neededYear = nowLocal.year;
		int neededMonth = nowLocal.month + 1;

		amPmFormat.setTimeZone(TimeZone.getDefault());
		// Midnight on the 1st of the shown month (CalendarTime takes a 0-based month). The
		// new-moon search starts from this instant in Julian centuries.
		CalendarTime nowLocalFakeTime = new CalendarTime(neededYear, neededMonth - 1, 1, 0, 0, 0);
		EphemerisState monthStart = new EphemerisState();
		monthStart.setFromCalendarTime(nowLocalFakeTime);
	    double ph1_jd = calcHelper.findPhaseTime(monthStart.centuries, 0); // find new moon for current month and convert it to calendar time
	    DateParts calNewMoon = MoonTimeUtil.toLocalDateParts(ph1_jd);

	    ArrayList<MoonPoint> listNewMoons = new ArrayList<MoonPoint>();
	    MoonPoint point; 

	    point = new MoonPoint();
	    point.year = calNewMoon.year;
	    point.month = calNewMoon.month;
	    point.day = calNewMoon.day;
	    // Converts to a decimal hour: 14:30:36 becomes 14 + 0.5 + 0.01 = 14.51.
	    point.hour = calNewMoon.hour + calNewMoon.minute / 60.0 + calNewMoon.second / 3600.0; // time of 1st phase
	    listNewMoons.add(point);
	    
	    // nowLocalFakeTime now marks the 1st of the next month, the bound for collecting further
	    // new moons. Each new moon found before it is stored, and the search restarts one step
	    // after it. The first one found at or past the bound ends the loop without being stored.
	    nowLocalFakeTime.addMonths(1);
	    double monthStep = MoonTimeUtil.hoursToCenturies(1.0);
	    double ph2_jd = ph1_jd + monthStep; // the next month
	    double cur_jd = MoonTimeUtil.toJulianCenturies(nowLocalFakeTime); // look for new moons until the next month
	    do {
	    	ph2_jd = calcHelper.findNewMoon(ph2_jd);
	    	if (ph2_jd < cur_jd) {
	    		point = new MoonPoint();
	    		DateParts calDate = MoonTimeUtil.toLocalDateParts(ph2_jd);
	    		point.day = calDate.day;
	    		point.month = calDate.month;
	    		point.year = calDate.year;
	    		point.hour = calDate.hour + calDate.minute / 60.0 + calDate.second / 3600.0;
	    		listNewMoons.add(point);
	    		ph2_jd = monthStep + ph2_jd; // the next month
	    	}
	    } while (ph2_jd < cur_jd);
	    
		// Input for the rise-set calculation of the first day. The millisecond value is built from
		// a 0-based month and the modified Julian date from a 1-based month; the loop below keeps
		// the same split.
		long yWindow = AppUtils.toMillis(calNewMoon.year, calNewMoon.month-1, calNewMoon.day, 0, 0, 0);
		double output = MathUtils.computeDayFraction(24, MoonTimeUtil.normalizedModifiedJulianDate(calNewMoon.year, calNewMoon.month, calNewMoon.day), yWindow);
		// The day walk starts at local midnight on the date of the first new moon.
		Calendar dayCal = Calendar.getInstance();
		dayCal.set(Calendar.YEAR, calNewMoon.year);
		dayCal.set(Calendar.MONTH, calNewMoon.month - 1);
		dayCal.set(Calendar.DAY_OF_MONTH, calNewMoon.day);
		dayCal.set(Calendar.HOUR_OF_DAY, 0);
		dayCal.set(Calendar.MINUTE, 0);
		dayCal.set(Calendar.SECOND, 0);
		dayCal.set(Calendar.MILLISECOND, 0);		
		dayCal.getTimeInMillis();
		// The walk ends one month after nowLocal's date. That point always lies past the last day
		// of the shown month, even when the day is clamped (31 January plus one month is 28 or 29
		// February). Extra days are removed later.
		Calendar myEndCal = Calendar.getInstance();
		myEndCal.set(Calendar.YEAR, nowLocal.year);
		myEndCal.set(Calendar.MONTH, nowLocal.month);
		myEndCal.set(Calendar.DAY_OF_MONTH, nowLocal.day);
		myEndCal.set(Calendar.HOUR_OF_DAY, 0);
		myEndCal.set(Calendar.MINUTE, 0);
		myEndCal.set(Calendar.SECOND, 0);
		myEndCal.set(Calendar.MILLISECOND, 0);		
		myEndCal.getTimeInMillis();
		myEndCal.add(Calendar.MONTH, 1);
		long windowEnd = myEndCal.getTimeInMillis();
		
		RiseSetResult synodicRiseSetResult = new RiseSetResult();
		// Each pass computes the moonrise for the current day, stores the record, and steps dayCal
		// one day forward, recomputing the day input for the next pass.
		do {
			calcHelper.computeRiseSetTimes(output, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, synodicRiseSetResult);

			LunarDayItem loDay = new LunarDayItem();

			int year = dayCal.get(Calendar.YEAR);
			int month = dayCal.get(Calendar.MONTH) + 1;
			int day = dayCal.get(Calendar.DAY_OF_MONTH);
			
			// initialize this day record
			loDay.year = year;
			loDay.month = month;
			loDay.day = day;
			
			loDay.weekDay = dayCal.get(Calendar.DAY_OF_WEEK);
			// The "E" pattern of amPmFormat gives the short weekday name in the default locale.
			loDay.weekDayName = amPmFormat.format(Long.valueOf(dayCal.getTimeInMillis()));
			loDay.hasPhase = false;
			// -1 marks unused segments and hours. Readers test lunarDayN > 0 and hourN > -0.5.
			loDay.lunarDay1 = -1;
			loDay.lunarDay2 = -1;
			loDay.lunarDay3 = -1;
			loDay.hour1 = -1;
			loDay.hour2 = -1;
			loDay.hour3 = -1;
			
			for (int i = 0; i < listNewMoons.size(); i++) {
				MoonPoint item = listNewMoons.get(i);
				// MoonPoint months are 1-based here, like month above.
				if (item.year == year && item.month == month && item.day == day) {
					loDay.hasPhase = true;
					loDay.phaseHour = item.hour;
				}
			}

			if (synodicRiseSetResult.rises) {
				loDay.hasRise = true;
				loDay.riseTime = synodicRiseSetResult.riseHour;
			} else {
				loDay.hasRise = false;
			}
			
			lunarDayItem.add(loDay);
			
			dayCal.add(Calendar.DAY_OF_MONTH, 1);
			
			yWindow = AppUtils.toMillis(dayCal.get(Calendar.YEAR), dayCal.get(Calendar.MONTH), dayCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			output = MathUtils.computeDayFraction(24, MoonTimeUtil.normalizedModifiedJulianDate(dayCal.get(Calendar.YEAR), dayCal.get(Calendar.MONTH) + 1, dayCal.get(Calendar.DAY_OF_MONTH)), yWindow);
		} while (dayCal.getTimeInMillis() < windowEnd);

		// number the lunar days: day 1 starts at the new moon, every moonrise starts the next day
		int lunarDay = 0;
		// The counter carries from day to day: a day with no event inherits it for the whole day.
		// Example: with the counter at 29, a rise at 7.25 and a new moon at 15.5 give 29 until
		// 07:15, 30 until 15:30 and then 1, leaving the counter at 1.
		for (LunarDayItem item: lunarDayItem) {
			if (!item.hasPhase && !item.hasRise) {
				item.lunarDay1 = lunarDay;
				continue;
			}
			// When the new moon comes before the rise, the rise after it begins day 2, so the
			// counter ends at 2. A new moon at exactly 0.0 makes day 1 cover the start of the day
			// instead of continuing the old count.
			if (item.hasPhase && item.hasRise) {
				if (item.phaseHour < item.riseTime) {
					if (item.phaseHour == 0.0) {
						item.lunarDay1 = 1;
						item.hour1 = 0.0;
						item.lunarDay2 = 2;
						item.hour2 = item.riseTime;
					} else {
						item.lunarDay1 = lunarDay;
						item.lunarDay2 = 1;
						item.hour2 = item.phaseHour;
						item.lunarDay3 = 2;
						item.hour3 = item.riseTime;
					}
					lunarDay = 2;
				} else if (item.riseTime < item.phaseHour) {
					if (item.riseTime == 0.0) {
						lunarDay++;
						item.lunarDay1 = lunarDay;
						item.hour1 = 0.0;
						item.lunarDay2 = 1;
						item.hour2 = item.phaseHour;
					} else {
						item.lunarDay1 = lunarDay;
						lunarDay++;
						item.lunarDay2 = lunarDay;
						item.hour2 = item.riseTime;
						item.lunarDay3 = 1;
						item.hour3 = item.phaseHour;
					}
					lunarDay = 1;
				} else {
					if (item.phaseHour == 0.0) {
						item.lunarDay1 = 1;
						item.hour1 = 0.0;
						item.lunarDay2 = 2;
						item.hour2 = 0.0;
					} else {
						item.lunarDay1 = lunarDay;
						item.lunarDay2 = 1;
						item.hour2 = item.riseTime;
						item.lunarDay3 = 2;
						item.hour3 = item.riseTime;
					}
					lunarDay = 2;
				}
			} else if (item.hasPhase) {
				// A new moon with no rise starts day 1, at midnight or at phaseHour. The counter
				// stays at 1 until the next rise.
				if (item.phaseHour == 0.0) {
					item.lunarDay1 = 1;
					item.hour1 = 0.0;
				} else {
					item.lunarDay1 = lunarDay;
					item.lunarDay2 = 1;
					item.hour2 = item.phaseHour;
				}
				lunarDay = 1;
			} else {
				// A rise with no new moon advances the counter. A rise at midnight gives the whole
				// day the new number.
				if (item.riseTime == 0.0) {
					lunarDay++;
					item.lunarDay1 = lunarDay;
					item.hour1 = 0.0;
				} else {
					item.lunarDay1 = lunarDay;
					lunarDay++;
					item.lunarDay2 = lunarDay;
					item.hour2 = item.riseTime;
				}
			}
		}

		// keep only the days of the shown month
		ListIterator<LunarDayItem> iterator = lunarDayItem.listIterator();
		// Records outside the shown month are removed in place through the iterator. neededMonth
		// is 1-based, like the record months.
		while (iterator.hasNext()) {
			if (iterator.next().month != neededMonth) {
				iterator.remove();
			}
		}
	}

	/**
	 * Turns the per-day segments into LunarDayData events, one for each segment start that has an
	 * hour, in record order. currentDay holds the lunar day of the last event built. A record
	 * whose lunarDay1 equals it continues that lunar day, so only its later segments are emitted.
	 */
	private static void listMoonEvents(ArrayList<LunarDayItem> listLunarDays, 
			ArrayList<LunarDayData> events) {
		CalendarTime timeIt = new CalendarTime();
		ConversionResult degMin = new ConversionResult(1);
		ArrayList<LunarDayItem> listNew = new ArrayList<LunarDayItem>();
		for(LunarDayItem inItem: listLunarDays) {
			LunarDayItem outItem = new LunarDayItem();
			outItem.year = inItem.year;
			outItem.month = inItem.month;
			outItem.day = inItem.day;
			outItem.weekDayName = inItem.weekDayName;
			outItem.weekDay = inItem.weekDay;
			outItem.hasRise = inItem.hasRise;
			outItem.riseTime = inItem.riseTime;
			outItem.hasPhase = inItem.hasPhase;
			outItem.phaseHour = inItem.phaseHour;
			outItem.lunarDay1 = inItem.lunarDay1;
			outItem.hour1 = inItem.hour1;
			outItem.lunarDay2 = inItem.lunarDay2;
			outItem.hour2 = inItem.hour2;
			outItem.lunarDay3 = inItem.lunarDay3;
			outItem.hour3 = inItem.hour3;
			listNew.add(outItem);
		}
		
		LunarDayData ld;
		int currentDay = -1;
		
		for (int i = 0; i < listNew.size(); i++) {
	        LunarDayItem item = listNew.get(i); 
			// A new lunarDay1 gives an event only when hour1 is set, that is, when the lunar day
			// starts at midnight. A lunar day carried over from before the record, as on the first
			// record of the month, gets no event.
			if (item.lunarDay1 != currentDay) {
				ld = new LunarDayData();
				ld.lunarDay = item.lunarDay1;
				if (item.hour1 > -0.5) {
					ld.begHour = item.hour1;
					ld.yearBeg = item.year;
					ld.monBeg = item.month;
					ld.dayBeg = item.day;
					// begTime is the record's date (month turned back to 0-based for CalendarTime)
					// at the segment's hour and minute, with seconds 0. For example, hour 7.25
					// gives 07:15:00.
					timeIt.year = ld.yearBeg;
					timeIt.month = ld.monBeg - 1;
					timeIt.day = ld.dayBeg;
					AppUtils.toDegreesMinutes(item.hour1, degMin);
					timeIt.hour = degMin.hours;
					timeIt.minute = degMin.minutes;
					timeIt.second = 0;
					ld.begTime = timeIt.toMillis();
					events.add(ld);								
				}
				if (item.lunarDay2 > 0) {
					ld = new LunarDayData();
					ld.lunarDay = item.lunarDay2;
					if (item.hour2 > -0.5) {
						ld.begHour = item.hour2;
						ld.yearBeg = item.year;
						ld.monBeg = item.month;
						ld.dayBeg = item.day;
						timeIt.year = ld.yearBeg;
						timeIt.month = ld.monBeg - 1;
						timeIt.day = ld.dayBeg;
						AppUtils.toDegreesMinutes(item.hour2, degMin);
						timeIt.hour = degMin.hours;
						timeIt.minute = degMin.minutes;
						timeIt.second = 0;
						ld.begTime = timeIt.toMillis();
						events.add(ld);								
					}							
				}
				if (item.lunarDay3 > 0) {
					ld = new LunarDayData();
					ld.lunarDay = item.lunarDay3;
					if (item.hour3 > -0.5) {
						ld.begHour = item.hour3;
						ld.yearBeg = item.year;
						ld.monBeg = item.month;
						ld.dayBeg = item.day;
						timeIt.year = ld.yearBeg;
						timeIt.month = ld.monBeg - 1;
						timeIt.day = ld.dayBeg;
						AppUtils.toDegreesMinutes(item.hour3, degMin);
						timeIt.hour = degMin.hours;
						timeIt.minute = degMin.minutes;
						timeIt.second = 0;
						ld.begTime = timeIt.toMillis();
						events.add(ld);								
					}							
				}
			} else {
				// ld starts as null here, so currentDay moves only when this record has a later
				// segment.
				ld = null;
				if (item.lunarDay2 > 0) {
					ld = new LunarDayData();
					ld.lunarDay = item.lunarDay2;
					if (item.hour2 > -0.5) {
						ld.begHour = item.hour2;
						ld.yearBeg = item.year;
						ld.monBeg = item.month;
						ld.dayBeg = item.day;
						timeIt.year = ld.yearBeg;
						timeIt.month = ld.monBeg - 1;
						timeIt.day = ld.dayBeg;
						AppUtils.toDegreesMinutes(item.hour2, degMin);
						timeIt.hour = degMin.hours;
						timeIt.minute = degMin.minutes;
						timeIt.second = 0;
						ld.begTime = timeIt.toMillis();
						events.add(ld);								
					}							
				}
				if (item.lunarDay3 > 0) {
					ld = new LunarDayData();
					ld.lunarDay = item.lunarDay3;
					if (item.hour3 > -0.5) {
						ld.begHour = item.hour3;
						ld.yearBeg = item.year;
						ld.monBeg = item.month;
						ld.dayBeg = item.day;
						timeIt.year = ld.yearBeg;
						timeIt.month = ld.monBeg - 1;
						timeIt.day = ld.dayBeg;
						AppUtils.toDegreesMinutes(item.hour3, degMin);
						timeIt.hour = degMin.hours;
						timeIt.minute = degMin.minutes;
						timeIt.second = 0;
						ld.begTime = timeIt.toMillis();
						events.add(ld);								
					}							
				}
			}
			// currentDay follows the last segment created for this record, which is the lunar day
			// still running at the end of that day.
			if (ld != null) {
				currentDay = ld.lunarDay;
			}
		}
	}

	public final void updateDateLabels() {
		// The unsync style is used only in auto-update mode while nowLocal is off the live clock.
		// Manual mode always uses the normal style.
		if (AppUtils.autoUpdateMode) {
			if (nowLocal.isSynced()) { // showing real
				tCurDate.setTextAppearance(this, R.style.CurDate);
		    	tvWeekDay.setTextAppearance(this, R.style.CurDate);
			} else {
				tCurDate.setTextAppearance(this, R.style.CurDateUnsync);
		    	tvWeekDay.setTextAppearance(this, R.style.CurDateUnsync);
			}
		} else {
	    	tCurDate.setTextAppearance(this, R.style.CurDate);
	    	tvWeekDay.setTextAppearance(this, R.style.CurDate);
		}
	    MathUtils.setTextWithSeparator(tCurDate, dateFormat.format(Long.valueOf(nowLocal.toMillis())), ",  ");
	    tvWeekDay.setText(weekDayFormat.format(Long.valueOf(nowLocal.toMillis())));
	}

	public final void updateTimeLabels() {
	    if (AppUtils.autoUpdateMode) {
			if (nowLocal.isSynced()) { // showing current date-time
				tCurTime.setTextAppearance(this, R.style.CurDate);
		    	tvAmPm.setTextAppearance(this, R.style.CurDate);
			} else {
				tCurTime.setTextAppearance(this, R.style.CurDateUnsync);
		    	tvAmPm.setTextAppearance(this, R.style.CurDateUnsync);
			}
		} else {
			tCurTime.setTextAppearance(this, R.style.CurDate);
	    	tvAmPm.setTextAppearance(this, R.style.CurDate);
		}
		tCurTime.setText(timeFormat.format(Long.valueOf(nowLocal.toMillis())));
		// The suffix depends on the shown hour and on the 12/24-hour setting.
		tvAmPm.setText(DisplayUtils.amPmSuffix(nowLocal.hour, AppUtils.shouldUse24HourFormat()));
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	// View items
	public ImageView 		ivMoon;
	
	public ImageButton 		ibRefresh, ibNextDay, ibPrevDay, ibHourPlus, ibHourMinus, ibTools;
	public TextView 		tCurDate, tvWeekDay, tCurTime, tvAmPm;
	public TextView 		tvLunardayNum, tvPhaseText, tvFractionText;
	public FrameLayout 		loMain;
	public ListView 		lvList, lvList2;
	public LinearLayout 	llCurDate, llList, llList2, llRefresh;
	public TableLayout 		tlPrevDay, tlNextDay, tlHourPlus, tlHourMinus, tlActionBar;
	public TableLayout 		tlHeaderTable;
	public LinearLayout 	tabs, llFrameRise, tlHeader, tlHeader2;
	public TextView			tvTitle;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// ibTools acts as back: the screen closes with RESULT_CANCELED and the intent it was
		// started with.
		if (v.getId() == R.id.ibTools) { // go back
	        setResult(Activity.RESULT_CANCELED, getIntent());
	        finish();
	        return;
		}
		if (v.getId() == R.id.ibRefresh) { // get current date and time
			// Refresh jumps back to the device time and drops the offset.
			Calendar calendar = Calendar.getInstance();			
			nowLocal.setFromCalendar(calendar);
			realTimeDiff = 0;
			updateMoonView(nowLocal, false);
			refreshDisplay();
		} else if (v.getId() == R.id.ibPrevDay) {
			// Each step moves nowLocal and realTimeDiff by the same amount, so auto-update mode
			// can reapply the step on resume. The Moon is redrawn first because refreshDisplay
			// compares the currentLunarDay that updateMoonView sets.
			nowLocal.addDays(-1);
			realTimeDiff -= 86400000;
			updateMoonView(nowLocal, false);
			refreshDisplay();
		} else if (v.getId() == R.id.ibNextDay) {
			nowLocal.addDays(1);
			realTimeDiff += 86400000;
			updateMoonView(nowLocal, false);
			refreshDisplay();
		} else if (v.getId() == R.id.ibHourMinus) {
			nowLocal.addHours(-1);	
			realTimeDiff -= 3600000;
			updateMoonView(nowLocal, false);
			refreshDisplay();
		} else if (v.getId() == R.id.ibHourPlus) {
			nowLocal.addHours(1);
			realTimeDiff += 3600000;
			updateMoonView(nowLocal, false);
			refreshDisplay();
		} else if (v.getId() == R.id.tCurDate) {
		    // The date picker is seeded with nowLocal's date, with the month as stored (0-based).
		    int yr = nowLocal.year;
		    int mw = nowLocal.month;
		    int dy = nowLocal.day;
	    	DatePickerFragment date = new DatePickerFragment();
	        Bundle args = new Bundle();
	        args.putInt("year", yr);
	        args.putInt("month", mw);
	        args.putInt("day", dy);
	        date.setArguments(args);
	        date.dateSetListener = datePickedListener;			
	        date.show(getSupportFragmentManager(), "Date Picker");
		} else if (v.getId() == R.id.tCurTime) {
		    // The time picker gets the shown hour, minute and second and the 12/24-hour setting.
		    int hr = nowLocal.hour;
		    int mn = nowLocal.minute;
		    int sc = nowLocal.second;
	        PickerDialog tpd = new PickerDialog(this, new TimeSetListener(13, this),
	                hr, mn, sc, AppUtils.shouldUse24HourFormat());
	        tpd.show();            			
		} else if (v.getId() == R.id.tvWeekDay) {
			long currentTimeMillis = nowLocal.toMillis();
			AppUtils.showFirstDayOfWeekDialog(this, nowLocal, new WeekDayCallback(this, currentTimeMillis, 1));
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings are re-read after any returning activity, and location settings are reloaded as
		// well.
		AppUtils.loadPreferences(this);
		MoonTimeUtil.loadSettings(this, true);
		if (!storedThemeKey.equals(AppUtils.backgroundName) || storedHideStatusBar != AppUtils.hideStatusBar || storedAutoUpdate != AppUtils.autoUpdateMode) {
	        setResult(Activity.RESULT_CANCELED, getIntent());
	        finish();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.loadPreferences(this);

		storedHideStatusBar = AppUtils.hideStatusBar;
		if (storedHideStatusBar) {
			ApiCompat.hideStatusBar(this);
		}
		storedAutoUpdate = AppUtils.autoUpdateMode;
		setContentView(R.layout.activity_lunar_days);

		tabs = (LinearLayout) findViewById(R.id.tabs);
		tlPrevDay = (TableLayout) findViewById(R.id.tlPrevDay);
		tlHourMinus = (TableLayout) findViewById(R.id.tlHourMinus);
		llCurDate = (LinearLayout) findViewById(R.id.llCurDate);
		tlHourPlus = (TableLayout) findViewById(R.id.tlHourPlus);
		tlNextDay = (TableLayout) findViewById(R.id.tlNextDay);
		ibPrevDay = (ImageButton) findViewById(R.id.ibPrevDay);
		ibNextDay = (ImageButton) findViewById(R.id.ibNextDay);
		ibHourPlus = (ImageButton) findViewById(R.id.ibHourPlus);
		ibHourMinus = (ImageButton) findViewById(R.id.ibHourMinus);
		tCurDate = (TextView) findViewById(R.id.tCurDate);
		tvWeekDay = (TextView) findViewById(R.id.tvWeekDay);
		tCurTime = (TextView) findViewById(R.id.tCurTime);
		tvAmPm = (TextView) findViewById(R.id.tvAmPm);
		tlHeaderTable = (TableLayout) findViewById(R.id.tlHeaderTable);
		loMain = (FrameLayout) findViewById(R.id.loMain);
		lvList = (ListView) findViewById(R.id.lvList);
		lvList2 = (ListView) findViewById(R.id.lvList2);
		ivMoon = (ImageView) findViewById(R.id.ivMoon);
		tvPhaseText = (TextView) findViewById(R.id.tvPhaseText);
		tvFractionText = (TextView) findViewById(R.id.tvFractionText);
		tvLunardayNum = (TextView) findViewById(R.id.tvLunardayNum);
		MathUtils.setTextWithSeparator((TextView) findViewById(R.id.tvLunarDayLabel), getString(R.string.lunar_day), ":");
		llFrameRise = (LinearLayout) findViewById(R.id.llFrameRise);
		tlHeader = (LinearLayout) findViewById(R.id.tlHeader);
		llList = (LinearLayout) findViewById(R.id.llList);
		tlHeader2 = (LinearLayout) findViewById(R.id.tlHeader2);
		llList2 = (LinearLayout) findViewById(R.id.llList2);
		tlActionBar = (TableLayout) findViewById(R.id.tlActionBar);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.ibOptions).setVisibility(View.GONE);
		ibRefresh = (ImageButton) findViewById(R.id.ibRefresh);
		ibTools = (ImageButton) findViewById(R.id.ibTools);
		llRefresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ibTools.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
		ApiCompat.setBlackNavigationBar(this);

		// Every theme lookup uses AppUtils.backgroundName. The key is stored at the end of this
		// block for the change check in onActivityResult.
		tlActionBar.setBackgroundColor(AppHelper.themeOverlayColor(AppUtils.backgroundName));
		AppHelper.setSmallMoonBackground(tlActionBar, AppUtils.backgroundName);
		int sky = AppHelper.themeWallpaperResource(AppUtils.backgroundName);
		// A positive resource id means a wallpaper image decoded at screen size. Otherwise the
		// image view is hidden and the main layout gets the theme's sky drawable.
		if (sky > 0) {
	        ((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaledResource(getResources(), sky, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
		} else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			findViewById(R.id.loMain).setBackgroundResource(AppHelper.themeSkyDrawable(AppUtils.backgroundName, false));
		}
		llFrameRise.setBackgroundResource(AppHelper.themeDrawable(AppUtils.backgroundName));
		AppHelper.setSmallMoonBackground(llFrameRise, AppUtils.backgroundName);
		tlHeader.setBackgroundColor(AppHelper.themeSubtitleColor(AppUtils.backgroundName));
		tlHeader2.setBackgroundColor(AppHelper.themeSubtitleColor(AppUtils.backgroundName));
		tlPrevDay.setBackgroundColor(AppHelper.themeSelectedColor(AppUtils.backgroundName));
		tlHourMinus.setBackgroundColor(AppHelper.themeSelectedColor(AppUtils.backgroundName));
		tlHourPlus.setBackgroundColor(AppHelper.themeSelectedColor(AppUtils.backgroundName));
		tlNextDay.setBackgroundColor(AppHelper.themeSelectedColor(AppUtils.backgroundName));
		ibPrevDay.setBackgroundResource(AppHelper.themeTabDrawable(AppUtils.backgroundName));
		ibHourMinus.setBackgroundResource(AppHelper.themeTabDrawable(AppUtils.backgroundName));
		ibHourPlus.setBackgroundResource(AppHelper.themeTabDrawable(AppUtils.backgroundName));
		ibNextDay.setBackgroundResource(AppHelper.themeTabDrawable(AppUtils.backgroundName));
		llCurDate.setBackgroundResource(AppHelper.themeGradientDrawable(AppUtils.backgroundName));
		AppHelper.setSmallMoonBackground(llCurDate, AppUtils.backgroundName);
		AppHelper.setTabHeaderBackground(llList, AppUtils.backgroundName);
		AppHelper.setTabHeaderBackground(llList2, AppUtils.backgroundName);
		storedThemeKey = AppUtils.backgroundName;

		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.lunar_days));
		dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
		weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());							//  Sun, ...
		new SimpleDateFormat("EEEE", Locale.getDefault());									// Sunday, Monday, ....
		// The time format follows the 12/24-hour setting. onStart rebuilds it in case the setting
		// has changed.
		timeFormat = DateFormats.createTimeFormat(AppUtils.shouldUse24HourFormat()); // 12/24 hours
		amPmFormat = new SimpleDateFormat("E", Locale.getDefault());
		tabs.removeAllViews();

		String[] tabsStrings = new String[] { getString(R.string.by_date), getString(R.string.by_lunar_day) };
		for (int i = 0; i < tabsStrings.length; i++) {
			View tab = getLayoutInflater().inflate(AppHelper.themeTabBackgroundLayout(AppUtils.backgroundName), tabs, false);
			TextView txt = (TextView) tab.findViewById(R.id.tabsText);
			ImageView img = (ImageView) tab.findViewById(R.id.tabsImage);
			txt.setText(tabsStrings[i]);
			img.setImageResource(R.drawable.panel_tab_gradient_selector_stars);
			// A width of 0 with weight 1 splits the tab row equally between the tabs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			tab.setLayoutParams(lp);
			tab.setOnClickListener(new TabClickListener(this, i));
			tabs.addView(tab);
		}						

		// Starts at the device time. The intent extra or the saved state below may replace it.
		nowLocal = new CalendarTime(Calendar.getInstance());
		
		realTimeDiff = 0;
		
		calcHelper = new MoonCalculator();
		lunarCalc = new SolarEphemeris();
		moonPhaseData = new CameraPosition();
		moonVectorA = new Vector3(0);
		moonVectorB = new Vector3(0);
    	moonVectorC = new Vector3(0);
    	moonDrawData = new Vector32();
		moonBitmapRenderer = new MoonBitmapRenderer(getResources(), AppUtils2.getFullMoonIcon(AppUtils.moonImageType), BitmapUtils.getScreenWidth(this) / 2, BitmapUtils.getScreenHeight(this) / 2, true);

		lunarDayRecords = new ArrayList<LunarDayItem>();						
		lunarDayListAdapter = new MoonListAdapter(this, lunarDayRecords);
		lvList.setAdapter(lunarDayListAdapter);
		lunarDayEvents = new ArrayList<LunarDayData>();
		lunarDayEventAdapter = new LunarDayAdapter(this, lunarDayEvents);
		lvList2.setAdapter(lunarDayEventAdapter);
		
		if (savedInstanceState == null) {
	    	// readDateTimeExtra is given the launching intent and nowLocal. A non-null bundle also
	    	// supplies realTimeDiff.
	    	BaseBundle bi = ApplicationUtils.readDateTimeExtra(this.getIntent(), nowLocal);
	    	if (bi != null) {
	    		realTimeDiff = bi.getLong("realTimeDiff", realTimeDiff);
	    	}
		} else {
	        // Reads back the keys written by onSaveInstanceState, keeping the device time for any
	        // key that is missing.
	        nowLocal.year = savedInstanceState.getInt("yearLocal", nowLocal.year);
	        nowLocal.month = savedInstanceState.getInt("monthLocal", nowLocal.month);
	        nowLocal.day = savedInstanceState.getInt("dayLocal", nowLocal.day);
	        nowLocal.hour = savedInstanceState.getInt("hourLocal", nowLocal.hour);
	        nowLocal.minute = savedInstanceState.getInt("minLocal", nowLocal.minute);
	        nowLocal.second = savedInstanceState.getInt("secLocal", nowLocal.second);
	        realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
		}

	    lastListYear = 0;
        // -1 matches no month, so the first refreshDisplay builds both tables.
        lastListMonth = -1;

		tvAmPm.setVisibility(View.VISIBLE);
		updateDateLabels();
		updateTimeLabels();

		loMain.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(6, this));

		ibRefresh.setOnClickListener(this);
		ibTools.setOnClickListener(this);
		ibNextDay.setOnClickListener(this);
		ibPrevDay.setOnClickListener(this);
		ibHourMinus.setOnClickListener(this);
		ibHourPlus.setOnClickListener(this);
		tCurDate.setOnClickListener(this);
		tvWeekDay.setOnClickListener(this);
		tCurTime.setOnClickListener(this);
		
		// Shows the date table and builds both lists through refreshDisplay. The Moon picture is
		// drawn later from onStart or onResume, once julianState exists.
		selectTab(INITIAL_MODE); 	
	}

	@Override    
    public final void onPause() {
		super.onPause();
		// In auto-update mode the pending tick is removed and the handler dropped, so no tick runs
		// while paused. The screen is then redrawn once for nowLocal.
		if (AppUtils.autoUpdateMode) {
			if (tickHandler != null) {
		        tickHandler.removeCallbacks(tickRunnable);
		        tickHandler = null;
			}
	    	updateMoonView(nowLocal, false);
			refreshDisplay();
		}
	}

	@Override    
    public final void onResume() {
    	super.onResume();

    	if (AppUtils.autoUpdateMode) {
			// Re-anchors nowLocal to the device clock plus realTimeDiff, so an offset chosen with
			// the step buttons survives a pause. With +3600000 the screen again shows one hour
			// ahead of the clock.
			resumeCalendar = Calendar.getInstance();			
			nowLocal.setFromCalendar(resumeCalendar);
        	nowLocal.setMillis(nowLocal.toMillis() + realTimeDiff);
        	updateMoonView(nowLocal, false);
			refreshDisplay();
	        // Any earlier tick is removed before a new Handler posts the first tick 1000 ms later,
	        // leaving only one pending tick.
	        if (tickHandler != null) {
	        	tickHandler.removeCallbacks(tickRunnable);
	        }
	        tickHandler = new Handler();
	        tickHandler.postDelayed(tickRunnable, 1000);
    	    
        } else {
	        // Manual mode leaves nowLocal as it is and only pulses the refresh button when the
	        // shown time has drifted.
	        if (isClockDrifted()) {
				startRefreshAnimation();
	        }
        }
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("yearLocal", nowLocal.year);
        outState.putInt("monthLocal", nowLocal.month);
        outState.putInt("dayLocal", nowLocal.day);
        outState.putInt("hourLocal", nowLocal.hour);
        outState.putInt("minLocal", nowLocal.minute);
        outState.putInt("secLocal", nowLocal.second);
		outState.putLong("realTimeDiff", realTimeDiff);
	}

	@Override
	public final void onStart() {
		super.onStart();		
		// Reloads the settings and the time format, resets the real-time holders and creates
		// julianState before refreshing, since updateMoonView depends on it.
		AppUtils.loadPreferences(this);
		MoonTimeUtil.loadSettings(this, true);
		timeFormat = DateFormats.createTimeFormat(AppUtils.shouldUse24HourFormat()); // 12/24 hours
		nowCalendar = Calendar.getInstance();
		nowLocalCopy = new CalendarTime(nowCalendar);
		julianState = new EphemerisState();
		refreshDisplay();		
        // Runs only when records exist and the shown month is the device's current month; curMonth
        // is 1-based and nowLocal.month 0-based, hence the +1. The runnable gets today's day
        // number and is posted to lvList after 100 ms.
        if (!lunarDayRecords.isEmpty() &&
        		curYear == nowLocal.year &&
        		curMonth == nowLocal.month + 1) {
	        lvList.postDelayed(new ActivityUpdateRunnable(curDay, 1, this), 100);
        }
		// Manual mode draws the Moon here, while auto-update mode draws it in onResume.
		if (!AppUtils.autoUpdateMode) {
	    	updateMoonView(nowLocal, false);
		}
	}	
}
