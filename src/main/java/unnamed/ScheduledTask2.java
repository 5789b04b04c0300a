/*
 * Plays two roles, chosen by constructor. Modes 0 and 1 schedule a Runnable or Callable on the
 * ManagedExecutor's scheduler after the delay in the given TimeUnit, wrapped with the caller's
 * TaggedHolder. The event-store form's execute() raises the retry counts for a batch of events and
 * removes the events that reached the retry cap after recording them as lost. It then stores the
 * next call time for the transport context.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask2 implements Scheduler, Cancellable2 {
    public final long delay;
    public final int mode;
    /**
     * The meaning of owner, task and unit depends on the constructor: an executor, a work item and
     * a TimeUnit, or a registry, an event batch and an EventFactory.
     */
    public final Object owner;
    public final Object task;
    public final Object unit;

    public ScheduledTask2(BackendRegistry backendRegistry, Iterable iterable, EventFactory eventFactory, long delay) {
        this.mode = 2;
        this.owner = backendRegistry;
        this.task = iterable;
        this.unit = eventFactory;
        this.delay = delay;
    }

    public ScheduledTask2(ManagedExecutor managedExecutor, Object obj, long delay, TimeUnit timeUnit, int mode) {
        this.mode = mode;
        this.owner = managedExecutor;
        this.task = obj;
        this.delay = delay;
        this.unit = timeUnit;
    }

    @Override
    public final ScheduledFuture schedule(TaggedHolder taggedHolder) {
        switch (this.mode) {
            case 0:
                ManagedExecutor managedExecutor = (ManagedExecutor) this.owner;
                // Mode 0 casts task to Runnable and any other mode casts it to Callable, so the
                // mode must match the type of the task.
                return managedExecutor.scheduler.schedule(new RunnableTask(managedExecutor, (Runnable) this.task, taggedHolder, 1), this.delay, (TimeUnit) this.unit);
            default:
                ManagedExecutor managedExecutor2 = (ManagedExecutor) this.owner;
                return managedExecutor2.scheduler.schedule(new CallableTask(managedExecutor2, (Callable) this.task, taggedHolder, 0), this.delay, (TimeUnit) this.unit);
        }
    }

    @Override
    public final Object execute() {
        BackendRegistry backendRegistry = (BackendRegistry) this.owner;
        Iterable iterable = (Iterable) this.task;
        EventFactory transportContext = (EventFactory) this.unit;
        EventStore eventStore = (EventStore) backendRegistry.store;
        eventStore.getClass();
        // An empty batch skips the database work, but the next call time is still recorded below.
        boolean hasNext = iterable.iterator().hasNext();
        long delay = this.delay;
        if (hasNext) {
            String str = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(EventStore.toIdList(iterable));
            SQLiteDatabase database = eventStore.getDatabase();
            database.beginTransaction();
            try {
                database.compileStatement(str).execute();
                // Within one transaction, events with 16 or more attempts are counted per
                // transport_name and recorded as lost to max retries before they are deleted.
                Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", (String[]) null);
                try {
                    while (rawQuery.moveToNext()) {
                        eventStore.recordLoss(rawQuery.getInt(0), LossReason.MAX_RETRIES_REACHED, rawQuery.getString(1));
                    }
                } finally {
                    rawQuery.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // The next call time is the clock's current time plus delay.
        eventStore.inTransaction(new NextCallTimeUpdate(((Clock) backendRegistry.clock).getTime() + delay, transportContext));
        return null;
    }
}
