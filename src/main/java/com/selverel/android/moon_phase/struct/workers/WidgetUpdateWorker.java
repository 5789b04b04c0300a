/*
 * Background job that refreshes the app's widgets once, 20 minutes after it is scheduled.
 * Scheduling and cancelling both go through the unique work name "widgetUpdateWork", so the two
 * static methods must keep that string identical.
 */
package com.selverel.android.moon_phase.struct.workers;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.AppUtils2;

public class WidgetUpdateWorker extends Worker {
	public final Context context;

	public WidgetUpdateWorker(Context context, WorkerParameters params) {
		super(context, params);
		this.context = context;
	}

	public static void enqueueUpdate(Context ctx) {
		try {
			OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(WidgetUpdateWorker.class)
					.setInitialDelay(20, TimeUnit.MINUTES)
					.build();

			// KEEP means a request that is still pending under this name wins, and the new one is
			// discarded.
			WorkManager.getInstance(ctx).enqueueUniqueWork(
					"widgetUpdateWork", ExistingWorkPolicy.KEEP, work);
		} catch(IllegalStateException e) {
			// Scheduling failures are ignored.
		}
	}

	public static void cancelUpdate(Context ctx) {
		WorkManager.getInstance(ctx).cancelUniqueWork("widgetUpdateWork");
	}

	@Override
	public Result doWork() {
		try {
			AppUtils2.updateWidgets(context);
		} catch(IllegalStateException e) {
			// Update failures are ignored.
		}

		// Success is returned even when the update threw, so WorkManager never retries this job.
		return Result.success();
	}
}
