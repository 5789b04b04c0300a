package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.selverel.android.moon_phase.R;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The observer's place and time zone (read from the settings: "latitude", "longitude", "locat_name",
 * "auto_gmt_diff", "gmt_diff") and the time scales of the calculations: modified Julian dates
 * (MJD = JD - 2400000.5), Julian centuries from J2000 (T = (MJD - 51544.5) / 36525), sidereal
 * time, delta T, and the horizontal coordinates of a place in the sky.
 */
public class AstroUtils {
    /** The observer, degrees (north and east positive), and the place's name. */
    public static double latitude;
    public static double longitude;
    public static String locationName = "";
    /** The same place under the names the screens read. */
    public static double LONGITUDE;
    public static double DEFAULT_LATITUDE;
    public static double observerLatitude;
    public static double observerLongitude;
    public static double locationLatitude;
    public static double locationLongitude;
    /** Place name as put between the two halves of the "no location set" message. */
    public static String separator = "";
    public static String noGeoMessageMiddle = "";
    public static String geoSettingsHint = "";
    /** True: the system time zone; false: the fixed offset timeZoneOffset (hours). */
    public static boolean useSystemTimeZone = true;
    public static double timeZoneOffset;
    /** Obliquity of the ecliptic at J2000, degrees. */
    public static double tilt = 23.4392911;
    public static String timeFormat = "HH:mm";
    public static double defaultMode;

    // ----------------------------------------------------------------------------------------
    // settings

    /** Reads the time zone setting and the observer's place; a missing place gets the default one (saved). */
    public static void loadSettings(Context context, boolean showWarnings) {
        SharedPreferences preferences = DateFormats.getPreferences(context.getApplicationContext());
        useSystemTimeZone = preferences.getBoolean("auto_gmt_diff", true);
        if (!useSystemTimeZone) {
            String value = preferences.getString("gmt_diff", "0");
            try {
                timeZoneOffset = Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                timeZoneOffset = getSystemTimeZoneOffset();
                preferences.edit().putString("gmt_diff", Double.toString(timeZoneOffset)).apply();
                if (showWarnings) {
                    DialogUtils.showMessage(context, context.getString(R.string.warning),
                            context.getString(R.string.msg_invalid_tm1) + timeZoneOffset(System.currentTimeMillis())
                                    + context.getString(R.string.msg_invalid_tm2));
                }
            }
        }
        if (!readLocation(preferences)) {
            setLocation(Double.parseDouble(context.getString(R.string.defLat)),
                    Double.parseDouble(context.getString(R.string.defLon)), context.getString(R.string.defCity));
            preferences.edit().putString("latitude", Double.toString(latitude))
                    .putString("longitude", Double.toString(longitude))
                    .putString("locat_name", locationName).apply();
            if (showWarnings) {
                DialogUtils.showMessage(context, context.getString(R.string.warning),
                        context.getString(R.string.msg_no_geo_set) + locationName + context.getString(R.string.msg_no_geo_set_end));
            }
        }
    }

    /** The stored place, when both coordinates are there and in range. */
    private static boolean readLocation(SharedPreferences preferences) {
        String latitudeText = preferences.getString("latitude", "");
        String longitudeText = preferences.getString("longitude", "");
        if (latitudeText == null || longitudeText == null || latitudeText.isEmpty() || longitudeText.isEmpty()) {
            return false;
        }
        try {
            double lat = Double.parseDouble(latitudeText.trim());
            double lon = Double.parseDouble(longitudeText.trim());
            if (Math.abs(lat) > 90.0 || Math.abs(lon) > 180.0) {
                return false;
            }
            setLocation(lat, lon, preferences.getString("locat_name", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void setLocation(double lat, double lon, String name) {
        latitude = DEFAULT_LATITUDE = observerLatitude = locationLatitude = lat;
        longitude = LONGITUDE = observerLongitude = locationLongitude = lon;
        locationName = separator = noGeoMessageMiddle = geoSettingsHint = name == null ? "" : name;
        // MoonTimeUtil holds the same place for the screens that read it there.
        MoonTimeUtil.latitude = lat;
        MoonTimeUtil.longitude = lon;
        MoonTimeUtil.locationName = locationName;
    }

    // The screens load the settings under these names on creation and on return (showWarnings).
    public static void loadLocation(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void initLocation(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void init(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void configure(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void refresh(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void refreshSettings(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void refreshGeoData(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void applyLanguage(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void applyLocale(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void updateLocale(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void applySettings(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void applyScreenSettings(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void applyStoredLocation(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void updateLocation(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void prepareActivity(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void setupActivity(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void keepScreenOn(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void setInForeground(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }
    public static void setLightStatusBar(Context context, boolean showWarnings) { loadSettings(context, showWarnings); }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newer of the last GPS and network fixes the granted permissions allow, or null. */
    private static Location lastKnownLocation(Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not allowed or not present
            }
        }
        return best;
    }

    /**
     * Automatic location: asks for the location permission when it is missing; otherwise stores
     * the device's last fix (a fix has no place name) and reloads the settings, then runs
     * onSuccess, or onFailure when there is no fix.
     */
    public static void requestLocationUpdate(Activity activity, Runnable onSuccess, Runnable onFailure) {
        if (!hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            loadSettings(activity, false);
            return;
        }
        Location location = lastKnownLocation(activity);
        if (location == null) {
            loadSettings(activity, false);
            if (onFailure != null) {
                onFailure.run();
            }
            return;
        }
        DateFormats.getPreferences(activity.getApplicationContext()).edit()
                .putString("latitude", Double.toString(location.getLatitude()))
                .putString("longitude", Double.toString(location.getLongitude()))
                .putString("locat_name", "").apply();
        loadSettings(activity, true);
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    public static void requestLocation(Activity activity, Runnable onSuccess) { requestLocationUpdate(activity, onSuccess, null); }
    public static void checkLocationPermission(Activity activity, Runnable onSuccess) { requestLocationUpdate(activity, onSuccess, null); }
    public static void applyLocaleDefault(Activity activity, Runnable onSuccess) { requestLocationUpdate(activity, onSuccess, null); }
    public static void requestPermission(Activity activity, Runnable onSuccess, Runnable onFailure) { requestLocationUpdate(activity, onSuccess, onFailure); }
    public static void startLocationUpdate(Activity activity, Runnable onSuccess, Runnable onFailure) { requestLocationUpdate(activity, onSuccess, onFailure); }
    public static void requestGeoLocation(Activity activity, Runnable onSuccess, Runnable onFailure) { requestLocationUpdate(activity, onSuccess, onFailure); }
    public static void updateGeoData(Activity activity, Runnable onSuccess) { requestLocationUpdate(activity, onSuccess, null); }

    /** Latitude in degrees as text, e.g. 51°28'N. */
    public static String formatLatitude(Context context, double degrees) {
        return formatCoordinate(degrees, degrees >= 0 ? "N" : "S");
    }

    /** Longitude in degrees as text, e.g. 0°00'W. */
    public static String formatLongitude(Context context, double degrees) {
        return formatCoordinate(degrees, degrees >= 0 ? "E" : "W");
    }

    private static String formatCoordinate(double degrees, String hemisphere) {
        long minutes = Math.round(Math.abs(degrees) * 60.0);
        return String.format(Locale.US, "%d\u00b0%02d'%s", minutes / 60, minutes % 60, hemisphere);
    }

    /** The place's name, or its coordinates when it has none. */
    public static String getLocationName(Context context) {
        if (locationName != null && !locationName.isEmpty()) {
            return locationName;
        }
        return formatLatitude(context, latitude) + " " + formatLongitude(context, longitude);
    }

    // ----------------------------------------------------------------------------------------
    // time zone

    /** Offset of the system zone from UT now, hours (daylight saving included). */
    public static double getSystemTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3.6E06;
    }

    public static double systemGmtOffset() {
        return getSystemTimeZoneOffset();
    }

    /** Offset of local time from UT at the instant millis, hours: the system zone's or the fixed setting. */
    public static double timeZoneOffset(long millis) {
        return useSystemTimeZone ? TimeZone.getDefault().getOffset(millis) / 3.6E06 : timeZoneOffset;
    }

    public static double localOffset(long millis) { return timeZoneOffset(millis); }
    public static double getTimeZoneOffset(long millis) { return timeZoneOffset(millis); }
    public static double getUtcOffsetHours(long millis) { return timeZoneOffset(millis); }
    public static double utcOffsetHours(long millis) { return timeZoneOffset(millis); }

    // ----------------------------------------------------------------------------------------
    // calendar dates and modified Julian dates

    /**
     * Modified Julian date of a calendar date and time (month 1..12), Julian calendar up to
     * 1582-10-04 and Gregorian from then (Meeus, chapter 7).
     */
    public static double toMjd(int year, int month, int day, int hour, int minute, int second) {
        int y = year;
        int m = month;
        if (m <= 2) {
            y--;
            m += 12;
        }
        int b;
        if (year * 10000L + month * 100L + day <= 15821004L) {
            b = -2 + (y + 4716) / 4 - 1179;
        } else {
            b = Math.floorDiv(y, 400) - Math.floorDiv(y, 100) + Math.floorDiv(y, 4);
        }
        double mjd = 365.0 * y - 679004.0 + b + Math.floor(30.6001 * (m + 1)) + day;
        return mjd + (hour + minute / 60.0 + second / 3600.0) / 24.0;
    }

    public static double mjdFromDateTime(int year, int month, int day, int hour, int minute, int second) { return toMjd(year, month, day, hour, minute, second); }
    public static double julianDay(int year, int month, int day, int hour, int minute, int second) { return toMjd(year, month, day, hour, minute, second); }
    public static double julianDayTime(int year, int month, int day, int hour, int minute, int second) { return toMjd(year, month, day, hour, minute, second); }
    public static double julianDateTime(int year, int month, int day, int hour, int minute, int second) { return toMjd(year, month, day, hour, minute, second); }
    public static double modifiedJulianDate(int year, int month, int day, int hour, int minute, int second) { return toMjd(year, month, day, hour, minute, second); }

    /** MJD of 0h of a calendar date (month 1..12). */
    public static double dateToMjd(int year, int month, int day) {
        return toMjd(year, month, day, 0, 0, 0);
    }

    public static double julianDay(int year, int month, int day) { return dateToMjd(year, month, day); }
    public static double mjdFromDate(int year, int month, int day) { return dateToMjd(year, month, day); }
    public static double dateNumber(int year, int month, int day) { return dateToMjd(year, month, day); }
    /** The MJD of 0h of a date is a whole number: this gives it as an int. */
    public static int dayNumber(int year, int month, int day) { return (int) Math.round(dateToMjd(year, month, day)); }
    public static double dateOffset(int year, int month, int day) { return dateToMjd(year, month, day); }
    public static double toJulianDay(int year, int month, int day) { return dateToMjd(year, month, day); }

    /** MJD (UT) of a local date-time: its MJD less the zone offset of that moment. */
    public static double toJulianDay(LocalDateTime time) {
        return toMjd(time.year, time.month + 1, time.day, time.hour, time.minute, time.second)
                - timeZoneOffset(time.toMillis()) / 24.0;
    }

    /** Julian centuries (dynamical time) of a local date-time. */
    public static double julianCenturies(LocalDateTime time) {
        return toCenturies(addDeltaT(toJulianDay(time)));
    }

    /** The calendar date and UT time of an MJD (month 1..12). */
    public static DateParts toDate(double mjd) {
        DateParts parts = new DateParts();
        long millis = Math.round((mjd - 40587.0) * 86400000.0);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        parts.year = calendar.get(Calendar.YEAR);
        parts.month = calendar.get(Calendar.MONTH) + 1;
        parts.day = calendar.get(Calendar.DAY_OF_MONTH);
        parts.hour = calendar.get(Calendar.HOUR_OF_DAY);
        parts.minute = calendar.get(Calendar.MINUTE);
        parts.second = calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000.0;
        return parts;
    }

    public static DateParts fromJulianDay(double mjd) { return toDate(mjd); }
    public static DateParts julianDayToDate(double mjd) { return toDate(mjd); }
    public static DateParts toDateInfo(double mjd) { return toDate(mjd); }

    /** The local date-time of a moment given in Julian centuries (dynamical time). */
    public static LocalDateTime toLocalDateTime(Double centuries) {
        double mjd = toUniversalTime(centuriesToMjd(centuries));
        LocalDateTime time = new LocalDateTime();
        time.setMillis(Math.round((mjd - 40587.0) * 86400000.0));
        return time;
    }

    /** MJD to Julian centuries from J2000 and back. */
    public static double toCenturies(double mjd) {
        return (mjd - 51544.5) / 36525.0;
    }

    public static double centuriesToMjd(double centuries) {
        return centuries * 36525.0 + 51544.5;
    }

    /** A span in hours as Julian centuries, and the other span conversions. */
    public static double hoursToCenturies(double hours) {
        return hours / 876600.0;
    }

    public static double hoursToDays(double hours) {
        return hours / 24.0;
    }

    public static double hoursToDays(int hours) {
        return hours / 24.0;
    }

    public static double daysToHours(double days) {
        return days * 24.0;
    }

    /** A span in days as Julian centuries. */
    public static double days(double days) {
        return days / 36525.0;
    }

    public static double searchStep(double days) {
        return days(days);
    }

    /** A span in hours as Julian centuries. */
    public static double toTimeUnits(double hours) {
        return hoursToCenturies(hours);
    }

    /** A span in days as hours. */
    public static double toHours(double days) {
        return days * 24.0;
    }

    // ----------------------------------------------------------------------------------------
    // delta T

    /**
     * Delta T = TT - UT in seconds at an MJD, the polynomials of Espenak and Meeus (NASA,
     * 2006) from -500 to 2150, Morrison and Stephenson's parabola outside.
     */
    public static double deltaTSeconds(double mjd) {
        double y = 2000.0 + (mjd - 51544.5) / 365.2425;
        double u;
        if (y < -500 || y >= 2150) {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u;
        }
        if (y < 500) {
            u = y / 100;
            return 10583.6 - 1014.41 * u + 33.78311 * u * u - 5.952053 * u * u * u - 0.1798452 * Math.pow(u, 4)
                    + 0.022174192 * Math.pow(u, 5) + 0.0090316521 * Math.pow(u, 6);
        }
        if (y < 1600) {
            u = (y - 1000) / 100;
            return 1574.2 - 556.01 * u + 71.23472 * u * u + 0.319781 * u * u * u - 0.8503463 * Math.pow(u, 4)
                    - 0.005050998 * Math.pow(u, 5) + 0.0083572073 * Math.pow(u, 6);
        }
        if (y < 1700) {
            double t = y - 1600;
            return 120 - 0.9808 * t - 0.01532 * t * t + t * t * t / 7129;
        }
        if (y < 1800) {
            double t = y - 1700;
            return 8.83 + 0.1603 * t - 0.0059285 * t * t + 0.00013336 * t * t * t - Math.pow(t, 4) / 1174000;
        }
        if (y < 1860) {
            double t = y - 1800;
            return 13.72 - 0.332447 * t + 0.0068612 * t * t + 0.0041116 * t * t * t - 0.00037436 * Math.pow(t, 4)
                    + 0.0000121272 * Math.pow(t, 5) - 0.0000001699 * Math.pow(t, 6) + 0.000000000875 * Math.pow(t, 7);
        }
        if (y < 1900) {
            double t = y - 1860;
            return 7.62 + 0.5737 * t - 0.251754 * t * t + 0.01680668 * t * t * t - 0.0004473624 * Math.pow(t, 4)
                    + Math.pow(t, 5) / 233174;
        }
        if (y < 1920) {
            double t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * Math.pow(t, 4);
        }
        if (y < 1941) {
            double t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        }
        if (y < 1961) {
            double t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        }
        if (y < 1986) {
            double t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        }
        if (y < 2005) {
            double t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * Math.pow(t, 4)
                    + 0.00002373599 * Math.pow(t, 5);
        }
        if (y < 2050) {
            double t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        u = (y - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }

    /** UT (MJD) to dynamical time (MJD). */
    public static double addDeltaT(double mjd) {
        return mjd + deltaTSeconds(mjd) / 86400.0;
    }

    public static double toDynamicalTime(double mjd) { return addDeltaT(mjd); }

    /** Dynamical time (MJD) to UT (MJD). */
    public static double toUniversalTime(double mjd) {
        return mjd - deltaTSeconds(mjd) / 86400.0;
    }

    public static double correctJulianDay(double mjd) { return toUniversalTime(mjd); }

    // ----------------------------------------------------------------------------------------
    // sidereal time and the horizon

    /** Greenwich mean sidereal time in radians at an MJD (UT), IAU 1982. */
    public static double greenwichSiderealTime(double mjd) {
        double mjd0 = Math.floor(mjd);
        double ut = (mjd - mjd0) * 86400.0;
        double t0 = (mjd0 - 51544.5) / 36525.0;
        double t = (mjd - 51544.5) / 36525.0;
        double seconds = 24110.54841 + 8640184.812866 * t0 + 1.0027379093 * ut + (0.093104 - 6.2e-6 * t) * t * t;
        return 2.0 * Math.PI / 86400.0 * (((seconds % 86400.0) + 86400.0) % 86400.0);
    }

    /** The same in degrees [0, 360). */
    public static double siderealTime(Double mjd) {
        return Math.toDegrees(greenwichSiderealTime(mjd));
    }

    /** Local hour angle in radians of right ascension ra for east longitude lon (radians) at an MJD (UT). */
    public static double hourAngle(double longitude, double mjd, double rightAscension) {
        return greenwichSiderealTime(mjd) + longitude - rightAscension;
    }

    public static double localHourAngle(double longitude, double mjd, double rightAscension) {
        return hourAngle(longitude, mjd, rightAscension);
    }

    /** Altitude (radians) of a body at hour angle h and declination dec seen from latitude lat. */
    public static double altitude(double hourAngle, double latitude, double declination) {
        return Math.asin(Math.sin(latitude) * Math.sin(declination)
                + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle));
    }

    public static double toHorizontal(double hourAngle, double latitude, double declination) {
        return altitude(hourAngle, latitude, declination);
    }

    /** Parallactic angle (radians) at hour angle h, latitude lat and declination dec (Meeus 14.1). */
    public static double parallacticAngle(double hourAngle, double latitude, double declination) {
        return Math.atan2(Math.sin(hourAngle),
                Math.tan(latitude) * Math.cos(declination) - Math.sin(declination) * Math.cos(hourAngle));
    }

    /** An angle in radians reduced to [0, 2pi). */
    public static double normalizeAngle(double radians) {
        double r = radians % (2.0 * Math.PI);
        return r < 0.0 ? r + 2.0 * Math.PI : r;
    }

    /** An angle in degrees reduced to [0, 360). */
    public static double normalizeDegrees(double degrees) {
        double d = degrees % 360.0;
        return d < 0.0 ? d + 360.0 : d;
    }

    public static double normalize(double degrees) {
        return normalizeDegrees(degrees);
    }

    // ----------------------------------------------------------------------------------------
    // local times and the texts of the place and zone

    /** Offset of local time from UT (hours) at the UT date-time of parts (month 1..12). */
    public static double zoneOffsetHours(DateParts parts) {
        return timeZoneOffset(parts.toMillis());
    }

    /** Writes the calendar date and time of an MJD into parts (month 1..12). */
    public static void toCalendarDate(double mjd, DateParts parts) {
        DateParts date = toDate(mjd);
        parts.year = date.year;
        parts.month = date.month;
        parts.day = date.day;
        parts.hour = date.hour;
        parts.minute = date.minute;
        parts.second = date.second;
    }

    /** The local date and time (month 1..12) of a moment in Julian centuries of dynamical time. */
    public static DateParts dateFromCenturies(double centuries) {
        double mjd = toUniversalTime(centuriesToMjd(centuries));
        long millis = Math.round((mjd - 40587.0) * 86400000.0);
        return toDate(mjd + timeZoneOffset(millis) / 24.0);
    }

    /** The local time of day in hours (0..24) of a moment in Julian centuries of dynamical time. */
    public static double toLocalHours(double centuries) {
        DateParts parts = dateFromCenturies(centuries);
        return parts.hour + parts.minute / 60.0 + parts.second / 3600.0;
    }

    /** An MJD of UT as Julian centuries of dynamical time (delta T added). */
    public static double toJulianDate(double mjd) {
        return toCenturies(addDeltaT(mjd));
    }

    public static double adjustJd(double mjd) {
        return toJulianDate(mjd);
    }

    /** Julian centuries (dynamical time) of a local date-time. */
    public static double toCenturies(LocalDateTime time) {
        return julianCenturies(time);
    }

    /** MJD of a local calendar date and time (month 1..12), before the zone offset is taken off. */
    public static double getZoneOffset(int year, int month, int day, int hour, int minute, int second) {
        return toMjd(year, month, day, hour, minute, second);
    }

    /** Hours of the day as h:mm with the am/pm suffix, e.g. 13.5 gives "1:30pm" or "13:30". */
    public static String formatHourMinuteAmPm(double hours, boolean use24h) {
        return DisplayUtils.formatHourMinuteAmPm(hours, use24h);
    }

    /** The place (name, latitude, longitude) and the zone offset, e.g. "Paris  48°51'N  /  2°21'E, UTC+01:00". */
    public static String formatGeoInfo(Context context, double zoneOffsetHours) {
        String name = locationName != null && !locationName.isEmpty() ? locationName : context.getString(R.string.location);
        String offset = DisplayUtils.formatHoursMinutes(context, zoneOffsetHours, false, true);
        return name + "  " + formatLatitude(context, latitude) + "  /  " + formatLongitude(context, longitude) + ", "
                + context.getString(R.string.time_zone_offset3) + MoonUtils.withSign(zoneOffsetHours, offset);
    }

    public static String formatDate(Context context, double zoneOffsetHours) {
        return formatGeoInfo(context, zoneOffsetHours);
    }

    public static String getLocationName(Context context, double zoneOffsetHours) {
        return formatGeoInfo(context, zoneOffsetHours);
    }
}
