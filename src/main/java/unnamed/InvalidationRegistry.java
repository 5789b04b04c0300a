/*
 * Connects a WorkDatabase_Impl to an InvalidationTracker and lets callers wait for table changes.
 * The constructor passes the tracker the two maps, the table names, the database's j field and a
 * reference that routes invalidated sets to notifyInvalidatedObservers. It then sets the tracker's
 * invalidationCallback to an InvalidationCallback bound to this registry. It also sets up an
 * observer map, a ReentrantLock, a plain monitor object and two FlowSource instances, with ids 2
 * and 3, that share this registry. awaitInvalidations hands waiting over to the tracker's
 * awaitChanges.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class InvalidationRegistry {
    public final FlowSource readerFlow;
    public final ReentrantLock lock;
    public final InvalidationTracker tracker;
    public final Object monitor;
    public final WorkDatabase_Impl database;
    public final FlowSource writerFlow;
    public final LinkedHashMap observers;

    /**
     * The varargs strArr are the table names handed straight to the tracker.
     */
    public InvalidationRegistry(WorkDatabase_Impl workDatabase_Impl, LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2, String... strArr) {
        this.database = workDatabase_Impl;
        this.tracker = new InvalidationTracker(workDatabase_Impl, linkedHashMap, linkedHashMap2, strArr, workDatabase_Impl.j, new NotifyObserversReference(1, this, InvalidationRegistry.class, "notifyInvalidatedObservers", "notifyInvalidatedObservers(Ljava/util/Set;)V", 0, 0, 0));
        this.observers = new LinkedHashMap();
        this.lock = new ReentrantLock();
        this.readerFlow = new FlowSource(2, this);
        this.writerFlow = new FlowSource(3, this);
        Collections.newSetFromMap(new IdentityHashMap()).getClass();
        this.monitor = new Object();
        // Set last, after every field above exists, because the callback is bound to this object.
        this.tracker.invalidationCallback = new InvalidationCallback(4, this);
    }

    public final Object awaitInvalidations(AwaitableContinuation awaitableContinuation) {
        WorkDatabase_Impl workDatabase_Impl = this.database;
        // Waits on the tracker only when j() is false or m() is true; otherwise it finishes at
        // once with UnitResult.
        if (!workDatabase_Impl.j() || workDatabase_Impl.m()) {
            Object changes = this.tracker.awaitChanges(awaitableContinuation);
            // The suspended marker must go back to the caller unchanged so it can resume later;
            // any other result is replaced by UnitResult.
            if (changes == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return changes;
            }
        }
        return UnitResult.INSTANCE;
    }
}
