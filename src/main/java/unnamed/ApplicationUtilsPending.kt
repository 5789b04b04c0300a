// App members of ApplicationUtils.kt's companion, moved here verbatim until the classes they need exist:
// rescheduleAlarms/recalculateAlarms (the daily alarm task, J46) need the reminders part's AlarmEntry,
// ReminderManagerActivity.loadAlarms/saveAlarm, AppUtils.loadSettings(Context) and mainSunData; readCoordinatesFile
// (EclipseGoogleMapActivity, J29) needs the eclipse part's EclipseInfo and LatLngPoint. They go back into
// ApplicationUtils' companion as they are once those compile. This file stays out of the build until then.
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
import unnamed.ApplicationUtils.Companion.findAvailableAssetPath
import unnamed.ApplicationUtils.Companion.findAvailableFilePath

public abstract class ApplicationUtilsPending {
    public companion object {
        @JvmStatic
        public fun rescheduleAlarms(context: Context) {
            val instance: Calendar = Calendar.getInstance()
            val systemService = context.getSystemService("alarm") as AlarmManager
            val list = ReminderManagerActivity.loadAlarms()
            var i = 0
            while (i < list.size) {
                val alarm = list.get(i) as AlarmEntry
                // Whole seconds are compared, so an enabled alarm up to 60 s in the past is still
                // scheduled. An alarm at 12:00:00 is scheduled until 12:01:00 inclusive.
                if (alarm.enabled && instance.getTimeInMillis() / 1000 <= (alarm.timeMillis / 1000) + 60) {
                    alarm.schedule(context, systemService)
                }
                i++
            }
        }

        // Settings and sun data are loaded before the loop; each alarm is then updated from
        // today's midnight and saved.
        @JvmStatic
        public fun recalculateAlarms(context: Context) {
            val state: RiseSetState = RiseSetState()
            val time: CalendarTime = CalendarTime(Calendar.getInstance())
            time.hour = 0
            time.minute = 0
            time.second = 0
            AppUtils.loadSettings(context)
            mainSunData.refresh(context, true)
            val list = ReminderManagerActivity.loadAlarms()
            for (i in 0 until list.size) {
                val alarm = list.get(i) as AlarmEntry
                alarm.update(state, time)
                ReminderManagerActivity.saveAlarm(alarm)
            }
        }

        @JvmStatic
        public fun readCoordinatesFile(context: Context, list: ArrayList<LatLngPoint>, year: Int, month: Int, day: Int, directory: String, fromAssets: Boolean): EclipseInfo? {
            try {
                val info = EclipseInfo()
                info.rotation = 0
                info.maxLatitude = 89.0f
                info.minLatitude = -89.0f
                val stream: InputStream
                if (fromAssets) {
                    val assets: AssetManager = context.getAssets()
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
                    // A rotation outside [-359, 359] falls back to 0, and both latitude limits are
                    // clamped to [-90, 90].
                    if (rotation < -359 || rotation > 359) {
                        info.rotation = 0
                    }
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val byteBuffer = ByteBuffer.wrap(bs)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    info.maxLatitude = byteBuffer.getFloat()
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
                    info.startOffset = value.float
                }
                if (stream.read(bs, 0, 4) != -1) {
                    val value: ByteBuffer = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    info.endOffset = value.float
                }
                var second: Short = 0
                var read: Int
                do {
                    read = stream.read(bs, 0, 2)
                    val value = ByteBuffer.wrap(bs)
                    value.order(ByteOrder.LITTLE_ENDIAN)
                    val first: Short = value.getShort()
                    if (read != -1) {
                        read = stream.read(bs, 0, 2)
                        val value1 = ByteBuffer.wrap(bs)
                        value1.order(ByteOrder.LITTLE_ENDIAN)
                        second = value1.getShort()
                    }
                    // A point is added only when both shorts of the pair were read; a trailing
                    // lone short is dropped.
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
    }
}
