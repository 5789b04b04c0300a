/*
 * Runs one upload attempt for a target event factory. Under the owner's guard it first runs a
 * DatabaseMaintenanceTask on the event store. It then uploads only if the device reports an
 * active, connected network; otherwise it queues a RescheduleTask under the same guard. A
 * GuardException schedules the target again with the next attempt number, and onDone runs in every
 * outcome.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityRetryTask implements Runnable {

	public final EventFactory target;
	public final Runnable onDone;
	public final BackendRegistry owner;
	public final int attempt;

	public ConnectivityRetryTask(BackendRegistry owner,
						  EventFactory target,
						  int attempt,
						  Runnable onDone) {
		this.owner = owner;
		this.target = target;
		this.attempt = attempt;
		this.onDone = onDone;
	}

	public final void run() {
		final EventFactory target = this.target;
		final int attempt = this.attempt;
		final Runnable onDone = this.onDone;
		final BackendRegistry owner = this.owner;
		SyncStore dispatcher = (SyncStore)owner.guard;

		try {
			SyncStore workerQueue =
					(SyncStore) owner.eventStore;
			dispatcher.runLocked(new DatabaseMaintenanceTask(workerQueue, 1));
			ConnectivityManager manager =
					(ConnectivityManager) ((Context) owner.context).getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				owner.uploadEvents(target, attempt);
			} else {
				dispatcher.runLocked(new RescheduleTask(owner, target, attempt));
			}
		} catch (GuardException e) {
			// A GuardException skips the upload and schedules the target with attempt + 1, so
			// attempt 2 becomes 3, with false as the third argument.
			EventBuilder eventStore =
					(EventBuilder) owner.scheduler;
			eventStore.schedule(target, attempt + 1, false);
		} finally {
			// Runs after an upload, a reschedule, a GuardException, or any exception that escapes,
			// so the caller is always told the attempt finished.
			onDone.run();
		}

	}
}
