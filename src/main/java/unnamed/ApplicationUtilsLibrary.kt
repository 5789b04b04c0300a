// Library pieces of ApplicationUtils.kt (Play services client builder, androidx core typeface and permission
// helpers, Firebase sessions and components, Room, lifecycle SavedStateHandle, protobuf, constraintlayout solver and
// WindowInsets internals), moved here verbatim: nothing in the app calls them and they need internals that the served
// artifacts do not make public. This file stays out of the build.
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
import unnamed.ApplicationUtils.Companion.cnGoogleFeatureCache
import unnamed.ApplicationUtils.Companion.watchFeatureCache

/**
 * Builds typefaces and service clients through open or abstract members that subclasses fill in,
 * and holds companion helpers that work independently of one another: font choice by style bits,
 * permission and app-op checks, component definitions, saved-state handles, byte-string escaping,
 * layout anchor grouping and device-feature checks. buildClient hands its callbacks on to
 * createClientImpl, which throws unless a subclass overrides it. createTypefaceFromResource goes
 * through a temporary file from FontFileUtil. The companion keeps a lazily fetched session
 * repository and two pools made at class load. isSupportedDevice caches its feature lookups in
 * ApplicationUtils' companion fields, so each is queried only while the field is still null.
 */
public abstract class ApplicationUtilsLibrary {
    public open fun createTypefaceFromFallback(style: Int, context: Context, list: List<*>): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    public abstract fun createTypefaceFromProvider(context: Context, entry: ArrayDelegateSource, resources: Resources?, resId: Int) : Typeface?

    public open fun buildClient(context: Context, looper: Looper, settings: PopupMenuView, options: Any?, connectedCallback: ConnectedCallback, failureCallback: FailureCallback): ClientConnection {
        // Both callbacks are cast to CallbackBridge, so a callback of any other type fails here
        // with ClassCastException before createClientImpl runs.
        return createClientImpl(context, looper, settings, options, connectedCallback as CallbackBridge, failureCallback as CallbackBridge)
    }

    public open fun createClientImpl(context: Context, looper: Looper, settings: PopupMenuView, options: Any?, connectedCallback: CallbackBridge, failureCallback: CallbackBridge): ClientConnection {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    public open fun createTypefaceFromResource(context: Context, resources: Resources?, resId: Int, path: String?, style: Int): Typeface? {
        // No file means no typeface: the method returns null without touching the resource.
        val file: File = FontFileUtil.createFileFor(context) ?: return null
        try {
            // The file is deleted on every exit path (failed write, loaded typeface, or
            // exception), so no temporary copy of the font stays in the files area.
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

    public abstract fun createTypefaceFromFonts(context: Context, fonts: Array<FontEntry>, style: Int) : Typeface?
    public companion object {
        // Filled on the first restoreSharedSession call that succeeds; reading it before then
        // throws UninitializedPropertyAccessException.
        public lateinit var sharedSessionRepository: ViewModelStoreLike
        @JvmField
        public val defaultPool: PaintUtil = PaintUtil(17)
        @JvmField
        public val smallCache: Cache = Cache(8)

        @JvmStatic
        public fun restoreSharedSession() {
            try {
                // The repository is looked up through the components container only once; later
                // calls reuse the stored reference.
                if (!this::sharedSessionRepository.isInitialized) {
                    val app: ApplicationContextHolder = ApplicationContextHolder.getInstance()
                    app.checkState()
                    val repository = (app.components.get(SessionsComponent::class.java) as SessionsComponentImpl).repositoryProvider.get() as ViewModelStoreLike
                    sharedSessionRepository = repository
                }
                val repository = sharedSessionRepository
                // An inactive repository is left alone. Any exception from lookup, the casts or
                // update is swallowed, so a failure leaves the field unset and the next call tries
                // again.
                if (repository.isActive) {
                    repository.update()
                }
            } catch (e: Exception) {

            }
        }
        @JvmStatic
        public fun compareAndSetLoop(updater: AtomicReferenceFieldUpdater<AtomicHolder, Any?>, target: AtomicHolder, expected: Any?, update: Any?) : Boolean {
            // Retries the compare-and-set as long as the field still holds expected. It returns
            // false only once another thread has stored a different value, and true as soon as one
            // swap succeeds.
            do {
                if (updater.compareAndSet(target, expected, update)) {
                    return true
                }
            } while (updater.get(target) === expected || updater.get(target) === expected)
            return false
        }

        @JvmStatic
        public fun markDirtyAndGet(list: ForeignKeyList): ForeignKeyList {
            // prepare runs before the dirty flag is set; an empty list is swapped for the shared
            // ForeignKeyList.EMPTY, so callers must not expect the same instance back.
            list.prepare()
            list.dirty = true
            if (list.size > 0) {
                return list
            }
            return ForeignKeyList.EMPTY
        }

        @JvmStatic
        public fun checkPermissionAllowed(context: Context, permission: String): Int {
            val myPid: Int = android.os.Process.myPid()
            val myUid: Int = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // -1 from checkPermission is the platform's denied result; that case returns -1
            // straight away without asking app ops.
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                // A permission with no app op is granted on the runtime check alone and returns 0.
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    // With no package name, the first package sharing this uid is used; a uid with
                    // no packages returns -1.
                    if (packageName == null) {
                        val packagesForUid = context.getPackageManager().getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackageName = context.packageName
                    val mode: Int
                    if (currentUid == myUid && currentPackageName == packageName) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            val callingUid = Binder.getCallingUid()
                            // A missing AppOpsManager counts as mode 1, not allowed, so the method
                            // then returns -2.
                            var appOpsMode: Int = if (appOpsManager == null) 1 else appOpsManager.checkOpNoThrow(op, callingUid, packageName)
                            // When the calling uid is allowed, the op is checked again for this
                            // process under its op package name, and that second result decides.
                            // Example: granted permission, calling uid mode 0, own mode 1 gives
                            // -2.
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
                    // Only mode 0 counts as allowed; any other mode gives -2, so results are 0
                    // granted, -1 denied, -2 denied by app op.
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
            // The definition is built with type 1 and a ValueHolder wrapping the name and version
            // pair as its factory.
            builder.type = 1
            builder.factory = ValueHolder(0, libraryVersion)
            return builder.build()
        }

        @JvmStatic
        public fun toSavedState(savedState: Bundle?, defaultState: Bundle?): SavedStateHandle {
            // savedState wins over defaultState; with neither, the handle gets
            // StaticSessionData.EMPTY values.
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
            // The class loader is set before any value is read, so parcelable values in the bundle
            // are unmarshalled with the loader that loaded SavedStateHandle.
            val classLoader = SavedStateHandle::class.java.getClassLoader()!!
            bundle.setClassLoader(classLoader)
            // Every bundle key is copied as is, sized to the bundle's entry count.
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
            // Capacity is the byte count, the shortest possible output; escapes make the text
            // longer.
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                val b = bytes.byteAt(i)
                // Named escapes cover newline, quotes, backslash and the C control letters; every
                // other byte goes to the range check below.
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
                        // Bytes are signed, so values 128..255 arrive negative and take this
                        // branch together with controls below 32.
                        if (b < 32 || b > 126) {
                            builder.append('\\')
                            // Three octal digits from the low eight bits: byte 200 (stored as -56,
                            // low bits 11001000) gives 3, 1, 0, so "\310"; byte 0 gives "\000".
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
        public fun selectClosestFont(fonts: Array<FontEntry>, style: Int): FontEntry? {
            // Style bit 1 picks weight 700 over 400; bit 2 asks for italic.
            val weight = if ((style and 1) == 0) 400 else 700
            val italic = (style and 2) != 0
            var best: FontEntry? = null
            var bestScore = Int.MAX_VALUE
            for (font in fonts) {
                // Weight distance counts double and an italic mismatch adds 1. Example: style 3
                // against a 600-weight upright font scores 201, against a 700-weight upright font
                // scores 1.
                val score = Math.abs(font.weight - weight) * 2 + (if (font.italic == italic) 0 else 1)
                // Strict comparison keeps the earliest of equal scores; an empty array returns
                // null.
                if (best == null || bestScore > score) {
                    best = font
                    bestScore = score
                }
            }
            return best
        }

        @JvmStatic
        public fun resolveAnchorGroup(node: Node, orientation: Int, list: ArrayList<RenderState>, group: RenderState?): RenderState? {
            var pq: RenderState? = group
            // Orientation 0 reads the horizontal group id, any other value the vertical one.
            val groupId: Int = if (orientation == 0) node.horizontalGroupId else node.verticalGroupId
            // When the node already belongs to a group other than the one passed in, the passed
            // group is moved into the node's group and removed from the list. If that id is not in
            // the list, pq stays as passed.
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
                // The node is already in the passed group, so nothing is walked again.
                return pq
            }
            if (pq == null) {
                // Without a group, a NodeGroup adopts the group of its first child that has one in
                // this orientation.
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
                // Otherwise a fresh group takes the next id from the shared RenderState.nextId
                // counter.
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
            // This check ends the recursion: anchors that lead back to a node already in the group
            // return here.
            if (widgets.contains(node)) {
                return pq
            }
            widgets.add(node)
            // A ChildChangeForwarder's own anchor is grouped in the opposite orientation to its
            // own (0 becomes 1, any other value 0).
            if (node is ChildChangeForwarder) {
                node.anchor.addToGroup(if (node.orientation == 0) 1 else 0, pq, list)
            }
            val id = pq.id
            // The node records the group id, then its anchors for this orientation pull connected
            // widgets into the same group; vertical adds the baseline anchor too.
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
            // The center anchor is followed in both orientations.
            node.centerAnchor.addToGroup(orientation, pq, list)
            return pq
        }

        @JvmStatic
        public fun buildComponentWithContext(name: String, helper: ConstantsAndHelpers): ComponentDefinition {
            val builder: ComponentBuilder = ComponentDefinition.builder(LibraryVersion::class.java)
            builder.type = 1
            // Unlike buildFactoryComponent, this definition declares a Context dependency;
            // SuspendDelegate gets the name, 3 and the helper.
            builder.add(Dependency.of(Context::class.java))
            builder.factory = SuspendDelegate(name, 3, helper)
            return builder.build()
        }

        @JvmStatic
        public fun typeToIndex(type: Int): Int {
            var index: Int
            // Maps each single power-of-two type to its bit position, e.g. 64 gives 6 and 512
            // gives 9.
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
                    // Any other value, including combined bits such as 3, is reported through
                    // fail; if fail returns, index 0 is used.
                    ConstantsAndHelpers.fail("type needs to be >= FIRST and <= LAST, type=" + type)
                    index = 0
                }
            }
            return index
        }

        @JvmStatic
        public fun isSupportedDevice(context: Context): Boolean {
            val packageManager = context.getPackageManager()
            // Each feature is read from the package manager only while its cached value is null.
            if (watchFeatureCache == null) {
                watchFeatureCache = packageManager.hasSystemFeature("android.hardware.type.watch")
            }
            // A watch below API 24 skips the second check and is always supported.
            if (watchFeatureCache == false || Build.VERSION.SDK_INT >= 24) {
                if (cnGoogleFeatureCache == null) {
                    cnGoogleFeatureCache = context.getPackageManager().hasSystemFeature("cn.google")
                }
                // && binds tighter than ||: the device is rejected when it lacks the cn.google
                // feature, or when AppUtilsKt.isRestrictedPlatform holds below API 30.
                if (cnGoogleFeatureCache == false || AppUtilsKt.isRestrictedPlatform() && Build.VERSION.SDK_INT < 30) {
                    return false
                }
            }
            return true
        }
    }
}
