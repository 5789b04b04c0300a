/*
 * Implements one coroutine-lambda state machine shared by six kinds of work, selected by
 * arrangeSelection and applied to argument. The kinds are: calling ConstraintTrackingWorker.e,
 * emitting a trigger to a SignalSink, running a SuspendTask, reading the first item from a
 * FlowHolder's store, awaiting a PendingValue, or executing a Runner. invoke makes a fresh
 * instance through create and starts it with Unit. invokeSuspend then runs at label 0, sets label
 * 1 and calls the suspending target with this as its continuation. A later resume enters at label
 * 1, checks the result and returns.
 */
package unnamed

import androidx.work.impl.workers.ConstraintTrackingWorker

/**
 * Suspend lambda body shared by several tasks; [arrangeSelection] picks which one runs on [argument].
 */
class TaskContinuation(o: Any?, frame: CoroutineFrame?, kind: Int) : SuspendFunction(2, frame),
    SuspendFunction2 {

    // Resume label of the state machine
    @JvmField
    var payload: Int = 0

    /**
     * Picks the branch in invoke, create and invokeSuspend. Values 0 to 4 are handled explicitly.
     * Any other value takes the Runner branch, and create copies it as 5.
     */
    @JvmField
    val arrangeSelection: Int = kind

    /**
     * Captured target. create casts it to the type the kind expects, so a non-null object of
     * another type fails there with a ClassCastException.
     */
    @JvmField
    val argument: Any? = o

    /**
     * o is the receiver scope and o1 the completion frame. Every branch does the same thing.
     * Because invoke never touches this instance's label, the same lambda can be invoked
     * repeatedly.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = UnitResult.INSTANCE
        val scope = o as TaskScope?
        val frame = o1 as CoroutineFrame?
        return when (arrangeSelection) {
            0 -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
            1 -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
            2 -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
            3 -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
            4 -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
            else -> (create(frame, scope) as TaskContinuation).invokeSuspend(unit)
        }
    }

    /**
     * The scope o is dropped. Only argument and kind carry over, and the new instance starts at
     * label 0 with frame handed to the superclass.
     */
    override fun create(frame: CoroutineFrame?, o: Any?): CoroutineFrame {
        val argument = argument
        return when (arrangeSelection) {
            0 -> TaskContinuation(argument as ConstraintTrackingWorker?, frame, 0)
            1 -> TaskContinuation(argument as SignalSink?, frame, 1)
            2 -> TaskContinuation(argument as SuspendTask?, frame, 2)
            3 -> TaskContinuation(argument as FlowHolder?, frame, 3)
            4 -> TaskContinuation(argument as PendingValue?, frame, 4)
            else -> TaskContinuation(argument as Runner?, frame, 5)
        }
    }

    /**
     * o is the resume value: Unit on the first entry from invoke, and later the callee's outcome,
     * which is passed to throwOnFailure before use.
     */
    override fun invokeSuspend(o: Any?): Any? {
        val unit = UnitResult.INSTANCE
        val argument = argument
        val suspension = CoroutineSingletons.COROUTINE_SUSPENDED

        when (arrangeSelection) {
            0 -> {
                // Label 0 means a first run and label 1 a resume after the callee suspended. Any
                // other label reports an illegal state and yields null.
                val m = payload
                if (m != 0) {
                    if (m == 1) {
                        AppUtilsKt.throwOnFailure(o)
                        return o
                    }
                    ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                AppUtilsKt.throwOnFailure(o)
                val worker = argument as ConstraintTrackingWorker?
                payload = 1
                // The callee's return is passed straight back, so this is either the suspension
                // marker or the callee's value. After a resume, o itself is that value.
                return ConstraintTrackingWorker.e(worker, this)
            }
            1 -> {
                val m = payload
                if (m != 0) {
                    if (m == 1) {
                        AppUtilsKt.throwOnFailure(o)
                        return unit
                    }
                    ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                AppUtilsKt.throwOnFailure(o)
                val p = argument as SignalSink
                // The label is set before the call. If emit suspends and later resumes this
                // continuation, the label-1 path runs instead of emitting again.
                payload = 1
                // Only the identity check against the suspension marker matters here. Any other
                // return from emit is replaced by unit.
                if (p.emit(Signals.TRIGGER, this) === suspension) return suspension
                return unit
            }
            2 -> {
                val m = payload
                if (m != 0) {
                    if (m == 1) {
                        AppUtilsKt.throwOnFailure(o)
                        return unit
                    }
                    ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                AppUtilsKt.throwOnFailure(o)
                val mf = argument as SuspendTask
                payload = 1
                if (mf.run(this) === suspension) return suspension
                return unit
            }
            3 -> {
                // result starts as the resume value. On a first run that does not suspend, it is
                // replaced by firstOrNull's answer, so both paths reach the mapping below holding
                // the same kind of value.
                var result = o
                val m = payload
                if (m != 0) {
                    if (m != 1) {
                        ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    AppUtilsKt.throwOnFailure(result)
                } else {
                    AppUtilsKt.throwOnFailure(result)
                    // Reads the data() source of the holder's store and waits for its first
                    // element, or for null if there is none.
                    val source = (argument as FlowHolder).store.source.data()
                    payload = 1
                    result = AppUtilsKt.firstOrNull(source, this)
                    if (result === suspension) return suspension
                }
                // A null first element yields Defaults.EMPTY rather than null.
                val snapshot = result as Snapshot?
                return if (snapshot != null) snapshot.value() else Defaults.EMPTY
            }
            4 -> {
                val m = payload
                if (m != 0) {
                    if (m == 1) {
                        AppUtilsKt.throwOnFailure(o)
                        return o
                    }
                    ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                AppUtilsKt.throwOnFailure(o)
                val vk = argument as PendingValue
                payload = 1
                // As in kind 0, await's return is handed back unchanged, and a resumed run returns
                // the value it was resumed with.
                return vk.await(this)
            }
            else -> {
                // Any kind above 4 lands here and follows the same pattern as kinds 1 and 2, using
                // Runner.execute.
                val m = payload
                if (m != 0) {
                    if (m == 1) {
                        AppUtilsKt.throwOnFailure(o)
                        return unit
                    }
                    ErrorReporter.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                AppUtilsKt.throwOnFailure(o)
                val ol = argument as Runner
                payload = 1
                if (ol.execute(this) === suspension) return suspension
                return unit
            }
        }
    }
}
