/*
 * Acts as a one-argument function that dispatches on caseIndex and returns UnitResult.UNIT. Case 0
 * treats the argument as a file name and, when it matches the target File's name, runs the owner
 * job's delegate. If the delegate suspends, it falls back to a blocking run. Any other case treats
 * the argument as an error: it notifies the target callback, stores the error in the owner's state
 * holder, and then fails the pending updates.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CancellationException;

public final class Listener3 extends zg0 implements ResultFunction {
    public final int caseIndex;
    public final Serializable target;
    public final Object owner;

    public Listener3(Serializable target, Object owner, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        UnitResult unit = UnitResult.UNIT;
        int caseIndex = this.caseIndex;
        Object owner = this.owner;
        Serializable target = this.target;
        switch (caseIndex) {
            case 0:
                // A name that does not match leaves the job untouched and still returns unit.
                if (ViewUtils.matchesName((String) arg, ((File) target).getName())) {
                    CancellableJob job = (CancellableJob) owner;
                    Object invokeSuspend = job.delegate.invokeSuspend(unit);
                    // A SuspendMarker result means the delegate did not finish synchronously, so a
                    // CoroutineBlock over the job is driven by TimeUtil.runBlocking instead.
                    if (!(invokeSuspend instanceof SuspendMarker)) {
                        UnitResult result = (UnitResult) invokeSuspend;
                    } else {
                        CoroutineBlock coroutineBlock = new CoroutineBlock(job, null, 3);
                        BlockResult blockResult = (BlockResult) TimeUtil.runBlocking(p00.h, coroutineBlock);
                        Object value = blockResult.value;
                    }
                }
                return unit;
            default:
                Throwable error = (Throwable) arg;
                ((ErrorCallback) target).onError(error);
                StateHolder stateHolder = (StateHolder) ((mj) owner).k;
                stateHolder.setError(error, false);
                Object value = null;
                // Fail every pending update until none is left
                do {
                    Object current = stateHolder.getValue();
                    // A SuspendMarker held in the state counts as no pending update, which ends
                    // the loop.
                    Object pending = current instanceof SuspendMarker ? null : current;
                    value = (UpdateResult) pending;
                    if (value != null) {
                        JobScope deferred = ((UpdateResult) value).scope;
                        // A null error is replaced by a CancellationException, so on this path
                        // each deferred completes exceptionally with a non-null cause.
                        Throwable cause = error == null ? new CancellationException("DataStore scope was cancelled before updateData could complete") : error;
                        deferred.completeWith(new yk(cause, false));
                        value = unit;
                        continue;
                    }
                } while (value != null);
                return unit;
        }
    }
}
