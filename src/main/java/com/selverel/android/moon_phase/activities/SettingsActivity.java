/*
 * Builds and runs the app's settings screen, where the user changes flags and choices that live as
 * static fields on AppSettings and AstroUtils. onCreate must load preferences and the saved
 * location first, because every view it fills reads those fields. After that, every tap arrives at
 * onClick, whether it lands on a checkbox or on the row that holds it. Boolean toggles are written
 * back to AppSettings and persisted right away. List choices, the theme, the moon image and the
 * location open dialogs, and dialog results come back through the result listeners registered at
 * the end of onCreate. updateValueViews and updateWidgets are public helpers that redraw the
 * location rows and ask each home screen widget provider to refresh.
 */
package com.selverel.android.moon_phase.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.MoonPathWidgetProvider4x3;
import com.selverel.android.moon_phase.MoonSunWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider2x2;
import com.selverel.android.moon_phase.MoonWidgetProvider3x1;
import com.selverel.android.moon_phase.MoonWidgetProvider4x4;
import com.selverel.android.moon_phase.MoonWidgetProviderPlanetAlt;
import com.selverel.android.moon_phase.MoonWidgetProviderSky2d;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.SunTwilightCircleProvider4x4;
import com.selverel.android.moon_phase.SunWidgetProvider;

import java.util.ArrayList;

import unnamed.AngleUtils;
import unnamed.AppDialogFragment;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.DialogResultListener;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.LocationDialogFragment;
import unnamed.MathUtils2;
import unnamed.MoonImageDialog;
import unnamed.MoonImageResultListener;
import unnamed.MoonUtils;
import unnamed.PermissionUtils;
import unnamed.SettingsChoiceListener;
import unnamed.ThemeHelper;
import unnamed.ThemeImageDialog;
import unnamed.ThemeUtils;

/**
 * Implements View.OnClickListener so that one onClick method handles taps from every settings row,
 * every checkbox and the back arrow, using view ids to tell them apart.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code that the back arrow passes to setResult together with the intent that started
     * this activity.
     */
    public static final int DEFAULT_RESULT_CODE = 0;
    /**
     * The remaining public fields hold views looked up once in onCreate. Each checkbox field is
     * paired with the row layout around it, and each value view is paired with the row that opens
     * its chooser.
     */
    public LinearLayout
            frameRiseLayout;
    public FrameLayout mainLayout;
    public CheckBox realTimeModeCheck;
    public LinearLayout realTimeModeLayout;
    public CheckBox hideStatusBarCheck;
    public LinearLayout hideStatusBarLayout;
    public CheckBox siderealZodiacCheck;
    public LinearLayout siderealZodiacLayout;
    public CheckBox altFullmoonNamesCheck;
    public LinearLayout altFullmoonNamesLayout;
    public CheckBox showSunImageCheck;
    public LinearLayout showSunImageLayout;
    public CheckBox moonGlowCheck;
    public LinearLayout moonGlowLayout;
    public CheckBox imperialUnitsCheck;
    public LinearLayout imperialUnitsLayout;
    public TextView coordinatesValueView;
    public LinearLayout coordinatesLayout;
    public TextView hourFormatValueView;
    public LinearLayout hourFormatLayout;
    public TextView firstDayOfWeekValueView;
    public LinearLayout firstDayOfWeekLayout;
    public TextView retrogradeDatesValueView;
    public LinearLayout retrogradeDatesLayout;
    public TextView themeValueView;
    public LinearLayout themeLayout;
    public LinearLayout moonImageLayout;
    public TextView showAtStartupValueView;
    public LinearLayout showAtStartupLayout;
    public LinearLayout notificationsLayout;
    public LinearLayout privacySettingsLayout;
    public TextView locationNameView;
    public TextView latitudeView;
    public TextView longitudeView;
    public TextView timeZoneView;
    public LinearLayout locationLayout;
    public CheckBox showNextEventCheck;
    public LinearLayout showNextEventLayout;

    public TableLayout actionBarLayout;
    public TextView titleView;
    public ImageButton toolsButton;

    /**
     * Ordering matters here: settings and location are loaded before any view reads AppSettings or
     * AstroUtils, and window features plus fullscreen are applied before setContentView.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fills the static AppSettings fields that the rest of onCreate reads, such as
        // hideStatusBar, backgroundName and the list indices.
        AppSettings.loadPreferences(this);
        // Loads the saved location into AstroUtils, which updateValueViews later reads for the
        // name, coordinates and time zone rows.
        AstroUtils.loadLocation(this, false);

        // Fullscreen is applied only here, when the activity is created, so toggling the hide
        // status bar option in onClick changes the stored flag but not the window that is already
        // open.
        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreen(this);
        setContentView(R.layout.activity_settings);

        frameRiseLayout = findViewById(R.id.llFrameRise);
        mainLayout = findViewById(R.id.loMain);
        realTimeModeCheck = findViewById(R.id.cbRealTimeMode);
        realTimeModeLayout = findViewById(R.id.llRealTimeMode);
        moonGlowCheck = findViewById(R.id.cbMoonGlow);
        moonGlowLayout = findViewById(R.id.llMoonGlow);
        altFullmoonNamesCheck = findViewById(R.id.cbAltFullmoonNames);
        altFullmoonNamesLayout = findViewById(R.id.llAltFullmoonNames);
        showSunImageCheck = findViewById(R.id.cbShowSunImage);
        showSunImageLayout = findViewById(R.id.llShowSunImage);
        showNextEventCheck = findViewById(R.id.cbShowNextEventInMainScreen);
        showNextEventLayout = findViewById(R.id.llShowNextEventInMainScreen);
        hideStatusBarCheck = findViewById(R.id.cbHideStatusBar);
        hideStatusBarLayout = findViewById(R.id.llHideStatusBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            hideStatusBarLayout.setVisibility(View.GONE);
        siderealZodiacCheck = findViewById(R.id.cbUseSiderealZodiac);
        siderealZodiacLayout = findViewById(R.id.llUseSiderealZodiac);
        imperialUnitsCheck = findViewById(R.id.cbUseImperialUnits);
        imperialUnitsLayout = findViewById(R.id.llUseImperialUnits);
        coordinatesValueView = findViewById(R.id.tvCoordinatesValue);
        coordinatesLayout = findViewById(R.id.llCoordinates);
        hourFormatValueView = findViewById(R.id.tvHourFormatValue);
        hourFormatLayout = findViewById(R.id.llHourFormat);
        firstDayOfWeekValueView = findViewById(R.id.tvFirstDayOfWeekValue);
        firstDayOfWeekLayout = findViewById(R.id.llFirstDayOfWeek);
        retrogradeDatesValueView = findViewById(R.id.tvRetrogradeDatesValue);
        retrogradeDatesLayout = findViewById(R.id.llRetrogradeDates);
        themeValueView = findViewById(R.id.tvThemeValue);
        themeLayout = findViewById(R.id.llTheme);
        moonImageLayout = findViewById(R.id.llMoonImage);
        showAtStartupValueView = findViewById(R.id.tvShowAtStartupValue);
        showAtStartupLayout = findViewById(R.id.llShowAtStartup);
        notificationsLayout = findViewById(R.id.llNotifications);
        privacySettingsLayout = findViewById(R.id.llPrivacySettings);

        // The privacy row appears only when AppSettings.isGDPRRegion is true. Its click listener
        // is still attached, but a GONE view cannot be tapped.
        if (!AppSettings.isGDPRRegion)
            privacySettingsLayout.setVisibility(View.GONE);
        locationNameView = findViewById(R.id.tvLocName);
        latitudeView = findViewById(R.id.tvLat);
        longitudeView = findViewById(R.id.tvLon);
        TextView text = findViewById(R.id.tvTimeZoneCaption);
        // Passes the caption's current text and ":" to MathUtils2.appendIfMissing, which works on
        // the time zone caption in place.
        MathUtils2.appendIfMissing(text, text.getText().toString(), ":");
        timeZoneView = findViewById(R.id.tvTimeZone);
        locationLayout = findViewById(R.id.llLocation);
        actionBarLayout = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);
        toolsButton = findViewById(R.id.ibTools);
        // Turns the tools button into a back arrow. onClick handles R.id.ibTools by finishing the
        // activity.
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        // The refresh and options buttons from the shared action bar layout are made INVISIBLE
        // rather than GONE, so they keep their space and the title stays where it is.
        View btn = findViewById(R.id.ll_refresh);
        btn.setVisibility(View.INVISIBLE);
        btn = findViewById(R.id.ibOptions);
        btn.setVisibility(View.INVISIBLE);
        ThemeHelper.setupWindow(this);
        // A positive value is a drawable resource to draw full screen behind the content. Zero or
        // a negative value means the theme has no image, and the else branch uses a plain
        // background resource instead.
        int iTemp = ThemeUtils.getBackgroundImageRes(AppSettings.backgroundName);
        actionBarLayout.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.styleActionBar(actionBarLayout, AppSettings.backgroundName);


        if (iTemp > 0) {
            ImageView ivRoot = findViewById(R.id.ivRoot);
            // Decodes the bitmap scaled to the screen's width and height so that a large drawable
            // is not loaded at full size.
            Bitmap bitmap = BitmapUtils.decodeScaled(getResources(), iTemp, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
            ivRoot.setImageBitmap(bitmap);
        } else {
            // Without an image, the ImageView is hidden and loMain gets the theme's background
            // resource. false is passed as the second argument.
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundRes(AppSettings.backgroundName, false));
        }
        // The content panel is opaque dark blue (0xFF00122B) for the small_moon theme. For any
        // other theme it is black with alpha 0xAA, which is 170 of 255, or about 67% opacity, so
        // the background shows through.
        findViewById(R.id.llMain).setBackgroundColor(AppSettings.backgroundName.equals("small_moon") ? 0xFF00122B : 0xAA000000);
        ThemeUtils.styleHeader(findViewById(R.id.tvGeneralSettings), AppSettings.backgroundName);
        ThemeUtils.styleHeader(findViewById(R.id.tvPlanetaryConf), AppSettings.backgroundName);
        ThemeUtils.styleHeader(findViewById(R.id.tvDataFormat), AppSettings.backgroundName);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.settings));
        ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();
        // Registers a GlobalLayoutSwitchListener on the root layout's tree, constructed with 17
        // and this activity. It runs after each layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(17, this));

        // Both each checkbox and its row are wired to this activity. onClick flips the checkbox by
        // hand only when the row itself is tapped, because a CheckBox has already toggled itself
        // before its click listener runs.
        toolsButton.setOnClickListener(this);
        realTimeModeCheck.setOnClickListener(this);
        realTimeModeLayout.setOnClickListener(this);
        altFullmoonNamesCheck.setOnClickListener(this);
        altFullmoonNamesLayout.setOnClickListener(this);
        showSunImageCheck.setOnClickListener(this);
        showSunImageLayout.setOnClickListener(this);
        moonGlowCheck.setOnClickListener(this);
        moonGlowLayout.setOnClickListener(this);
        showNextEventCheck.setOnClickListener(this);
        showNextEventLayout.setOnClickListener(this);
        hideStatusBarCheck.setOnClickListener(this);
        hideStatusBarLayout.setOnClickListener(this);
        siderealZodiacCheck.setOnClickListener(this);
        siderealZodiacLayout.setOnClickListener(this);
        imperialUnitsCheck.setOnClickListener(this);
        imperialUnitsLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        coordinatesLayout.setOnClickListener(this);
        hourFormatLayout.setOnClickListener(this);
        firstDayOfWeekLayout.setOnClickListener(this);
        retrogradeDatesLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        moonImageLayout.setOnClickListener(this);
        showAtStartupLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        privacySettingsLayout.setOnClickListener(this);

        // The checkboxes are set from AppSettings after the listeners are attached. setChecked
        // does not fire OnClickListener, so these calls do not save anything.
        realTimeModeCheck.setChecked(AppSettings.autoUpdateMode);
        hideStatusBarCheck.setChecked(AppSettings.hideStatusBar);
        siderealZodiacCheck.setChecked(AppSettings.siderealZodiac);
        imperialUnitsCheck.setChecked(AppSettings.useMiles);
        moonGlowCheck.setChecked(AppSettings.moonGlow);
        altFullmoonNamesCheck.setChecked(AppSettings.altFullmoonNames);
        showSunImageCheck.setChecked(AppSettings.sunTabShowSunImage);
        showNextEventCheck.setChecked(AppSettings.showNextEventInMainScreen);

        // Each stored setting is used directly as an index into its string array. For example,
        // coordFormat 1 shows the second coord_format_options entry, and a stored value outside
        // the array's range throws ArrayIndexOutOfBoundsException.
        final String[] arrayCoordFormatOptions = getResources().getStringArray(R.array.coord_format_options);
        coordinatesValueView.setText(arrayCoordFormatOptions[AppSettings.coordFormat]);
        final String[] arrayHourFormatOptions = getResources().getStringArray(R.array.hour_format_options);
        hourFormatValueView.setText(arrayHourFormatOptions[AppSettings.hourFormat]);
        final String[] arrayFirstDayOfWeekOptions = getResources().getStringArray(R.array.first_week_day_options);
        firstDayOfWeekValueView.setText(arrayFirstDayOfWeekOptions[AppSettings.firstDayOfWeek]);
        final String[] arrayRetgradeDatesOptions = getResources().getStringArray(R.array.retrograde_calc_options);
        retrogradeDatesValueView.setText(arrayRetgradeDatesOptions[AppSettings.retrogradeCalcByRa]);
        // Looks up the display name for the theme code, with unknown codes falling back to entry
        // 1, as getBackgroundOptionLabel shows.
        themeValueView.setText(getBackgroundOptionLabel(this, AppSettings.backgroundName));
        // With the 3d_moon theme, both the moon image chooser and the moon glow toggle are hidden.
        // Every other theme shows both.
        moonImageLayout.setVisibility(AppSettings.backgroundName.equals("3d_moon") ? View.GONE : View.VISIBLE);
        moonGlowLayout.setVisibility(AppSettings.backgroundName.equals("3d_moon") ? View.GONE : View.VISIBLE);

        // Builds the same 26 tab names that the start tab dialog shows, then picks the label at
        // the position that toStartTabCode gives for the stored tab id.
        ArrayList<CharSequence> fragmentsListItems = new ArrayList<>();
        fillStartTabNames(fragmentsListItems);
        CharSequence[] saTabs =
                fragmentsListItems.toArray(new CharSequence[0]);
        showAtStartupValueView.setText(saTabs[toStartTabCode(AppSettings.startTab)]);

        // Fills the location name, coordinates and time zone rows from AstroUtils. This is the
        // same public method that can be called again after the location changes.
        updateValueViews();

        // Registers result listeners under three keys for the moon image, theme and location
        // dialogs. The theme and location listeners share one class and are told apart by the int
        // passed with this activity.
        getFragmentManagerCompat().setResultListener("moonImageDialogKey", this, new MoonImageResultListener(24));
        getFragmentManagerCompat().setResultListener("themeImageDialogKey", this, new DialogResultListener(this, 0));
        getFragmentManagerCompat().setResultListener("locationDialogKey", this, new DialogResultListener(this, 1));

    }

    /**
     * Appends 26 labels in a fixed order to the caller's list, so indices 0 to 25 match the
     * positions returned by toStartTabCode. Reordering or inserting entries here breaks that
     * mapping and the checked item in the start tab dialog.
     */
    public final void fillStartTabNames(ArrayList<CharSequence> fragmentsListItems) {
        fragmentsListItems.add(getString(R.string.moon));
        fragmentsListItems.add(getString(R.string.sun));
        fragmentsListItems.add(getString(R.string.planets));
        fragmentsListItems.add(getString(R.string.sky_view));
        fragmentsListItems.add(getString(R.string.sky2d_view));
        fragmentsListItems.add(getString(R.string.orbit_view));
        fragmentsListItems.add(getString(R.string.phases));
        fragmentsListItems.add(getString(R.string.supermoons));
        fragmentsListItems.add(getString(R.string.perigee_apogee));
        fragmentsListItems.add(getString(R.string.lunar_nodes));
        fragmentsListItems.add(getString(R.string.moon_globe));
        fragmentsListItems.add(getString(R.string.lunar_days));
        fragmentsListItems.add(getString(R.string.planet_rise_set));
        fragmentsListItems.add(getString(R.string.eclipses));
        fragmentsListItems.add(getString(R.string.equinoxes_solstices));
        fragmentsListItems.add(getString(R.string.earth_day_night));
        fragmentsListItems.add(getString(R.string.planet_conf));
        fragmentsListItems.add(getString(R.string.planet_conj));
        // The seven diagram entries, at positions 18 through 24, each get the shared diagrams
        // label, a colon and a space as a prefix, for example "<diagrams>: <altitude3>".
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.altitude3));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.day_len4));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.planet_rise_set_az));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.planet_visibility));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.angular_diam));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.distance3));
        fragmentsListItems.add(getString(R.string.diagrams) + ": " + getString(R.string.zodiac_diagram));
        // The timetable entry is last, at position 25, which toStartTabCode returns for tab id 13.
        fragmentsListItems.add(getString(R.string.timetable_for_today));
    }

    /**
     * Reads only the static AstroUtils and AppSettings fields and writes them into the four
     * location views. It changes no state, so it can be called again whenever those fields change.
     */
    public final void updateValueViews() {
        locationNameView.setText(AstroUtils.locationName);
        // Both coordinates use the pattern "D°MM'" and differ only in the fourth argument: true
        // for latitude and false for longitude.
        latitudeView.setText(AppSettings.formatCoordinate(this, "D°MM'", AstroUtils.latitude, true, true));
        longitudeView.setText(AppSettings.formatCoordinate(this, "D°MM'", AstroUtils.longitude, false, true));
        // With the system time zone, the row shows the system offset caption followed by the
        // signed offset in parentheses. Otherwise it shows only the stored timeZoneOffset, signed.
        if (AstroUtils.useSystemTimeZone) {
            String strTz = getString(R.string.system_offset3);
            // getSystemTimeZoneOffset is called once to format the offset and once more to choose
            // its sign in MoonUtils.withSign.
            String strOffset = AngleUtils.formatOffset(this, AstroUtils.getSystemTimeZoneOffset(), false, true);
            timeZoneView.setText(strTz + "(" + MoonUtils.withSign(AstroUtils.getSystemTimeZoneOffset(), strOffset) + ")");
        } else {
            String strTz = AngleUtils.formatOffset(this, AstroUtils.timeZoneOffset, false, true);
            timeZoneView.setText(MoonUtils.withSign(AstroUtils.timeZoneOffset, strTz));
        }
    }

    // Asks every home screen widget type to redraw itself
    public final void updateWidgets() {
        // Each block builds an explicit intent to one provider class with ACTION_APPWIDGET_UPDATE,
        // and attaches the ids of that provider's placed widgets as EXTRA_APPWIDGET_IDS.
        Intent intent = new Intent(this, MoonWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // getAppWidgetIds returns the ids for one provider's ComponentName. If none are placed,
        // the array is empty and the broadcast still goes out.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProvider.class)));
        // The same four steps repeat for ten provider classes. A new widget provider needs its own
        // block here to be refreshed.
        sendBroadcast(intent);
        intent = new Intent(this, MoonWidgetProvider2x2.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProvider2x2.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonWidgetProvider3x1.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProvider3x1.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonSunWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonSunWidgetProvider.class)));
        sendBroadcast(intent);
        intent = new Intent(this, SunWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), SunWidgetProvider.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonWidgetProviderSky2d.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProviderSky2d.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonWidgetProvider4x4.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProvider4x4.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonWidgetProviderPlanetAlt.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonWidgetProviderPlanetAlt.class)));
        sendBroadcast(intent);
        intent = new Intent(this, MoonPathWidgetProvider4x3.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), MoonPathWidgetProvider4x3.class)));
        sendBroadcast(intent);
        intent = new Intent(this, SunTwilightCircleProvider4x4.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), SunTwilightCircleProvider4x4.class)));
        sendBroadcast(intent);
    }

    /**
     * Static, so that other code with any Context can turn a theme code into its localized label
     * from the background_options array.
     */
    public static String getBackgroundOptionLabel(Context context, String themeCode) {
        final String[] backgroundOptions = context.getResources().getStringArray(R.array.background_options);
        // A Java switch on a String calls hashCode on it, so a null themeCode throws
        // NullPointerException here.
        switch (themeCode) {
            case "3d_moon":
                return backgroundOptions[0];
            case "evening":
                return backgroundOptions[2];
            case "winter":
                return backgroundOptions[3];
            case "transparent1":
                return backgroundOptions[4];
            case "transparent2":
                return backgroundOptions[5];
            case "transparent3":
                return backgroundOptions[6];
            case "transparent4":
                return backgroundOptions[7];
            case "transparent5":
                return backgroundOptions[8];
            case "small_moon":
                return backgroundOptions[9];
            // Any code not listed, such as the default theme's own code, maps to entry 1. Entry 0
            // is 3d_moon, and entries 2 to 9 follow the listed cases.
            default:
                return backgroundOptions[1];
        }
    }

    // Maps a stored start tab id to its position in the list built by fillStartTabNames
    public static int toStartTabCode(int nTabId) {
        // Stored ids 1 to 25 each map to a different position in 1 to 25, and every other id,
        // including 0 and negative ids, maps to position 0, the Moon tab. For example, id 6 maps
        // to 12 (planet rise/set) and id 12 maps to 18 (the first diagram entry).
        switch (nTabId) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 12;
            }
            case 7: {
                return 6;
            }
            case 8: {
                return 7;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 13;
            }
            case 11: {
                return 14;
            }
            case 12: {
                return 18;
            }
            case 13: {
                return 25;
            }
            case 14: {
                return 9;
            }
            case 15: {
                return 19;
            }
            case 16: {
                return 15;
            }
            case 17: {
                return 16;
            }
            case 18: {
                return 11;
            }
            case 19: {
                return 24;
            }
            case 20: {
                return 10;
            }
            case 21: {
                return 20;
            }
            case 22: {
                return 21;
            }
            case 23: {
                return 22;
            }
            case 24: {
                return 17;
            }
            case 25: {
                return 23;
            }
            // Position 0 is the first name that fillStartTabNames adds, so an unrecognized stored
            // id shows the Moon tab and checks it in the dialog.
            default: {
                return 0;
            }
        }
    }

    /**
     * Sends every registered view here and branches on its id. Boolean rows persist their change
     * at once. Chooser rows open a dialog and return without saving anything, since the choice is
     * handled by the dialog's listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sends the launching intent back unchanged with result code 0, then closes the screen.
        if (id == R.id.ibTools) {
            setResult(DEFAULT_RESULT_CODE, getIntent());
            finish();
        } else if (id == R.id.cbRealTimeMode || id == R.id.llRealTimeMode) {
            // Only a tap on the row flips the checkbox by hand. When the checkbox itself is
            // tapped, it has already toggled, so isChecked is already the new value.
            if (id == R.id.llRealTimeMode)
                realTimeModeCheck.setChecked(!realTimeModeCheck.isChecked());
            // The static field is updated for code running in this process, and saveBoolean stores
            // the same value under its preference key.
            AppSettings.autoUpdateMode = realTimeModeCheck.isChecked();
            AppSettings.saveBoolean("autoUpdateMode", realTimeModeCheck.isChecked());
            return;

        } else if (id == R.id.cbHideStatusBar || id == R.id.llHideStatusBar) {
            if (id == R.id.llHideStatusBar)
                hideStatusBarCheck.setChecked(!hideStatusBarCheck.isChecked());
            // Saved under "hide_status_bar". This branch has no return, but it is the last
            // statement reached, so it behaves like the others.
            AppSettings.hideStatusBar = hideStatusBarCheck.isChecked();
            AppSettings.saveBoolean("hide_status_bar", hideStatusBarCheck.isChecked());
        } else if (id == R.id.cbAltFullmoonNames || id == R.id.llAltFullmoonNames) {
            // The toggle branches that follow all share one pattern: flip the checkbox if the row
            // was tapped, copy the value to AppSettings, then save it under that setting's own
            // key.
            if (id == R.id.llAltFullmoonNames)
                altFullmoonNamesCheck.setChecked(!altFullmoonNamesCheck.isChecked());
            AppSettings.altFullmoonNames = altFullmoonNamesCheck.isChecked();
            AppSettings.saveBoolean("altFullmoonNames", altFullmoonNamesCheck.isChecked());
            return;
        } else if (id == R.id.cbShowNextEventInMainScreen || id == R.id.llShowNextEventInMainScreen) {
            if (id == R.id.llShowNextEventInMainScreen)
                showNextEventCheck.setChecked(!showNextEventCheck.isChecked());
            AppSettings.showNextEventInMainScreen = showNextEventCheck.isChecked();
            AppSettings.saveBoolean("showNextEventInMainScreen", showNextEventCheck.isChecked());
            return;
        } else if (id == R.id.cbShowSunImage || id == R.id.llShowSunImage) {
            if (id == R.id.llShowSunImage)
                showSunImageCheck.setChecked(!showSunImageCheck.isChecked());
            AppSettings.sunTabShowSunImage = showSunImageCheck.isChecked();
            AppSettings.saveBoolean("sunTabShowSunImage", showSunImageCheck.isChecked());
            return;

        } else if (id == R.id.cbMoonGlow || id == R.id.llMoonGlow) {
            if (id == R.id.llMoonGlow)
                moonGlowCheck.setChecked(!moonGlowCheck.isChecked());
            AppSettings.moonGlow = moonGlowCheck.isChecked();
            AppSettings.saveBoolean("moon_glow", moonGlowCheck.isChecked());
            return;

        } else if (id == R.id.cbUseSiderealZodiac || id == R.id.llUseSiderealZodiac) {
            if (id == R.id.llUseSiderealZodiac)
                siderealZodiacCheck.setChecked(!siderealZodiacCheck.isChecked());
            AppSettings.siderealZodiac = siderealZodiacCheck.isChecked();
            AppSettings.saveBoolean("sidereal_zodiac", siderealZodiacCheck.isChecked());
            return;
        } else if (id == R.id.cbUseImperialUnits || id == R.id.llUseImperialUnits) {
            if (id == R.id.llUseImperialUnits)
                imperialUnitsCheck.setChecked(!imperialUnitsCheck.isChecked());
            AppSettings.useMiles = imperialUnitsCheck.isChecked();
            AppSettings.saveBoolean("use_miles", imperialUnitsCheck.isChecked());
            return;
        } else if (id == R.id.llCoordinates) {
            // Opens a single-choice dialog with the current coordFormat checked. The String array
            // is cloned into a CharSequence array for the builder, and the original array is
            // passed to the listener.
            final String[] arrayCoordFormatOptions = getResources().getStringArray(R.array.coord_format_options);
            CharSequence[] saCoordFormatOptions = arrayCoordFormatOptions.clone();
            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.coord_format);
            // SettingsChoiceListener gets this activity, the option labels and an int that differs
            // per chooser: 0 for coordinates, then 1, 2 and 3 for hour format, first day of week
            // and retrograde dates, and 4 for the start tab.
            builder.setSingleChoiceItems(saCoordFormatOptions, AppSettings.coordFormat, new SettingsChoiceListener(this, arrayCoordFormatOptions, 0));
            builder.show();

        } else if (id == R.id.llHourFormat) {
            final String[] arrayHourFormatOptions = getResources().getStringArray(R.array.hour_format_options);
            CharSequence[] saHourFormatOptions = arrayHourFormatOptions.clone();
            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.hour_format);
            builder.setSingleChoiceItems(saHourFormatOptions, AppSettings.hourFormat, new SettingsChoiceListener(this, arrayHourFormatOptions, 1));
            builder.show();

        } else if (id == R.id.llFirstDayOfWeek) {
            final String[] arrayFirstDayOfWeekOptions = getResources().getStringArray(R.array.first_week_day_options);
            CharSequence[] saFirstDayOfWeekOptions = arrayFirstDayOfWeekOptions.clone();
            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.first_day_of_week);
            builder.setSingleChoiceItems(saFirstDayOfWeekOptions, AppSettings.firstDayOfWeek, new SettingsChoiceListener(this, arrayFirstDayOfWeekOptions, 2));
            builder.show();

        } else if (id == R.id.llRetrogradeDates) {
            final String[] arrayRetgradeDatesOptions = getResources().getStringArray(R.array.retrograde_calc_options);
            CharSequence[] saRetgadeDatesOptions = arrayRetgradeDatesOptions.clone();
            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.retrograde_dates);
            builder.setSingleChoiceItems(saRetgadeDatesOptions, AppSettings.retrogradeCalcByRa, new SettingsChoiceListener(this, arrayRetgradeDatesOptions, 3));
            builder.show();

        } else if (id == R.id.llTheme) {
            // Passes the current theme code to the dialog under "themeCode". Its result is
            // expected through the "themeImageDialogKey" listener registered in onCreate.
            ThemeImageDialog dFragment = new ThemeImageDialog();
            Bundle args = new Bundle();
            args.putString("themeCode", AppSettings.backgroundName);
            dFragment.setArgumentsBundle(args);
            dFragment.showDialog(getFragmentManagerCompat(), "SettingsThemeDialog");
        } else if (id == R.id.llMoonImage) {
            // Passes the current moon image type to the dialog under "moonType". The
            // "moonImageDialogKey" listener from onCreate handles what it returns.
            MoonImageDialog dFragment = new MoonImageDialog();
            Bundle args = new Bundle();
            args.putInt("moonType", AppSettings.moonImageType);
            dFragment.setArgumentsBundle(args);
            dFragment.showDialog(getFragmentManagerCompat(), "SettingsMoonImageDialog");
        } else if (id == R.id.llShowAtStartup) {
            // Rebuilds the tab names on each tap and checks the entry at toStartTabCode(startTab),
            // so the checked item matches the label shown in the row.
            ArrayList<CharSequence> fragmentsListItems = new ArrayList<>();
            fillStartTabNames(fragmentsListItems);
            CharSequence[] saTabs =
                    fragmentsListItems.toArray(new CharSequence[0]);

            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.start_tab);
            // Passes the same CharSequence labels to the listener, with 4 as the chooser's int.
            builder.setSingleChoiceItems(saTabs, toStartTabCode(AppSettings.startTab), new SettingsChoiceListener(this, saTabs, 4));
            builder.show();
        } else if (id == R.id.llNotifications) {
            // Android 8+ has its own per-app notification settings screen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The system screen opens for this app's package, named through EXTRA_APP_PACKAGE.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            } else {
                // Below Android 8, the app's own SettingsNotifActivity is opened instead.
                Intent intent = new Intent(this, SettingsNotifActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.llLocation) {
            // Without location permission, this asks for both fine and coarse location with
            // request code 1. onRequestPermissionsResult then opens the same dialog that the else
            // branch opens directly.
            if (!AstroUtils.hasLocationPermission(this)) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // The location dialog is made non-cancelable, so the user cannot dismiss it by
                // tapping outside it or pressing back.
                AppDialogFragment dFragment = new LocationDialogFragment();
                dFragment.setCancelable(false);
                // The null check covers a fragment whose Dialog has not been created yet.
                // setCancelable on the fragment covers that case.
                Dialog dialog = dFragment.getDialog();
                if (dialog != null)
                    dialog.setCancelable(false);
                // Shown under the tag "SettingsLocationDialog". Its result comes back through the
                // "locationDialogKey" listener from onCreate.
                dFragment.showDialog(getFragmentManagerCompat(), "SettingsLocationDialog");
            }
        }

    }

    /**
     * Finishes the permission request started by the location row in onClick. The base class sees
     * the result first.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, the location dialog opens whatever grantResults contains, so it
        // appears whether or not permission was granted. Any other request code is ignored here.
        if (requestCode == 1) {
            AppDialogFragment dFragment =
                    new LocationDialogFragment();
            dFragment.setCancelable(false);
            Dialog dialog = dFragment.getDialog();
            if (dialog != null)
                dialog.setCancelable(false);
            dFragment.showDialog(getFragmentManagerCompat(), "SettingsLocationDialog");
        }
    }

}
