/*
 * Converts between time in Julian centuries from J2000 (modified Julian date 51544.5), modified
 * Julian dates, calendar parts and epoch milliseconds, and formats the results as local date and
 * time text. Local time is UT plus an offset in hours. The offset comes from the default TimeZone
 * at each instant when autoGmtDiff is set, and from the fixed gmtDiff otherwise. The observer's
 * latitude, longitude and place name live in shared companion fields, so loadSettings must run
 * before conversions and text reflect saved preferences. Those fields are filled from
 * SharedPreferences, from the device's last known location or from the fused location provider,
 * and are written back through saveLocation. Alongside sit astronomical helpers (sidereal time,
 * hour angle, azimuth, obliquity, nutation, a Brent minimizer over MoonCalculator) and small
 * WorkManager, coroutine, EdgeEffect and array helpers.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.system.Os
import android.widget.EdgeEffect
import androidx.core.app.ActivityCompat as PermissionCompat
import androidx.core.widget.EdgeEffectCompat as EdgeEffectApi31
import androidx.core.widget.EdgeEffectCompat as EdgeEffectLegacy
import androidx.work.BackoffPolicy as WorkBackoffPolicy
import androidx.work.Constraints.ContentUriTrigger as UriTrigger
import androidx.work.NetworkType as WorkNetworkType
import androidx.work.OutOfQuotaPolicy as WorkOutOfQuotaPolicy
import androidx.work.WorkInfo.State as WorkState
import androidx.work.impl.Scheduler as WorkScheduler
import androidx.work.impl.WorkManagerImpl as WorkManagerImplData
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.selverel.android.moon_phase.R
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.FunctionBase
import kotlinx.coroutines.CompletableJob as StandaloneJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.Job as JobHandle
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Every member in this class sits in the companion object; an instance only carries the type value
 * passed to its constructor.
 */
class MoonTimeUtil(@JvmField val type: Int) {

    /**
     * These fields are process-wide mutable state shared by every caller; loadSettings,
     * loadLocation and storeLocation write them, and the offset and formatting methods read them.
     */
    companion object {
        /**
         * Observer latitude in degrees, north positive as in android.location.Location;
         * loadLocation only accepts values whose rounded-up magnitude is at most 90.
         */
        @JvmField
        var latitude = 0.0

        /**
         * Observer longitude in degrees, east positive as in Location; loadLocation accepts
         * rounded-up magnitudes up to 180.
         */
        @JvmField
        var longitude = 0.0

        /**
         * An empty name makes locationText fall back to the generic location label; storeLocation
         * clears it whenever a device fix is stored.
         */
        @JvmField
        var locationName = ""

        /** Manually configured offset from GMT in hours. */
        @JvmField
        var gmtDiff = 0.0

        /**
         * True means each offset is looked up in the default TimeZone for the instant in question,
         * so daylight saving follows the date; false means the fixed gmtDiff is used for every
         * date.
         */
        @JvmField
        var autoGmtDiff = false

        @JvmField
        val EMPTY_INTS = IntArray(0)

        @JvmField
        val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

        /**
         * Formats a time in Julian centuries as local day, month, two-digit year and time with
         * seconds; the 24-hour setting picks the pattern, and the AM/PM suffix is chosen from the
         * local hour.
         */
        @JvmStatic
        fun formatDateTimeWithYear(centuries: Double): String {
            val parts = toLocalDateParts(centuries)
            val builder = StringBuilder().append(
                parts.format(if (AppUtils.shouldUse24HourFormat()) "d MMM yy  HH:mm:ss" else "d MMM yy  h:mm:ss")
            )
            val is24Hour = AppUtils.shouldUse24HourFormat()
            return builder.append(DisplayUtils.amPmSuffix(parts.hour, is24Hour)).toString()
        }

        @JvmStatic
        fun formatDate(centuries: Double, pattern: String, withAmPm: Boolean): String {
            val parts = toLocalDateParts(centuries)
            if (withAmPm) {
                val text = parts.format(pattern)
                val is24Hour = AppUtils.shouldUse24HourFormat()
                return text + DisplayUtils.amPmSuffix(parts.hour, is24Hour)
            }
            return parts.format(pattern)
        }

        @JvmStatic
        fun locationWithOffsetText(context: Context, millis: Long): String {
            // The offset is taken at the given instant, so in automatic mode it already includes
            // daylight saving for that moment.
            val offsetText = AngleUtils.formatOffset(context, gmtOffsetHours(millis), false, true)
            val signedText = MoonUtils.withSign(gmtOffsetHours(millis), offsetText)
            return locationText(context) + ", " + context.getString(R.string.time_zone_offset3) + signedText
        }

        @JvmStatic
        fun locationText(context: Context): String {
            val label = context.getString(R.string.location)
            // Shows the stored place name, or the generic label when the name is empty, then
            // latitude and longitude separated by a slash.
            return (if (!locationName.isEmpty()) locationName else label) + "  " + formatLatitude(context, latitude) +
                "  /  " + formatLongitude(context, longitude)
        }

        @JvmStatic
        fun getDstShiftHours(millis: Long, otherMillis: Long): Int {
            // Each zone offset is truncated to whole hours by integer division before subtracting;
            // e.g. offsets of 3,600,000 ms at millis and 7,200,000 ms at otherMillis give 2 - 1 =
            // 1. With a manual offset there is no shift, so 0 is returned.
            if (autoGmtDiff) {
                return TimeZone.getDefault().getOffset(otherMillis) / 3600000 - TimeZone.getDefault().getOffset(millis) / 3600000
            }
            return 0
        }

        @JvmStatic
        fun getEdgeEffectDistance(effect: EdgeEffect): Float {
            // EdgeEffect distance exists only from API 31; older platforms report 0, which callers
            // read as no stretch.
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectApi31.getDistance(effect)
            }
            return 0.0F
        }

        /** Greenwich mean sidereal time in radians for a modified Julian date. */
        @JvmStatic
        fun greenwichSiderealTime(mjd: Double): Double {
            // Splits the date into its 0h UT day (floor) and the fraction of the day, so the
            // fraction can be scaled by the sidereal-to-solar rate 1.0027379093.
            val floor = Math.floor(mjd)
            val t = (mjd - 51544.5) / 36525.0
            // Sidereal time is built in seconds, wrapped with Kotlin's mod into 0..86400
            // (non-negative for a positive divisor), then multiplied by 2*pi/86400 to give radians
            // in 0..2*pi.
            return (
                (0.093104 - 6.2e-06 * t) * t * t + ((mjd - floor) * 86400.0 * 1.0027379093
                    + ((floor - 51544.5) / 36525.0 * 8.640184812866E06 + 24110.54841))).mod(86400.0
            ) * 7.27220521664304e-05
        }

        /** Returns the newer of the last known GPS and network locations the granted permissions allow. */
        @JvmStatic
        fun getLastKnownLocation(activity: Activity): Location? {
            // "location" is the system location service name.
            val manager = activity.getSystemService("location") as LocationManager
            var gpsLocation: Location? = null
            var networkLocation: Location? = null
            // 0 is PERMISSION_GRANTED. The fine permission allows both the GPS and network
            // providers; with only the coarse permission just the network provider is read.
            // Provider errors leave that location null.
            if (PermissionCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                try {
                    gpsLocation = manager.getLastKnownLocation("gps")
                } catch (e: Exception) {
                    // provider unavailable
                }
                try {
                    networkLocation = manager.getLastKnownLocation("network")
                } catch (e: Exception) {
                    // provider unavailable
                }
            } else if (PermissionCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                try {
                    networkLocation = manager.getLastKnownLocation("network")
                } catch (e: Exception) {
                    // provider unavailable
                }
            }
            // With both fixes, the one with the later time wins; equal times return the network
            // fix.
            if (gpsLocation != null && networkLocation != null) {
                if (gpsLocation.time > networkLocation.time) {
                    return gpsLocation
                }
                return networkLocation
            }
            // With at most one fix, whichever exists is returned, or null when neither provider
            // had one.
            if (networkLocation == null) {
                return gpsLocation
            }
            return networkLocation
        }

        @JvmStatic
        fun formatLatitude(context: Context, value: Double): String {
            // coordFormat 0 selects degrees with minutes, any other value decimal degrees; the
            // third argument is true here and false in formatLongitude.
            if (AppUtils.coordFormat == 0) {
                return AppUtils.formatCoordinate(context, "D\u00b0MM'", value, true, false)
            }
            return AppUtils.formatCoordinate(context, "D.DDD\u00b0", value, true, false)
        }

        @JvmStatic
        fun formatLongitude(context: Context, value: Double): String {
            if (AppUtils.coordFormat == 0) {
                return AppUtils.formatCoordinate(context, "D\u00b0MM'", value, false, false)
            }
            return AppUtils.formatCoordinate(context, "D.DDD\u00b0", value, false, false)
        }

        @JvmStatic
        fun modifiedJulianDate(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double): Double {
            var y = year
            var m = month
            // January and February count as months 13 and 14 of the previous year, so a leap day
            // falls at the end of the counted year.
            if (m <= 2) {
                m += 12
                y--
            }
            val yearValue = y.toLong()
            val dayValue = day.toLong()
            val leapDays: Int
            // Julian calendar up to 4 October 1582, Gregorian afterwards
            if (m * 100L + 10000L * yearValue + dayValue <= 15821004L) {
                // Julian calendar: every fourth year is a leap year. The offsets 4716 and 1181
                // keep both branches on the same day count; yearValue was taken before this
                // change, so the 365-day term is unaffected.
                y += 4716
                leapDays = y / 4 - 1181
            } else {
                // Gregorian rule: century years drop their leap day unless divisible by 400, e.g.
                // 1999 gives 4 - 19 = -15.
                val centuryCorrection = y / 400 - y / 100
                leapDays = y / 4 + centuryCorrection
            }
            // ((m + 1) * 30.6001) truncated counts the days before month m in a year that starts
            // in March.
            val days = yearValue * 365L - 679004L + leapDays + ((m + 1.0) * 30.6001).toInt() + dayValue
            // Hours, minutes and seconds become a fraction of a day, e.g. 18:00:00 adds 0.75.
            return days + (hour + minute / 60.0 + second / 3600.0) / 24.0
        }

        /** Like [modifiedJulianDate], but months from -11 to 24 roll over into the neighbouring years. */
        @JvmStatic
        fun normalizedModifiedJulianDate(year: Int, month: Int, day: Int): Double {
            // Months 1 to 12 pass straight through; 13 to 24 become months of the next year, e.g.
            // (2023, 14, 5) is 5 February 2024; 0 to -11 become months of the previous year, e.g.
            // month 0 is December.
            if (month > 0 && month <= 12) {
                return modifiedJulianDate(year, month, day, 0, 0, 0.0)
            }
            if (month >= 13 && month <= 24) {
                return modifiedJulianDate(year + 1, month - 12, day, 0, 0, 0.0)
            }
            if (month <= 0 && month >= -11) {
                return modifiedJulianDate(year - 1, month + 12, day, 0, 0, 0.0)
            }
            // Months outside -11..24 are passed to modifiedJulianDate unchanged.
            return modifiedJulianDate(year, month, day, 0, 0, 0.0)
        }

        @JvmStatic
        fun computeNutation(centuries: Double): Nutation {
            // Each linear argument, with its rate per Julian century, is turned into an angle by
            // AngleUtil2.scaledFraction with scale 2*pi.
            val sunArgument = 99.997306 * centuries + 0.993133
            val sunAnomaly = AngleUtil2.scaledFraction(sunArgument, sunArgument, 6.283185307179586)
            val elongationArgument = 1236.853087 * centuries + 0.827362
            val elongation = AngleUtil2.scaledFraction(elongationArgument, elongationArgument, 6.283185307179586)
            val latitudeArgument = 0.259089 + 1342.227826 * centuries
            val moonLatitudeArgument = AngleUtil2.scaledFraction(latitudeArgument, latitudeArgument, 6.283185307179586)
            val nodeArgument = 0.347346 - 5.372447 * centuries
            val node = AngleUtil2.scaledFraction(nodeArgument, nodeArgument, 6.283185307179586)
            // Largest periodic term, in arc seconds, driven by the node angle.
            val nodeTerm = Math.sin(node) * -17.2
            val firstAngle = (moonLatitudeArgument - elongation + node) * 2.0
            // The running sum is carried through MathUtils.subtractScaledSin and addSine with
            // coefficients 1.319, 0.227 and 0.206 and angles built from the arguments above.
            val firstSum = MathUtils.subtractScaledSin(firstAngle, 1.319, nodeTerm)
            val secondAngle = (moonLatitudeArgument + node) * 2.0
            val secondSum = MathUtils.subtractScaledSin(secondAngle, 0.227, firstSum)
            val thirdAngle = node * 2.0
            val thirdSum = MathUtils.addSine(thirdAngle, 0.206, secondSum)
            // arc seconds to radians
            val nutationInLongitude = (Math.sin(sunAnomaly) * 0.143 + thirdSum) / 206264.80624709636
            Math.cos(node)
            Math.cos(firstAngle)
            Math.cos(secondAngle)
            Math.cos(thirdAngle)
            // Only the longitude of the returned Nutation is set here; its other fields keep their
            // defaults.
            val result = Nutation()
            result.longitude = nutationInLongitude
            return result
        }

        @JvmStatic
        fun azimuthDegrees(hourAngle: Double, declination: Double, observerLatitude: Double): Double {
            val sinHourAngle = Math.sin(hourAngle)
            val tanDeclination = Math.tan(declination)
            val term = Math.cos(observerLatitude) * tanDeclination
            return Math.atan2(sinHourAngle, Math.cos(hourAngle) * Math.sin(observerLatitude) - term) * 57.29577951308232
        }

        @JvmStatic
        fun currentOffsetHours(): Double {
            // Offset of the default zone at the current instant, divided by 3,600,000 ms per hour;
            // e.g. 19,800,000 ms gives 5.5.
            val instance = Calendar.getInstance()
            return instance.timeZone.getOffset(instance.time.time) / 3.6E06
        }

        @JvmStatic
        fun hourAngle(observerLongitude: Double, mjd: Double, rightAscension: Double): Double {
            return greenwichSiderealTime(mjd) + observerLongitude - rightAscension
        }

        /** The same as hourAngle: siderealTime is the moment (MJD, UT) the sidereal time is taken from. */
        @JvmStatic
        fun computeLocalAngle(observerLongitude: Double, siderealTime: Double, rightAscension: Double): Double {
            return hourAngle(observerLongitude, siderealTime, rightAscension)
        }

        @JvmStatic
        fun hasLocationPermission(context: Context): Boolean {
            return PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 ||
                PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
        }

        @JvmStatic
        fun toBackoffPolicy(value: Int): WorkBackoffPolicy? {
            return when (value) {
                0 -> WorkBackoffPolicy.EXPONENTIAL
                1 -> WorkBackoffPolicy.LINEAR
                else -> {
                    throw IllegalArgumentException(MathUtils.format(value, "Could not convert ", " to BackoffPolicy"))
                    null
                }
            }
        }

        @JvmStatic
        fun toNetworkType(value: Int): WorkNetworkType? {
            return when (value) {
                0 -> WorkNetworkType.NOT_REQUIRED
                1 -> WorkNetworkType.CONNECTED
                2 -> WorkNetworkType.UNMETERED
                3 -> WorkNetworkType.NOT_ROAMING
                4 -> WorkNetworkType.METERED
                else -> {
                    if (Build.VERSION.SDK_INT >= 30 && value == 5) {
                        WorkNetworkType.TEMPORARILY_UNMETERED
                    } else {
                        throw IllegalArgumentException(MathUtils.format(value, "Could not convert ", " to NetworkType"))
                        null
                    }
                }
            }
        }

        @JvmStatic
        fun toOutOfQuotaPolicy(value: Int): WorkOutOfQuotaPolicy? {
            return when (value) {
                0 -> WorkOutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
                1 -> WorkOutOfQuotaPolicy.DROP_WORK_REQUEST
                else -> {
                    throw IllegalArgumentException(MathUtils.format(value, "Could not convert ", " to OutOfQuotaPolicy"))
                    null
                }
            }
        }

        @JvmStatic
        fun toWorkState(value: Int): WorkState? {
            return when (value) {
                0 -> WorkState.ENQUEUED
                1 -> WorkState.RUNNING
                2 -> WorkState.SUCCEEDED
                3 -> WorkState.FAILED
                4 -> WorkState.BLOCKED
                5 -> WorkState.CANCELLED
                else -> {
                    throw IllegalArgumentException(MathUtils.format(value, "Could not convert ", " to State"))
                    null
                }
            }
        }

        @JvmStatic
        fun isFunctionOfArity(arity: Int, obj: Any?): Boolean {
            return obj is Function<*> && (
                when (obj) {
                    is FunctionBase<*> -> obj.arity
                    is Function0<*> -> 0
                    is Function1<*, *> -> 1
                    is Function2<*, *, *> -> 2
                    is Function3<*, *, *, *> -> 3
                    is Function4<*, *, *, *, *> -> 4
                    is Function5<*, *, *, *, *, *> -> 5
                    is Function6<*, *, *, *, *, *, *> -> 6
                    else -> -1
                }
                ) == arity
        }

        @JvmStatic
        fun newJob(): StandaloneJob {
            return Job(null)
        }

        @JvmStatic
        fun sphericalToCartesian(radius: Float, elevation: Float, rotation: Float, out: FloatArray) {
            val rotationValue = rotation.toDouble()
            val cosRotation = Math.cos(rotationValue)
            val elevationValue = elevation.toDouble()
            out[0] = -radius * (Math.cos(elevationValue) * cosRotation).toFloat()
            out[1] = Math.sin(elevationValue).toFloat() * radius
            val sinRotation = Math.sin(rotationValue)
            out[2] = radius * (Math.cos(elevationValue) * sinRotation).toFloat()
        }

        @JvmStatic
        fun gmtOffsetHours(millis: Long): Double {
            if (autoGmtDiff) {
                return TimeZone.getDefault().getOffset(millis) / 3.6E06
            }
            return gmtDiff
        }

        @JvmStatic
        fun loadGmtDiff(preferences: SharedPreferences) {
            autoGmtDiff = preferences.getBoolean("auto_gmt_diff", true)
            if (!autoGmtDiff) {
                val value = preferences.getString("gmt_diff", "0")
                try {
                    gmtDiff = value!!.trim().toDouble()
                    return
                } catch (e: NumberFormatException) {
                    gmtDiff = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3.6E06
                    return
                }
            }
        }

        @JvmStatic
        fun gmtOffsetMillis(millis: Long): Long {
            if (autoGmtDiff) {
                return TimeZone.getDefault().getOffset(millis).toLong()
            }
            return (gmtDiff * 60.0 * 60.0 * 1000.0).toLong()
        }

        @JvmStatic
        fun loadSettings(context: Context, showWarnings: Boolean) {
            val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            autoGmtDiff = preferences.getBoolean("auto_gmt_diff", true)
            if (!autoGmtDiff) {
                val value = preferences.getString("gmt_diff", "0")
                try {
                    gmtDiff = value!!.trim().toDouble()
                } catch (e: NumberFormatException) {
                    // The replacement offset is the current system offset, stored as text so the
                    // next load parses it.
                    gmtDiff = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3.6E06
                    preferences.edit().putString("gmt_diff", gmtDiff.toString()).apply()
                    if (showWarnings) {
                        DialogUtils.showMessage(
                            context, context.getString(R.string.warning),
                            context.getString(R.string.msg_invalid_tm1) + gmtOffsetHours(System.currentTimeMillis()) +
                                context.getString(R.string.msg_invalid_tm2)
                        )
                    }
                }
            }
            // With no valid stored coordinates, the resource defaults are used, the default city
            // becomes the name, and all three are persisted.
            if (!loadLocation(preferences)) {
                latitude = context.resources.getString(R.string.defLat).toFloat().toDouble()
                longitude = context.resources.getString(R.string.defLon).toFloat().toDouble()
                locationName = context.getString(R.string.defCity)
                saveLocation(preferences)
                if (showWarnings) {
                    DialogUtils.showMessage(
                        context, context.getString(R.string.warning),
                        context.getString(R.string.msg_no_geo_set) + locationName + context.getString(R.string.msg_no_geo_set_end)
                    )
                }
            }
        }

        @JvmStatic
        fun toLocalDateParts(centuries: Double): DateParts {
            val universalMjd = toTerrestrialTime(centuriesToMjd(centuries))
            val parts = DateParts()
            mjdToDateParts(universalMjd, parts)
            mjdToDateParts(gmtOffsetHours(parts.toMillis()) / 24.0 + universalMjd, parts)
            return parts
        }

        @JvmStatic
        fun loadLocation(preferences: SharedPreferences): Boolean {
            val latitudeText = preferences.getString("latitude", "")
            val longitudeText = preferences.getString("longitude", "")
            val name = preferences.getString("locat_name", "")
            if (!latitudeText!!.isEmpty() && !longitudeText!!.isEmpty()) {
                try {
                    val parsedLatitude = latitudeText.trim().toDouble()
                    val parsedLongitude = longitudeText.trim().toDouble()
                    // Rounding the magnitude up means 89.5 passes (ceil 90) while 90.2 fails (ceil
                    // 91).
                    if (Math.ceil(Math.abs(parsedLatitude)).toInt() <= 90 && Math.ceil(Math.abs(parsedLongitude)).toInt() <= 180) {
                        latitude = parsedLatitude
                        longitude = parsedLongitude
                        locationName = name ?: ""
                        return true
                    }
                } catch (e: NumberFormatException) {
                    // stored coordinates are not numbers
                }
            }
            return false
        }

        @JvmStatic
        fun centuriesToMjd(centuries: Double): Double {
            return centuries * 36525.0 + 51544.5
        }

        /** Mean obliquity of the ecliptic in degrees. */
        @JvmStatic
        fun meanObliquity(centuries: Double): Double {
            // Worked values: T = 0 gives 23.43929111; T = 1 gives 23.43929111 - 46.813777 / 3600,
            // about 23.426287.
            return 23.43929111 - ((0.00059 - 0.001813 * centuries) * centuries + 46.815) * centuries / 3600.0
        }

        @JvmStatic
        fun toTerrestrialTime(mjd: Double): Double {
            var result = mjd
            try {
                result -= AstroUtils.deltaTSeconds(result) / 86400.0
            } catch (e: DeltaTException) {
                // no correction available
            }
            return result
        }

        @JvmStatic
        fun requestInitialLocation(activity: Activity, listener: LocationUpdateListener?) {
            AppUtils.firstShowMoonPhase = false
            val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity)
            preferences.edit().putBoolean("firstShowMoonPhase", AppUtils.firstShowMoonPhase).apply()
            if (!hasLocationPermission(activity)) {
                // Request code 1; the grant result is delivered to the activity's permission
                // callback, and this call does not wait for it.
                PermissionCompat.requestPermissions(
                    activity,
                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                    1
                )
            } else {
                val location = getLastKnownLocation(activity)
                if (location != null) {
                    storeLocation(preferences, location)
                } else {
                    // An asynchronous fix is stored and loaded again without warnings before the
                    // optional listener hears of it; a null fix is ignored.
                    val resultListener = OnSuccessListener<Location?> { fix ->
                        if (fix != null) {
                            storeLocation(preferences, fix)
                            loadSettings(activity, false)
                            listener?.onLocationChanged(fix)
                        }
                    }
                    // 0 is the success code from GoogleApiAvailabilityLight; without Play services
                    // no fused request is made and the stored location stays as it was.
                    if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                        val task = LocationServices.getFusedLocationProviderClient(activity).lastLocation
                        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, resultListener)
                    }
                }
            }
            loadSettings(activity, false)
        }

        /** Converts a modified Julian date into calendar date and time of day. */
        @JvmStatic
        fun mjdToDateParts(mjd: Double, parts: DateParts) {
            // Rounding to six decimals (about 0.09 s) keeps values such as x.9999999 from turning
            // into 23:59:59 of the previous day.
            val rounded = BigDecimal.valueOf(mjd).setScale(6, RoundingMode.HALF_UP).toDouble()
            // Adding 2,400,001 equals Julian date plus 0.5, so truncation yields the Julian day
            // number of the civil day.
            var julianDay = (2.400001E06 + rounded).toLong()
            val correction: Long
            // Julian day 2299161 is 15 October 1582; earlier days use the Julian calendar with no
            // century correction.
            if (julianDay < 2299161L) {
                correction = 1524L
            } else {
                // alpha counts century years skipped as leap years; the day number is shifted by
                // alpha - alpha / 4 to match the Julian-calendar arithmetic below.
                val alpha = ((julianDay - 1.86721625E06) / 36524.25).toLong()
                julianDay = julianDay + alpha - alpha / 4L
                correction = 1525L
            }
            val shifted = julianDay + correction
            // Example: MJD 51544.5 gives day number 2451545, alpha 15, shifted 2453082, years
            // 6715, dayOfYear 429, months 14, so day 1, month 1, year 2000.
            val years = ((shifted - 122.1) / 365.25).toLong()
            val dayOfYear = shifted - (years / 4L + 365L * years)
            val months = (dayOfYear / 30.6001).toLong()
            parts.day = (dayOfYear - (months * 30.6001).toInt()).toInt()
            // months 14 and 15 become January and February (minus 13); others subtract 1.
            parts.month = (months - 1L - months / 14L * 12L).toInt()
            // January and February belong to the following year, so 4715 is subtracted for them
            // and 4716 for March onward.
            parts.year = (years - 4715L - (parts.month + 7) / 10).toInt()
            // The time of day comes from AngleUtil2.scaledFraction with scale 24, rounded by
            // DisplayUtils.roundToUnit with 2; seconds are truncated to whole seconds.
            val hours = DisplayUtils.roundToUnit(AngleUtil2.scaledFraction(rounded, rounded, 24.0), 2)
            val absHours = Math.abs(hours)
            var hour = absHours.toInt()
            val minutes = (absHours - hour) * 60.0
            var minute = minutes.toInt()
            var second = ((minutes - minute) * 60.0).toInt().toDouble()
            // A negative time of day is stored as non-negative parts with the sign placed on the
            // first non-zero of hour, minute and second.
            if (hours < 0.0) {
                if (hour != 0) {
                    hour *= -1
                } else if (minute != 0) {
                    minute *= -1
                } else {
                    second *= -1.0
                }
            }
            parts.hour = hour
            parts.minute = minute
            parts.second = second
        }

        @JvmStatic
        fun mjdToCenturies(mjd: Double): Double {
            return (mjd - 51544.5) / 36525.0
        }

        /** Binary search in the first [size] elements; returns the index or the inverted insertion point. */
        @JvmStatic
        fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
            var high = size - 1
            var low = 0
            while (low <= high) {
                // Unsigned shift keeps the midpoint correct even if low + high overflows Int.
                val mid = (low + high) ushr 1
                val midValue = array[mid]
                if (midValue < value) {
                    low = mid + 1
                    continue
                }
                if (midValue <= value) {
                    return mid
                }
                high = mid - 1
            }
            // A miss returns -(insertionPoint + 1). Example: searching 6 in [2, 5, 9] ends with
            // low 2 and returns -3; inv() on the result gives back 2.
            return low.inv()
        }

        @JvmStatic
        fun fromTerrestrialTime(mjd: Double): Double {
            val deltaT: Double
            try {
                deltaT = AstroUtils.deltaTSeconds(mjd)
            } catch (e: DeltaTException) {
                return mjd
            }
            return deltaT / 86400.0 + mjd
        }

        /** Binary search in the first [size] elements; returns the index or the inverted insertion point. */
        @JvmStatic
        fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
            // Same search as binarySearchInts over longs; only the first size elements are
            // examined, and they must be sorted ascending.
            var high = size - 1
            var low = 0
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midValue = array[mid]
                if (midValue < value) {
                    low = mid + 1
                    continue
                }
                if (midValue <= value) {
                    return mid
                }
                high = mid - 1
            }
            return low.inv()
        }

        @JvmStatic
        fun mjdToMillis(mjd: Double): Long {
            val parts = DateParts()
            mjdToDateParts(mjd, parts)
            return parts.toMillis()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun bytesToUriTriggers(bytes: ByteArray): LinkedHashSet<UriTrigger> {
            val triggers = LinkedHashSet<UriTrigger>()
            if (bytes.size == 0) {
                return triggers
            }
            ByteArrayInputStream(bytes).use { stream ->
                try {
                    ObjectInputStream(stream).use { input ->
                        val count = input.readInt()
                        for (index in 0 until count) {
                            val uri = Uri.parse(input.readUTF())
                            val triggerForDescendants = input.readBoolean()
                            triggers.add(UriTrigger(uri, triggerForDescendants))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return triggers
        }

        /** Brings an angle in radians into the range -pi..pi. */
        @JvmStatic
        fun normalizeAngle(angle: Double): Double {
            var result = angle
            // At most one full turn is removed, so the result lies in -pi..pi only for inputs
            // within -3*pi..3*pi; e.g. 4.0 becomes about -2.283.
            if (Math.abs(result) > 3.141592653589793) {
                if (result < 0.0) {
                    return result + 6.283185307179586
                }
                result -= 6.283185307179586
            }
            return result
        }

        @JvmStatic
        fun cancelContext(context: CoroutineContext, cause: CancellationException?) {
            val job = context[Job]
            if (job != null) {
                job.cancel(cause)
            }
        }

        @JvmStatic
        fun updateLocation(activity: Activity, listener: LocationUpdateListener?, onFailure: Runnable) {
            val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity)
            val location = getLastKnownLocation(activity)
            if (location != null) {
                storeLocation(preferences, location)
                loadSettings(activity, true)
                if (listener != null) {
                    listener.onLocationChanged(location)
                }
                return
            }
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                val task = LocationServices.getFusedLocationProviderClient(activity).lastLocation
                val successHandler = OnSuccessListener<Location?> { fix ->
                    if (fix != null) {
                        storeLocation(preferences, fix)
                        loadSettings(activity, true)
                        listener?.onLocationChanged(fix)
                    } else {
                        onFailure.run()
                    }
                }
                val executor = TaskExecutors.MAIN_THREAD
                // Both callbacks run on the main thread.
                task.addOnSuccessListener(executor, successHandler)
                task.addOnFailureListener(executor) { onFailure.run() }
                return
            }
            onFailure.run()
        }

        /** Marks the work and everything depending on it as cancelled, then stops and unschedules it. */
        @JvmStatic
        fun cancelWorkById(workManager: WorkManagerImplData, id: String) {
            val database = workManager.workDatabase
            val workSpecDao = database.workSpecDao()
            val dependencyDao = database.dependencyDao()
            val idsToProcess = arrayListOf(id)
            while (!idsToProcess.isEmpty()) {
                // Removing from the end makes this a depth-first walk over the dependents.
                val currentId = idsToProcess.removeLast()
                val currentState = workSpecDao.getState(currentId)
                // Work that already finished, successfully or not, keeps its final state;
                // everything else becomes cancelled, and dependents are visited either way.
                if (currentState != WorkState.SUCCEEDED && currentState != WorkState.FAILED) {
                    workSpecDao.setCancelledState(currentId)
                }
                idsToProcess.addAll(dependencyDao.getDependentWorkIds(currentId))
            }
            val processor = workManager.processor
            // Only the root id is stopped in the processor and removed from each scheduler;
            // dependents are only marked cancelled in the database.
            processor.stopAndCancelWork(id, 1)
            @Suppress("UNCHECKED_CAST")
            for (scheduler in workManager.schedulers as List<WorkScheduler>) {
                scheduler.cancel(id)
            }
        }

        @JvmStatic
        fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement)
            }
            EdgeEffectLegacy.onPull(effect, deltaDistance, displacement)
            return deltaDistance
        }

        @JvmStatic
        fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex <= toIndex) {
                return
            }
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }

        @JvmStatic
        fun hoursToCenturies(hours: Double): Double {
            return hours / 24.0 / 36525.0
        }

        @JvmStatic
        fun minutesToCenturies(minutes: Double): Double {
            return minutes / 1440.0 / 36525.0
        }

        @JvmStatic
        fun centuriesToHours(centuries: Double): Double {
            return centuries * 36525.0 * 24.0
        }

        @JvmStatic
        fun saveLocation(preferences: SharedPreferences) {
            preferences.edit().putString("latitude", latitude.toString()).apply()
            preferences.edit().putString("longitude", longitude.toString()).apply()
            preferences.edit().putString("locat_name", locationName).apply()
        }

        @JvmStatic
        fun centuriesToMillis(centuries: Double): Long {
            return Math.round(centuries * 36525.0 * 24.0 * 60.0 * 60.0 * 1000.0)
        }

        @JvmStatic
        fun storeLocation(preferences: SharedPreferences, location: Location) {
            latitude = location.latitude
            longitude = location.longitude
            locationName = ""
            saveLocation(preferences)
        }

        @JvmStatic
        fun toJulianCenturies(value: CalendarTime): Double {
            // CalendarTime.month is 0-based here, since modifiedJulianDate expects 1 to 12.
            val offset = gmtOffsetHours(value.toMillis())
            // Example: 1 January 2000 12:00:00 local with offset 0 gives MJD 51544.5 and 0
            // centuries; with offset +2 hours the same local time gives -2 / 24 / 36525 centuries.
            return (modifiedJulianDate(value.year, value.month + 1, value.day, value.hour, value.minute, value.second.toDouble())
                - offset / 24.0 - 51544.5) / 36525.0
        }

        @JvmStatic
        fun fromWorkState(state: WorkState): Int {
            return when (state) {
                WorkState.ENQUEUED -> 0
                WorkState.RUNNING -> 1
                WorkState.SUCCEEDED -> 2
                WorkState.FAILED -> 3
                WorkState.BLOCKED -> 4
                WorkState.CANCELLED -> 5
            }
        }

        @JvmStatic
        @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
        fun ensureActive(context: CoroutineContext) {
            val job = context[Job]
            if (job != null && !job.isActive) {
                throw job.getCancellationException()
            }
        }

        /** Local time of day in hours for a time given in Julian centuries. */
        @JvmStatic
        fun localHourOfDay(centuries: Double): Double {
            // Same path as toLocalDateParts: the UT date's milliseconds pick the zone offset, then
            // the shifted date is converted again.
            val universalMjd = toTerrestrialTime(centuries * 36525.0 + 51544.5)
            val millis = mjdToMillis(universalMjd)
            val parts = DateParts()
            mjdToDateParts(gmtOffsetHours(millis) / 24.0 + universalMjd, parts)
            val hours = parts.hour.toDouble()
            val withMinutes = parts.minute / 60.0 + hours
            // Example: 14:30:36 gives 14 + 0.5 + 0.01 = 14.51 hours.
            return parts.second / 3600.0 + withMinutes
        }

        /**
         * Brent's minimization between the bounds. [mode] picks the value to optimize; when
         * [findMinimum] is false the value is negated, so the maximum is found.
         */
        @JvmStatic
        fun minimize(lowerBound: Double, upperBound: Double, source: MoonCalculator, mode: Int, findMinimum: Boolean): Double {
            var lower = lowerBound
            var upper = upperBound
            // The golden-section fraction (3 - sqrt 5) / 2, about 0.382.
            val golden = (3.0 - Math.sqrt(5.0)) * 0.5
            // Square root of a double epsilon; tol1 adds an absolute floor of 3.33e-11 in the same
            // unit as the bounds.
            val relativeTolerance = Math.sqrt(1.2e-16)
            // The first trial point lies at the golden fraction of the bracket, evaluated through
            // AngleUtil2.lerp.
            var x = AngleUtil2.lerp(upper, lower, golden, lower)
            val initial: Double
            if (mode == 0) {
                initial = source.computeMoonState(x).radius
            } else if (mode == 1) {
                initial = source.computeMoonState(x).longitude
            } else {
                initial = source.computeMoonLatitude(x)
            }
            var fx = if (!findMinimum) initial * -1.0 else initial
            var mid = (lower + upper) * 0.5
            var tol1 = Math.abs(x) * relativeTolerance + 3.3333333333333335e-11
            var w = x
            var v = w
            var tol2 = tol1 * 2.0
            var previousStep = 0.0
            var step = 0.0
            var fv = fx
            var fw = fv
            // Stops when the bracket around x is within 2 * tol1, i.e. |x - mid| + (upper - lower)
            // / 2 <= tol2.
            while (Math.abs(x - mid) > tol2 - (upper - lower) * 0.5) {
                var p: Double
                var q: Double
                if (Math.abs(previousStep) > tol1) {
                    // parabolic fit through x, w and v
                    val distanceW = x - w
                    val r = (fx - fv) * distanceW
                    val distanceV = x - v
                    val s = (fx - fw) * distanceV
                    p = distanceV * s - distanceW * r
                    q = (s - r) * 2.0
                    if (q > 0.0) {
                        p = -p
                    } else {
                        q = -q
                    }
                } else {
                    q = 0.0
                    p = 0.0
                    step = previousStep
                    previousStep = 0.0
                }
                // The parabolic step is accepted only if it is shorter than half the step before
                // last and lands strictly inside the bracket; otherwise a golden-section step is
                // taken into the larger side.
                if (Math.abs(p) < Math.abs(q * 0.5 * previousStep) && p > (lower - x) * q && p < (upper - x) * q) {
                    val parabolicStep = p / q
                    val trial = x + parabolicStep
                    // A trial point within tol2 of either bound is replaced by a step of tol1
                    // toward the middle.
                    if (trial - lower < tol2 || upper - trial < tol2) {
                        if (x >= mid) {
                            previousStep = step
                            step = -tol1
                        } else {
                            previousStep = step
                            step = tol1
                        }
                    } else {
                        previousStep = step
                        step = parabolicStep
                    }
                } else {
                    // golden section step
                    if (x < mid) {
                        previousStep = upper - x
                    } else {
                        previousStep = lower - x
                    }
                    step = golden * previousStep
                }
                val u: Double
                // Every new point is at least tol1 from x, so the function is never evaluated
                // twice at nearly the same place.
                if (Math.abs(step) >= tol1) {
                    u = x + step
                } else if (step > 0.0) {
                    u = x + tol1
                } else {
                    u = x - tol1
                }
                var fu: Double
                if (mode == 0) {
                    fu = source.computeMoonState(u).radius
                } else if (mode == 1) {
                    fu = source.computeMoonState(u).longitude
                } else {
                    fu = source.computeMoonLatitude(u)
                }
                if (!findMinimum) {
                    fu *= -1.0
                }
                // A point no better than x shrinks the bracket on its own side; when fu equals fx
                // both updates run.
                if (fx <= fu) {
                    if (u < x) {
                        lower = u
                    } else {
                        upper = u
                    }
                }
                // A better point becomes x, the old x becomes a bound, and x, w, v shift down as
                // best, second and third best.
                if (fu <= fx) {
                    if (u < x) {
                        upper = x
                    } else {
                        lower = x
                    }
                    mid = (lower + upper) * 0.5
                    tol1 = Math.abs(u) * relativeTolerance + 3.3333333333333335e-11
                    tol2 = tol1 * 2.0
                    v = w
                    w = x
                    x = u
                    fv = fw
                    fw = fx
                    fx = fu
                } else if (!(fu <= fw) && w != x) {
                    if (fu > fv && v != x && v != w) {
                        mid = (lower + upper) * 0.5
                        tol1 = Math.abs(x) * relativeTolerance + 3.3333333333333335e-11
                        tol2 = tol1 * 2.0
                    } else {
                        mid = (lower + upper) * 0.5
                        tol1 = Math.abs(x) * relativeTolerance + 3.3333333333333335e-11
                        tol2 = tol1 * 2.0
                        v = u
                        fv = fu
                    }
                } else {
                    mid = (lower + upper) * 0.5
                    tol1 = Math.abs(x) * relativeTolerance + 3.3333333333333335e-11
                    tol2 = tol1 * 2.0
                    v = w
                    w = u
                    fv = fw
                    fw = fu
                }
            }
            // Returns the abscissa of the extremum, not the function value. For mode 0 the value is
            // distance, for mode 1 ecliptic longitude, and for any other mode equatorial latitude.
            return x
        }

        @JvmStatic
        fun checkElementsNotNull(array: Array<Any?>, count: Int) {
            for (index in 0 until count) {
                if (array[index] == null) {
                    val capacity = index.toString().length + 9
                    val message = StringBuilder(capacity).append("at index ").append(index).toString()
                    throw NullPointerException(message)
                }
            }
        }

        @JvmStatic
        fun formatDateTime(centuries: Double): String {
            val parts = toLocalDateParts(centuries)
            val builder = StringBuilder().append(
                parts.format(if (AppUtils.shouldUse24HourFormat()) "d MMM  HH:mm:ss" else "d MMM  h:mm:ss")
            )
            val is24Hour = AppUtils.shouldUse24HourFormat()
            return builder.append(DisplayUtils.amPmSuffix(parts.hour, is24Hour)).toString()
        }

        /** Decodes a zig-zag encoded integer. */
        @JvmStatic
        fun decodeZigZag(value: Int): Int {
            // Low bit is the sign: 4 gives 2, 3 gives -2 (1 xor -1), 1 gives -1.
            return (value ushr 1) xor -(value and 1)
        }

        /** Formats the time rounded to whole minutes. */
        @JvmStatic
        fun formatDateTimeRounded(centuries: Double): String {
            var parts = toLocalDateParts(centuries)
            // Seconds of 30 or more round up by converting a time one minute later, so 10:15:30
            // shows as 10:16; the hour, day and month then roll over correctly.
            if (parts.second >= 30.0) {
                parts = toLocalDateParts(minutesToCenturies(1.0) + centuries)
            }
            parts.second = 0.0
            val builder = StringBuilder().append(
                parts.format(if (AppUtils.shouldUse24HourFormat()) "d MMM  HH:mm" else "d MMM  h:mm")
            )
            val is24Hour = AppUtils.shouldUse24HourFormat()
            return builder.append(DisplayUtils.amPmSuffix(parts.hour, is24Hour)).toString()
        }
    }
}
