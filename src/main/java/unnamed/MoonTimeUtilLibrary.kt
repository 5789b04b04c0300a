// Library pieces of MoonTimeUtil.kt (protobuf UTF-8 codec, Room, kotlinx-coroutines, WorkManager, kotlin stdlib,
// Crashlytics and kotlinx.serialization internals), moved here verbatim: nothing in the app calls them and they need
// internals that the served artifacts do not make public. This file stays out of the build.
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
import unnamed.MoonTimeUtil.Companion.isFunctionOfArity

/**
 * Encodes and decodes UTF-8 between strings and byte arrays, with the approach picked by type: 0
 * walks the bytes by hand, and any other value uses the charset on decode and UnsafeAccess writes
 * on encode. The companion holds unrelated helpers. They route Room database work onto the right
 * coroutine context or a blocking call, adapt coroutine jobs and channels, build a small thread
 * pool, check function arity, record the crashing thread before rethrowing, report missing
 * serialized fields, and rebuild a network request from bytes. performSuspending relies on
 * resolveQueryContext, and performBlocking relies on runBlockingUninterruptible.
 */
class MoonTimeUtilLibrary(@JvmField val type: Int) {

    /** Decodes UTF-8 bytes; type 0 decodes by hand, any other type through the charset. */
    @Throws(InvalidBufferException::class)
    fun decodeUtf8(bytes: ByteArray, index: Int, size: Int): String {
        // Both branches reject malformed input with InvalidBufferException. Only type 0 also
        // checks the index and size itself before reading.
        when (type) {
            0 -> {
                // OR-ing the index, the size and the bytes left after the range gives a negative
                // result if any one of them is negative. So a single test catches a bad start, a
                // bad length or a range that runs past the array.
                if ((index or size or (bytes.size - index - size)) < 0) {
                    val message = String.format("buffer length=%d, index=%d, size=%d", bytes.size, index, size)
                    throw ArrayIndexOutOfBoundsException(message)
                }
                var pos = index
                val limit = index + size
                val chars = CharArray(size)
                var count = 0
                // Fast path: copies plain ASCII bytes one to one and stops at the first byte of
                // 0x80 or more, which reads as negative because Kotlin bytes are signed.
                while (pos < limit) {
                    val b = bytes[pos]
                    if (b < 0) {
                        break
                    }
                    pos++
                    chars[count] = b.toInt().toChar()
                    count++
                }
                // Each pass decodes one sequence, or one run of ASCII bytes. chars was sized to
                // the byte count, which is enough because no sequence yields more chars than it
                // has bytes.
                while (pos < limit) {
                    var next = pos + 1
                    val b = bytes[pos].toInt()
                    // After a multibyte sequence, any further ASCII bytes are copied in a tight
                    // inner loop, and the outer loop resumes at the next non-ASCII byte.
                    if (b >= 0) {
                        var out = count + 1
                        chars[count] = b.toChar()
                        while (next < limit) {
                            val b1 = bytes[next]
                            if (b1 < 0) {
                                break
                            }
                            next++
                            chars[out] = b1.toInt().toChar()
                            out++
                        }
                        count = out
                        pos = next
                        continue
                    }
                    // Signed values from -128 to -33 cover lead bytes 0x80 to 0xDF. Values below
                    // -62, that is below 0xC2, are either stray continuation bytes or overlong
                    // two-byte forms, and are rejected.
                    if (b < -32) {
                        // two-byte sequence
                        if (next >= limit) {
                            throw InvalidBufferException.invalidUtf8()
                        }
                        pos += 2
                        val b1 = bytes[next]
                        if (b < -62 || InternalMarkers.isNotTrailingByte(b1)) {
                            throw InvalidBufferException.invalidUtf8()
                        }
                        // Example: for C3 A9, (0xA9 and 0x3f) is 0x29 and (0xC3 and 0x1f) shl 6 is
                        // 0xC0. Together they give U+00E9.
                        chars[count] = ((b1.toInt() and 0x3f) or ((b and 0x1f) shl 6)).toChar()
                        count++
                        continue
                    }
                    // Lead bytes 0xE0 to 0xEF start three-byte sequences. Both following bytes
                    // must exist, hence the test against limit - 1.
                    if (b < -16) {
                        // three-byte sequence
                        if (next >= limit - 1) {
                            throw InvalidBufferException.invalidUtf8()
                        }
                        val b1 = bytes[next]
                        val b2 = bytes[pos + 2]
                        pos += 3
                        // After 0xE0, a second byte below 0xA0 would be an overlong form. After
                        // 0xED, a second byte of 0xA0 or more would encode a surrogate code point.
                        // Both are rejected.
                        if (InternalMarkers.isNotTrailingByte(b1) || b == -32 && b1 < -96 || b == -19 && b1 >= -96
                            || InternalMarkers.isNotTrailingByte(b2)
                        ) {
                            throw InvalidBufferException.invalidUtf8()
                        }
                        chars[count] = (((b1.toInt() and 0x3f) shl 6) or ((b and 0xf) shl 12) or (b2.toInt() and 0x3f)).toChar()
                        count++
                        continue
                    }
                    // four-byte sequence, written as a surrogate pair
                    if (next >= limit - 2) {
                        throw InvalidBufferException.invalidUtf8()
                    }
                    val b1 = bytes[next]
                    val b2 = bytes[pos + 2]
                    val b3 = bytes[pos + 3]
                    pos += 4
                    // The shifted sum packs the lead byte with the second byte. A nonzero result
                    // rejects overlong four-byte forms and any value above U+10FFFF.
                    if (InternalMarkers.isNotTrailingByte(b1) || ((b1 + 112 + (b shl 28)) shr 30) != 0
                        || InternalMarkers.isNotTrailingByte(b2) || InternalMarkers.isNotTrailingByte(b3)
                    ) {
                        throw InvalidBufferException.invalidUtf8()
                    }
                    val codePoint = ((b1.toInt() and 0x3f) shl 12) or ((b and 7) shl 18) or
                        ((b2.toInt() and 0x3f) shl 6) or (b3.toInt() and 0x3f)
                    // The code point is split into a surrogate pair. For U+1F600, 0x1F600 ushr 10
                    // is 125, and adding 55232 gives 0xD83D. Then (0x1F600 and 0x3ff) + 56320
                    // gives 0xDE00.
                    chars[count] = ((codePoint ushr 10) + 55232).toChar()
                    chars[count + 1] = ((codePoint and 0x3ff) + 56320).toChar()
                    count += 2
                }
                return String(chars, 0, count)
            }
            else -> {
                val charset = ProtoCharsets.UTF_8
                val s = String(bytes, index, size, charset)
                // A U+FFFD in the result may be a real character in the input or a replacement for
                // bad bytes. The input is rejected only when re-encoding the string does not
                // reproduce the original bytes.
                if (s.indexOf('\uFFFD') >= 0 &&
                    !Arrays.equals(s.toByteArray(charset), Arrays.copyOfRange(bytes, index, size + index))
                ) {
                    throw InvalidBufferException.invalidUtf8()
                }
                return s
            }
        }
    }

    /** Encodes a string as UTF-8 into the buffer and returns the position after the last byte. */
    fun encodeUtf8(s: String, bytes: ByteArray, offset: Int, length: Int): Int {
        // In both branches the return value is the first free position in bytes. When the buffer
        // is too small they throw ArrayIndexOutOfBoundsException, and when the string holds a lone
        // surrogate they throw UnpairedSurrogateException.
        when (type) {
            0 -> {
                val count = s.length
                val limit = length + offset
                var charIndex = 0
                // The ASCII prefix is written one byte per char. The loop stops at the first char
                // of U+0080 or above, or when the buffer runs out.
                while (charIndex < count) {
                    val pos = charIndex + offset
                    if (pos >= limit) {
                        break
                    }
                    val c = s[charIndex]
                    if (c >= '\u0080') {
                        break
                    }
                    bytes[pos] = c.code.toByte()
                    charIndex++
                }
                var pos: Int
                // The whole string was ASCII and fitted. If the loop stopped at the limit instead,
                // the slow loop below reaches the throwing branch on the next char.
                if (charIndex == count) {
                    pos = offset + count
                } else {
                    pos = offset + charIndex
                    while (charIndex < count) {
                        val c = s[charIndex]
                        if (c < '\u0080' && pos < limit) {
                            bytes[pos] = c.code.toByte()
                            pos++
                        } else if (c < '\u0800' && pos <= limit - 2) {
                            // For a two-byte char, 0x3c0 truncated to a byte leaves the 0xC0 lead
                            // bits. For example, U+00E9 gives C3 A9.
                            bytes[pos] = ((c.code ushr 6) or 0x3c0).toByte()
                            bytes[pos + 1] = ((c.code and 0x3f) or 0x80).toByte()
                            pos += 2
                        } else {
                            // This branch is taken for surrogates, and for any char that no longer
                            // fits in three bytes. A surrogate needs four free bytes and a valid
                            // following low surrogate; otherwise one of the two exceptions is
                            // thrown.
                            if (c >= '\ud800' && '\udfff' >= c || pos > limit - 3) {
                                if (pos <= limit - 4) {
                                    val nextIndex = charIndex + 1
                                    if (nextIndex != s.length) {
                                        val low = s[nextIndex]
                                        if (Character.isSurrogatePair(c, low)) {
                                            val codePoint = Character.toCodePoint(c, low)
                                            // A surrogate pair becomes one four-byte sequence, and
                                            // both chars are consumed.
                                            bytes[pos] = ((codePoint ushr 18) or 0xf0).toByte()
                                            bytes[pos + 1] = (((codePoint ushr 12) and 0x3f) or 0x80).toByte()
                                            bytes[pos + 2] = (((codePoint ushr 6) and 0x3f) or 0x80).toByte()
                                            bytes[pos + 3] = ((codePoint and 0x3f) or 0x80).toByte()
                                            pos += 4
                                            charIndex = nextIndex + 1
                                            continue
                                        }
                                        charIndex = nextIndex
                                    }
                                    charIndex--
                                    throw UnpairedSurrogateException(charIndex, count)
                                }
                                if ('\ud800' <= c && c <= '\udfff') {
                                    val nextIndex = charIndex + 1
                                    if (nextIndex == s.length || !Character.isSurrogatePair(c, s[nextIndex])) {
                                        throw UnpairedSurrogateException(charIndex, count)
                                    }
                                }
                                throw ArrayIndexOutOfBoundsException("Failed writing $c at index $pos")
                            }
                            // Three-byte form, for chars up to U+FFFF outside the surrogate range.
                            // For example, U+20AC gives E2 82 AC, because (0x20AC ushr 12) or
                            // 0x1e0 is truncated to 0xE2.
                            bytes[pos] = ((c.code ushr 12) or 0x1e0).toByte()
                            bytes[pos + 1] = (((c.code ushr 6) and 0x3f) or 0x80).toByte()
                            bytes[pos + 2] = ((c.code and 0x3f) or 0x80).toByte()
                            pos += 3
                        }
                        charIndex++
                    }
                }
                return pos
            }
            else -> {
                var position = offset.toLong()
                val limit = length + position
                val count = s.length
                // Every char needs at least one byte. So more chars than length, or a range that
                // does not fit into the array, fails before anything is written.
                if (count > length || bytes.size - length < offset) {
                    throw ArrayIndexOutOfBoundsException("Failed writing " + s[count - 1] + " at index " + (offset + length))
                }
                var charIndex = 0
                while (charIndex < count) {
                    val c = s[charIndex]
                    if (c >= '\u0080') {
                        break
                    }
                    UnsafeAccess.putByte(bytes, position, c.code.toByte())
                    charIndex++
                    position += 1L
                }
                // The same steps as the type 0 branch, but the position is a Long and the bytes go
                // through UnsafeAccess.putByte.
                if (charIndex != count) {
                    while (charIndex < count) {
                        val c = s[charIndex]
                        if (c < '\u0080' && position < limit) {
                            UnsafeAccess.putByte(bytes, position, c.code.toByte())
                            position += 1L
                        } else if (c < '\u0800' && position <= limit - 2L) {
                            UnsafeAccess.putByte(bytes, position, ((c.code ushr 6) or 0x3c0).toByte())
                            UnsafeAccess.putByte(bytes, position + 1L, ((c.code and 0x3f) or 0x80).toByte())
                            position += 2L
                        } else {
                            // A surrogate needs a valid pair and four free bytes. Otherwise
                            // UnpairedSurrogateException is thrown for an unpaired surrogate, or
                            // ArrayIndexOutOfBoundsException when there is no room.
                            if (c >= '\ud800' && '\udfff' >= c || position > limit - 3L) {
                                val current = charIndex
                                if (position <= limit - 4L) {
                                    charIndex = current + 1
                                    if (charIndex != count) {
                                        val low = s[charIndex]
                                        if (Character.isSurrogatePair(c, low)) {
                                            val codePoint = Character.toCodePoint(c, low)
                                            UnsafeAccess.putByte(bytes, position, ((codePoint ushr 18) or 0xf0).toByte())
                                            UnsafeAccess.putByte(bytes, position + 1L, (((codePoint ushr 12) and 0x3f) or 0x80).toByte())
                                            UnsafeAccess.putByte(bytes, position + 2L, (((codePoint ushr 6) and 0x3f) or 0x80).toByte())
                                            UnsafeAccess.putByte(bytes, position + 3L, ((codePoint and 0x3f) or 0x80).toByte())
                                            position += 4L
                                            charIndex++
                                            continue
                                        }
                                    } else {
                                        charIndex = current
                                    }
                                    charIndex--
                                    throw UnpairedSurrogateException(charIndex, count)
                                }
                                if ('\ud800' <= c && c <= '\udfff') {
                                    val nextIndex = current + 1
                                    if (nextIndex == count || !Character.isSurrogatePair(c, s[nextIndex])) {
                                        throw UnpairedSurrogateException(current, count)
                                    }
                                }
                                throw ArrayIndexOutOfBoundsException("Failed writing $c at index $position")
                            }
                            UnsafeAccess.putByte(bytes, position, ((c.code ushr 12) or 0x1e0).toByte())
                            UnsafeAccess.putByte(bytes, position + 1L, (((c.code ushr 6) and 0x3f) or 0x80).toByte())
                            UnsafeAccess.putByte(bytes, position + 2L, ((c.code and 0x3f) or 0x80).toByte())
                            position += 3L
                        }
                        charIndex++
                    }
                }
                return position.toInt()
            }
        }
    }

    companion object {
        /**
         * A mutable shared slot in the companion, held for the life of the process.
         */
        @JvmField
        var sharedHolder: ValueHolder? = null

        /**
         * A ValueHolder with three null parts and 20 as its last argument, shared by every caller.
         */
        @JvmField
        val DEFAULT_RESULT = ValueHolder(null, null, null, 20)

        /**
         * STATE_NONE and STATE_PENDING are two NamedMarker objects built with the same first
         * argument, 8, and differing only in their names.
         */
        @JvmField
        val STATE_NONE = NamedMarker(8, "NONE")

        @JvmField
        val STATE_PENDING = NamedMarker(8, "PENDING")

        /**
         * In compatibility mode the call fails with IllegalStateException from error(), if the
         * caller already runs inside a suspending transaction. Otherwise it returns the database
         * scope's context.
         */
        @JvmStatic
        suspend fun resolveQueryContext(db: RoomDb): CoroutineContext? {
            if (db.inCompatibilityMode()) {
                if (coroutineContext[TransactionElement.KEY] == null) {
                    return db.coroutineScope.coroutineContext
                }
                error("Cannot use a different coroutine context inherited from a suspending transaction.")
                return null
            }
            return db.coroutineScope.coroutineContext
        }

        @JvmStatic
        fun castSegment(value: Any?): ChannelSegment? {
            // The CLOSED marker makes the call throw IllegalStateException from error(). Any other
            // value is cast to ChannelSegment.
            if (value !== InternalMarkers.CLOSED) {
                return value as ChannelSegment
            }
            error("Does not contain segment")
            return null
        }

        @JvmStatic
        fun invokeOnCompletion(job: JobHandle, onCancelling: Boolean, handler: CompletionHandlerBase): CompletionDisposable {
            // A JobImpl gets the handler directly. For any other job, the handler's invoke is
            // wrapped according to whether it fires on cancelling or only on completion.
            if (job is JobImpl) {
                return job.invokeOnCompletionInternal(onCancelling, handler)
            }
            val cancelling = handler.isOnCancelling()
            val callback = handler::invoke
            return (job as JobImpl).invokeOnCompletionInternal(
                onCancelling,
                if (cancelling) CancellingHandler(callback) else CompletedHandler(callback)
            )
        }

        @JvmStatic
        fun isClosedMarker(value: Any?): Boolean {
            return value === InternalMarkers.CLOSED
        }

        @JvmStatic
        fun createThreadPool(isDaemon: Boolean): ExecutorService {
            val factory = WorkThreadFactory(isDaemon)
            // The pool has one thread fewer than the number of processors, bounded to between 2
            // and 4 threads. With 8 processors min(7, 4) gives 4; with 2 processors min(1, 4) is
            // 1, which max raises to 2.
            return Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), factory
            )
        }

        @JvmStatic
        fun checkFunctionArity(arity: Int, obj: Any?) {
            // null always passes. For arity 2, the message names kotlin.jvm.functions.Function2,
            // and the stack trace is cleaned against MoonTimeUtil's class name before the
            // exception is thrown.
            if (obj != null && !isFunctionOfArity(arity, obj)) {
                val typeName = "kotlin.jvm.functions.Function$arity"
                val message = obj.javaClass.name + " cannot be cast to " + typeName
                val e = ClassCastException(message)
                StackTraces.sanitize(e, MoonTimeUtil::class.java.name)
                throw e
            }
        }

        @JvmStatic
        fun performBlocking(db: RoomDb, isReadOnly: Boolean, inTransaction: Boolean, block: Function1<*, *>): Any? {
            // The main-thread check runs before anything else, so a call from the main thread
            // fails before any transaction test.
            db.assertNotMainThread()
            // A blocking call is refused when a suspending transaction id is set on the database
            // but no transaction is open on this thread.
            if (db.inCompatibilityMode() && !db.inTransaction() && db.suspendingTransactionId.get() != null) {
                error("Cannot access database on a different coroutine context inherited from a suspending transaction.")
                return null
            }
            // The block runs under runBlocking with the interrupt flag cleared for the wait.
            return runBlockingUninterruptible(BlockingLambda(null, block, db, isReadOnly, inTransaction))
        }

        @JvmStatic
        suspend fun performSuspending(db: RoomDb, isReadOnly: Boolean, block: ConnectionBlock): Any? {
            // Inside an open transaction in compatibility mode, the block runs on the current
            // connection without switching context.
            if (db.inCompatibilityMode() && db.isOpen() && db.inTransaction()) {
                return db.useConnection(isReadOnly, TransactionLambda(null, block, db, isReadOnly))
            }
            // resolveQueryContext either returns a context or throws, so the non-null assertion
            // holds whenever this line is reached.
            val context = resolveQueryContext(db)
            return withContext(context!!, ContextLambda(null, block, db, isReadOnly))
        }

        /** Makes sure the crashing thread is registered, then rethrows the error. */
        @JvmStatic
        fun rethrowWithThreadInfo(handler: CrashHandler, error: Throwable) {
            val registry = (handler as TracingCrashHandler).threads
            val thread = Thread.currentThread()
            val id = thread.id
            val current = registry.current
            val previous = registry.previous
            // The registry remembers the two most recent threads. A thread that matches neither is
            // registered, and the older record becomes previous.
            if (current == null || current.threadId != id) {
                if (previous == null || previous.threadId != id) {
                    val record = registry.register(id, Os.gettid(), thread.name)
                    registry.previous = registry.current
                    registry.current = record
                }
            }
            for (element in error.stackTrace) {
                element.className
                element.methodName
                element.fileName
                element.lineNumber
            }
            // The method never returns normally: the same Throwable is always rethrown to the
            // caller.
            throw error
        }

        @JvmStatic
        fun runBlockingUninterruptible(block: Function2<*, *, *>): Any? {
            // clears the interrupt flag so that blocking does not fail at once
            val wasInterrupted = Thread.interrupted()
            // The interrupt status is set again after runBlocking returns.
            val task = RunBlockingLambda(block, null, 2)
            try {
                return runBlocking(EmptyCoroutineContext, task)
            } finally {
                // The flag is restored in finally, so the interrupt survives even when runBlocking
                // throws.
                if (wasInterrupted) Thread.currentThread().interrupt()
            }
        }

        /** Emits every element received from the channel; cancels the channel afterwards when [consume] is set. */
        @JvmStatic
        suspend fun emitAllFromChannel(collector: ChannelCollector, channel: ReceiveChannelImpl, consume: Boolean) {
            // A ThrowingCollector stands for a collector that already failed, so its stored error
            // is thrown before anything is received.
            if (collector is ThrowingCollector) {
                throw collector.error
            }
            try {
                val iterator = channel.iterator()
                while (iterator.hasNext()) {
                    // hasNext leaves the received element in receiveResult. The element is read
                    // once and the slot is reset, so reading without a preceding hasNext throws.
                    val element = iterator.receiveResult
                    if (element === ChannelConstants.NO_RECEIVE_RESULT) {
                        throw IllegalStateException("`hasNext()` has not been invoked")
                    }
                    iterator.receiveResult = ChannelConstants.NO_RECEIVE_RESULT
                    // The closed marker turns into the channel's own receive exception rather than
                    // a normal end of iteration.
                    if (element === ChannelConstants.CHANNEL_CLOSED) {
                        throw iterator.channel.receiveException()
                    }
                    collector.emit(element)
                }
            } catch (e: Throwable) {
                // On failure, the channel is cancelled with the failure itself when it is already
                // a CancellationException, and otherwise with a new one whose cause is the
                // failure. The failure is then rethrown.
                if (consume) {
                    var cancellation = e as? CancellationException
                    if (cancellation == null) {
                        cancellation = CancellationException("Channel was consumed, consumer had failed")
                        cancellation.initCause(e)
                    }
                    channel.cancel(cancellation)
                }
                throw e
            }
            // After a normal end, consume cancels the channel with no cause.
            if (consume) {
                channel.cancel(null)
            }
        }

        /** Throws with the names of all fields set in [goldenMask] but missing from [seenMask]. */
        @JvmStatic
        fun throwMissingFields(seenMask: Int, goldenMask: Int, descriptor: FieldDescriptor) {
            val missingFields = ArrayList<String>()
            // Bit i marks field i. For example, seenMask 0b0101 and goldenMask 0b0111 leave
            // 0b0010, so only element 1 is reported.
            var missingBits = seenMask.inv() and goldenMask
            for (index in 0 until 32) {
                if ((missingBits and 1) != 0) {
                    missingFields.add(descriptor.elementName(index))
                }
                missingBits = missingBits ushr 1
            }
            throw MissingFieldsException(descriptor.serialName(), missingFields)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun bytesToNetworkRequest(bytes: ByteArray): NetworkRequestCompat {
            // Decoding runs only on API 28 and later, and only for non-empty input. Anything else
            // yields NetworkRequestCompat(null).
            if (Build.VERSION.SDK_INT >= 28 && bytes.size != 0) {
                ByteArrayInputStream(bytes).use { stream ->
                    ObjectInputStream(stream).use { input ->
                        val firstCount = input.readInt()
                        // The stream holds a count followed by that many ints, twice. With counts
                        // 2 and 1, firstValues gets two ints and secondValues one.
                        val firstValues = IntArray(firstCount)
                        for (index in 0 until firstCount) {
                            firstValues[index] = input.readInt()
                        }
                        val secondCount = input.readInt()
                        val secondValues = IntArray(secondCount)
                        for (index in 0 until secondCount) {
                            secondValues[index] = input.readInt()
                        }
                        // The second array is passed first and the first array second, the reverse
                        // of the order they were read in.
                        return NetworkRequests.create(secondValues, firstValues)
                    }
                }
            }
            // Empty input and API levels below 28 both end here, and no stream is opened.
            return NetworkRequestCompat(null)
        }
    }
}
