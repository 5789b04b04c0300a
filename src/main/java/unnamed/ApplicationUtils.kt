/*
 * Static helpers for a moon-phase app, grouped in the companion object. Date and time values
 * travel between components in a Bundle stored under the "bundle" extra. The put* methods and
 * toDateTimeBundle write the keys "local_year" through "local_sec", and readDateTimeExtra reads
 * the same keys back. The numeric helpers cover a three-point parabola fit, sphere offsets from
 * latitude and longitude, and linear interpolation. Coordinate files are loaded by first finding a
 * dated file name next to the requested day, then parsing a little-endian header and a list of
 * points. The alarm helpers work through the list that ReminderManagerActivity loads.
 */
package unnamed

import android.app.AlarmManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import com.selverel.android.moon_phase.activities.ReminderManagerActivity

public abstract class ApplicationUtils {
    public constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(variant: Int)

    public companion object {
        @JvmField
        public var watchFeatureCache: Boolean? = null
        @JvmField
        public var cnGoogleFeatureCache: Boolean? = null
        @JvmField
        public var firstOptionalFlag: Boolean? = null
        @JvmField
        public var secondOptionalFlag: Boolean? = null
        @JvmField
        public val donateProductIds: Array<String?> = arrayOf("donate_1", "donate_2", "donate_5", "donate_10", "donate_20", "donate_50", "donate_100_new")
        @JvmField
        public val donatePremiumProductIds: Array<String?> = arrayOf("donate_2_prem", "donate_5_prem", "donate_10_prem", "donate_20_prem")
        @JvmField
        public val version015Bytes: ByteArray = byteArrayOf(48, 49, 53, 0)
        @JvmField
        public val version010Bytes: ByteArray = byteArrayOf(48, 49, 48, 0)
        @JvmField
        public val version009Bytes: ByteArray = byteArrayOf(48, 48, 57, 0)
        @JvmField
        public val version005Bytes: ByteArray = byteArrayOf(48, 48, 53, 0)
        @JvmField
        public val version001Bytes: ByteArray = byteArrayOf(48, 48, 49, 0)
        @JvmField
        public val secondaryVersion001Bytes: ByteArray = byteArrayOf(48, 48, 49, 0)
        @JvmField
        public val secondaryVersion002Bytes: ByteArray = byteArrayOf(48, 48, 50, 0)
        // Only year and month are written, so a later readDateTimeExtra leaves the target's day
        // and time fields unchanged. Intent.putExtra replaces any earlier "bundle" extra.
        @JvmStatic
        public fun putYearMonthExtra(year: Int, month: Int, intent: Intent) {
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", year)
            bundle.putInt("local_month", month)
            intent.putExtra("bundle", bundle)
        }

        // Returns the same bundle it attached, so callers can add further keys to it.
        @JvmStatic
        public fun putDateExtra(intent: Intent, year: Int, month: Int, day: Int): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", year)
            bundle.putInt("local_month", month)
            bundle.putInt("local_day", day)
            intent.putExtra("bundle", bundle)
            return bundle
        }

        // Minute and second use the short keys "local_min" and "local_sec", which
        // readDateTimeExtra and toDateTimeBundle also use.
        @JvmStatic
        public fun putDateTimeExtra(intent: Intent, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", year)
            bundle.putInt("local_month", month)
            bundle.putInt("local_day", day)
            bundle.putInt("local_hour", hour)
            bundle.putInt("local_min", minute)
            bundle.putInt("local_sec", second)
            intent.putExtra("bundle", bundle)
            return bundle
        }

        // Builds the same six-key bundle as putDateTimeExtra but attaches it to no intent.
        @JvmStatic
        public fun toDateTimeBundle(time: CalendarTime): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", time.year)
            bundle.putInt("local_month", time.month)
            bundle.putInt("local_day", time.day)
            bundle.putInt("local_hour", time.hour)
            bundle.putInt("local_min", time.minute)
            bundle.putInt("local_sec", time.second)
            return bundle
        }

        // Fits a parabola through the values at -1, 0 and 1 and finds its vertex and roots.
        @JvmStatic
        public fun solveQuadratic(previous: Double, current: Double, next: Double): RootResult {
            // rootCount starts at zero and only counts roots that fall inside [-1, 1]. root1 and
            // root2 are left untouched when there are no real roots.
            val result = RootResult()
            result.rootCount = 0
            // For y = a·x² + b·x + c through (-1, previous), (0, current), (1, next): c = current,
            // a = (previous + next)/2 − current, b = (next − previous)/2.
            val curvature = (next + previous) * 0.5 - current
            val slope = (next - previous) * 0.5
            // Zero curvature gives a division by zero in doubles, so vertexX becomes infinite or
            // NaN instead of throwing.
            val vertexX = -slope / (2.0 * curvature)
            result.extremumX = vertexX
            result.extremumY = (curvature * vertexX + slope) * vertexX + current
            // Example: previous 1, current -1, next 1 gives a = 2 and b = 0. The vertex is at 0
            // with value -1, and the discriminant is 8.
            val discriminant = (slope * slope) - (4.0 * curvature * current)
            if (discriminant >= 0.0) {
                // Continuing the example: sqrt(8)·0.5/2 ≈ 0.707. The roots are ±0.707, both inside
                // [-1, 1], so rootCount becomes 2. root1 is always the smaller root here.
                val halfWidth = ((sqrt(discriminant) * 0.5) / Math.abs(curvature))
                val firstRoot = result.extremumX - halfWidth
                result.root1 = firstRoot
                result.root2 = result.extremumX + halfWidth
                if (Math.abs(firstRoot) <= 1.0) {
                    result.rootCount++
                }
                if (Math.abs(result.root2) <= 1.0) {
                    result.rootCount++
                }
                // When only the upper root lies in range, root1 is overwritten with it, so a
                // caller can read root1 whenever rootCount is at least 1.
                if (result.root1 < -1.0) {
                    result.root1 = result.root2
                }
            }
            return result
        }

        // Each key falls back to the field's current value, so absent keys leave time as it was.
        // Without a "bundle" extra nothing changes and null is returned.
        @JvmStatic
        public fun readDateTimeExtra(intent: Intent, time: CalendarTime): Bundle? {
            val bundleExtra = intent.getBundleExtra("bundle")
            if (bundleExtra != null) {
                time.year = bundleExtra.getInt("local_year", time.year)
                time.month = bundleExtra.getInt("local_month", time.month)
                time.day = bundleExtra.getInt("local_day", time.day)
                time.hour = bundleExtra.getInt("local_hour", time.hour)
                time.minute = bundleExtra.getInt("local_min", time.minute)
                time.second = bundleExtra.getInt("local_sec", time.second)
            }
            return bundleExtra
        }

        // The angle is passed twice, with a period of 2π, to AngleUtil2.wrap before the sine is
        // taken.
        @JvmStatic
        public fun sineOfAngle(angle: Double): Double {
            val wrapped: Double = AngleUtil2.wrap(angle, angle, 6.283185307179586)
            return sin(wrapped)
        }

        // Degrees are converted to radians. X = −r·sin(lat)·cos(lon). Latitude 0 gives 0, and
        // latitude 90, longitude 0, radius 1 gives -1.
        @JvmStatic
        public fun computeXOffset(latitude: Float, longitude: Float, radius: Float): Float {
            val d = (sin((latitude.toDouble() * 3.141592653589793) / 180.0) * (-radius))
            return (d * cos((longitude.toDouble() * 3.141592653589793) / 180.0)).toFloat()
        }

        // Y = r·sin(lat) and ignores longitude. Latitude 90 gives r, and latitude -30 gives −r/2.
        @JvmStatic
        public fun computeYOffset(latitude: Float, radius: Float): Float {
            return (sin((latitude.toDouble() * 3.141592653589793) / 180.0) * radius).toFloat()
        }

        // Z = r·cos(lat)·cos(lon). Latitude 0, longitude 0 gives r, and latitude 90 gives about 0.
        @JvmStatic
        public fun computeZOffset(latitude: Float, longitude: Float, radius: Float): Float {
            val d = (cos((latitude.toDouble() * 3.141592653589793) / 180.0) * radius)
            return (d * cos((longitude.toDouble() * 3.141592653589793) / 180.0)).toFloat()
        }

        // True when either type is 1 or 2, or is 4 with its paired value not 2. Example: first 2,
        // firstType 4, secondType 3 gives false, but secondType 1 gives true.
        @JvmStatic
        public fun hasRequiredFlags(first: Int, second: Int, firstType: Int, secondType: Int): Boolean {
            return (firstType == 1 || firstType == 2 || (firstType == 4 && first != 2)) || (secondType == 1 || secondType == 2 || (secondType == 4 && second != 2))
        }

        // Suspends the producer until its channel closes or the coroutine is cancelled, then runs
        // block either way.
        @JvmStatic
        public suspend fun awaitChannelClose(scope: ProducerScope<*>, block: () -> Unit) {
            // Inside a producer coroutine the Job in the context is the scope object itself, so
            // this identity check rejects calls from any other coroutine.
            check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
            try {
                // The close handler resumes the continuation. kotlinx channels accept only one
                // invokeOnClose handler, so a second registration on the same channel throws
                // IllegalStateException.
                suspendCancellableCoroutine<Unit> { continuation ->
                    scope.channel.invokeOnClose { continuation.resume(Unit) }
                }
            } finally {
                // Runs on normal close, on cancellation and on failure, because it sits in
                // finally.
                block()
            }
        }

        // Only codes 2, 3 and 7 count; every other value, including 0 and negatives, gives false.
        @JvmStatic
        public fun isRetryableCode(code: Int): Boolean {
            return code == 2 || code == 7 || code == 3
        }

        // Returns true when moving from current to next is disallowed. State 5 allows only 5.
        // State 6 allows 6 or 5. State 4 allows only 4. State 3 forbids 1, 2, 7 and 8. State 2
        // forbids 1 and 8. Any other current state never conflicts. Example: 3 then 2 gives true,
        // while 2 then 3 gives false.
        @JvmStatic
        public fun isConflictingState(current: Int, next: Int): Boolean {
            var state = current
            if (state == 5) {
                if (next != 5) {
                    return true
                }
                // Assigning the same value keeps state unchanged, so a permitted 5 falls through
                // the later checks, none of which match 5, and returns false.
                state = 5
            }
            if (state == 6) {
                if (next != 6 && next != 5) {
                    return true
                }
                state = 6
            }
            if (state == 4 && next != 4) {
                return true
            }
            if (state == 3 && (next == 2 || next == 7 || next == 1 || next == 8)) {
                return true
            }
            return state == 2 && (next == 1 || next == 8)
        }

        // Appends the parsed points to the caller's list without clearing it. Points added before
        // an IOException stay in the list even though null is returned.
        @JvmStatic
        public fun readCoordinatesFile(context: Context, list: ArrayList<LatLngPoint>, year: Int, month: Int, day: Int, directory: String, fromAssets: Boolean): EclipseInfo? {
            try {
                val info = EclipseInfo()
                // These defaults survive when the file ends before the matching header field.
                info.rotation = 0
                info.maxLatitude = 89.0f
                info.minLatitude = -89.0f
                val stream: InputStream
                if (fromAssets) {
                    val assets: AssetManager = context.getAssets()
                    // When no dated name is found the finder returns null, which the concatenation
                    // turns into the text "null". The open then normally fails, and the method
                    // returns null.
                    stream = assets.open(directory + "/" + findAvailableAssetPath(assets, directory, year, month, day))
                } else {
                    stream = FileInputStream(directory + "/" + findAvailableFilePath(directory, year, month, day))
                }
                val bs = ByteArray(4)
                if (stream.read(bs, 0, 4) != -1) {
                    val byteBuffer = ByteBuffer.wrap(bs)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    val rotation = byteBuffer.int
                    info.rotation = rotation
                    // A rotation outside ±359 is reset to 0 instead of being kept.
                    if (rotation < -359 || rotation > 359) {
                        info.rotation = 0
                    }
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val byteBuffer = ByteBuffer.wrap(bs)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    info.maxLatitude = byteBuffer.getFloat()
                    // Both latitude bounds are clamped to [-90, 90] independently; nothing orders
                    // max above min.
                    if (info.maxLatitude < -90.0f) {
                        info.maxLatitude = -90.0f
                    }
                    if (info.maxLatitude > 90.0f) {
                        info.maxLatitude = 90.0f
                    }
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val value: ByteBuffer = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    info.minLatitude = value.float
                    if (info.minLatitude < -90.0f) {
                        info.minLatitude = -90.0f
                    }
                    if (info.minLatitude > 90.0f) {
                        info.minLatitude = 90.0f
                    }
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val value: ByteBuffer = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    info.greatestLatitude = value.float
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val value: ByteBuffer = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    info.greatestLongitude = value.float
                }
                // The body records each pair of little-endian shorts as hundredths. For example,
                // the shorts 4512 and -730 become a point of 45.12 and -7.3.
                var second: Short = 0
                var read: Int
                do {
                    read = stream.read(bs, 0, 2)
                    val value = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    val first: Short = value.getShort()
                    // The first short is decoded even at end of file, but it is only used when
                    // both reads succeed, so a trailing half-pair is dropped.
                    if (read != -1) {
                        read = stream.read(bs, 0, 2)
                        val value1 = ByteBuffer.wrap(bs)
                        value1.order(ByteOrder.LITTLE_ENDIAN)
                        second = value1.getShort()
                    }
                    if (read != -1) {
                        list.add(LatLngPoint(first / 100.0f, second / 100.0f))
                    }
                } while (read != -1)
                stream.close()
                return info
            } catch (ignored: IOException) {
                return null
            }
        }
        // Tries the requested day, then the day before, then the day after, and returns the first
        // name that opens as an asset, or null.
        @JvmStatic
        public fun findAvailableAssetPath(manager: AssetManager, directory: String, year: Int, month: Int, day: Int): String? {
            // Year Y, month 3, day 7 gives "pathY0307". Month and day are zero-padded to two
            // digits, and Locale.ENGLISH keeps the digits ASCII.
            val s1 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day)
            try {
                manager.open(directory + "/" + s1).close()
                return s1
            } catch (e: IOException) {
                e.message
                // Day arithmetic does not roll over months: day 1 looks for day "00", and day 31
                // later looks for "32".
                val s2 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day - 1)
                try {
                    manager.open(directory + "/" + s2).close()
                    return s2
                } catch (e1: IOException) {
                    e1.message
                    val s3 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day + 1)
                    try {
                        manager.open(directory + "/" + s3).close()
                        return s3
                    } catch (e2: IOException) {
                        e2.message
                        return null
                    }
                }
            }
        }

        // Same search order as findAvailableAssetPath, checked with File.exists. With a null
        // directory, File resolves the name against the working directory.
        @JvmStatic
        public fun findAvailableFilePath(directory: String?, year: Int, month: Int, day: Int): String? {
            val s1 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day)
            if (File(directory, s1).exists()) {
                return s1
            }
            val s2 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day - 1)
            if (File(directory, s2).exists()) {
                return s2
            }
            val s3 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day + 1)
            return if (File(directory, s3).exists()) {
                s3
            } else {
                null
            }
        }

        // Linear interpolation: (0, 0, 10, 2, 1) gives 5. Equal start and end positions divide by
        // zero, giving infinity or NaN in floats.
        @JvmStatic
        public fun interpolate(startValue: Float, startPosition: Float, endValue: Float, endPosition: Float, position: Float): Float {
            return (((endValue - startValue) * (position - startPosition)) / (endPosition - startPosition)) + startValue
        }

        // The returned list is immutable and may hold null.
        @JvmStatic
        public fun singletonListOf(element: Any?): List<Any?> {
            val list = Collections.singletonList(element)
            return list
        }

        // Divides by period first, then passes the ratio twice, with the same period, to
        // AngleUtil2.wrap.
        @JvmStatic
        public fun normalizeRatio(value: Double, period: Double): Double {
            val ratio = value / period;
            return AngleUtil2.wrap(ratio, ratio, period)
        }

        // Schedules only enabled alarms whose eventTime is at most 60 seconds in the past. Both
        // sides are compared in whole seconds after integer division.
        @JvmStatic
        public fun rescheduleAlarms(context: Context) {
            val instance: Calendar = Calendar.getInstance()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val list = ReminderManagerActivity.loadAlarms()
            var i = 0
            while (i < list.size) {
                val alarm = list.get(i) as AlarmEvent
                // Example: now 1000 s and eventTime 950 s gives 1000 ≤ 1010, so the alarm is
                // scheduled. An eventTime of 930 s gives 990, so the alarm is skipped.
                if (alarm.enabled && instance.getTimeInMillis() / 1000 <= (alarm.eventTime / 1000) + 60) {
                    alarm.scheduleAlarms(context, alarmManager)
                }
                i++
            }
        }

        // Recomputes every alarm's event time from the start of the current local day and saves
        // each one. It does not schedule them.
        @JvmStatic
        public fun recalculateAlarms(context: Context) {
            val state: RiseSetResult = RiseSetResult()
            val time: CalendarTime = CalendarTime(Calendar.getInstance())
            // Zeroing the time fields turns the current moment into local midnight of today.
            time.hour = 0
            time.minute = 0
            time.second = 0
            // Preferences are loaded and AstroUtils refreshed once, before any alarm is computed.
            AppUtils.loadPreferences(context)
            AstroUtils.refresh(context, false)
            val list = ReminderManagerActivity.loadAlarms()
            for (i in 0 until list.size) {
                val alarm = list.get(i) as AlarmEvent
                // The same RiseSetResult and CalendarTime instances are handed to every alarm in
                // turn. Each alarm is saved right after its own computation.
                alarm.computeEventTime(state, time)
                ReminderManagerActivity.saveAlarm(alarm)
            }
        }
    }

}
