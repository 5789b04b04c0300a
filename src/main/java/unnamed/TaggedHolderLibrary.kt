// Library pieces of TaggedHolder.kt (androidx menus, fonts provider, coordinatorlayout insets, fragment dialogs,
// accessibility node provider, Play services client callbacks, Firebase Crashlytics settings and reports, JSON
// encoders, coroutine flows), moved here verbatim with the interfaces they implement: nothing in the app calls them
// and they need classes and internals that the served artifacts do not make public. This file stays out of the build.
package unnamed

import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * One class plays many roles, picked by type, and value holds the object each role works on. Each
 * override casts value to the kind its role expects, so a method called on an instance of another
 * type fails with a ClassCastException.
 */
open class TaggedHolderLibrary(
    @JvmField val type: Int,
    @JvmField var value: Any?,
) : StateListener, ContentQuery, ValueSink, ActionListener, WindowInsetsListener,
    ResultFetcher, EventCallback, ValueConsumer2, Cancellable {

    /**
     * The flag parameter only sets this constructor apart from the primary one. For type 1, value
     * becomes a node provider wrapping this: the API 26 kind from Android 8.0 on, the base kind
     * before that. Every other type leaves value null.
     */
    constructor(type: Int, flag: Byte) : this(type, null) {
        when (type) {
            1 -> value = if (Build.VERSION.SDK_INT >= 26) NodeProviderApi26(this) else NodeProviderBase(this)
        }
    }

    /**
     * Objects.requireNonNull throws at construction when client is null, so a type 5 value is
     * never null.
     */
    constructor(client: BaseClient?) : this(5, Objects.requireNonNull(client))

    constructor(handle: ServiceHandle?) : this(7, null) {
        Checks.checkNotNull(handle)
        value = handle
    }

    /**
     * Type 6 holds the settings cache file, com.crashlytics.settings.json in the store's files
     * directory, which readCachedSettings opens.
     */
    constructor(store: FileStore) : this(6, File(store.filesDir as File?, "com.crashlytics.settings.json"))

    constructor(view: TextView?) : this(17, TextViewHelper(view))

    constructor(text: EditText?) : this(16, TaggedObject(text, 18))

    /**
     * Type 21 keeps both URIs and the clip description: as ContentInfoApi25 on API 25 and later,
     * otherwise as a TaggedTriple tagged 16.
     */
    constructor(uri: Uri?, description: ClipDescription?, uri1: Uri?) : this(21, null) {
        value = if (Build.VERSION.SDK_INT >= 25) {
            ContentInfoApi25(uri, description, uri1)
        } else {
            TaggedTriple(uri, description, uri1, 16)
        }
    }

    /**
     * s is not stored. Type 11 keeps only the task, which then() reads for its controller.
     */
    constructor(task: ReportTask?, s: String?) : this(11, task)

    /**
     * Type 28 wraps a zero-filled int array of the given size in the flow that collect() reads.
     */
    constructor(size: Int) : this(28, IntArrayFlow(IntArray(size)))

    // --- Implementations ---

    override fun onMenuClosed(menu: MenuModel?, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the whole menu tree, starting from its parent's root menu.
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (value as MenuPresenterBase).callback
        callback?.onMenuClosed(menu, allMenusAreClosing)
    }

    override fun query(u0: Uri, ss: Array<String>?, ss1: Array<String>?): Cursor? {
        // A null client gives null without a query. A RemoteException is logged and also gives
        // null, so callers get null on either path.
        val contentProviderClient = value as ContentProviderClient? ?: return null
        return try {
            contentProviderClient.query(u0, ss, "query = ?", ss1, null, null)
        } catch (flag: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", flag)
            null
        }
    }

    override fun onSelected(position: Int) {}

    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    override fun onResult(status: ConnectionStatus) {
        // Only status code 0 counts as success. The client then requests its service with its
        // scopes, which needs it to be a ScopedClient. Any other code goes to the failure
        // listener's target if a holder is set, and is dropped otherwise.
        val success = status.statusCode == 0
        val client = value as BaseClient
        if (success) {
            client.requestService(null, (client as ScopedClient).scopes)
            return
        }
        val listenerHolder = client.failureListener
        if (listenerHolder != null) {
            (listenerHolder.target as FailureListener).onFailure(status)
        }
    }

    override fun onStateChanged(state: Int) {}

    override fun onItemHoverExit(lp: MenuModel?, h: MenuItem?) {
        (value as HoverMenuController).handler.removeCallbacksAndMessages(lp)
    }

    override fun onProgress(position: Int, fraction: Float) {}

    override fun get(): Any? {
        // Type 12 builds a new TaggedTriple on every call. Every other type returns the package
        // name of the Context its provider gives, and a null name goes to throwNullPointer.
        return when (type) {
            12 -> TaggedTriple(
                (value as ContextProvider).context as Context,
                ConfigValue(4),
                DefaultConfig(),
                11
            )
            else -> {
                val pkg = ((value as ValueProvider).get() as Context).packageName
                if (pkg == null) ConstantsAndHelpers.throwNullPointer("Cannot return null from a non-@Nullable @Provides method")
                pkg
            }
        }
    }

    override fun onApplyInsets(tracker: View?, mediaRules: InsetsSnapshot): InsetsSnapshot {
        val impl = mediaRules.impl
        // Work is done only when the snapshot differs from the one stored in u, so repeated
        // identical insets cause no relayout. v records whether the top system inset is positive,
        // and the layout skips drawing only when that is false and it has no background.
        if (!Objects.equals((value as CoordinatorLayout).u, mediaRules)) {
            (value as CoordinatorLayout).u = mediaRules
            val flag = mediaRules.systemTop() > 0
            (value as CoordinatorLayout).v = flag
            (value as CoordinatorLayout).setWillNotDraw(!flag && (value as CoordinatorLayout).background == null)
            if (!impl.isConsumed()) {
                val childCount = (value as CoordinatorLayout).childCount
                for (index in 0 until childCount) {
                    val child = (value as CoordinatorLayout).getChildAt(index)
                    if (child.fitsSystemWindows && (child.layoutParams as ChildLayoutParams).behavior != null && impl.isConsumed()) {
                        break
                    }
                }
            }
            (value as CoordinatorLayout).requestLayout()
        }
        // The snapshot is returned as received on every path.
        return mediaRules
    }

    override fun onChanged(factory: Any?) {
        val owner = factory as ViewOwner?
        val layoutInflater = value as DialogHost
        // The dialog case acts only for a non-null owner while the fragment shows as a dialog. Its
        // view becomes the dialog's content, so it must not have a parent yet, and an attached
        // view is reported as an illegal state. Without a dialog nothing happens.
        if (owner != null && layoutInflater.showsDialog) {
            val childAt = layoutInflater.requireView()
            if (childAt.parent == null) {
                val backStackLifecycle = layoutInflater.dialog
                if (backStackLifecycle != null) {
                    if (FragmentLogging.isEnabled(3)) {
                        Log.d("FragmentManager", "DialogFragment $this setting the content view on $backStackLifecycle")
                    }
                    backStackLifecycle.setContentView(childAt)
                    return
                }
            } else {
                ErrorReporter.illegalState("DialogFragment can not be attached to a container view")
            }
        }
    }

    override fun onItemHoverEnter(layoutParams: MenuModel?, tm: MenuItemModel?) {
        val emul = value as HoverMenuController
        // A null token removes every pending hover callback, not only this menu's.
        emul.handler.removeCallbacksAndMessages(null)
        val entries = emul.entries

        var found = -1
        for (s in 0 until entries.size) {
            // Entries are matched by identity on their menu. If none matches, nothing is posted.
            if (layoutParams === (entries[s] as MenuEntry).menu) {
                found = s
                break
            }
        }
        if (found == -1) return

        // The entry after the match goes to the runnable, or null at the end. For entries [A, B,
        // C], hovering in B passes C, and hovering in C passes null.
        val itemOrNull = if (found + 1 < entries.size) {
            entries[found + 1] as MenuEntry
        } else {
            null
        }
        // The menu is the token, so onItemHoverExit can cancel this post before its 200 ms delay
        // ends.
        emul.handler.postAtTime(HoverRunnable(this, itemOrNull, tm, layoutParams), layoutParams, SystemClock.uptimeMillis() + 200L)
    }

    override fun onOpenSubMenu(menu: MenuModel?): Boolean {
        val presenter = value as MenuPresenterBase
        // Opening the presenter's own menu is not forwarded and gives false. Other menus go to the
        // callback, and the result is false when there is none.
        if (menu !== presenter.menu) {
            val callback = presenter.callback
            if (callback != null) {
                return callback.onOpenSubMenu(menu)
            }
        }
        return false
    }

    override fun then(element: Any?): PendingTask {
        val mObserver = element as AppSettings?
        val context = (value as ReportTask).controller
        // Null settings log a warning and give a task already completed with null. Otherwise the
        // result completes when both crash-time report sending and the upload on the background
        // worker are done.
        if (mObserver == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return TaskUtils.forResult(null)
        }
        return TaskUtils.whenAll(
            Arrays.asList<PendingTask>(
                CrashController.sendReports(context),
                context.reportUploader.upload(null, context.executors.backgroundWorker as BackgroundExecutor)
            )
        )
    }


    fun withOffset(t: Layer): Layer {
        // Fixed layers pass through unchanged. Other layers are wrapped with the negated offset,
        // so an offset of 3 wraps with -3.
        if (t is FixedLayer) return t
        return OffsetLayer(-(value as OffsetSource).offset(), t)
    }

    fun collect(collector: ValueCollector?, callback: CoroutineCallback?) {
        val nt: CollectFrame
        // A set sign bit in label marks a frame being resumed. Subtracting Int.MIN_VALUE clears
        // the bit, so Int.MIN_VALUE + 1 becomes 1, and the frame is reused; any other callback
        // gets a new frame.
        if (callback is CollectFrame && (callback.label and Int.MIN_VALUE) != 0) {
            callback.label -= Int.MIN_VALUE
            nt = callback
        } else {
            nt = CollectFrame(this, callback)
        }
        val result = nt.result
        val label = nt.label
        // On resuming at label 1, a failed result is rethrown, and otherwise NoValueException is
        // thrown. Any label other than 0 or 1 is an illegal state.
        if (label != 0) {
            if (label == 1) {
                AppUtilsKt.throwOnFailure(result)
                throw NoValueException()
            }
            ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
            return
        }
        AppUtilsKt.throwOnFailure(result)
        val flow = value as IntArrayFlow
        // Label 1 is set before collecting so that a suspended collection resumes into the branch
        // above.
        nt.label = 1
        flow.collect(collector, nt)
    }

    /**
     * Both node lookups give no node unless a subclass overrides them.
     */
    open fun createNode(id: Int): NodeInfo? = null

    fun toJson(o: Any?): String {
        val stringWriter = StringWriter()
        try {
            val pg = value as JsonConfig
            // The writer uses the config's type encoders, value encoders, fallback encoder and
            // null-skipping flag. It is finished and its JSON writer flushed before the text is
            // read.
            val xhtmlSerializer = JsonStreamWriter(stringWriter, pg.encoders, pg.valueEncoders, pg.fallbackEncoder, pg.ignoreNulls)
            xhtmlSerializer.write(o)
            xhtmlSerializer.finish()
            xhtmlSerializer.jsonWriter.flush()
        } catch (flag: IOException) {
            // Writing to a StringWriter does not fail; whatever was written is returned
        }
        return stringWriter.toString()
    }

    open fun findNode(id: Int): NodeInfo? = null

    /**
     * Debug and verbose logs appear only when those levels are enabled for the tag. A missing file
     * gives null, and any failure while reading or parsing is logged and also gives null.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var fileInputStream: FileInputStream? = null
        try {
            val file = value as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            fileInputStream = FileInputStream(file)
            return JSONObject(IoUtils.streamToString(fileInputStream))
        } catch (flag1: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", flag1)
            return null
        } finally {
            // This runs on every path, including the missing-file return, where the stream is
            // still null.
            IoUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.")
        }
    }

}
