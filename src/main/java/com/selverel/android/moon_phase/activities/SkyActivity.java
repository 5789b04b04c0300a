/*
 * Shows the sky above the observer for a chosen local date and time. updateSky turns localTime
 * into Universal Time and Julian centuries, runs each body's ephemeris through topocentric and
 * then horizontal conversion for the GeoSettings location, prints Sun and Moon altitude and
 * azimuth, and hands every position to the SkyView before asking it to render. Every control (day
 * and hour steps, the now button, the date and time pickers, the planets toggle) edits localTime
 * or showPlanets and then calls updateSky, which is the only recompute path. An optional compass
 * averages twenty orientation samples from the accelerometer and magnetometer under a ten-second
 * timeout and turns the SkyView to that heading. Result and ephemeris objects are allocated once
 * in onCreate and reused on every update; the chosen time survives recreation through the
 * saved-state bundle, and the planets choice persists in shared preferences.
 */
package com.selverel.android.moon_phase.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.CoordFormatter;
import com.selverel.android.moon_phase.GeoSettings;
import com.selverel.android.moon_phase.LayoutUtils;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.opengl.SkyView;
import com.selverel.android.moon_phase.astro.CoordinateConverter;
import com.selverel.android.moon_phase.astro.ComputationException;
import com.selverel.android.moon_phase.astro.EphemerisException;
import com.selverel.android.moon_phase.astro.JulianDate;
import com.selverel.android.moon_phase.astro.JupiterEphemeris;
import com.selverel.android.moon_phase.astro.MarsEphemeris;
import com.selverel.android.moon_phase.astro.MercuryEphemeris;
import com.selverel.android.moon_phase.astro.MoonEphemeris;
import com.selverel.android.moon_phase.astro.NeptuneEphemeris;
import com.selverel.android.moon_phase.astro.PlutoEphemeris;
import com.selverel.android.moon_phase.astro.SaturnEphemeris;
import com.selverel.android.moon_phase.astro.SunEphemeris;
import com.selverel.android.moon_phase.astro.UranusEphemeris;
import com.selverel.android.moon_phase.astro.VenusEphemeris;
import com.selverel.android.moon_phase.astro.types.BodyState;
import com.selverel.android.moon_phase.astro.types.CoordFormat;
import com.selverel.android.moon_phase.astro.types.SkyCoords;
import com.selverel.android.moon_phase.helpers.ListItem;
import com.selverel.android.moon_phase.helpers.LocalDateTime;
import com.selverel.android.moon_phase.helpers.PopupList;
import com.selverel.android.moon_phase.dialogs.DatePickerFragment;
import com.selverel.android.moon_phase.dialogs.TimePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the click listener for every control wired in onCreate and as the sensor listener for
 * the compass, so both kinds of input arrive through onClick and onSensorChanged below.
 */
public class SkyActivity extends a.a.a.a.p implements SensorEventListener, View.OnClickListener {
    /**
     * The date and time being shown, in the observer's local zone. Its month follows Calendar's
     * zero-based numbering, which is why updateSky adds 1 before computing the Julian date. It is
     * null until onCreate assigns it, so no listener or update may run earlier.
     */
    LocalDateTime localTime = null;
    /**
     * Whether planets are computed and drawn. updateSky reads this field rather than a parameter,
     * so it must hold the new value before updateSky is called.
     */
    boolean showPlanets = false;
    /**
     * Set when the compass table is shown, which happens only when the device has both sensors. It
     * marks that the compass is available, not that a measurement is running, and onPause uses it
     * to decide whether to call stopCompass.
     */
    private boolean compassActive = false;
    /**
     * Latest accelerometer and magnetometer readings. Each array is overwritten by its own sensor,
     * and both are read together when building the rotation matrix.
     */
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    /**
     * During sampling this holds the running sum of azimuths in radians. Once maxSamples is
     * reached it is divided, converted to degrees and folded into 0–360.
     */
    private float azimuth = 0f;
    /**
     * Number of successful orientation samples in the current run. startCompass resets it, and it
     * advances only when a rotation matrix could be built.
     */
    private int sampleCount = 0;
    /**
     * Samples averaged per compass run. The first event that arrives after the twentieth
     * successful sample ends the run instead of adding to it.
     */
    private final int maxSamples = 20;
    private final int retryLimit = 10;
    SkyView skyView;
    LinearLayout mainLayout;
    private ImageView compassButton, planetsToggleIcon;
    private TextView dateText;
    private TextView timeText;
    private TextView moonAltText;
    private TextView moonAzText;
    private TextView sunAltText;
    private TextView sunAzText;
    private PopupList planetMenu, optionsMenu;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorManager sensorManager;
    private SimpleDateFormat dateFormat, timeFormat;
    /**
     * Horizontal altitude and azimuth per body, filled by CoordinateConverter.toHorizontal and
     * read when positioning the SkyView.
     */
    SkyCoords sunCoords, moonCoords, mercuryCoords, venusCoords,
            marsCoords, jupiterCoords, saturnCoords, uranusCoords,
            neptuneCoords, plutoCoords;
    Context context;
    /**
     * Per-body ephemeris output from computePosition. Its distance also feeds the topocentric
     * conversion.
     */
    private BodyState sunState, moonState, mercuryState,
            venusState, marsState, jupiterState,
            saturnState, uranusState, neptuneState, plutoState;
    /**
     * Per-body topocentric equatorial results: the intermediate step between the ephemeris state
     * and the horizontal coordinates.
     */
    private BodyState sunEquatorial, moonEquatorial, mercuryEquatorial, venusEquatorial,
            marsEquatorial, jupiterEquatorial, saturnEquatorial, uranusEquatorial,
            neptuneEquatorial, plutoEquatorial;
    private MoonEphemeris moonEphemeris;
    private SunEphemeris sunEphemeris;
    private MercuryEphemeris mercuryEphemeris;
    private VenusEphemeris venusEphemeris;
    private MarsEphemeris marsEphemeris;
    private JupiterEphemeris jupiterEphemeris;
    private SaturnEphemeris saturnEphemeris;
    private UranusEphemeris uranusEphemeris;
    private NeptuneEphemeris neptuneEphemeris;
    private PlutoEphemeris plutoEphemeris;
    /**
     * Wait dialog shown while the compass samples. stopCompass dismisses it whenever it is
     * non-null.
     */
    ProgressDialog progressDialog = null;
    /**
     * Created in onCreate only when both compass sensors exist. It carries the compass timeout.
     */
    Handler handler;
    private TableLayout headerTable, footerTable, compassTable;

    /**
     * Opens the time picker seeded with the shown hour and minute, passed in a Bundle under the
     * keys hour and min. The chosen value comes back through timeListener.
     */
    private void showTimePicker(int hh, int min)
    {
        TimePickerFragment dialog = new TimePickerFragment();
        Bundle b = new Bundle();
        b.putInt( "hour", hh );
        b.putInt( "min", min );
        dialog.g( b );
        dialog.setOnTimeSetListener( timeListener );
        dialog.a( f(), "Time Picker");
    }

    /**
     * Opens the date picker seeded through a Bundle with year, zero-based month and day. The
     * choice returns through dateListener.
     */
    private void showDatePicker(int year, int month, int day)
    {
        DatePickerFragment dialog = new DatePickerFragment();
        Bundle b = new Bundle();
        b.putInt( "year", year );
        b.putInt( "month", month );
        b.putInt( "day", day );
        dialog.g( b );
        dialog.setOnDateSetListener( dateListener );
        dialog.a( f(), "Date Picker");
    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
    {
        // Stores the picked date. The picker's month is zero-based like localTime.month, so it is
        // copied unchanged, and the hour, minute and second are kept.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            localTime.year = year;
            localTime.month = monthOfYear;
            localTime.day = dayOfMonth;
            updateSky();
        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        // Stores the picked hour and minute and sets the seconds to zero, because the picker has
        // none, then recomputes the sky.
        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {
            localTime.hour = hour;
            localTime.minute = min;
            localTime.second = 0;
            updateSky();
        }
    };

    /**
     * Applies a planets on/off choice to the toggle icon, the SkyView and the saved preference.
     * Turning planets on also moves localTime to the current moment and recomputes. Turning them
     * off leaves the time unchanged and does not call updateSky. The caller must set the
     * showPlanets field first, because updateSky reads the field and not this parameter.
     */
    final void setPlanetsVisible(boolean showPlanets) {
        updateToggleIcon(showPlanets);
        skyView.setShowPlanets(showPlanets);
        if (showPlanets) {
            final Calendar calendar = Calendar.getInstance();
            localTime.year = calendar.get(Calendar.YEAR);
            localTime.month = calendar.get(Calendar.MONTH);
            localTime.day = calendar.get(Calendar.DAY_OF_MONTH);
            localTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
            localTime.minute = calendar.get(Calendar.MINUTE);
            // Rounds to the nearest second by integer division. For example, 37 s 600 ms gives 37
            // + 1100 / 1000 = 38, while 37 s 400 ms gives 37 + 900 / 1000 = 37.
            localTime.second = calendar.get(Calendar.SECOND) +
                    (calendar.get(Calendar.MILLISECOND) + 500) / 1000;
            updateSky();
        }
        AppSettings.showPlanets = showPlanets;
        // The static AppSettings copy is updated first so that code reading it sees the choice at
        // once. commit then writes the preference synchronously, so it is stored before this
        // method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_planets", AppSettings.showPlanets).commit();
    }

    /**
     * Swaps the toggle image to match the planets state. onCreate also calls it to show the
     * restored preference.
     */
    private void updateToggleIcon(boolean showPlanets) {
        if (showPlanets)
            planetsToggleIcon.setImageResource(R.drawable.show_planets);
        else
            planetsToggleIcon.setImageResource(R.drawable.show_planets_not);
    }

    /**
     * Builds the options menu, whose items and handling come from AppSettings.fillOptionsMenu.
     */
    private void initOptionsMenu() {
        optionsMenu = new PopupList(this);
        AppSettings.fillOptionsMenu(this, optionsMenu, true);
    }

    /**
     * Builds the find menu with one entry per body, each labelled with a two-space indent and
     * given its own icon.
     */
    private void initPlanetMenu() {
        planetMenu = new PopupList(this);
        ListItem moon_item = new ListItem(0,
                "  " + getResources().getString(R.string.moon), null);
        ListItem sun_item = new ListItem(1,
                "  " + getResources().getString(R.string.sun), null);
        ListItem mercury_item = new ListItem(2,
                "  " + getResources().getString(R.string.mercury), null);
        ListItem venus_item = new ListItem(3,
                "  " + getResources().getString(R.string.venus), null);
        // Ids run 0–3 and then 5–10, so from Mars onward an item's id is one more than its list
        // position. The click handler passes the id, not the position, to findObject.
        ListItem mars_item = new ListItem(5,
                "  " + getResources().getString(R.string.mars), null);
        ListItem jupiter_item = new ListItem(6,
                "  " + getResources().getString(R.string.jupiter), null);
        ListItem saturn_item = new ListItem(7,
                "  " + getResources().getString(R.string.saturn), null);
        ListItem uranus_item = new ListItem(8,
                "  " + getResources().getString(R.string.uranus), null);
        ListItem neptune_item = new ListItem(9,
                "  " + getResources().getString(R.string.neptune), null);
        ListItem pluto_item = new ListItem(10,
                "  " + getResources().getString(R.string.pluto), null);

        planetMenu.addItem( moon_item, R.drawable.fndmoon, true );
        planetMenu.addItem( sun_item, R.drawable.fndsun, true );
        planetMenu.addItem( mercury_item, R.drawable.fndmercury, true );
        planetMenu.addItem( venus_item, R.drawable.fndvenus, true );
        planetMenu.addItem( mars_item, R.drawable.fndmars, true );
        planetMenu.addItem( jupiter_item, R.drawable.fndjupiter, true );
        planetMenu.addItem( saturn_item, R.drawable.fndsaturn, true );
        planetMenu.addItem( uranus_item, R.drawable.fnduranus, true );
        planetMenu.addItem( neptune_item, R.drawable.fndneptune, true );
        planetMenu.addItem( pluto_item, R.drawable.fndpluto, true );
        planetMenu.setOnItemClickListener( new PopupList.OnPopupItemClickListener() {
            @Override
            public void onItemClick( PopupList popupList, ListItem listItem, int position ) {
                // A click that yields no item is ignored. Otherwise the SkyView is asked to locate
                // the body with that item's id.
                if ( listItem != null ) {
                    skyView.findObject( listItem.getId() );
                }
            }
        } );
    }

    /**
     * In landscape only, sets the header and footer tables to the width from LayoutUtils; in
     * portrait their widths stay as inflated. It is called from the global layout listener, after
     * layout params exist.
     */
    final void adjustTableWidths() {
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            int width = LayoutUtils.getTableWidth( (Context) this );
            footerTable.getLayoutParams().width = width;
            headerTable.getLayoutParams().width = width;
        }
    }

    /**
     * Hides the compass controls and clears the availability flag. onCreate calls it before
     * testing for sensors, so devices without them keep the compass hidden.
     */
    private void hideCompass() {
        compassTable.setVisibility(View.GONE);
        compassActive = false;
    }

    /**
     * Shows the compass controls and looks up the sensor service and both default sensors, which
     * startCompass later registers against.
     */
    private void showCompass() {
        compassActive = true;
        compassTable.setVisibility(View.VISIBLE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Starts one measurement run. It resets the sample count and registers for both sensors. On
     * success it blocks further presses, shows the wait dialog and arms the timeout.
     */
    private void startCompass() {
        sampleCount = 0;
        // The && short-circuits, so the magnetometer is registered only when the accelerometer
        // registration succeeded. Either failure shows the start error instead.
        if (!(sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL) &&
                sensorManager.registerListener(this, magnetometer,
                        SensorManager.SENSOR_DELAY_NORMAL))) {
            AppSettings.showMessage(this, getString(R.string.info), getString(R.string.msg_err_start_sensor));
        } else {
            // Made unclickable so a second run cannot start while one is in progress. stopCompass
            // makes it clickable again.
            compassButton.setClickable(false);
            progressDialog = ProgressDialog.show(this, null, getString(R.string.msg_please_wait), true);
            // Removing first keeps at most one timeout pending. If twenty samples have not arrived
            // within 10000 ms, timeoutTask ends the run.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10000L);
        }
    }

    /**
     * Fires when a run has not finished within ten seconds. It stops the sensors and reports an
     * inaccurate compass reading, leaving the SkyView azimuth unchanged.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopCompass();
            AppSettings.showMessage(context, getString(R.string.info), getString(R.string.msg_compass_inaccurate));
        }
    };

    /**
     * Recomputes everything from localTime. It updates the date and time labels and converts to
     * Universal Time and Julian centuries. The Sun and Moon are always computed, and planets only
     * when showPlanets is set; one render request follows. Each body goes through the same four
     * steps, ephemeris state, topocentric equatorial coordinates, horizontal coordinates, then
     * CoordinateConverter.correct, before its azimuth and altitude reach the SkyView.
     */
    public void updateSky() {
        double ut, jc;
        // Collects the names of planets whose computation threw, each followed by a comma and
        // space, for a single error message.
        String missing_planets = "";
        // Both formatters are pinned to GMT so that the device's default zone is not applied when
        // formatting the millisecond value returned by toMillis.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateText.setText(dateFormat.format(localTime.toMillis()) + " ");
        timeText.setText(timeFormat.format(localTime.toMillis()));
        // JulianDate.compute takes a one-based month, so the Calendar-style 0–11 is shifted to
        // 1–12.
        ut = JulianDate.compute(localTime.year, localTime.month + 1, localTime.day,
                localTime.hour, localTime.minute, localTime.second);
        // The offset is in hours and the Julian date is in days, so it is divided by 24. With an
        // offset of 3, this subtracts 0.125 day, turning local time into Universal Time.
        ut = ut - (double)GeoSettings.timeZoneOffset / 24d;
        // Julian centuries since J2000
        jc = (JulianDate.toModifiedJulian(ut) - 51544.5d) / 36525d;
        moonEphemeris.computePosition(jc, moonState);
        // 0.017453292519943295 is π/180 and converts the degree-valued GeoSettings latitude and
        // longitude to radians. The Moon's distance from its own state, the Universal Time and the
        // observer elevation are passed along with them.
        CoordinateConverter.toTopocentric(moonState, moonEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, moonState.distance, ut, GeoSettings.elevation);
        CoordinateConverter.toHorizontal(moonEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, moonCoords);
        CoordinateConverter.correct(moonCoords);
        moonAltText.setText(CoordFormatter.format(this, moonCoords.altitude, CoordFormat.DMM, true, true, null));
        moonAzText.setText(CoordFormatter.format(this, moonCoords.azimuth, CoordFormat.DMM, true, true, null));
        sunEphemeris.computePosition(jc,sunState);
        CoordinateConverter.toTopocentric(sunState, sunEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, sunState.distance, ut, GeoSettings.elevation);
        CoordinateConverter.toHorizontal(sunEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, sunCoords);
        CoordinateConverter.correct(sunCoords);
        sunAltText.setText(CoordFormatter.format(this, sunCoords.altitude, CoordFormat.DMM, true, true, null));
        sunAzText.setText(CoordFormatter.format(this, sunCoords.azimuth, CoordFormat.DMM, true, true, null));
        // invalidate asks each label to redraw with its new text.
        dateText.invalidate();
        timeText.invalidate();
        sunAltText.invalidate();
        sunAzText.invalidate();
        moonAltText.invalidate();
        moonAzText.invalidate();
        // The SkyView takes azimuth first and altitude second, as floats. Only the Sun and Moon
        // also receive AppSettings.skyDrawMode; the planet setters take no mode.
        skyView.setMoonPosition((float)moonCoords.azimuth, (float)moonCoords.altitude, AppSettings.skyDrawMode);
        skyView.setSunPosition((float)sunCoords.azimuth, (float)sunCoords.altitude, AppSettings.skyDrawMode);
        // Each planet has its own try block, so a failing ephemeris or conversion skips only that
        // planet. Its setter is not called on this update, and the remaining planets are still
        // computed.
        if (showPlanets) {
            // Mercury
            try {
                mercuryEphemeris.computePosition(jc, mercuryState);
                CoordinateConverter.toTopocentric(mercuryState, mercuryEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, mercuryState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(mercuryEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, mercuryCoords);
                CoordinateConverter.correct(mercuryCoords);
                skyView.setMercuryPosition( (float) mercuryCoords.azimuth, (float) mercuryCoords.altitude );
            } catch (EphemerisException e) {
                // Both exception types are handled the same way: the localized planet name is
                // added to the list.
                missing_planets += getResources().getString(R.string.mercury) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.mercury) + ", ";
            }

            // Venus
            try {
                venusEphemeris.computePosition(jc, venusState);
                CoordinateConverter.toTopocentric(venusState, venusEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, venusState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(venusEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, venusCoords);
                CoordinateConverter.correct(venusCoords);
                skyView.setVenusPosition((float)venusCoords.azimuth, (float)venusCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.venus) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.venus) + ", ";
            }

            // Mars
            try {
                marsEphemeris.computePosition(jc, marsState);
                CoordinateConverter.toTopocentric(marsState, marsEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, marsState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(marsEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, marsCoords);
                CoordinateConverter.correct(marsCoords);
                skyView.setMarsPosition((float)marsCoords.azimuth, (float)marsCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.mars) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.mars) + ", ";
            }

            // Jupiter
            try {
                jupiterEphemeris.computePosition(jc, jupiterState);
                CoordinateConverter.toTopocentric(jupiterState, jupiterEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, jupiterState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(jupiterEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, jupiterCoords);
                CoordinateConverter.correct(jupiterCoords);
                skyView.setJupiterPosition((float)jupiterCoords.azimuth, (float)jupiterCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.jupiter) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.jupiter) + ", ";
            }

            // Saturn
            try {
                saturnEphemeris.computePosition(jc, saturnState);
                CoordinateConverter.toTopocentric(saturnState, saturnEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, saturnState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(saturnEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, saturnCoords);
                CoordinateConverter.correct(saturnCoords);
                skyView.setSaturnPosition((float)saturnCoords.azimuth, (float)saturnCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.saturn) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.saturn) + ", ";
            }

            // Uranus
            try {
                uranusEphemeris.computePosition(jc, uranusState);
                CoordinateConverter.toTopocentric(uranusState, uranusEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, uranusState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(uranusEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, uranusCoords);
                CoordinateConverter.correct(uranusCoords);
                skyView.setUranusPosition((float)uranusCoords.azimuth, (float)uranusCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.uranus) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.uranus) + ", ";
            }

            // Neptune
            try {
                neptuneEphemeris.computePosition(jc, neptuneState);
                CoordinateConverter.toTopocentric(neptuneState, neptuneEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, neptuneState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(neptuneEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, neptuneCoords);
                CoordinateConverter.correct(neptuneCoords);
                skyView.setNeptunePosition((float)neptuneCoords.azimuth, (float)neptuneCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.neptune) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.neptune) + ", ";
            }

            // Pluto
            try {
                plutoEphemeris.computePosition(jc, plutoState);
                CoordinateConverter.toTopocentric(plutoState, plutoEquatorial, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, plutoState.distance, ut, GeoSettings.elevation);
                CoordinateConverter.toHorizontal(plutoEquatorial, ut, GeoSettings.latitude * 0.017453292519943295, GeoSettings.longitude * 0.017453292519943295, plutoCoords);
                CoordinateConverter.correct(plutoCoords);
                skyView.setPlutoPosition((float)plutoCoords.azimuth, (float)plutoCoords.altitude);
            } catch (EphemerisException e) {
                missing_planets += getResources().getString(R.string.pluto) + ", ";
            } catch (ComputationException e) {
                missing_planets += getResources().getString(R.string.pluto) + ", ";
            }

            // One message lists every failed planet after the prefix text. The list keeps the
            // trailing comma and space from its last append.
            if (!missing_planets.equals("")) {
                AppSettings.showMessage(this, getResources().getString(R.string.error),
                        getResources().getString(R.string.msg_err_coord_planets) + missing_planets);
            }
        }
        // Render is requested in every case, after all position setters for this update have run.
        skyView.requestRender();
    }

    /**
     * Ends a compass run. It cancels the pending timeout, unregisters this listener from every
     * sensor, makes the compass button clickable again and dismisses the wait dialog if one was
     * shown. It is called by the timeout, by a finished run and by onPause.
     */
    final void stopCompass() {
        handler.removeCallbacks(timeoutTask);
        sensorManager.unregisterListener(this);
        compassButton.setClickable(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Accuracy changes are not used; each reading is taken as it arrives.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Dispatches every click by view id. Stepping and now change localTime and recompute at once.
     * The date and time entries open pickers whose listeners recompute later. The toggle flips
     * showPlanets before setPlanetsVisible so that updateSky sees the new value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibPrevDay:
                // Day and hour steps are relative to the shown time, not to the current moment.
                localTime.addDays( -1 );
                updateSky();
                break;
            case R.id.ibNextDay:
                localTime.addDays( 1 );
                updateSky();
                break;
            case R.id.ibHourMinus:
                localTime.addHours( -1 );
                updateSky();
                break;
            case R.id.ibHourPlus:
                localTime.addHours( 1 );
                updateSky();
                break;
            case R.id.tvNow:
                // Resets to the device's current local time, rounded to the nearest second as in
                // setPlanetsVisible.
                final Calendar calendar = Calendar.getInstance();
                localTime.year = calendar.get(Calendar.YEAR);
                localTime.month = calendar.get(Calendar.MONTH);
                localTime.day = calendar.get(Calendar.DAY_OF_MONTH);
                localTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
                localTime.minute = calendar.get(Calendar.MINUTE);
                localTime.second = calendar.get(Calendar.SECOND) +
                        (calendar.get(Calendar.MILLISECOND) + 500) / 1000;
                updateSky();
                break;
            // The go-to-date link and the date label both open the date picker at the shown date.
            case R.id.tvGo2Date:
            case R.id.tCurDate:
                showDatePicker( localTime.year, localTime.month, localTime.day );
                break;
            case R.id.tCurTime:
                showTimePicker( localTime.hour, localTime.minute );
                break;
            case R.id.ivOptions:
                optionsMenu.show(v, 0);
                break;
            case R.id.tvShowPlanets:
            // The planets label and the planets icon both toggle the same state.
            case R.id.ivShowPlanets:
                showPlanets = !showPlanets;
                setPlanetsVisible(showPlanets);
                break;
            case R.id.tvFind:
                planetMenu.show( v, 0 );
                break;
            // Starts a measurement run, which relies on the sensor manager and handler set up in
            // onCreate.
            case R.id.ivCompass:
                startCompass();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: views, reusable result objects, formatters, listeners,
     * menus and ephemeris objects, then the starting time, preferences, compass availability and
     * the SkyView. The first sky computation happens in onStart, after all of these exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sky);
        context = this;
        dateText = (TextView)findViewById(R.id.tCurDate);
        timeText = (TextView)findViewById(R.id.tCurTime);
        moonAltText = (TextView)findViewById(R.id.tMoonAltValue);
        moonAzText = (TextView)findViewById(R.id.tMoonAzValue);
        sunAltText = (TextView)findViewById(R.id.tSunAltValue);
        sunAzText = (TextView)findViewById(R.id.tSunAzValue);
        planetsToggleIcon = (ImageView)findViewById(R.id.ivShowPlanets);
        TextView tShowPlanets = (TextView)findViewById(R.id.tvShowPlanets);
        ImageButton ibPrevDay = (ImageButton)findViewById(R.id.ibPrevDay);
        ImageButton ibNextDay = (ImageButton)findViewById(R.id.ibNextDay);
        ImageButton ibHourPlus = (ImageButton)findViewById(R.id.ibHourPlus);
        ImageButton ibHourMinus = (ImageButton)findViewById(R.id.ibHourMinus);
        TextView tvNow = (TextView)findViewById(R.id.tvNow);
        TextView tvGo2Date = (TextView)findViewById(R.id.tvGo2Date);
        TextView tvFind = (TextView)findViewById(R.id.tvFind);
        ImageView ivOptions = (ImageView)findViewById(R.id.ivOptions);
        compassButton = (ImageView)findViewById(R.id.ivCompass);
        compassTable = (TableLayout)findViewById(R.id.tlCompass);
        mainLayout = (LinearLayout) findViewById(R.id.loMain);
        headerTable = (TableLayout)findViewById(R.id.tlHeaderTable);
        footerTable = (TableLayout)findViewById(R.id.tlFooterTable);
        TextView tvMN = (TextView)findViewById(R.id.tvMoonName);
        TextView tvSN = (TextView)findViewById(R.id.tvSunName);

        // ephemeris results objects
        sunCoords = new SkyCoords();
        // Each result object is allocated once and overwritten in place by every updateSky, so an
        // update creates no new result objects.
        moonCoords = new SkyCoords();
        mercuryCoords = new SkyCoords();
        venusCoords = new SkyCoords();
        marsCoords = new SkyCoords();
        jupiterCoords = new SkyCoords();
        saturnCoords = new SkyCoords();
        uranusCoords = new SkyCoords();
        neptuneCoords = new SkyCoords();
        plutoCoords = new SkyCoords();
        sunState = new BodyState();
        moonState = new BodyState();
        mercuryState = new BodyState();
        venusState = new BodyState();
        marsState = new BodyState();
        jupiterState = new BodyState();
        saturnState = new BodyState();
        uranusState = new BodyState();
        neptuneState = new BodyState();
        plutoState = new BodyState();
        sunEquatorial = new BodyState();
        moonEquatorial = new BodyState();
        mercuryEquatorial = new BodyState();
        venusEquatorial = new BodyState();
        marsEquatorial = new BodyState();
        jupiterEquatorial = new BodyState();
        saturnEquatorial = new BodyState();
        uranusEquatorial = new BodyState();
        neptuneEquatorial = new BodyState();
        plutoEquatorial = new BodyState();

        // date and time formats
        dateFormat = new SimpleDateFormat("d MMM yyyy",
                Locale.getDefault());
        // Dates show day, abbreviated month and four-digit year in the device locale; times use a
        // 24-hour clock with seconds.
        timeFormat = new SimpleDateFormat("HH:mm:ss",
                Locale.getDefault());
        // listeners
        ibPrevDay.setOnClickListener(this);
        ibNextDay.setOnClickListener(this);
        ibHourMinus.setOnClickListener(this);
        ibHourPlus.setOnClickListener(this);
        tvNow.setOnClickListener(this);
        tvGo2Date.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        ivOptions.setOnClickListener(this);
        tvMN.setOnClickListener(this);
        tvSN.setOnClickListener(this);
        planetsToggleIcon.setOnClickListener(this);
        tShowPlanets.setOnClickListener(this);
        compassButton.setOnClickListener( this );

        // Both menus are built once here and reused on each tap of Find or Options.
        initPlanetMenu();
        initOptionsMenu();

        // ephemeris objects
        moonEphemeris = new MoonEphemeris();
        sunEphemeris = new SunEphemeris();
        mercuryEphemeris = new MercuryEphemeris();
        venusEphemeris = new VenusEphemeris();
        marsEphemeris = new MarsEphemeris();
        jupiterEphemeris = new JupiterEphemeris();
        saturnEphemeris = new SaturnEphemeris();
        uranusEphemeris = new UranusEphemeris();
        neptuneEphemeris = new NeptuneEphemeris();
        plutoEphemeris = new PlutoEphemeris();

        // The starting time is chosen by priority: saved instance state after recreation,
        // otherwise intent extras, otherwise the current moment from Calendar. Each key falls back
        // to the value already present, so a bundle holding only some fields changes only those
        // fields.
        localTime = new LocalDateTime(Calendar.getInstance());
        if (savedInstanceState != null) {
            // These keys must match those written in onSaveInstanceState. The intent uses
            // different, underscored keys.
            localTime.year = savedInstanceState.getInt("yearLocal", localTime.year);
            localTime.month = savedInstanceState.getInt("monthLocal", localTime.month);
            localTime.day = savedInstanceState.getInt("dayLocal", localTime.day);
            localTime.hour = savedInstanceState.getInt("hourLocal", localTime.hour);
            localTime.minute = savedInstanceState.getInt("minLocal", localTime.minute);
            localTime.second = savedInstanceState.getInt("secLocal", localTime.second);
        } else {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                localTime.year = extras.getInt("year_local", localTime.year);
                localTime.month = extras.getInt("month_local", localTime.month);
                localTime.day = extras.getInt("day_local", localTime.day);
                localTime.hour = extras.getInt("hour_local", localTime.hour);
                localTime.minute = extras.getInt("min_local", localTime.minute);
                localTime.second = extras.getInt("sec_local", localTime.second);

                // The extras are removed once read, so they are applied at most once from this
                // intent.
                getIntent().removeExtra("year_local");
                getIntent().removeExtra("month_local");
                getIntent().removeExtra("day_local");
                getIntent().removeExtra("hour_local");
                getIntent().removeExtra("min_local");
                getIntent().removeExtra("sec_local");
            }
        }

        // Preferences are loaded before AppSettings.showPlanets is read below. onStart loads them
        // again before each recompute.
        AppSettings.loadPreferences(this);
        // The compass is hidden by default. It is shown only when the device reports a compass
        // feature and has both a magnetic-field and an accelerometer sensor.
        hideCompass();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // This local variable only tests for the sensors. showCompass stores the field used by
            // the compass run.
            SensorManager sensorManager;
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                showCompass();
                // The handler exists only on this path, and startCompass, stopCompass and
                // onSensorChanged all use it.
                handler = new Handler();
            }
        }

        showPlanets = AppSettings.showPlanets;
        updateToggleIcon(showPlanets);
        // The SkyView starts with the stored planets choice and is added to the glLayout container
        // at wrap-content size.
        skyView = new SkyView(this, showPlanets);
        ((LinearLayout)findViewById(R.id.glLayout)).
                addView(skyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rotation hint appears on the first visit only. The cleared flag is committed so
        // later launches skip it.
        if (AppSettings.firstShowSkyView) {
            AppSettings.showMessage( this, getString(R.string.info),
                    getString( R.string.inf_rotate_sky ) );
            AppSettings.firstShowSkyView = false;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("firstShowSkyView",
                    AppSettings.firstShowSkyView).commit();
        }

        // Runs adjustTableWidths after the first layout pass and then removes itself, so it runs
        // once. Before API 16 only the older removeGlobalOnLayoutListener name exists.
        mainLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                    public void onGlobalLayout(){
                        adjustTableWidths();
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ViewTreeObserver obs = mainLayout.
                                    getViewTreeObserver();
                            obs.removeGlobalOnLayoutListener(this);
                        } else {
                            mainLayout.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * Stops the sensors and any compass run whenever the compass is available, then pauses the
     * SkyView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (compassActive)
            stopCompass();
        skyView.onPause();
    }

    /**
     * refresh is called on the SkyView before its own onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        skyView.refresh();
        skyView.onResume();
    }

    /**
     * Saves the six time fields under the keys that onCreate reads back after recreation.
     * showPlanets is not saved here because it lives in shared preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("yearLocal", localTime.year);
        outState.putInt("monthLocal", localTime.month);
        outState.putInt("dayLocal", localTime.day);
        outState.putInt("hourLocal", localTime.hour);
        outState.putInt("minLocal", localTime.minute);
        outState.putInt("secLocal", localTime.second);
    }

    // Called whenever the sensor values have changed
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event either finishes the run or adds a sample. The first event after maxSamples
        // successful samples finishes it: that event's reading is not used, the sum becomes a mean
        // heading, and the SkyView is turned to it.
        if (sampleCount >= maxSamples) {
            handler.removeCallbacks(timeoutTask);
            stopCompass();

            // compute the final azimuth by averaging the sampled values
            azimuth /= sampleCount;
            azimuth = (float)Math.toDegrees(azimuth);
            // Worked example: a mean of -1.5708 rad gives -90°, and (-90 + 360) % 360 = 270.
            azimuth = (azimuth + 360f) % 360f;
            // The heading passed to the SkyView is turned by 180°, so 270 becomes (270 + 180 +
            // 360) % 360 = 90, without the flag passed as true.
            skyView.setAzimuth((azimuth + 180.0 + 360.0) % 360.0, false);

            // The compass usage hint appears once, and its flag is committed in the same way as
            // the rotation hint's.
            if (AppSettings.firstCompassSkyView) {
                AppSettings.showMessage( this, getString(R.string.info),
                        getString( R.string.inf_use_compass ) );
                AppSettings.firstCompassSkyView = false;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("firstCompassSkyView",
                        AppSettings.firstCompassSkyView).commit();
            }
        } else {
            // Holds the activity's monitor while the readings and the running sum change.
            synchronized (this) {
                // store the latest sensor readings
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // With weights 0 and 1, each new reading fully replaces the stored one.
                    gravityValues[0] = 0f * gravityValues[0] + 1f * event.values[0];
                    gravityValues[1] = 0f * gravityValues[1] + 1f * event.values[1];
                    gravityValues[2] = 0f * gravityValues[2] + 1f * event.values[2];
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    geomagneticValues[0] = 0f * geomagneticValues[0] + 1f * event.values[0];
                    geomagneticValues[1] = 0f * geomagneticValues[1] + 1f * event.values[1];
                    geomagneticValues[2] = 0f * geomagneticValues[2] + 1f * event.values[2];
                }

                float R[] = new float[9];
                float I[] = new float[9];
                // getRotationMatrix returns false when the readings cannot give a matrix. Such
                // events add no sample, so a run can fall short of twenty and end on the timeout.
                boolean success = SensorManager.getRotationMatrix(R, I, gravityValues, geomagneticValues);

                if (success) {
                    // Axes are remapped for the current display rotation so that the azimuth is
                    // measured relative to the screen as it is held. Rotation 0 keeps X and Y.
                    int useAxis1 = SensorManager.AXIS_X;
                    int useAxis2 = SensorManager.AXIS_Y;

                    switch (getWindowManager().getDefaultDisplay().getRotation()){
                        case Surface.ROTATION_90: {
                            useAxis1 = SensorManager.AXIS_Y;
                            useAxis2 = SensorManager.AXIS_MINUS_X;
                            break;
                        }
                        case Surface.ROTATION_180: {
                            useAxis1 = SensorManager.AXIS_MINUS_X;
                            useAxis2 = SensorManager.AXIS_MINUS_Y;
                            break;
                        }
                        case Surface.ROTATION_270: {
                            useAxis1 = SensorManager.AXIS_MINUS_Y;
                            useAxis2 = SensorManager.AXIS_X;
                            break;
                        }
                    }

                    float remappedR[] = new float[9];
                    SensorManager.remapCoordinateSystem(R, useAxis1,
                            useAxis2, remappedR);

                    float orientation[] = new float[3];
                    Arrays.fill(orientation, 0f);
                    // orientation[0] receives the azimuth in radians.
                    SensorManager.getOrientation(remappedR, orientation);
                    // atan2(sin, cos) folds the angle into (-π, π]. The first sample replaces
                    // whatever an earlier run left in azimuth, and later samples are taken within
                    // π of the running mean and added to the running sum that is divided at the end.
                    if (sampleCount == 0)
                        azimuth = (float) Math.atan2(
                                Math.sin(orientation[0]),
                                Math.cos(orientation[0]));
                    else
                        azimuth += (float) (azimuth / sampleCount + Math.atan2(
                                Math.sin(orientation[0] - azimuth / sampleCount),
                                Math.cos(orientation[0] - azimuth / sampleCount)));
                    // The count grows only after an angle has been added, so at the end the
                    // divisor equals the number of summed angles.
                    sampleCount++;
                }
            }
        }
    }

    /**
     * Reloads preferences and recomputes each time the activity becomes visible, so stored
     * settings changed elsewhere take effect on return. This is also the first updateSky call
     * after onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppSettings.loadPreferences(this);
        updateSky();
    }
}
