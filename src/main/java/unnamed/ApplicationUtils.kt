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

public abstract class ApplicationUtils {
    public constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(variant: Int)

    public open fun buildClient(context: Context, looper: Looper, settings: PopupMenuView, options: Any?, connectedCallback: ConnectedCallback, failureCallback: FailureCallback): ClientConnection {
        // Both callbacks must also be CallbackBridge instances, or the cast throws
        // ClassCastException.
        return createClientImpl(context, looper, settings, options, connectedCallback as CallbackBridge, failureCallback as CallbackBridge)
    }

    public open fun createClientImpl(context: Context, looper: Looper, settings: PopupMenuView, options: Any?, connectedCallback: CallbackBridge, failureCallback: CallbackBridge): ClientConnection {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    public open fun createTypefaceFromFallback(style: Int, context: Context, list: List<*>): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    public open fun createTypefaceFromResource(context: Context, resources: Resources?, resId: Int, path: String?, style: Int): Typeface? {
        // The temporary file is deleted on every path, but only after createFromFile has read it.
        // A RuntimeException gives null, while other throwables are rethrown after deletion.
        val file: File = FontFileUtil.createFileFor(context) ?: return null
        try {
            if (!FontFileUtil.writeResourceTo(file, resources, resId)) {
                file.delete()
                return null
            }
            val typeface: Typeface? = Typeface.createFromFile(file.path)
            file.delete()
            return typeface
        } catch (e: RuntimeException) {
            file.delete()
            return null
        } catch (e: Throwable) {
            file.delete()
            throw e
        }
    }

    public abstract fun createTypefaceFromProvider(context: Context, entry: ArrayDelegateSource, resources: Resources?, resId: Int) : Typeface?
    public abstract fun createTypefaceFromFonts(context: Context, fonts: Array<FontEntry>, style: Int) : Typeface?
    public companion object {
        public lateinit var sharedSessionRepository: ViewModelStoreLike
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
        public val defaultPool: PaintUtil = PaintUtil(17)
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
        @JvmField
        public val smallCache: Cache = Cache(8)

        @JvmStatic
        public fun restoreSharedSession() {
            try {
                // The repository is fetched once and reused. Exceptions are swallowed, so after a
                // failed lookup it stays uninitialized and the next call tries again.
                if (!this::sharedSessionRepository.isInitialized) {
                    val app: ApplicationContextHolder = ApplicationContextHolder.getInstance()
                    app.checkState()
                    val repository = (app.components.get(SessionsComponent::class.java) as SessionsComponentImpl).repositoryProvider.get() as ViewModelStoreLike
                    sharedSessionRepository = repository
                }
                val repository = sharedSessionRepository
                if (repository.isActive) {
                    repository.update()
                }
            } catch (e: Exception) {

            }
        }
        @JvmStatic
        public fun putYearMonthExtra(year: Int, month: Int, intent: Intent) {
            // Uses the same "bundle" extra and local_* keys that readDateTimeExtra reads back.
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", year)
            bundle.putInt("local_month", month)
            intent.putExtra("bundle", bundle)
        }

        @JvmStatic
        public fun putDateExtra(intent: Intent, year: Int, month: Int, day: Int): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putInt("local_year", year)
            bundle.putInt("local_month", month)
            bundle.putInt("local_day", day)
            intent.putExtra("bundle", bundle)
            return bundle
        }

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
            val result = RootResult()
            result.rootCount = 0
            val curvature = (next + previous) * 0.5 - current
            val slope = (next - previous) * 0.5
            // With curvature 0 (three collinear values) this division gives an infinite or NaN
            // vertex in floating point.
            val vertexX = -slope / (2.0 * curvature)
            result.extremumX = vertexX
            result.extremumY = (curvature * vertexX + slope) * vertexX + current
            val discriminant = (slope * slope) - (4.0 * curvature * current)
            if (discriminant >= 0.0) {
                val halfWidth = ((sqrt(discriminant) * 0.5) / Math.abs(curvature))
                val firstRoot = result.extremumX - halfWidth
                result.root1 = firstRoot
                result.root2 = result.extremumX + halfWidth
                // Only roots within [-1, 1] are counted; root1 and root2 are still set when they
                // fall outside.
                if (Math.abs(firstRoot) <= 1.0) {
                    result.rootCount++
                }
                if (Math.abs(result.root2) <= 1.0) {
                    result.rootCount++
                }
                // When the lower root is out of range, root1 takes the upper one, so a single
                // in-range root above -1 is always found in root1.
                if (result.root1 < -1.0) {
                    result.root1 = result.root2
                }
            }
            return result
        }

        @JvmStatic
        public fun readDateTimeExtra(intent: Intent, time: CalendarTime): Bundle? {
            // Fields whose keys are absent keep their current values in time. With no "bundle"
            // extra, time is left unchanged and null is returned.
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

        @JvmStatic
        public fun sineOfAngle(angle: Double): Double {
            val wrapped: Double = AngleUtil2.wrap(angle, angle, 6.283185307179586)
            return sin(wrapped)
        }

        @JvmStatic
        public fun computeXOffset(latitude: Float, longitude: Float, radius: Float): Float {
            // Latitude 0 and longitude 0 give x 0, y 0 and z equal to radius.
            val d = (sin((latitude.toDouble() * 3.141592653589793) / 180.0) * (-radius))
            return (d * cos((longitude.toDouble() * 3.141592653589793) / 180.0)).toFloat()
        }

        @JvmStatic
        public fun computeYOffset(latitude: Float, radius: Float): Float {
            return (sin((latitude.toDouble() * 3.141592653589793) / 180.0) * radius).toFloat()
        }

        @JvmStatic
        public fun computeZOffset(latitude: Float, longitude: Float, radius: Float): Float {
            val d = (cos((latitude.toDouble() * 3.141592653589793) / 180.0) * radius)
            return (d * cos((longitude.toDouble() * 3.141592653589793) / 180.0)).toFloat()
        }

        @JvmStatic
        public fun hasRequiredFlags(first: Int, second: Int, firstType: Int, secondType: Int): Boolean {
            // True if either type is 1 or 2, or is 4 while its paired value is not 2.
            return (firstType == 1 || firstType == 2 || (firstType == 4 && first != 2)) || (secondType == 1 || secondType == 2 || (secondType == 4 && second != 2))
        }

        @JvmStatic
        public fun compareAndSetLoop(updater: AtomicReferenceFieldUpdater<AtomicHolder, Any?>, target: AtomicHolder, expected: Any?, update: Any?) : Boolean {
            do {
                if (updater.compareAndSet(target, expected, update)) {
                    return true
                }
            } while (updater.get(target) === expected || updater.get(target) === expected)
            return false
        }

        @JvmStatic
        public suspend fun awaitChannelClose(scope: ProducerScope<*>, block: () -> Unit) {
            // Must run inside the producer coroutine itself, whose Job is the scope.
            check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    scope.channel.invokeOnClose { continuation.resume(Unit) }
                }
            } finally {
                // Runs on close and also on cancellation, since it sits in finally.
                block()
            }
        }

        @JvmStatic
        public fun isRetryableCode(code: Int): Boolean {
            return code == 2 || code == 7 || code == 3
        }

        @JvmStatic
        public fun markDirtyAndGet(list: ForeignKeyList): ForeignKeyList {
            list.prepare()
            list.dirty = true
            if (list.size > 0) {
                // The marked list is returned only when it has elements; otherwise the shared
                // EMPTY instance is returned.
                return list
            }
            return ForeignKeyList.EMPTY
        }

        @JvmStatic
        public fun isConflictingState(current: Int, next: Int): Boolean {
            var state = current
            if (state == 5) {
                if (next != 5) {
                    return true
                }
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
        public fun checkPermissionAllowed(context: Context, permission: String): Int {
            val myPid: Int = android.os.Process.myPid()
            val myUid: Int = android.os.Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    if (packageName == null) {
                        val packagesForUid = context.getPackageManager().getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        // With no package name on the context, the first package that shares this
                        // uid is used.
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackageName = context.packageName
                    val mode: Int
                    if (currentUid == myUid && currentPackageName == packageName) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            val callingUid = Binder.getCallingUid()
                            // A missing AppOpsManager counts as mode 1, so the result is -2 rather
                            // than granted.
                            var appOpsMode: Int = if (appOpsManager == null) 1 else appOpsManager.checkOpNoThrow(op, callingUid, packageName)
                            // Both the calling uid and this process's own uid with its op package
                            // name must report mode 0.
                            if (appOpsMode == 0) {
                                val opPackageName = UnicodeHelperKt.getOpPackageName(context)
                                appOpsMode = if (appOpsManager != null) appOpsManager.checkOpNoThrow(op, myUid, opPackageName) else 1
                            }
                            mode = appOpsMode
                        } else {
                            mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
                        }
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
                    }
                    if (mode != 0) {
                        return -2
                    }
                }
                return 0
            }
            return -1
        }

        @JvmStatic
        public fun buildFactoryComponent(name: String, version: String): ComponentDefinition {
            val libraryVersion: LibraryVersion = LibraryVersion(name, version)
            val builder: ComponentBuilder = ComponentDefinition.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.factory = ValueHolder(0, libraryVersion)
            return builder.build()
        }

        @JvmStatic
        public fun toSavedState(savedState: Bundle?, defaultState: Bundle?): SavedStateHandle {
            // savedState wins over defaultState. With neither, an empty handle is returned.
            var bundle: Bundle? = savedState
            if (bundle == null) {
                bundle = defaultState
            }
            if (bundle == null) {
                val handle: SavedStateHandle = SavedStateHandle()
                LinkedHashMap<String, Any?>()
                handle.values = ComponentContext(StaticSessionData.EMPTY)
                return handle
            }
            val classLoader = SavedStateHandle::class.java.getClassLoader()!!
            // The class loader is set before values are read so stored objects are unmarshalled
            // with this class's loader.
            bundle.setClassLoader(classLoader)
            val entries = ChartPointMap(bundle.size())
            for (key in bundle.keySet()) {
                entries.put(key, bundle.get(key))
            }
            val builtEntries: ChartPointMap = entries.build()
            val handle: SavedStateHandle = SavedStateHandle()
            LinkedHashMap<String, Any?>()
            handle.values = ComponentContext(builtEntries)
            return handle
        }

        @JvmStatic
        public fun escapeByteString(bytes: ByteString): String {
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                val b = bytes.byteAt(i)
                when (b.toInt()) {
                    10 -> builder.append("\\n")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    else -> {
                        // Bytes are signed, so b < 32 also catches every byte of 0x80 and above.
                        // The sign bits are masked off, giving three octal digits of the low 8
                        // bits: byte 0xFF becomes \377 and byte 0 becomes \000.
                        if (b < 32 || b > 126) {
                            builder.append('\\')
                            builder.append(((b.toInt() ushr 6 and 3) + 48).toChar())
                            builder.append(((b.toInt() ushr 3 and 7) + 48).toChar())
                            builder.append(((b.toInt() and 7) + 48).toChar())
                        } else {
                            builder.append(b.toInt().toChar())
                        }
                    }
                }
            }
            return builder.toString();
        }

        @JvmStatic
        public fun readCoordinatesFile(context: Context, list: ArrayList<ChartPoint>, year: Int, month: Int, day: Int, directory: String, fromAssets: Boolean): EclipseInfo? {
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
                        list.add(ChartPoint(first / 100.0f, second / 100.0f))
                    }
                } while (read != -1)
                stream.close()
                return info
            } catch (ignored: IOException) {
                return null
            }
        }
        @JvmStatic
        public fun selectClosestFont(fonts: Array<FontEntry>, style: Int): FontEntry? {
            // Style bit 1 selects weight 700 over 400 and bit 2 selects italic. Weight distance
            // counts double and an italic mismatch adds 1, so for style 3 a 700 upright font
            // scores 1 and a 400 italic one scores 600. The first font wins a tie; an empty array
            // gives null.
            val weight = if ((style and 1) == 0) 400 else 700
            val italic = (style and 2) != 0
            var best: FontEntry? = null
            var bestScore = Int.MAX_VALUE
            for (font in fonts) {
                val score = Math.abs(font.weight - weight) * 2 + (if (font.italic == italic) 0 else 1)
                if (best == null || bestScore > score) {
                    best = font
                    bestScore = score
                }
            }
            return best
        }

        // Joins node to a group for the given orientation (0 uses the horizontal id, otherwise the
        // vertical one) and returns it. If the node already carries a different group id, the
        // passed group is moved into that one and removed from list, so two groups are merged into
        // one.
        @JvmStatic
        public fun resolveAnchorGroup(node: Node, orientation: Int, list: ArrayList<RenderState>, group: RenderState?): RenderState? {
            var pq: RenderState? = group
            val groupId: Int = if (orientation == 0) node.horizontalGroupId else node.verticalGroupId
            // A node whose id already equals the passed group's id is returned as is, without
            // revisiting its anchors.
            if (groupId != -1 && (pq == null || groupId != pq.id)) {
                for (index in 0 until list.size) {
                    val candidate = list.get(index)
                    if (candidate.id == groupId) {
                        if (pq != null) {
                            pq.moveTo(orientation, candidate)
                            list.remove(pq)
                        }
                        pq = candidate
                        break
                    }
                }
            } else if (groupId != -1) {
                return pq
            }
            // With no group yet, the first child that has an id for this orientation decides the
            // group; only if none is found is a new group made with the next id. Either way it is
            // added to list.
            if (pq == null) {
                if (node is NodeGroup) {
                    var childGroupId = -1
                    var j = 0
                    while (j < node.childCount) {
                        val child = node.children[j]
                        if (orientation == 0 && child.horizontalGroupId != -1) {
                            childGroupId = child.horizontalGroupId
                            break
                        }
                        if (orientation == 1 && child.verticalGroupId != -1) {
                            childGroupId = child.verticalGroupId
                            break
                        }
                        j++
                    }
                    if (childGroupId != -1) {
                        for (i3 in 0 until list.size) {
                            val candidate = list.get(i3)
                            if (candidate.id == childGroupId) {
                                pq = candidate
                                break
                            }
                        }
                    }
                }
                if (pq == null) {
                    pq = RenderState()
                    pq.widgets = ArrayList()
                    pq.cachedResult = null
                    pq.cachedIndex = -1
                    pq.id = RenderState.nextId++
                    pq.orientation = orientation
                }
                list.add(pq)
            }
            val widgets = pq.widgets
            // Anchors call back into grouping, so this membership check ends the recursion when a
            // node is reached again.
            if (widgets.contains(node)) {
                return pq
            }
            widgets.add(node)
            if (node is ChildChangeForwarder) {
                // The forwarder's own anchor is grouped in the other orientation.
                node.anchor.addToGroup(if (node.orientation == 0) 1 else 0, pq, list)
            }
            val id = pq.id
            if (orientation == 0) {
                node.horizontalGroupId = id
                node.leftAnchor.addToGroup(orientation, pq, list)
                node.rightAnchor.addToGroup(orientation, pq, list)
            } else {
                node.verticalGroupId = id
                node.topAnchor.addToGroup(orientation, pq, list)
                node.baselineAnchor.addToGroup(orientation, pq, list)
                node.bottomAnchor.addToGroup(orientation, pq, list)
            }
            node.centerAnchor.addToGroup(orientation, pq, list)
            return pq
        }

        @JvmStatic
        public fun buildComponentWithContext(name: String, helper: ConstantsAndHelpers): ComponentDefinition {
            val builder: ComponentBuilder = ComponentDefinition.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.add(Dependency.of(Context::class.java))
            builder.factory = SuspendDelegate(name, 3, helper)
            return builder.build()
        }

        @JvmStatic
        public fun findAvailableAssetPath(manager: AssetManager, directory: String, year: Int, month: Int, day: Int): String? {
            val s1 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day)
            try {
                manager.open(directory + "/" + s1)
                return s1
            } catch (e: IOException) {
                e.message
                val s2 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day - 1)
                try {
                    manager.open(directory + "/" + s2)
                    return s2
                } catch (e1: IOException) {
                    e1.message
                    val s3 = String.format(Locale.ENGLISH, "path%d%02d%02d", year, month, day + 1)
                    try {
                        manager.open(directory + "/" + s3)
                        return s3
                    } catch (e2: IOException) {
                        e2.message
                        return null
                    }
                }
            }
        }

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

        @JvmStatic
        public fun interpolate(startValue: Float, startPosition: Float, endValue: Float, endPosition: Float, position: Float): Float {
            // Linear interpolation: value 0 at position 10 and 100 at 20 give 50 at position 15.
            // Equal positions divide by zero and give an infinite or NaN float.
            return (((endValue - startValue) * (position - startPosition)) / (endPosition - startPosition)) + startValue
        }

        @JvmStatic
        public fun typeToIndex(type: Int): Int {
            var index: Int
            when (type) {
                1 -> index = 0
                2 -> index = 1
                4 -> index = 2
                8 -> index = 3
                16 -> index = 4
                32 -> index = 5
                64 -> index = 6
                128 -> index = 7
                256 -> index = 8
                512 -> index = 9
                else -> {
                    ConstantsAndHelpers.fail("type needs to be >= FIRST and <= LAST, type=" + type)
                    index = 0
                }
            }
            return index
        }

        @JvmStatic
        public fun isSupportedDevice(context: Context): Boolean {
            val packageManager = context.getPackageManager()
            // A null cache means the feature has not been queried yet; after the first query the
            // value is reused for the process.
            if (watchFeatureCache == null) {
                watchFeatureCache = packageManager.hasSystemFeature("android.hardware.type.watch")
            }
            // Watches below API 24 return true without the other checks. Otherwise a missing
            // "cn.google" feature, or a restricted platform below API 30, gives false.
            if (watchFeatureCache == false || Build.VERSION.SDK_INT >= 24) {
                if (cnGoogleFeatureCache == null) {
                    cnGoogleFeatureCache = context.getPackageManager().hasSystemFeature("cn.google")
                }
                if (cnGoogleFeatureCache == false || AppUtilsKt.isRestrictedPlatform() && Build.VERSION.SDK_INT < 30) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        public fun singletonListOf(element: Any?): List<Any?> {
            val list = Collections.singletonList(element)
            return list
        }

        @JvmStatic
        public fun normalizeRatio(value: Double, period: Double): Double {
            val ratio = value / period;
            return AngleUtil2.wrap(ratio, ratio, period)
        }
    }

}
