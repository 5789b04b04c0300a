/*
 * Holds one value whose kind is chosen by an integer tag: type 4 an AtomicInteger, 13 a Handler on
 * the main looper, 19 a content provider client for a Uri, 24 a 3×3 double matrix, and by default
 * a HashSet read through snapshot. The byte constructor sets up the value for a tag. The Vector3
 * constructor and the companion factories build type-24 matrices, which multiply and transpose
 * combine into new holders without writing to their inputs.
 */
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
 * Multi-purpose holder; [type] selects which role the instance plays and what [value] holds.
 */
open class TaggedHolder(
    @JvmField val type: Int,
    @JvmField var value: Any?,
) {

    /**
     * The byte only selects this overload. Types 4, 13, 20 and 24 get a typed initial value.
     * Any other type gets an empty HashSet, which snapshot casts to.
     */
    constructor(type: Int, flag: Byte) : this(type, null) {
        // Type 20 keeps the null the primary constructor set. Every unlisted type, including 19
        // when built through this overload, gets a HashSet.
        when (type) {
            4 -> value = AtomicInteger(0)
            13 -> {
                val mainLooper = Looper.getMainLooper()
                val handler: Handler
                // API 28 added Handler.createAsync, whose messages are not held back by
                // synchronization barriers.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper)
                } else {
                    // Older platforms only expose the async flag through a hidden constructor
                    handler = try {
                        // If the hidden constructor can't be reached or created, the code logs a
                        // warning and uses a plain synchronous Handler, so callers always get a
                        // handler on the main looper.
                        Handler::class.java
                            .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // The constructor itself threw. Unchecked causes are rethrown as they are,
                        // and anything else is wrapped in a RuntimeException.
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                value = handler
            }
            20 -> value = null
            // Indexed as matrix[row][column], with all nine entries starting at 0.0.
            24 -> value = Array(3) { DoubleArray(3) }
            else -> value = HashSet<Any?>()
        }
    }

    /**
     * Each vector becomes a column. For first = (1, 2, 3), column 0 reads 1, 2, 3 down the rows,
     * so row 0 is [1, second[0], third[0]].
     */
    constructor(first: Vector3, second: Vector3, third: Vector3) : this(24, null) {
        // Each vector becomes one column of the matrix
        value = Array(3) { i -> doubleArrayOf(first.components[i], second.components[i], third.components[i]) }
    }

    /**
     * The value is whatever the resolver returns for this uri. That call returns null when no
     * provider matches, so value may be null.
     */
    constructor(context: Context, uri: Uri) : this(19, context.contentResolver.acquireUnstableContentProviderClient(uri))


    // --- Other Methods ---

    fun snapshot(): Set<*> {
        // Requires value to be a HashSet, as left by the byte constructor for unlisted types. The
        // result is a read-only view rather than a copy, so later changes to the set show through
        // it.
        synchronized(value as HashSet<*>) {
            return Collections.unmodifiableSet(value as HashSet<*>)
        }
    }

    /**
     * Base behaviour handles no action. Subclasses override this to report success with true.
     */
    open fun performAction(id: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }


    companion object {
        /**
         * Volatile, so a holder written by one thread is seen by others without extra locking.
         */
        @JvmField
        @Volatile
        var sharedInstance: TaggedHolder? = null

        @JvmStatic
        fun multiply(left: TaggedHolder, right: TaggedHolder): TaggedHolder {
            // This is a row-by-column product: result[i][j] is the sum over k of
            // left[i][k]·right[k][j]. For example, result[0][1] = left[0][0]·right[0][1] +
            // left[0][1]·right[1][1] + left[0][2]·right[2][1]. Argument order matters, because
            // multiply(a, b) generally differs from multiply(b, a).
            val result = TaggedHolder(24, 0.toByte())
            for (i in 0 until 3) {
                for (i1 in 0 until 3) {
                    var d = 0.0
                    for (i2 in 0 until 3) {
                        d += (left.value as Array<DoubleArray>)[i][i2] * (right.value as Array<DoubleArray>)[i2][i1]
                    }
                    (result.value as Array<DoubleArray>)[i][i1] = d
                }
            }
            return result
        }

        @JvmStatic
        fun rotationX(angle: Double): TaggedHolder {
            // The angle is in radians, as Math.sin takes it. At π/2, sin is 1 and cos is about 0,
            // so the rows become [1,0,0], [0,0,1], [0,-1,0]. Axis 0 is left fixed.
            val sin = Math.sin(angle)
            val cos = Math.cos(angle)
            val holder = TaggedHolder(24, 0.toByte())
            val matrix = holder.value as Array<DoubleArray>
            val row0 = matrix[0]
            row0[0] = 1.0
            row0[1] = 0.0
            row0[2] = 0.0
            val row1 = matrix[1]
            row1[0] = 0.0
            row1[1] = cos
            row1[2] = sin
            val row2 = matrix[2]
            row2[0] = 0.0
            row2[1] = -sin
            row2[2] = cos
            return holder
        }

        /**
         * Axis 1 is left fixed. Unlike rotationX and rotationZ, the negative sine sits above the
         * diagonal at [0][2], and the positive sine below it at [2][0].
         */
        @JvmStatic
        fun rotationY(angle: Double): TaggedHolder {
            val sin = Math.sin(angle)
            val cos = Math.cos(angle)
            val holder = TaggedHolder(24, 0.toByte())
            val matrix = holder.value as Array<DoubleArray>
            val row0 = matrix[0]
            row0[0] = cos
            row0[1] = 0.0
            row0[2] = -sin
            val row1 = matrix[1]
            row1[0] = 0.0
            row1[1] = 1.0
            row1[2] = 0.0
            val row2 = matrix[2]
            row2[0] = sin
            row2[1] = 0.0
            row2[2] = cos
            return holder
        }

        /**
         * Axis 2 is left fixed. At π/2 the rows become [0,1,0], [-1,0,0], [0,0,1].
         */
        @JvmStatic
        fun rotationZ(angle: Double): TaggedHolder {
            val sin = Math.sin(angle)
            val cos = Math.cos(angle)
            val holder = TaggedHolder(24, 0.toByte())
            val matrix = holder.value as Array<DoubleArray>
            val row0 = matrix[0]
            row0[0] = cos
            row0[1] = sin
            row0[2] = 0.0
            val row1 = matrix[1]
            row1[0] = -sin
            row1[1] = cos
            row1[2] = 0.0
            val row2 = matrix[2]
            row2[0] = 0.0
            row2[1] = 0.0
            row2[2] = 1.0
            return holder
        }

        /**
         * This swaps rows and columns into a new holder. For the rotation matrices above, the
         * transpose is the opposite rotation, so transpose(rotationZ(a)) equals rotationZ(-a).
         */
        @JvmStatic
        fun transpose(from: TaggedHolder): TaggedHolder {
            val result = TaggedHolder(24, 0.toByte())
            for (i in 0 until 3) {
                for (i1 in 0 until 3) {
                    (result.value as Array<DoubleArray>)[i][i1] = (from.value as Array<DoubleArray>)[i1][i]
                }
            }
            return result
        }
    }
}
