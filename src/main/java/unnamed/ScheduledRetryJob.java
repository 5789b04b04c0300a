/*
 * Holds one of two delayed jobs chosen by mode, with the four untyped fields read differently by
 * each. For scheduling, the fields are an ExecutorHolder, a Runnable or Callable, a delay and a
 * TimeUnit, and schedule wraps the task with the completer and submits it to the holder's
 * scheduler. For retries, they are a TransportContext, event ids, a JobInfo and a delay in
 * milliseconds, and retryFailedEvents bumps attempt counts, deletes events that reached the limit
 * and schedules the next job.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledRetryJob implements Schedulable, Retryable {
   public final Object target;
   public final Object task;
   public final long delay;
   public final Object extra;
   // 0 schedules a Runnable, any other value a Callable; retry jobs use 2
   public final int mode;

   public ScheduledRetryJob(ExecutorHolder holder, Object task, long delay, TimeUnit unit, int mode) {
      this.mode = mode;
      this.target = holder;
      this.task = task;
      this.delay = delay;
      this.extra = unit;
   }

   public ScheduledRetryJob(TransportContext transportContext, Iterable iterable, JobInfo jobInfo, long millis) {
      this.mode = 2;
      this.target = transportContext;
      this.task = iterable;
      this.extra = jobInfo;
      this.delay = millis;
   }

   @Override
   public ScheduledFuture schedule(MathUtils completer) {
      int mode = this.mode;
      Object extra = this.extra;
      long delay = this.delay;
      Object unit;
      Object task;
      ExecutorHolder holder;
      switch (mode) {
         case 0:
            task = (Runnable)this.task;
            unit = (TimeUnit)extra;
            holder = (ExecutorHolder)this.target;
            // The Runnable goes in a ScheduledRunnableTask with flag 1 and the Callable in a
            // ScheduledCallableTask with flag 0; every non-zero mode takes the Callable branch.
            return holder.scheduler.schedule(new ScheduledRunnableTask(holder, (Runnable)task, completer, 1), delay, (TimeUnit)unit);
         default:
            task = (Callable)this.task;
            unit = (TimeUnit)extra;
            holder = (
               (ExecutorHolder)this.target
            );
            return holder.scheduler.schedule(new ScheduledCallableTask(holder, (Callable)task, completer, 0), delay, (TimeUnit)unit);
      }
   }

   @Override
   public Object retryFailedEvents() {
      TransportContext transportContext = (TransportContext)this.target;
      Iterable eventIds = (Iterable)this.task;
      JobInfo jobInfo = (JobInfo)this.extra;
      EventDatabase eventDatabase = (EventDatabase)transportContext.database;

      // With no ids the database is not touched, but the next job is still scheduled below.
      if (eventIds.iterator().hasNext()) {
         String updateSql = ("UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ").concat(EventDatabase.joinIds_2(eventIds));
         SQLiteDatabase database = eventDatabase.getWritableDatabase();
         // Increment, count, logging and delete run in one transaction, and
         // setTransactionSuccessful is reached only when all succeed, so any failure rolls back
         // the attempt increments too.
         database.beginTransaction();

         try {
            database.compileStatement(updateSql).execute();
            // Counts cover every event at 16 or more attempts, not only this batch, grouped by
            // transport, and are logged before the matching delete; an event here at 15 attempts
            // reaches 16 and is dropped.
            Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);

            try {
               while(cursor.moveToNext()) {
                  int count = cursor.getInt(0);
                  String transportName = cursor.getString(1);

                  eventDatabase.logEventDropped(
                     count,
                     RetryReason.MAX_RETRIES_REACHED,
                     transportName
                  );
               }
            } finally {
               cursor.close();
            }

            database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      }

      // The next run is the clock's current time plus the stored delay, taken after the database
      // work.
      long now = ((Clock)transportContext.clock).now();
      long delay = this.delay;
      eventDatabase.scheduleJob(new JobRequest(now + delay, jobInfo));
      return null;
   }
}
