/*
 * Holds the app's settings as static fields that loadPreferences fills from SharedPreferences and
 * that saveLong, saveString and saveBoolean write back, next to unrelated static helpers that
 * other classes call directly. Angle text starts as a pattern from getDmsPattern or
 * getSignedDmsPattern. formatCoordinateValue fills that pattern in, and formatCoordinate adds a
 * hemisphere word. The parcel readers share one field layout: readObjectHeader returns an end
 * position, each field reader decodes its size through readHeaderSize, and checkReadEnd must then
 * find the parcel exactly at that end. Other helpers resolve theme attributes, move calendars to
 * the week start, solve Kepler's equation, pin layout widgets and build coroutine channels.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.AnyRes;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.TaskCompletionSource;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Mixes static helpers with instance members: subclasses must implement the eight abstract
 * methods, while createAdapter has a concrete body that returns null unless overridden.
 */
public abstract class AppUtils {

    /**
     * Every field below starts at its initializer value, or false, 0 or null, until
     * loadPreferences runs, and the defaults loadPreferences passes can differ. For example,
     * showUmbrasSkyView and planetsPanelExpanded start true but load as false when their keys are
     * absent. redArrowPointsSouth, useDefSkyGroundColor, autoUpdateMode, wlpMoonBrightness and
     * backgroundName take defaults that depend on firstShowMoonPhase.
     */
    public static boolean showMercuryPath;
    public static boolean showMoonAz = true;
    public static boolean wlpSphShowEcliptic;
    public static boolean showUpperTransSun = true;
    public static boolean showUpperTransSaturnEvents = true;
    public static boolean showVenusPath;
    public static boolean showSunAz;
    public static boolean wlpSphShowSunMoonAngles = true;
    public static boolean showUpperTransMoon = true;
    public static boolean showUpperTransUranusEvents = true;
    public static boolean showMarsPath;
    public static boolean showMercuryAz;
    public static boolean wlpSphShowGrid;
    public static boolean showUpperTransMercury = true;
    public static boolean showUpperTransNeptuneEvents = true;
    public static boolean showSaturnPath;
    public static boolean showVenusAz;
    public static boolean wlpSphShowMoonPath;
    public static boolean showUpperTransVenus = true;
    public static boolean showUpperTransPlutoEvents = true;
    public static boolean showJupiterPath;
    public static boolean showMarsAz;
    public static boolean wlpSphShowSunPath;
    public static boolean showUpperTransMars = true;
    public static boolean showEclipsesSunEvents = true;
    public static boolean showUranusPath;
    public static boolean showSaturnAz;
    public static boolean wlpSphShowMercuryPath;
    public static boolean showUpperTransJupiter = true;
    public static boolean showTwilightSunEvents = true;
    public static boolean showNeptunePath;
    public static boolean showJupiterAz;
    public static boolean wlpSphShowVenusPath;
    public static boolean showUpperTransSaturn = true;
    public static boolean showGoldBlueHoursSunEvents = true;
    public static boolean showPlutoPath;
    public static boolean showUranusAz;
    public static boolean wlpSphShowMarsPath;
    public static boolean showUpperTransUranus = true;
    public static boolean showEquinoxSolsticesSunEvents = true;
    public static boolean showPathTimeLabelsSkyView;
    public static boolean showNeptuneAz;
    public static boolean wlpSphShowJupiterPath;
    public static boolean showUpperTransNeptune = true;
    public static boolean showEclipsesMoonEvents = true;
    public static boolean showStarsSphere;
    public static boolean showPlutoAz;
    public static boolean wlpSphShowSaturnPath;
    public static boolean showUpperTransPluto = true;
    public static boolean showPhasesMoonEvents = true;
    public static boolean showBelowSkyViewSphere;
    public static boolean showMoonZodiac = true;
    public static boolean wlpSphShowNeptunePath;
    public static boolean showEclipsesSun = true;
    public static boolean showPerigeeApogeeMoonEvents = true;
    public static boolean showPlanetsNames;
    public static boolean showSunZodiac = true;
    public static boolean wlpSphShowUranusPath;
    public static boolean showTwilightSun = true;
    public static boolean showMaxMinDecMoonEvents = true;
    public static boolean showNamesExpSky = true;
    public static boolean showMercuryZodiac = true;
    public static boolean wlpSphShowPlutoPath;
    public static boolean showGoldBlueHoursSun = true;
    public static boolean showNodesMoonEvents = true;
    public static boolean showInitialAzSkyView;
    public static boolean showVenusZodiac = true;
    public static boolean wlpSphShowMercury;
    public static boolean showEquinoxSolsticesSun = true;
    public static boolean showConfMercuryEvents = true;
    /**
     * loadPreferences keeps 180 as the default when the initialAzValueSkyView key is absent, so
     * the value before and after loading matches on a fresh install.
     */
    public static int initialAzValueSkyView = 180;
    public static boolean showMarsZodiac = true;
    public static boolean wlpSphShowVenus;
    public static boolean showEclipsesMoon = true;
    public static boolean showConfEarthEvents = true;
    public static boolean redArrowPointsSouth = true;
    public static boolean showSaturnZodiac = true;
    public static boolean wlpSphShowMars;
    public static boolean showPhasesMoon = true;
    public static boolean showConfVenusEvents = true;
    public static boolean showUmbrasSkyView = true;
    public static boolean showJupiterZodiac = true;
    public static boolean wlpSphShowJupiter;
    public static boolean showPerigeeApogeeMoon = true;
    public static boolean showConfMarsEvents = true;
    public static boolean showSkyLimRectangle;
    public static boolean showUranusZodiac = true;
    public static boolean wlpSphShowSaturn;
    public static boolean showMaxMinDecMoon = true;
    public static boolean showConfJupiterEvents = true;
    public static boolean showPerigAphelOrbits;
    public static boolean showNeptuneZodiac = true;
    public static boolean wlpSphShowNeptune;
    public static boolean showNodesMoon = true;
    public static boolean showConfSaturnEvents = true;
    public static boolean showGridOrbits;
    public static boolean showPlutoZodiac = true;
    public static boolean wlpSphShowUranus;
    public static boolean showConfMercury = true;
    public static boolean showConfUranusEvents = true;
    public static boolean showNamesOrbits = true;
    public static boolean planetsPanelExpanded = true;
    public static boolean wlpSphShowPluto;
    public static boolean showConfEarth = true;
    public static boolean showConfNeptuneEvents = true;
    public static boolean showSunPath2dSky;
    /**
     * Read back with the same default of 5 under the key maxAngularSeparation.
     */
    public static int maxAngularSeparation = 5;
    public static boolean wlpSphShowActualMoonPhase;
    public static boolean showConfVenus = true;
    public static boolean showConfPlutoEvents = true;
    public static boolean showMoonPath2dSky;
    /**
     * Null until loadPreferences runs, and afterwards an empty string when installUid was never
     * stored, so a check for a missing id must handle both null and empty.
     */
    public static String installUid;
    public static boolean wlpSphShowPathTimeLabels;
    public static boolean showConfMars = true;
    public static boolean showConjMercuryEvents = true;
    public static boolean showMercuryPath2dSky;
    public static boolean showAngles = true;
    public static boolean wlpSphShowISS;
    public static boolean showConfJupiter = true;
    public static boolean showConjVenusEvents = true;
    public static boolean showVenusPath2dSky;
    public static boolean useNotifySound = true;
    public static boolean wlpSphExpShowEquator;
    public static boolean showConfSaturn = true;
    public static boolean showConjMarsEvents = true;
    public static boolean showMarsPath2dSky;
    public static boolean useNightMode;
    public static boolean wlpSphExpShowEcliptic;
    public static boolean showConfUranus = true;
    public static boolean showConjJupiterEvents = true;
    /**
     * Cache filled by getDynamiteClassLoader. While it stays null, each call to that method
     * repeats the lookup instead of returning a cached miss.
     */
    public static ClassLoader dynamiteClassLoader;
    public static boolean showJupiterPath2dSky;
    /**
     * nightTimeBeg and nightTimeEnd hold text like the "00:00" default exactly as stored under
     * night_time_beg and night_time_end; nothing in this class parses or checks them.
     */
    public static String nightTimeBeg = "00:00";
    public static boolean wlpSphExpShowGrid = true;
    public static boolean showConfNeptune = true;
    public static boolean showConjSaturnEvents = true;
    /**
     * Thread found or started by getDynamiteClassLoader. Once it is set, later calls skip the
     * thread-group search and read the context class loader straight from this thread.
     */
    public static Thread dynamiteThread;
    public static boolean showSaturnPath2dSky;
    public static String nightTimeEnd = "00:00";
    public static boolean wlpSphExpShowMoonPath;
    public static boolean showConfPluto = true;
    public static boolean showConjUranusEvents = true;
    public static boolean showUranusPath2dSky;
    public static boolean useVibration;
    public static boolean wlpSphExpShowSunPath;
    public static boolean showConjMercury = true;
    public static boolean showConjNeptuneEvents = true;
    public static boolean showNeptunePath2dSky;
    public static boolean useMiles;
    public static boolean wlpSphExpShowMercuryPath;
    public static boolean showConjVenus = true;
    public static boolean showConjPlutoEvents = true;
    public static boolean showPlutoPath2dSky;
    public static String backgroundName = "stars";
    public static boolean wlpSphExpShowVenusPath;
    public static boolean showConjMars = true;
    public static boolean isGDPRRegion;
    public static IInterface bitmapDescriptorFactory;
    public static boolean moveModeOrbits;
    public static boolean hideStatusBar = true;
    public static boolean wlpSphExpShowMarsPath;
    public static boolean showConjJupiter = true;
    /**
     * Epoch milliseconds read from the key installDateMs, or 0 when that key was never written.
     */
    public static long installDate;
    public static boolean firstShowMoonPhase = true;
    public static int upperLimit = 80;
    /**
     * Parsed from the string preference hour_format. shouldUse24HourFormat treats 1 as forced
     * 24-hour and 2 as forced 12-hour. Any other value defers to is24HourFormat, which
     * loadPreferences copies from the system setting.
     */
    public static int hourFormat;
    public static boolean wlpSphExpShowJupiterPath;
    public static boolean showConjSaturn = true;
    public static long launchCount;
    public static boolean firstCompassSkyView = true;
    public static int lowerLimit = 10;
    public static int coordFormat;
    public static boolean wlpSphExpShowSaturnPath;
    public static boolean showConjUranus = true;
    public static boolean themeQuestShown;
    public static boolean donated;
    /**
     * leftLimit and rightLimit default to -1 both here and in loadPreferences. upperLimit and
     * lowerLimit default to 80 and 10 in both places.
     */
    public static int leftLimit = -1;
    public static boolean is24HourFormat;
    public static boolean wlpSphExpShowNeptunePath;
    public static boolean showConjNeptune = true;
    public static boolean rusPurchased;
    public static int rightLimit = -1;
    public static boolean sunNoFace = true;
    public static boolean wlpSphExpShowUranusPath;
    public static boolean showConjPluto = true;
    public static boolean intAdsRemovePurchased;
    public static int sky2dPlanetSize;
    public static int widgetFontSize;
    public static boolean wlpSphExpShowPlutoPath;
    public static boolean showRiseSetSunEvents = true;
    public static boolean installedAfterDemoForRus;
    public static boolean useBuiltinAlarm;
    public static boolean siderealZodiac;
    public static boolean wlpSphExpShowPathTimeLabels;
    public static boolean showRiseSetMoonEvents = true;
    public static long nagScreenStartMs;
    public static int skyGroundColor = -11184811;
    /**
     * Read from moon_image_type, but the show_cheese_moon migration in loadPreferences forces it
     * to 3 and stores that value.
     */
    public static int moonImageType;
    public static boolean wlpSphExpShowISS;
    public static boolean showRiseSetMercuryEvents = true;
    public static boolean rateReminderShown;
    public static boolean useCustomGroundColor;
    public static int startTab;
    public static boolean wlpSphExpSlowSkyRotation = true;
    public static boolean showRiseSetVenusEvents = true;
    public static long rateReminderStartMs;
    public static boolean useDefSkyGroundColor = true;
    public static boolean autoUpdateMode;
    public static boolean wlpSphExpFollowSun;
    public static boolean showRiseSetMarsEvents = true;
    public static boolean showPlanets;
    public static boolean showMoonAlt = true;
    /**
     * 0 means the calendar's own first day of week. Otherwise it holds a Calendar day constant,
     * and applyFirstDayOfWeek and showFirstDayOfWeekDialog act on Calendar.SUNDAY and
     * Calendar.MONDAY.
     */
    public static int firstDayOfWeek;
    public static boolean wlpSphExpFollowMoon;
    public static boolean showRiseSetJupiterEvents = true;
    public static boolean showISSSkyView;
    public static boolean showSunAlt;
    /**
     * Parsed from the string preference retrograde_calc_by_ra, whose default "1" matches this
     * initializer.
     */
    public static int retrogradeCalcByRa = 1;
    public static boolean showRiseSetSun = true;
    public static boolean showRiseSetSaturnEvents = true;
    public static boolean showGrid = true;
    public static boolean showMercuryAlt;
    public static boolean wlpCanManualRotate = true;
    public static boolean showRiseSetMoon = true;
    public static boolean showRiseSetUranusEvents = true;
    public static boolean showSphereGrid;
    public static boolean showVenusAlt;
    public static int wlpMoonSize = 100;
    public static boolean showRiseSetMercury = true;
    public static boolean showRiseSetNeptuneEvents = true;
    public static boolean showAtmosphere = true;
    public static boolean showMarsAlt;
    public static boolean wlpCanDoubleTap;
    public static boolean showRiseSetVenus = true;
    public static boolean showRiseSetPlutoEvents = true;
    public static boolean expandedSphereModeSkyView;
    public static boolean showSaturnAlt;
    public static int wlpMoonBrightness;
    public static boolean showRiseSetMars = true;
    public static boolean showUpperTransSunEvents = true;
    public static boolean showEquator;
    public static boolean showJupiterAlt;
    public static boolean moonGlow;
    public static boolean showRiseSetJupiter = true;
    public static boolean showUpperTransMoonEvents = true;
    public static boolean showECliptic;
    public static boolean showUranusAlt;
    public static boolean altFullmoonNames;
    public static boolean showRiseSetSaturn = true;
    public static boolean showUpperTransMercuryEvents = true;
    public static boolean showConstLines = true;
    public static boolean showNeptuneAlt;
    public static boolean sunTabShowSunImage;
    public static boolean showRiseSetUranus = true;
    public static boolean showUpperTransVenusEvents = true;
    public static boolean showMoonPath;
    public static boolean showPlutoAlt;
    public static boolean showNextEventInMainScreen = true;
    public static boolean showRiseSetNeptune = true;
    public static boolean showUpperTransMarsEvents = true;
    public static boolean showSunPath;
    public static boolean showAltTwilight;
    public static boolean wlpSphShowEquator;
    public static boolean showRiseSetPluto = true;
    public static boolean showUpperTransJupiterEvents = true;
    /** The sky tab's search button opens the search dialog instead of the popup menus. */
    public static boolean useSearchDialog;
    /** The location comes from the device (GPS/network) instead of the stored coordinates. */
    public static boolean autoLocation;
    /** Address of the payment web service that RemoveAdsActivity queries; not in the sources, so none is set. */
    public static String webServiceUrl = "";

    /**
     * Four names in a fixed order. The array reference is final, but its elements can still be
     * reassigned by any caller.
     */
    public static final String[] interpolatorNames = new String[]{"standard",
            "accelerate", "decelerate", "linear"};

    /**
     * Three flags that Java initializes to false. As with interpolatorNames, only the reference is
     * final.
     */
    public static final boolean unitFlags[] = new boolean[3];

    /**
     * Returns the pattern that formatCoordinateValue fills in. decimal wins over the other flags
     * and gives the D.DDD form. reduced drops the seconds, and useSpace puts a space after the
     * degree sign and after the minutes. Example: reduced false, useSpace true and decimal false
     * give D° MM' SS", which formatCoordinateValue sends down its seconds branch because the
     * pattern contains S.
     */
    public static String getDmsPattern(boolean reduced, boolean useSpace, boolean decimal) {
        if (decimal)
            return "D.DDD\u00b0";

        if (reduced)
            if (useSpace)
                return "D\u00b0 MM'";
            else
                return "D\u00b0MM'";

        if (useSpace)
            return "D\u00b0 MM' SS\"";
        return "D\u00b0MM'SS\"";
    }


    /**
     * Same choices as getDmsPattern with a leading +. formatCoordinateValue replaces that + with -
     * or + from the value's sign. For the decimal pattern it formats with %+.3f instead, so -1.25
     * becomes -1.250° in a locale that uses a point.
     */
    public static String getSignedDmsPattern(boolean reduced, boolean useSpace, boolean decimal) {
        if (decimal)
            return "+D.DDD\u00b0";

        if (reduced)
            if (useSpace)
                return "+D\u00b0 MM'";
            else
                return "+D\u00b0MM'";

        if (useSpace)
            return "+D\u00b0 MM' SS\"";
        return "+D\u00b0MM'SS\"";
    }

    /**
     * Writes whole degrees and whole minutes of the rounded value into parts and carries the sign
     * on one part only. For a rounded value of -12.5, degrees is -12 and minutes 30. For -0.25,
     * degrees is 0 and minutes -15.
     */
    public static void splitDegreesMinutes(double value, AngleParts parts) {
        parts.degrees = 0;
        parts.minutes = 0;
        double rounded = DisplayUtils.roundToUnit(value, 2);
        double abs = Math.abs(rounded);
        int degrees = (int) abs;
        // Minutes are truncated, not rounded: a rounded value of 12.99 gives 0.99 × 60 = 59.4,
        // stored as 59.
        int minutes = (int) ((abs - degrees) * 60.0);
        parts.degrees = degrees;
        parts.minutes = minutes;
        // When the rounded value is negative but both parts come out 0, no part is negated, so the
        // result reads as zero degrees and zero minutes with no sign.
        if (rounded < 0.0) {
            // the sign goes to the first non-zero part
            if (degrees != 0) {
                parts.degrees = degrees * -1;
                return;
            }
            if (minutes != 0) {
                parts.minutes = minutes * -1;
            }
        }
    }

    /**
     * Multiplies rotationZ(-a), rotationX(-b) and rotationZ(-c) left to right. Negated angles in
     * reverse order undo a z-x-z rotation by c, b and then a, provided multiply and the rotation
     * builders follow the usual matrix conventions.
     */
    public static TaggedHolder rotationInverse(double a, double b, double c) {
        return TaggedHolder.multiply(TaggedHolder.multiply(TaggedHolder.rotationZ(-a), TaggedHolder.rotationX(-b)),
                TaggedHolder.rotationZ(-c));
    }

    /**
     * Owners that do not supply default extras get the shared CreationExtras.Empty.INSTANCE.
     */
    public static final CreationExtras getPathOrEmpty(@NonNull ViewModelStoreOwner owner) {
        // Owners that supply a default factory return their own extras unchanged, so any keys they
        // carry reach the ViewModel factory.
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            return ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();
        }
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Formats the number with formatCoordinateValue, then appends a localized hemisphere word
     * through MathUtils.appendString. fullTxt adds a space and the long name; otherwise the short
     * name follows the builder from AngleUtil2.builderOf. The test is coord > 0, so 0 takes the
     * south or west word. With the unsigned decimal pattern, -33.5 gives -33.500° and then the
     * south word, because %.3f keeps the minus sign.
     */
    @NonNull
    public static String formatCoordinate(
            Context context,
            @NonNull String fmt,
            double coord,
            boolean latNotLon,
            boolean fullTxt) {
        final String rv = formatCoordinateValue(coord, fmt);

        if (fullTxt) {
            if (latNotLon) {
                if (coord > 0)
                    return MathUtils.appendString(context, R.string.north_long, new StringBuilder().append(rv).append(" "));
                else
                    return MathUtils.appendString(context, R.string.south_long, new StringBuilder().append(rv).append(" "));
            } else {
                if (coord > 0)
                    return MathUtils.appendString(context, R.string.east_long, new StringBuilder().append(rv).append(" "));
                else
                    return MathUtils.appendString(context, R.string.west_long, new StringBuilder().append(rv).append(" "));
            }
        } else {
            if (latNotLon) {
                if (coord > 0)
                    return MathUtils.appendString(context, R.string.north_short, AngleUtil2.builderOf(rv));
                else
                    return MathUtils.appendString(context, R.string.south_short, AngleUtil2.builderOf(rv));
            } else {
                if (coord > 0)
                    return MathUtils.appendString(context, R.string.east_short, AngleUtil2.builderOf(rv));
                else
                    return MathUtils.appendString(context, R.string.west_short, AngleUtil2.builderOf(rv));
            }

        }


    }

    /**
     * Copies every stored setting into the static fields, each with a default used when its key is
     * absent, and ends by loading the observer settings. Nothing is written back except the
     * show_cheese_moon migration. A fresh install therefore leaves the preferences file untouched,
     * and the same defaults are computed again on every call until the saving helpers store real
     * values.
     */
    public static void loadPreferences(Context context) {
        SharedPreferences preferences = DateFormats.getPreferences(context.getApplicationContext());
        // Read before the other fields because later defaults depend on it. On a fresh install it
        // is true, which gives redArrowPointsSouth false, backgroundName "3d_moon",
        // useDefSkyGroundColor true, autoUpdateMode true and wlpMoonBrightness 0.
        firstShowMoonPhase = preferences.getBoolean("firstShowMoonPhase", true);
        firstCompassSkyView = preferences.getBoolean("firstCompassSkyView", true);
        showAngles = preferences.getBoolean("show_angles", true);
        showPlanets = preferences.getBoolean("show_planets", false);
        showGrid = preferences.getBoolean("show_grid", true);
        showSphereGrid = preferences.getBoolean("show_sphere_grid", false);
        showAtmosphere = preferences.getBoolean("show_atmosphere", true);
        showEquator = preferences.getBoolean("show_equator", false);
        showECliptic = preferences.getBoolean("show_ecliptic", false);
        showPlanetsNames = preferences.getBoolean("show_planets_names", false);
        showNamesExpSky = preferences.getBoolean("show_names_exp_sky", true);
        expandedSphereModeSkyView = preferences.getBoolean("expandedSphereModeSkyView", false);
        showConstLines = preferences.getBoolean("show_const_lines", true);
        showMoonPath = preferences.getBoolean("show_moon_path", false);
        showSunPath = preferences.getBoolean("show_sun_path", false);
        showMercuryPath = preferences.getBoolean("show_mercury_path", false);
        showVenusPath = preferences.getBoolean("show_venus_path", false);
        showMarsPath = preferences.getBoolean("show_mars_path", false);
        showJupiterPath = preferences.getBoolean("show_jupiter_path", false);
        showSaturnPath = preferences.getBoolean("show_saturn_path", false);
        showUranusPath = preferences.getBoolean("show_uranus_path", false);
        showNeptunePath = preferences.getBoolean("show_neptune_path", false);
        showPlutoPath = preferences.getBoolean("show_pluto_path", false);
        showStarsSphere = preferences.getBoolean("show_stars_sphere", false);
        showBelowSkyViewSphere = preferences.getBoolean("showBelowSkyViewSphere", false);
        // The default is the negation of firstShowMoonPhase, so an install that has already passed
        // the first moon-phase screen points the arrow south unless the user stored otherwise.
        redArrowPointsSouth = preferences.getBoolean("redArrowPointsSouth", !firstShowMoonPhase);
        showPathTimeLabelsSkyView = preferences.getBoolean("showPathTimeLabelsSkyView", false);
        showUmbrasSkyView = preferences.getBoolean("showUmbrasSkyView", false);
        showSunPath2dSky = preferences.getBoolean("showSunPath2dSky", false);
        showMoonPath2dSky = preferences.getBoolean("showMoonPath2dSky", false);
        showMercuryPath2dSky = preferences.getBoolean("showMercuryPath2dSky", false);
        showVenusPath2dSky = preferences.getBoolean("showVenusPath2dSky", false);
        showMarsPath2dSky = preferences.getBoolean("showMarsPath2dSky", false);
        showJupiterPath2dSky = preferences.getBoolean("showJupiterPath2dSky", false);
        showSaturnPath2dSky = preferences.getBoolean("showSaturnPath2dSky", false);
        showUranusPath2dSky = preferences.getBoolean("showUranusPath2dSky", false);
        showNeptunePath2dSky = preferences.getBoolean("showNeptunePath2dSky", false);
        showPlutoPath2dSky = preferences.getBoolean("showPlutoPath2dSky", false);

        showInitialAzSkyView = preferences.getBoolean("showInitialAzSkyView", false);
        initialAzValueSkyView = preferences.getInt("initialAzValueSkyView", 180);

        showMoonAlt = preferences.getBoolean("show_moon_alt", true);
        showSunAlt = preferences.getBoolean("show_sun_alt", false);
        showMercuryAlt = preferences.getBoolean("show_mercury_alt", false);
        showVenusAlt = preferences.getBoolean("show_venus_alt", false);
        showMarsAlt = preferences.getBoolean("show_mars_alt", false);
        showJupiterAlt = preferences.getBoolean("show_jupiter_alt", false);
        showSaturnAlt = preferences.getBoolean("show_saturn_alt", false);
        showUranusAlt = preferences.getBoolean("show_uranus_alt", false);
        showNeptuneAlt = preferences.getBoolean("show_neptune_alt", false);
        showPlutoAlt = preferences.getBoolean("show_pluto_alt", false);
        showAltTwilight = preferences.getBoolean("show_alt_twilight", false);

        showMoonAz = preferences.getBoolean("show_moon_az", true);
        showSunAz = preferences.getBoolean("show_sun_az", false);
        showMercuryAz = preferences.getBoolean("show_mercury_az", false);
        showVenusAz = preferences.getBoolean("show_venus_az", false);
        showMarsAz = preferences.getBoolean("show_mars_az", false);
        showJupiterAz = preferences.getBoolean("show_jupiter_az", false);
        showSaturnAz = preferences.getBoolean("show_saturn_az", false);
        showUranusAz = preferences.getBoolean("show_uranus_az", false);
        showNeptuneAz = preferences.getBoolean("show_neptune_az", false);
        showPlutoAz = preferences.getBoolean("show_pluto_az", false);

        showMoonZodiac = preferences.getBoolean("show_moon_zodiac", true);
        showSunZodiac = preferences.getBoolean("show_sun_zodiac", true);
        showMercuryZodiac = preferences.getBoolean("show_mercury_zodiac", true);
        showVenusZodiac = preferences.getBoolean("show_venus_zodiac", true);
        showMarsZodiac = preferences.getBoolean("show_mars_zodiac", true);
        showJupiterZodiac = preferences.getBoolean("show_jupiter_zodiac", true);
        showSaturnZodiac = preferences.getBoolean("show_saturn_zodiac", true);
        showUranusZodiac = preferences.getBoolean("show_uranus_zodiac", true);
        showNeptuneZodiac = preferences.getBoolean("show_neptune_zodiac", true);
        showPlutoZodiac = preferences.getBoolean("show_pluto_zodiac", true);

        planetsPanelExpanded = preferences.getBoolean("planets_panel_expanded", false);

        // When the key is absent, the current time becomes the start. loadPreferences does not
        // store it, so each load takes a fresh time until the value is saved elsewhere. The same
        // holds for rate_reminder_start_ms.
        nagScreenStartMs = preferences.getLong("nag_screen_start_ms", System.currentTimeMillis());
        donated = preferences.getBoolean("donated", false);
        rusPurchased = preferences.getBoolean("rusPurchased", false);
        intAdsRemovePurchased = preferences.getBoolean("intAdsRemovePurchased", false);
        rateReminderShown = preferences.getBoolean("rateReminderShown", false);
        rateReminderStartMs = preferences.getLong("rate_reminder_start_ms", System.currentTimeMillis());
        useNotifySound = preferences.getBoolean("use_notify_sound", true);
        useNightMode = preferences.getBoolean("use_night_mode", false);
        nightTimeBeg = preferences.getString("night_time_beg", "00:00");
        nightTimeEnd = preferences.getString("night_time_end", "00:00");
        useVibration = preferences.getBoolean("use_vibration", false);
        sunNoFace = preferences.getBoolean("sun_no_face", true);
        preferences.getInt("widget_alfa", 80);
        // Stored as text and parsed here, like hour_format, coord_format, start_tab,
        // first_day_of_week and retrograde_calc_by_ra. A stored text that is not a whole number
        // makes Integer.parseInt throw NumberFormatException, and every field assigned after that
        // point keeps its previous value.
        widgetFontSize = Integer.parseInt(preferences.getString("widget_font_size", "0"));
        useMiles = preferences.getBoolean("use_miles", false);
        // The default depends on firstShowMoonPhase: "3d_moon" while it is true, "stars"
        // afterwards. showFirstDayOfWeekDialog later passes this name to
        // AppHelper.createDialogThemeContext.
        backgroundName = preferences.getString("background_name", firstShowMoonPhase ? "3d_moon" : "stars");
        hideStatusBar = preferences.getBoolean("hide_status_bar", true);
        hourFormat = Integer.parseInt(preferences.getString("hour_format", "0"));
        // Taken from the system clock setting on each load rather than from preferences;
        // shouldUse24HourFormat falls back to it when hourFormat is neither 1 nor 2.
        is24HourFormat = DateFormat.is24HourFormat(context);
        coordFormat = Integer.parseInt(preferences.getString("coord_format", "0"));
        showSkyLimRectangle = preferences.getBoolean("show_sky_lim_rectangle", false);
        upperLimit = preferences.getInt("upper_limit", 80);
        lowerLimit = preferences.getInt("lower_limit", 10);
        leftLimit = preferences.getInt("left_limit", -1);
        rightLimit = preferences.getInt("right_limit", -1);
        skyGroundColor = preferences.getInt("sky_ground_color", -11184811);
        useCustomGroundColor = preferences.getBoolean("use_custom_ground_color", false);
        useDefSkyGroundColor = preferences.getBoolean("useDefSkyGroundColor", firstShowMoonPhase);
        preferences.getBoolean("orbit_rotate_node", true);

        siderealZodiac = preferences.getBoolean("sidereal_zodiac", false);
        moonImageType = preferences.getInt("moon_image_type", 0);
        // One-time migration: a stored show_cheese_moon flag becomes image type 3. The flag is
        // cleared so the next load skips this block, and the type is saved so that load reads 3
        // from moon_image_type. The two edits are applied separately, each with apply().
        if (preferences.getBoolean("show_cheese_moon", false)) {
            moonImageType = 3;
            preferences.edit().putBoolean("show_cheese_moon", false).apply();
            preferences.edit().putInt("moon_image_type", moonImageType).apply();
        }
        startTab = Integer.parseInt(preferences.getString("start_tab", "0"));
        // The default comes from the integer resource sky_obj_size_index, so it can differ between
        // resource configurations until the user stores a value.
        sky2dPlanetSize = preferences.getInt("sky2dPlanetSize", context.getResources().getInteger(R.integer.sky_obj_size_index));
        autoUpdateMode = preferences.getBoolean("autoUpdateMode", firstShowMoonPhase);
        firstDayOfWeek = Integer.parseInt(preferences.getString("first_day_of_week", "0"));
        retrogradeCalcByRa = Integer.parseInt(preferences.getString("retrograde_calc_by_ra", "1"));
        preferences.getBoolean("calcSunDirectionInCurve", false);
        useBuiltinAlarm = preferences.getBoolean("useBuiltinAlarm", false);
        wlpCanManualRotate = preferences.getBoolean("wlpCanManualRotate", true);
        wlpMoonSize = preferences.getInt("wlpMoonSize", 100);
        wlpCanDoubleTap = preferences.getBoolean("wlpCanDoubleTap", false);
        // The default is 0 while firstShowMoonPhase is true and 100 afterwards, the same pattern
        // the other first-run defaults follow.
        wlpMoonBrightness = preferences.getInt("wlpMoonBrightness", (firstShowMoonPhase ? 0 : 100));
        showPerigAphelOrbits = preferences.getBoolean("showPerigAphelOrbits", false);
        showGridOrbits = preferences.getBoolean("showGridOrbits", false);
        showNamesOrbits = preferences.getBoolean("showNamesOrbits", true);
        moveModeOrbits = preferences.getBoolean("moveModeOrbits", false);

        moonGlow = preferences.getBoolean("moon_glow", false);
        altFullmoonNames = preferences.getBoolean("altFullmoonNames", false);
        sunTabShowSunImage = preferences.getBoolean("sunTabShowSunImage", false);
        showRiseSetSun = preferences.getBoolean("showRiseSetSun", true);
        showRiseSetMoon = preferences.getBoolean("showRiseSetMoon", true);
        showRiseSetMercury = preferences.getBoolean("showRiseSetMercury", true);
        showRiseSetVenus = preferences.getBoolean("showRiseSetVenus", true);
        showRiseSetMars = preferences.getBoolean("showRiseSetMars", true);
        showRiseSetJupiter = preferences.getBoolean("showRiseSetJupiter", true);
        showRiseSetSaturn = preferences.getBoolean("showRiseSetSaturn", true);
        showRiseSetUranus = preferences.getBoolean("showRiseSetUranus", true);
        showRiseSetNeptune = preferences.getBoolean("showRiseSetNeptune", true);
        showRiseSetPluto = preferences.getBoolean("showRiseSetPluto", true);
        showUpperTransSun = preferences.getBoolean("showUpperTransSun", true);
        showUpperTransMoon = preferences.getBoolean("showUpperTransMoon", true);
        showUpperTransMercury = preferences.getBoolean("showUpperTransMercury", true);
        showUpperTransVenus = preferences.getBoolean("showUpperTransVenus", true);
        showUpperTransMars = preferences.getBoolean("showUpperTransMars", true);
        showUpperTransJupiter = preferences.getBoolean("showUpperTransJupiter", true);
        showUpperTransSaturn = preferences.getBoolean("showUpperTransSaturn", true);
        showUpperTransUranus = preferences.getBoolean("showUpperTransUranus", true);
        showUpperTransNeptune = preferences.getBoolean("showUpperTransNeptune", true);
        showUpperTransPluto = preferences.getBoolean("showUpperTransPluto", true);
        showEclipsesSun = preferences.getBoolean("showEclipsesSun", true);
        showTwilightSun = preferences.getBoolean("showTwilightSun", true);
        showGoldBlueHoursSun = preferences.getBoolean("showGoldBlueHoursSun", true);
        showEquinoxSolsticesSun = preferences.getBoolean("showEquinoxSolsticesSun", true);
        showEclipsesMoon = preferences.getBoolean("showEclipsesMoon", true);
        showPhasesMoon = preferences.getBoolean("showPhasesMoon", true);
        showPerigeeApogeeMoon = preferences.getBoolean("showPerigeeApogeeMoon", true);
        showNodesMoon = preferences.getBoolean("showNodesMoon", true);
        showMaxMinDecMoon = preferences.getBoolean("showMaxMinDecMoon", true);
        showConfMercury = preferences.getBoolean("showConfMercury", true);
        showConfEarth = preferences.getBoolean("showConfEarth", true);
        showConfVenus = preferences.getBoolean("showConfVenus", true);
        showConfMars = preferences.getBoolean("showConfMars", true);
        showConfJupiter = preferences.getBoolean("showConfJupiter", true);
        showConfSaturn = preferences.getBoolean("showConfSaturn", true);
        showConfUranus = preferences.getBoolean("showConfUranus", true);
        showConfNeptune = preferences.getBoolean("showConfNeptune", true);
        showConfPluto = preferences.getBoolean("showConfPluto", true);
        showConjMercury = preferences.getBoolean("showConjMercury", true);
        showConjVenus = preferences.getBoolean("showConjVenus", true);
        showConjMars = preferences.getBoolean("showConjMars", true);
        showConjJupiter = preferences.getBoolean("showConjJupiter", true);
        showConjSaturn = preferences.getBoolean("showConjSaturn", true);
        showConjUranus = preferences.getBoolean("showConjUranus", true);
        showConjNeptune = preferences.getBoolean("showConjNeptune", true);
        showConjPluto = preferences.getBoolean("showConjPluto", true);

        showRiseSetSunEvents = preferences.getBoolean("showRiseSetSunEvents", true);
        showRiseSetMoonEvents = preferences.getBoolean("showRiseSetMoonEvents", true);
        showRiseSetMercuryEvents = preferences.getBoolean("showRiseSetMercuryEvents", true);
        showRiseSetVenusEvents = preferences.getBoolean("showRiseSetVenusEvents", true);
        showRiseSetMarsEvents = preferences.getBoolean("showRiseSetMarsEvents", true);
        showRiseSetJupiterEvents = preferences.getBoolean("showRiseSetJupiterEvents", true);
        showRiseSetSaturnEvents = preferences.getBoolean("showRiseSetSaturnEvents", true);
        showRiseSetUranusEvents = preferences.getBoolean("showRiseSetUranusEvents", true);
        showRiseSetNeptuneEvents = preferences.getBoolean("showRiseSetNeptuneEvents", true);
        showRiseSetPlutoEvents = preferences.getBoolean("showRiseSetPlutoEvents", true);
        showUpperTransSunEvents = preferences.getBoolean("showUpperTransSunEvents", true);
        showUpperTransMoonEvents = preferences.getBoolean("showUpperTransMoonEvents", true);
        showUpperTransMercuryEvents = preferences.getBoolean("showUpperTransMercuryEvents", true);
        showUpperTransVenusEvents = preferences.getBoolean("showUpperTransVenusEvents", true);
        showUpperTransMarsEvents = preferences.getBoolean("showUpperTransMarsEvents", true);
        showUpperTransJupiterEvents = preferences.getBoolean("showUpperTransJupiterEvents", true);
        showUpperTransSaturnEvents = preferences.getBoolean("showUpperTransSaturnEvents", true);
        showUpperTransUranusEvents = preferences.getBoolean("showUpperTransUranusEvents", true);
        showUpperTransNeptuneEvents = preferences.getBoolean("showUpperTransNeptuneEvents", true);
        showUpperTransPlutoEvents = preferences.getBoolean("showUpperTransPlutoEvents", true);
        showEclipsesSunEvents = preferences.getBoolean("showEclipsesSunEvents", true);
        showTwilightSunEvents = preferences.getBoolean("showTwilightSunEvents", true);
        showGoldBlueHoursSunEvents = preferences.getBoolean("showGoldBlueHoursSunEvents", true);
        showEquinoxSolsticesSunEvents = preferences.getBoolean("showEquinoxSolsticesSunEvents", true);
        showEclipsesMoonEvents = preferences.getBoolean("showEclipsesMoonEvents", true);
        showPhasesMoonEvents = preferences.getBoolean("showPhasesMoonEvents", true);
        showPerigeeApogeeMoonEvents = preferences.getBoolean("showPerigeeApogeeMoonEvents", true);
        showNodesMoonEvents = preferences.getBoolean("showNodesMoonEvents", true);
        showMaxMinDecMoonEvents = preferences.getBoolean("showMaxMinDecMoonEvents", true);

        showConfMercuryEvents = preferences.getBoolean("showConfMercuryEvents", true);
        showConfEarthEvents = preferences.getBoolean("showConfEarthEvents", true);
        showConfVenusEvents = preferences.getBoolean("showConfVenusEvents", true);
        showConfMarsEvents = preferences.getBoolean("showConfMarsEvents", true);
        showConfJupiterEvents = preferences.getBoolean("showConfJupiterEvents", true);
        showConfSaturnEvents = preferences.getBoolean("showConfSaturnEvents", true);
        showConfUranusEvents = preferences.getBoolean("showConfUranusEvents", true);
        showConfNeptuneEvents = preferences.getBoolean("showConfNeptuneEvents", true);
        showConfPlutoEvents = preferences.getBoolean("showConfPlutoEvents", true);
        showConjMercuryEvents = preferences.getBoolean("showConjMercuryEvents", true);
        showConjVenusEvents = preferences.getBoolean("showConjVenusEvents", true);
        showConjMarsEvents = preferences.getBoolean("showConjMarsEvents", true);
        showConjJupiterEvents = preferences.getBoolean("showConjJupiterEvents", true);
        showConjSaturnEvents = preferences.getBoolean("showConjSaturnEvents", true);
        showConjUranusEvents = preferences.getBoolean("showConjUranusEvents", true);
        showConjNeptuneEvents = preferences.getBoolean("showConjNeptuneEvents", true);
        showConjPlutoEvents = preferences.getBoolean("showConjPlutoEvents", true);

        maxAngularSeparation = preferences.getInt("maxAngularSeparation", 5);

        installUid = preferences.getString("installUid", "");
        preferences.getString("tryRusPay", "");
        preferences.getInt("adsContainerHeightLandDp", 50);
        preferences.getInt("adsContainerHeightPortDp", 50);

        wlpSphShowEquator = preferences.getBoolean("wlpSphShowEquator", false);
        wlpSphShowEcliptic = preferences.getBoolean("wlpSphShowEcliptic", false);
        wlpSphShowSunMoonAngles = preferences.getBoolean("wlpSphShowSunMoonAngles", true);
        wlpSphShowGrid = preferences.getBoolean("wlpSphShowGrid", false);
        wlpSphShowMoonPath = preferences.getBoolean("wlpSphShowMoonPath", false);
        wlpSphShowSunPath = preferences.getBoolean("wlpSphShowSunPath", false);
        wlpSphShowMercuryPath = preferences.getBoolean("wlpSphShowMercuryPath", false);
        wlpSphShowVenusPath = preferences.getBoolean("wlpSphShowVenusPath", false);
        wlpSphShowMarsPath = preferences.getBoolean("wlpSphShowMarsPath", false);
        wlpSphShowJupiterPath = preferences.getBoolean("wlpSphShowJupiterPath", false);
        wlpSphShowSaturnPath = preferences.getBoolean("wlpSphShowSaturnPath", false);
        wlpSphShowNeptunePath = preferences.getBoolean("wlpSphShowNeptunePath", false);
        wlpSphShowUranusPath = preferences.getBoolean("wlpSphShowUranusPath", false);
        wlpSphShowPlutoPath = preferences.getBoolean("wlpSphShowPlutoPath", false);
        wlpSphShowMercury = preferences.getBoolean("wlpSphShowMercury", false);
        wlpSphShowVenus = preferences.getBoolean("wlpSphShowVenus", false);
        wlpSphShowMars = preferences.getBoolean("wlpSphShowMars", false);
        wlpSphShowJupiter = preferences.getBoolean("wlpSphShowJupiter", false);
        wlpSphShowSaturn = preferences.getBoolean("wlpSphShowSaturn", false);
        wlpSphShowNeptune = preferences.getBoolean("wlpSphShowNeptune", false);
        wlpSphShowUranus = preferences.getBoolean("wlpSphShowUranus", false);
        wlpSphShowPluto = preferences.getBoolean("wlpSphShowPluto", false);
        wlpSphShowActualMoonPhase = preferences.getBoolean("wlpSphShowActualMoonPhase", false);
        wlpSphShowPathTimeLabels = preferences.getBoolean("wlpSphShowPathTimeLabels", false);
        wlpSphShowISS = preferences.getBoolean("wlpSphShowISS", false);

        wlpSphExpShowEquator = preferences.getBoolean("wlpSphExpShowEquator", false);
        wlpSphExpShowEcliptic = preferences.getBoolean("wlpSphExpShowEcliptic", false);
        wlpSphExpShowGrid = preferences.getBoolean("wlpSphExpShowGrid", true);
        wlpSphExpShowMoonPath = preferences.getBoolean("wlpSphExpShowMoonPath", false);
        wlpSphExpShowSunPath = preferences.getBoolean("wlpSphExpShowSunPath", false);
        wlpSphExpShowMercuryPath = preferences.getBoolean("wlpSphExpShowMercuryPath", false);
        wlpSphExpShowVenusPath = preferences.getBoolean("wlpSphExpShowVenusPath", false);
        wlpSphExpShowMarsPath = preferences.getBoolean("wlpSphExpShowMarsPath", false);
        wlpSphExpShowJupiterPath = preferences.getBoolean("wlpSphExpShowJupiterPath", false);
        wlpSphExpShowSaturnPath = preferences.getBoolean("wlpSphExpShowSaturnPath", false);
        wlpSphExpShowNeptunePath = preferences.getBoolean("wlpSphExpShowNeptunePath", false);
        wlpSphExpShowUranusPath = preferences.getBoolean("wlpSphExpShowUranusPath", false);
        wlpSphExpShowPlutoPath = preferences.getBoolean("wlpSphExpShowPlutoPath", false);
        wlpSphExpShowPathTimeLabels = preferences.getBoolean("wlpSphExpShowPathTimeLabels", false);
        wlpSphExpShowISS = preferences.getBoolean("wlpSphExpShowISS", false);
        wlpSphExpSlowSkyRotation = preferences.getBoolean("wlpSphExpSlowSkyRotation", true);
        wlpSphExpFollowSun = preferences.getBoolean("wlpSphExpFollowSun", false);
        wlpSphExpFollowMoon = preferences.getBoolean("wlpSphExpFollowMoon", false);
        showISSSkyView = preferences.getBoolean("showISSSkyView", false);
        preferences.getBoolean("intAdsWasShown", false);
        isGDPRRegion = preferences.getBoolean("isGDPRRegion", false);
        installDate = preferences.getLong("installDateMs", 0);
        launchCount = preferences.getLong("launchCount", 0);
        themeQuestShown = preferences.getBoolean("themeQuestShown", false);
        installedAfterDemoForRus = preferences.getBoolean("installedAfterDemoForRus", false);
        showNextEventInMainScreen = preferences.getBoolean("showNextEventInMainScreen", true);
        useSearchDialog = preferences.getBoolean("useSearchDialog", false);
        autoLocation = preferences.getBoolean("autoLocation", false);
        // The observer's place and time zone are settings too.
        AstroUtils.loadSettings(context, false);
    }


    /**
     * Runs loadPreferences, which already ends with AstroUtils.loadSettings(context, false), and
     * then calls that loader once more with the same arguments.
     */
    public static void reloadSettings(Context context) {
        loadPreferences(context);
        AstroUtils.loadSettings(context, false);
    }

    /**
     * Fixed-size fields must declare exactly the expected byte count; any other count throws
     * SafeParcelReader.ParseException with text such as "Expected size 4 got 8 (0x8)". The builder capacity only
     * presizes that message.
     */
    public static void validateSize(Parcel parcel, int header, int size) {
        // Size comes from readHeaderSize, which reads one more int from the parcel when the header
        // uses the long size form. The check therefore has to happen before the value itself is
        // read.
        int readSize = readHeaderSize(parcel, header);
        if (readSize != size) {
            String hex = Integer.toHexString(readSize);
            StringBuilder sb = (new StringBuilder(19 + String.valueOf(size).length() + 4 + String.valueOf(readSize).length() + 1 + String.valueOf(hex).length())).append("Expected size ").append(size).append(" got ").append(readSize).append(" (0x").append(hex).append(")");
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    /**
     * The header must declare 4 bytes. Any nonzero int reads as true, so 1 and -1 both give true.
     */
    public static boolean readBoolean(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Bytes travel as a full 4-byte int and are narrowed here, keeping the low 8 bits: a stored
     * 0x1FF becomes -1.
     */
    public static byte readByte(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return (byte) parcel.readInt();
    }

    /**
     * A declared size of 0 stands for null and consumes nothing more. Otherwise the binder is read
     * and the position jumps to the start plus the declared size, so padding or extra bytes inside
     * the field are skipped.
     */
    public static IBinder readIBinder(Parcel parcel, int header) {
        int readSize = readHeaderSize(parcel, header);
        int pos = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        } else {
            IBinder binder = parcel.readStrongBinder();
            // Repositioning from the recorded start, rather than trusting how far readStrongBinder
            // moved, keeps the next header aligned even when the field holds more than the binder.
            parcel.setDataPosition(pos + readSize);
            return binder;
        }
    }

    /**
     * Same null-or-skip pattern as readIBinder: size 0 gives null, and after parcel.readString the
     * position is set to start plus size, whatever readString consumed.
     */
    public static String readString(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            String value = parcel.readString();
            parcel.setDataPosition(pos + size);
            return value;
        }
    }

    /**
     * The header must declare exactly 4 bytes, otherwise validateSize throws before any value is
     * read.
     */
    public static int readInt(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Longs need a declared size of 8; a field written as 4 bytes fails validateSize with
     * "Expected size 8 got 4 (0x4)".
     */
    public static long readLong(Parcel parcel, int header) {
        validateSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * The creator decodes the object from the current position, and the position is then set to
     * start plus declared size. An object that reads less or more than its field still leaves the
     * parcel at the next header. Size 0 means null.
     */
    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int dataAvail = readHeaderSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (dataAvail == 0) {
            return null;
        } else {
            Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
            parcel.setDataPosition(dataPosition + dataAvail);
            return parcelable;
        }
    }

    /**
     * The upper 16 bits of the header hold the field size unless they are all ones. Masked with
     * 0xFFFF0000, that case equals -65536, and the real size is then the next int in the parcel.
     * Example: header 0x00080003 gives size 8 without reading; header 0xFFFF0003 reads the
     * following int. The char cast treats the 16 bits as unsigned, 0 to 65535.
     */
    public static int readHeaderSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != -65536 ? (char) (header >> 16) : parcel.readInt();
    }

    /**
     * Null for size 0; otherwise createTypedArray builds the array with the creator, and the
     * position moves to start plus declared size.
     */
    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int readHeaderSize = readHeaderSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readHeaderSize == 0) {
            return null;
        } else {
            Object[] objectArray = parcel.createTypedArray(creator);
            parcel.setDataPosition(dataPosition + readHeaderSize);
            return objectArray;
        }
    }

    /**
     * List form of readTypedArray with the same size-0-means-null rule and the same repositioning
     * after createTypedArrayList.
     */
    public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int readHeaderSize = readHeaderSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readHeaderSize == 0) {
            return null;
        } else {
            ArrayList typedArrayList = parcel.createTypedArrayList(creator);
            parcel.setDataPosition(dataPosition + readHeaderSize);
            return typedArrayList;
        }
    }

    /**
     * Reads the first header of an object and checks its low 16 bits against a fixed marker. It
     * returns the end position, start plus declared size, which the caller reads fields up to and
     * then passes to checkReadEnd. Example: data position 8 after the header, size 40, parcel size
     * 48 gives 48.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int readSize = readHeaderSize(parcel, header);
        int pos = parcel.dataPosition();
        // Any other marker throws with the header in hex, so reading a parcel that does not start
        // with an object header fails at once instead of misreading fields.
        if ((char) header != '\u4f45') {
            String valueOf = String.valueOf(Integer.toHexString(header));
            throw new SafeParcelReader.ParseException(valueOf.length() != 0 ? "Expected object header. Got 0x".concat(valueOf) : new String("Expected object header. Got 0x"), parcel);
        } else {
            // avail < pos catches int overflow from a huge declared size, and avail > dataSize
            // catches a size that runs past the parcel. Both throw SafeParcelReader.ParseException naming start
            // and end.
            int avail = readSize + pos;
            if (avail >= pos && avail <= parcel.dataSize()) {
                return avail;
            } else {
                StringBuilder sb = new StringBuilder(54 + String.valueOf(pos).length() + String.valueOf(avail).length());
                sb.append("Size read is invalid start=").append(pos).append(" end=").append(avail);
                throw new SafeParcelReader.ParseException(sb.toString(), parcel);
            }
        }
    }

    /**
     * Size 0 gives null, so the return type is a boxed Float. Any other size must be exactly 4.
     * Unlike readIBinder, it does not reposition afterwards, because the check has already fixed
     * the size at the 4 bytes readFloat consumes.
     */
    public static Float readNullableFloat(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        if (size == 0) {
            return null;
        } else {
            validateFloatSize(parcel, size);
            return parcel.readFloat();
        }
    }

    /**
     * Takes a size already decoded by readHeaderSize, so it does not read from the parcel again;
     * the message matches validateSize's form for an expected 4.
     */
    public static void validateFloatSize(Parcel parcel, int size) {
        if (size != 4) {
            String hex = Integer.toHexString(size);
            StringBuilder sb = (new StringBuilder(19 + String.valueOf(4).length() + 4 + String.valueOf(size).length() + 1 + String.valueOf(hex).length())).append("Expected size ").append(4).append(" got ").append(size).append(" (0x").append(hex).append(")");
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    /**
     * Non-null float: the header must declare 4 bytes, and a zero size throws instead of giving
     * null as in readNullableFloat.
     */
    public static float readFloat(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /**
     * The position must equal the end returned by readObjectHeader exactly. Stopping short or
     * reading past it both throw the same ParseException naming the end.
     */
    public static void checkReadEnd(Parcel parcel, int end) {
        int pos = parcel.dataPosition();
        if (pos != end) {
            StringBuilder sb = new StringBuilder(26 + String.valueOf(end).length());
            sb.append("Overread allowed size end=").append(end);
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    /**
     * Synchronized on the class and cached in dynamiteClassLoader. When no thread is cached, it
     * looks for a thread group named dynamiteLoader under the main thread's group and creates it
     * if missing. It then looks for a GmsDynamite thread there and starts one if missing. The
     * answer is that thread's context class loader, which is null for a thread it started itself,
     * so the result stays null and later calls read the loader again until one is set.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (dynamiteClassLoader == null) {
            Thread thread = AppUtils.dynamiteThread;
            ClassLoader appClassLoader = null;
            if (thread == null) {
                ThreadGroup group = Looper.getMainLooper().getThread().getThreadGroup();
                if (group == null) {
                    thread = null;
                } else {
                    // Enumeration and creation run under a lock on Void.class as well, which
                    // serializes this block with any other code that locks the same class object,
                    // not only with callers of this synchronized method.
                    synchronized (Void.class) {
                        Thread foundThread = null;
                        try {
                            int nGroups = group.activeGroupCount();
                            ThreadGroup[] groups = new ThreadGroup[nGroups];
                            group.enumerate(groups);
                            ThreadGroup foundGroup = null;

                            for (int i = 0; i < nGroups; i++) {
                                if ("dynamiteLoader".equals(groups[i].getName())) {
                                    foundGroup = groups[i];
                                    break;
                                }
                            }
                            // Creating the group when no match is found means repeated calls reuse
                            // one group rather than adding a new one each time the search misses.
                            if (foundGroup == null) {
                                foundGroup = new ThreadGroup(group, "dynamiteLoader");
                            }
                            int nThreads = foundGroup.activeCount();
                            Thread[] threads = new Thread[nThreads];
                            foundGroup.enumerate(threads);

                            for (int i = 0; i < nThreads; i++) {
                                if ("GmsDynamite".equals(threads[i].getName())) {
                                    foundThread = threads[i];
                                    break;
                                }
                            }
                            // A new thread gets a null context class loader before start, so the
                            // later read returns null until something assigns it a loader.
                            if (foundThread == null) {
                                foundThread = new BackgroundWaiterThread(foundGroup, "GmsDynamite");
                                foundThread.setContextClassLoader(null);
                                foundThread.start();
                            }
                        } catch (SecurityException e) {
                            String msg = "Failed to enumerate thread/threadgroup " + e.getMessage();
                            Log.w("DynamiteLoaderV2CL", msg);
                        }
                        thread = foundThread;
                    }
                }
                AppUtils.dynamiteThread = thread;
                // With no thread, null is cached and returned, so the next call searches the
                // thread groups again.
                if (thread == null) {
                    dynamiteClassLoader = appClassLoader;
                    return dynamiteClassLoader;
                }
            }
            // Locks the thread object while reading its context class loader, so a
            // SecurityException there is also only logged and the cached result becomes null.
            synchronized (thread) {
                try {
                    appClassLoader = AppUtils.dynamiteThread.getContextClassLoader();
                } catch (SecurityException e) {
                    String msg = "Failed to get thread context classloader " + e.getMessage();
                    Log.w("DynamiteLoaderV2CL", msg);
                }
            }
            dynamiteClassLoader = appClassLoader;
        }
        return dynamiteClassLoader;
    }

    /**
     * resolveAttribute with resolveRefs true follows references to their final value. Null is
     * returned when the theme does not define the attribute, so callers can tell "unset" from a
     * zero value.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static TypedValue resolveTypedValue(@NonNull Resources.Theme executionContext, @AnyRes int attribute) {
        TypedValue value = new TypedValue();
        if (executionContext.resolveAttribute(attribute, value, true)) {
            return value;
        }

        return null;
    }

    /**
     * Only values typed as booleans count. An attribute set to an integer or a reference that
     * resolves to another type returns defaultValue, even if its data is nonzero.
     */
    public static boolean resolveBoolean(
            @NonNull Resources.Theme theme,
            @AttrRes int attr,
            boolean defaultValue) {
        TypedValue val = resolveTypedValue(theme, attr);
        if (val != null && val.type == TypedValue.TYPE_INT_BOOLEAN) {
            // TypedValue.data is an int with 0 meaning false and != 0 meaning true so a direct cast
            // to boolean is valid.
            return val.data != 0;
        }
        return defaultValue;
    }

    /**
     * Throws IllegalArgumentException naming the caller and the attribute's resource name when the
     * theme lacks the attribute, so a missing theme setup fails with a readable message instead of
     * a null value later.
     */
    @NonNull
    public static TypedValue resolveTypedValueOrThrow(
            @AnyRes int attribute, @NonNull Context invoker, @NonNull String methodName) {
        TypedValue value = resolveTypedValue(invoker.getTheme(), attribute);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to "
                                    + "inherit from Theme.MaterialComponents (or a descendant).",
                            methodName,
                            invoker.getResources().getResourceName(attribute)));
        }

        return value;
    }

    /**
     * Uses the view's canonical class name as the caller named in the error, so the message points
     * at the widget type. For an anonymous class that name is null and prints as "null".
     */
    @NonNull
    public static TypedValue resolveViewTypedValue(@NonNull View view, @AnyRes int colorResId) {
        Context context = view.getContext();
        return resolveTypedValueOrThrow(colorResId, context, view.getClass().getCanonicalName());
    }

    /**
     * Writes only the stored preference, with apply(), so the write to disk happens
     * asynchronously. The static cache field changes only if the caller also sets it or
     * loadPreferences runs again. The parameter order is value then key, unlike saveString and
     * saveBoolean.
     */
    public static void saveLong(long val, String key) {
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext()).edit().putLong(key, val).apply();
    }

    /**
     * Key comes first here, the reverse of saveLong; swapping two String arguments compiles
     * silently and stores under the wrong key.
     */
    public static void saveString(String key, String val) {
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext()).edit().putString(key, val).apply();
    }

    public static void saveBoolean(String key, boolean val) {
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext()).edit().putBoolean(key, val).apply();
    }

    /**
     * Turns an apk file name into a split name. The regex strips an optional _digits suffix and
     * the .apk ending, and a base-master or base-main base gives the empty string. Examples:
     * base-xxhdpi.apk gives config.xxhdpi; feature-master_2.apk gives feature-master, then
     * feature.config.master, then feature; feature-de.apk gives feature.config.de.
     */
    public static String getSplitName(@NonNull File file) {
        // Names without .apk go to ConstantsAndHelpers.throwIllegalArgumentMessage.
        if (!file.getName().endsWith(".apk")) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Non-apk found in splits directory.");
            return null;
        }
        String replaced = file.getName().replaceFirst("(_\\d+)?\\.apk", "");
        if (!replaced.equals("base-master") && !replaced.equals("base-main")) {
            return replaced.startsWith("base-")
                    ? replaced.replace("base-", "config.")
                    : replaced.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "");
        }
        return "";
    }

    /**
     * A false expression goes to ConstantsAndHelpers.throwIllegalArgumentMessage; nothing is logged here.
     */
    public static void logIfFalse(
            @NonNull String messageBase,
            boolean expression) {
        if (!expression) {
            ConstantsAndHelpers.throwIllegalArgumentMessage(messageBase);
        }
    }

    /**
     * The message is formatted only on failure, so arguments cost nothing when the check passes. A
     * template that does not match its arguments makes String.format throw IllegalFormatException
     * instead of the intended exception.
     */
    public static void checkArgument(
            boolean expression,
            @NonNull String errorMessageTemplate,
            @NonNull Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Completes the task with result when the status code is at most 0. Otherwise it sets an
     * ApiException, using the resolvable variant when the status has a resolution.
     */
    public static void setResultFromStatus(Status status, Object result, TaskCompletionSource taskCompletionSource) {
        // Codes at or below 0, negative ones included, complete the task with the given result;
        // every positive code fails it.
        if (status.getStatusCode() <= 0) {
            taskCompletionSource.setResult(result);
        } else {
            ApiException apiException = status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status);
            taskCompletionSource.setException(apiException);
        }
    }

    /**
     * Throws an {@link IllegalStateException} if the current thread is not the handler thread.
     *
     * @throws IllegalStateException if current the current thread is not the handler's thread.
     */
    public static void checkHandlerThread(Handler handler) {
        // Compares loopers, not threads. A thread without a looper has null here and always fails,
        // and the message then reports "null current looper".
        Looper myLooper = Looper.myLooper();
        if (myLooper != handler.getLooper()) {
            throw new IllegalStateException("Must be called on " + handler.getLooper().getThread().getName() + " thread, but got " + (myLooper != null ? myLooper.getThread().getName() : "null current looper") + ".");
        }
    }

    /**
     * Moves the calendar back to the first day of its week and keeps the time of day. With Sunday
     * (1) as the first day, a Wednesday (4) moves by -(4 - 1) = -3 days. With Monday (2) as the
     * first day, a Wednesday moves by -2 and a Sunday by -6, to the previous Monday. 0 sets
     * DAY_OF_WEEK to the calendar's own first day within its current week. Other values leave the
     * calendar unchanged.
     */
    public static void applyFirstDayOfWeek(Calendar calendar) {
        int oldDOW = calendar.get(Calendar.DAY_OF_WEEK);
        if (firstDayOfWeek == 0) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        } else if (firstDayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -(oldDOW - firstDayOfWeek));
        } else if (firstDayOfWeek == Calendar.MONDAY) {
            if (oldDOW == Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, -(oldDOW - firstDayOfWeek));
            }
        }
    }

    /**
     * For each axis where the parent does not wrap its content and the child matches the parent,
     * pins both child edges to the parent's margins with equalities (createObjectVariable gives
     * each anchor its solver variable) and records position, size and resolution 2.
     * Other axes keep resolution -1. Example: parent width 300, left margin 10 and right margin 20
     * give x 10 and width 270, or minWidth if that is larger.
     */
    public static void applyConstraints(ConstraintWidgetContainer widget, LinearSystem system, ConstraintWidget layout) {
        layout.mHorizontalResolution = -1;
        ConstraintAnchor baseline = layout.mBaseline;
        ConstraintWidget.DimensionBehaviour[] dimensions = layout.mListDimensionBehaviors;
        ConstraintAnchor bottom = layout.mBottom;
        ConstraintAnchor top = layout.mTop;
        ConstraintAnchor right = layout.mRight;
        ConstraintAnchor left = layout.mLeft;
        layout.mVerticalResolution = -1;
        ConstraintWidget.DimensionBehaviour[] parentDimensions = widget.mListDimensionBehaviors;
        int i;
        int i2;
        if (parentDimensions[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && dimensions[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            i = left.mMargin;
            i2 = widget.getWidth() - right.mMargin;
            system.createObjectVariable(left);
            system.createObjectVariable(right);
            system.addEquality(left.getSolverVariable(), i);
            system.addEquality(right.getSolverVariable(), i2);
            layout.mHorizontalResolution = 2;
            layout.setX(i);
            i = i2 - i;
            i2 = layout.getMinWidth();
            if (i < i2) {
                layout.setWidth(i2);
            } else {
                layout.setWidth(i);
            }
        }

        if (parentDimensions[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && dimensions[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            i = top.mMargin;
            i2 = widget.getHeight() - bottom.mMargin;
            system.createObjectVariable(top);
            system.createObjectVariable(bottom);
            system.addEquality(top.getSolverVariable(), i);
            system.addEquality(bottom.getSolverVariable(), i2);
            if (layout.getBaselineDistance() > 0 || layout.getVisibility() == 8) {
                system.createObjectVariable(baseline);
                system.addEquality(baseline.getSolverVariable(), i + layout.getBaselineDistance());
            }

            layout.mVerticalResolution = 2;
            layout.setY(i);
            i = i2 - i;
            i2 = layout.getMinHeight();
            if (i < i2) {
                layout.setHeight(i2);
            } else {
                layout.setHeight(i);
            }
        }

    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int pos = parcel.dataPosition();
        parcel.setDataPosition(pos + size);
    }

    public static void checkNotEmpty(@NonNull String string) {
        if (TextUtils.isEmpty(string)) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Given String is empty or null");
        }
    }

    public static void checkNotEmptyWithMessage(@NonNull String string, @NonNull String messageBase) {
        if (TextUtils.isEmpty(string)) {
            ConstantsAndHelpers.throwIllegalArgumentMessage(messageBase);
        }
    }

    public static boolean shouldUse24HourFormat() {
        switch (hourFormat) {
            case 1:
                return true;
            case 2:
                return false;
        }

        return AppUtils.is24HourFormat;
    }

    public static void checkNotNull(Object reference) {
        if (reference == null)
            ConstantsAndHelpers.throwNullPointer("null reference");
    }

    public static void checkNotNullWithMessage(Object reference, @NonNull String messageBase) {
        if (reference == null)
            ConstantsAndHelpers.throwNullPointer(messageBase);
    }

    /**
     * Lists the seven weekday names in display order starting from the configured first day, marks
     * today's position, and shows a single-choice dialog. The calendar handed to
     * FirstDayOfWeekListener has been stepped forward seven days and back again, so it sits at the
     * start of the week again.
     */
    public static void showFirstDayOfWeekDialog(final BaseActivity activity, final CalendarTime constants, final DialogInterface.OnClickListener onDismiss) {
        Calendar calendar = Calendar.getInstance();
        applyFirstDayOfWeek(calendar);

        CharSequence[] items = new CharSequence[7];
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            // getTime().getTime() passes epoch milliseconds as a Long, which
            // DateFormat.format(Object) accepts as a Number; EEEE gives the full localized day
            // name.
            items[i] = formatter.format(calendar.getTime().getTime());
            calendar.add(Calendar.DATE, 1);
        }
        calendar.add(Calendar.DATE, -7);

        int checkedItem;
        final int firstDOW;
        if (firstDayOfWeek == 0)
            firstDOW = Calendar.getInstance().getFirstDayOfWeek();
        else
            firstDOW = firstDayOfWeek;

        // Refreshes CalendarTime.threadCalendar before reading its day of week. The wrap-around
        // puts today at its offset from the first day: with a Monday start, a Wednesday (4) gives
        // (4 - 2 + 7) % 7 = 2.
        constants.updateCalendar();
        checkedItem = (CalendarTime.threadCalendar.get().get(Calendar.DAY_OF_WEEK) - firstDOW + 7) % 7;
        // Sunday is placed by the same wrap-around, so with a Monday start it is 6, the last entry.
        if (firstDOW != Calendar.SUNDAY) {
            constants.updateCalendar();
            if (CalendarTime.threadCalendar.get().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                checkedItem = (Calendar.SUNDAY - firstDOW + 7) % 7;
        }

        // The dialog is themed from backgroundName, so loadPreferences must have run for the
        // current background to apply.
        ContextThemeWrapper dialogContext = AppHelper.createDialogThemeContext(activity, backgroundName);
        new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.day_of_week)
                .setSingleChoiceItems(items, checkedItem, new FirstDayOfWeekListener(constants, calendar, onDismiss))
                .create().show();
    }

    /**
     * Maps a capacity value and an overflow policy to a channel. Bit 2 of flags forces SUSPEND. A
     * value of -2 gives a buffered channel of the default capacity under SUSPEND, otherwise a
     * conflated one of capacity 1 with the policy. -1 accepts only SUSPEND and becomes capacity 1
     * with DROP_OLDEST. Integer.MAX_VALUE always gives an unbounded channel. Any other value
     * gives a channel of that capacity with the policy.
     */
    public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, int flags)
    {
        if ((flags & 2) != 0) {
            onBufferOverflow = BufferOverflow.SUSPEND;
        }

        // The capacity checks run in order -2, -1, 0, Integer.MAX_VALUE, then any other value.
        // Example: createChannel(-2, DROP_OLDEST, 2) has bit 2 set, so the policy becomes SUSPEND,
        // and the result is a buffered channel of the default capacity rather than a capacity-1
        // one.
        if (capacity != -2) {
            if (capacity != -1) {
                if (capacity != 0) {
                    if (capacity != Integer.MAX_VALUE) {
                        return onBufferOverflow == BufferOverflow.SUSPEND ? ChannelKt.Channel(capacity, BufferOverflow.SUSPEND, null) : ChannelKt.Channel(capacity, onBufferOverflow, null);
                    } else {
                        return ChannelKt.Channel(Integer.MAX_VALUE, BufferOverflow.SUSPEND, null);
                    }
                } else if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    return ChannelKt.Channel(0, BufferOverflow.SUSPEND, null);
                } else {
                    return ChannelKt.Channel(1, onBufferOverflow, null);
                }
            } else {
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    return ChannelKt.Channel(1, BufferOverflow.DROP_OLDEST, null);
                } else {
                    ConstantsAndHelpers.throwIllegalArgumentMessage("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
            }
        }

        else {
            return onBufferOverflow == BufferOverflow.SUSPEND ? ChannelKt.Channel(Channel.BUFFERED, BufferOverflow.SUSPEND, null) : ChannelKt.Channel(1, onBufferOverflow, null);
        }
        return null;
    }

    /**
     * Returns true if two possibly-null objects are equal.
     */
    public static boolean objectsEqual(Object a, Object b) {
        // Identity first, then a.equals(b), so two nulls are equal and the left argument's equals
        // decides the rest.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Hour of the day from epoch milliseconds with no time zone applied, so it is the UTC hour,
     * unlike millisToHours, which uses the default zone. Example: -1 ms gives a remainder of -1,
     * shifted to 86,399,999, hour 23. 90,000,000 ms leaves 3,600,000, hour 1.
     */
    public static int hourOfDay(long fromTime) {
        // milliseconds since the start of the day
        int neededTime = (int) (fromTime % 86400000L);

        // Java's % keeps the sign of the dividend, so times before 1970 give a negative remainder
        // that needs one day added to land in 0 to 86,399,999.
        if (neededTime < 0)
            neededTime += 86400000;

        while (neededTime < 0)
            neededTime += 86400000;

        while (neededTime >= 86400000)
            neededTime -= 86400000;

        // hours since the start of the day
        neededTime = (neededTime / 3600000) % 24;

        return neededTime;
    }

    /**
     * Local time of day in hours, 0 to under 24, in the default time zone. Example: 13:30:00
     * gives 13.5.
     */
    public static double millisToHours(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0
                + calendar.get(Calendar.SECOND) / 3600.0 + calendar.get(Calendar.MILLISECOND) / 3600000.0;
    }

    /**
     * The maps library must be initialized before this is called; a null factory makes
     * BitmapDescriptorFactory throw.
     */
    public static BitmapDescriptor createBitmapDescriptor(int resourceId) {
        // The maps library's factory delegate (set by MapsInitializer) carries the resource id.
        return BitmapDescriptorFactory.fromResource(resourceId);
    }

    /**
     * Maps 0, 1 and 2 to the three granularity names. Any other value throws
     * IllegalArgumentException without a message.
     */
    public static String granularityToString(int granularity) {
        if (granularity != 0) {
            if (granularity != 1) {
                if (granularity != 2) {
                    throw new IllegalArgumentException();
                }
                return "GRANULARITY_FINE";
            }
            return "GRANULARITY_COARSE";
        }
        return "GRANULARITY_PERMISSION_LEVEL";
    }

    /**
     * month is zero-based as in Calendar, so 0 is January, and the date is taken in the default
     * time zone. Milliseconds are cleared because Calendar.getInstance starts from the current
     * instant. Out-of-range fields roll over leniently: month 12 becomes January of the next year.
     */
    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Fills a pattern from getDmsPattern or getSignedDmsPattern. D.DDD picks three decimals.
     * Otherwise S picks degrees, minutes and seconds, M picks degrees and minutes, and D alone
     * picks whole degrees. A pattern with none of these gives an empty string. The DMS branches
     * print magnitudes, and the sign appears only where the pattern has a +.
     */
    public static String formatCoordinateValue(double value, String fmt) {
        if (fmt.contains("D.DDD")) {
            if (fmt.contains("+")) {
                // Formatting uses the default locale, so the decimal separator can be a comma,
                // e.g. 12,500 instead of 12.500.
                return fmt.replace("+D.DDD", String.format(Locale.getDefault(), "%+.3f", value));
            }
            return fmt.replace("D.DDD", String.format(Locale.getDefault(), "%.3f", value));
        }
        String result;
        if (fmt.contains("S")) {
            value = DisplayUtils.roundToUnit(value, 2);
            double abs = Math.abs(value);
            int degrees = (int) abs;
            double minutesFull = (abs - degrees) * 60.0;
            int minutes = (int) minutesFull;
            // Seconds are truncated from the fractional minutes, not rounded, matching how minutes
            // are cut from the fractional degrees.
            int seconds = (int) ((minutesFull - minutes) * 60.0);
            // Every letter D in the pattern is replaced, and the minutes and seconds tests look at
            // the original pattern. MM gets a leading zero below 10, so 5 minutes prints as 05,
            // while a single M prints 5.
            String withDegrees = fmt.replace("D", String.valueOf(DisplayUtils.normalizeDegreesInt(degrees)));
            String withMinutes;
            if (minutes < 10) {
                if (fmt.contains("MM")) {
                    withMinutes = withDegrees.replace("MM", "0" + minutes);
                } else {
                    withMinutes = withDegrees.replace("M", String.valueOf(minutes));
                }
            } else if (fmt.contains("MM")) {
                withMinutes = withDegrees.replace("MM", String.valueOf(minutes));
            } else {
                withMinutes = withDegrees.replace("M", String.valueOf(minutes));
            }
            if (seconds < 10) {
                result = fmt.contains("SS") ? withMinutes.replace("SS", "0" + seconds) : withMinutes.replace("S", String.valueOf(seconds));
            } else if (fmt.contains("SS")) {
                result = withMinutes.replace("SS", String.valueOf(seconds));
            } else {
                result = withMinutes.replace("S", String.valueOf(seconds));
            }
        } else if (fmt.contains("M")) {
            value = DisplayUtils.roundToUnit(value, 1);
            double abs = Math.abs(value);
            int degrees = (int) abs;
            int minutes = (int) ((abs - degrees) * 60.0);
            String withDegrees = fmt.replace("D", String.valueOf(DisplayUtils.normalizeDegreesInt(degrees)));
            if (minutes < 10) {
                if (fmt.contains("MM")) {
                    result = withDegrees.replace("MM", "0" + minutes);
                } else {
                    result = withDegrees.replace("M", String.valueOf(minutes));
                }
            } else if (fmt.contains("MM")) {
                result = withDegrees.replace("MM", String.valueOf(minutes));
            } else {
                result = withDegrees.replace("M", String.valueOf(minutes));
            }
        } else if (fmt.contains("D")) {
            // Math.round rounds halves upward, so -12.5 becomes -12 and 12.5 becomes 13, and the
            // result is stored back into value for the sign test below.
            value = Math.round(value);
            result = fmt.replace("D", String.valueOf(DisplayUtils.normalizeDegreesInt((int) Math.abs(value))));
        } else {
            result = "";
        }
        // The sign comes from the value after rounding, so a value that rounds to 0 prints +. For
        // example, -0.2 with a signed whole-degree pattern rounds to 0 and gets +.
        if (fmt.contains("+")) {
            return result.replace("+", (int) Math.signum(value) < 0 ? "-" : "+");
        }
        return result;
    }

    // Solves Kepler's equation by Newton iteration and returns position and velocity in the orbital plane.
    public static OrbitState computeOrbitState(double meanAnomaly, double semiMajorAxis, double eccentricity) throws CalcException {
        // Newton's method on E - e·sin E = M for the eccentric anomaly E. It starts at M when e is
        // below 0.8 and at π otherwise. The velocity scale is the square root of a fixed constant
        // over the semi-major axis. Example: e 0 and M 0 give a residual of 0 on the first pass, E
        // = 0, position (a, 0, 0) and velocity (0, scale, 0).
        double speedFactor = Math.sqrt(0.00029591220828559115 / semiMajorAxis);
        double anomaly = DisplayUtils.wrapRadians(meanAnomaly);
        int iterations = 0;
        double eccentricAnomaly;
        if (eccentricity < 0.8) {
            eccentricAnomaly = anomaly;
        } else {
            eccentricAnomaly = 3.141592653589793;
        }
        double delta;
        do {
            // The residual is measured before the update, so the loop stops once the previous
            // estimate already solved the equation to within about 2.2e-14.
            delta = eccentricAnomaly - Math.sin(eccentricAnomaly) * eccentricity - anomaly;
            eccentricAnomaly -= delta / (1.0 - Math.cos(eccentricAnomaly) * eccentricity);
            // The number of steps is bounded. Instead of returning an unconverged estimate, the
            // method throws CalcException.
            if (++iterations == 15) {
                // At most 14 Newton steps can finish: the counter is checked before the
                // convergence test, so reaching a 15th step throws even if that step's residual is
                // small.
                throw new CalcException("ExceptionConvergence");
            }
        } while (Math.abs(delta) > 2.220446049250313e-14);
        double cos = Math.cos(eccentricAnomaly);
        double sin = Math.sin(eccentricAnomaly);
        // Equals sqrt(1 - e²), the ratio of the ellipse's minor to major axis; for e above 1 the
        // square root is of a negative number and gives NaN.
        double axisRatio = Math.sqrt((eccentricity + 1.0) * (1.0 - eccentricity));
        double denominator = 1.0 - eccentricity * cos;
        OrbitState state = new OrbitState();
        // Position in the orbital plane with the focus at the origin and x toward the nearest
        // point of the orbit: x = a(cos E - e), y = a·sqrt(1 - e²)·sin E, and z is 0.
        state.position = new Vector33((cos - eccentricity) * semiMajorAxis, semiMajorAxis * axisRatio * sin, 0.0);
        state.velocity = new Vector33(-speedFactor * sin / denominator, speedFactor * axisRatio * cos / denominator, 0.0);
        return state;
    }

    /**
     * True only when every bit of flags is set in value: value 6 with flags 2 is true, with flags
     * 3 false. Flags 0 always gives true.
     */
    public static final boolean hasFlags(int value, int flags) {
        return (value & flags) == flags;
    }

    /**
     * Concrete default returning null, so callers must treat null as "no synchronous result";
     * subclasses may override it.
     */
    public ActivityResultContract.SynchronousResult createAdapter(Context context, Object input) {
        return null;
    }

    public abstract InputFilter[] applyFilters(InputFilter[] filters);
    public abstract TransformationMethod wrapTransformation(TransformationMethod method);
    public abstract boolean isSupported();
    public abstract void setExpanded(boolean expanded);
    public abstract void setCompact(boolean compact);
    public abstract Object parseResult(Intent intent, int resultCode);
    public abstract long getElapsedTime();
    public abstract Intent createIntent(Context context, Object input);

    /** Splits a fractional value (hours or degrees) into whole units and minutes, rounded to the minute. */
    public static void toDegreesMinutes(double value, ConversionResult out) {
        // The sign is stored separately, so -0.5 gives sign -1, 0 and 30. Rounding to whole
        // minutes carries into the units: 1.999 gives 119.94, rounded to 120, so 2 and 0 rather
        // than 1 and 60. A tiny negative value such as -0.001 keeps sign -1 with both parts 0.
        out.sign = value < 0 ? -1 : 1;
        long totalMinutes = Math.round(Math.abs(value) * 60.0);
        out.hours = (int) (totalMinutes / 60);
        out.minutes = (int) (totalMinutes % 60);
    }
}
