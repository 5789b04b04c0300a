/*
 * Runs one of several deferred jobs chosen by taskType, with the four untyped fields carrying that
 * job's inputs in a fixed order per case. Case 0 looks up a transport backend by the event
 * factory's backend name, encodes the payload, hands storage to the secondary store's executor and
 * reports the outcome through the error callback. Case 1 builds a fragment's view and stores it,
 * and case 3 notifies execution listeners and then runs cleanup. Every other value writes a
 * session's user id, custom attributes and rollout state to files. Callers must pass objects of
 * exactly the types each case casts to, or run throws ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Library cases moved verbatim out of BackgroundTask's run() (left out of the build): 0 is
 * DataTransport's event scheduling, 1 androidx Fragment's view creation (mView), 3 WorkManager's
 * rescheduling after finished work, default Crashlytics' session metadata writer. The fields and
 * constructor are BackgroundTask's.
 */
final class BackgroundTaskLibrary implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Selects the branch in run(): values 0, 1 and 3 have their own cases, and any other value,
     * including 2, falls through to the session-metadata writer.
     */
    public final int taskType;

    /**
     * Arguments are stored by position and their meaning depends on i; for i = 1 they are the
     * fragment, the inflater, the container and the saved state.
     */
    public BackgroundTaskLibrary(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.taskType = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                TaskRunnerSet taskRunnerSet = (TaskRunnerSet) this.first;
                EventFactory eventFactory = (EventFactory) this.second;
                String str = eventFactory.backendName;
                ErrorCallback errorCallback = (ErrorCallback) this.third;
                EventPayload eventPayload = (EventPayload) this.fourth;
                Logger logger = TaskRunnerSet.logger;
                try {
                    TransportBackend backend = taskRunnerSet.calcGateway.lookup(str);
                    // An unregistered backend name is reported to the callback as an
                    // IllegalArgumentException rather than thrown, so run returns normally.
                    if (backend == null) {
                        String str2 = "Transport backend '" + str + "' is not registered";
                        logger.warning(str2);
                        errorCallback.onError(new IllegalArgumentException(str2));
                    } else {
                        EventPayload encoded = ((Encoder) backend).encode(eventPayload);
                        // Encoding happens on this thread; only storing the encoded event is
                        // handed to the executor, with MultiCallback kind 2.
                        taskRunnerSet.secondaryStore.execute(new MultiCallback(taskRunnerSet, eventFactory, encoded, 2));
                        // onError(null) signals success, meaning the event was submitted, not that
                        // it has been stored.
                        errorCallback.onError(null);
                    }
                } catch (Exception e) {
                    // Any failure in lookup, encoding or submission is caught, logged and passed
                    // to the callback.
                    logger.warning("Error scheduling event " + e.getMessage());
                    errorCallback.onError(e);
                }
                return;
            }
            case 1: {
                BaseFragment baseFragment = (BaseFragment) this.first;
                baseFragment.rootView = baseFragment.onCreateView((LayoutInflater) this.second, (ViewGroup) this.third, (Bundle) this.fourth);
                return;
            }
            case 3: {
                List list = (List) this.first;
                WorkGenerationalId workGenerationalId = (WorkGenerationalId) this.second;
                WorkExecutor workExecutor = (WorkExecutor) this.third;
                WorkDatabase workDatabase = (WorkDatabase) this.fourth;
                // Every listener gets the same work spec id, and all of them are called before
                // cleanup touches the database.
                for (ExecutionListener listener : (List<ExecutionListener>) list) {
                    listener.onExecuted(workGenerationalId.workSpecId);
                }
                WorkCleanup.cleanup(workExecutor, workDatabase, list);
                return;
            }
            default: {
                SessionContext sessionContext = (SessionContext) this.first;
                String sessionId = (String) this.second;
                Map map = (Map) this.third;
                List rollouts = (List) this.fourth;
                SessionFileStore sessionFileStore = (SessionFileStore) sessionContext.store;
                AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) sessionContext.userId;
                // Nothing is written when no user id is set; otherwise the file holds a JSON
                // object carrying userId.
                if (((String) atomicMarkableReference.getReference()) != null) {
                    String userId = (String) atomicMarkableReference.getReference();
                    File userDataFile = sessionFileStore.rootDir.fileFor(sessionId, "user-data");
                    BufferedWriter bufferedWriter = null;
                    try {
                        JSONObject jSONObject = new UserMetadataJson();
                        jSONObject.put("userId", userId);
                        String json = jSONObject.toString();
                        // FileOutputStream truncates an existing user-data file, so each run
                        // replaces the previously stored id.
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(userDataFile), SessionFileStore.charset));
                        bufferedWriter.write(json);
                        bufferedWriter.flush();
                    } catch (Exception e) {
                        // Write errors are only logged, so the attribute and rollout writes below
                        // are still attempted.
                        Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e);
                    } finally {
                        // Closing sits in finally so the writer is released whether or not the
                        // write succeeded.
                        TimeUtil.closeSafely(bufferedWriter, "Failed to close user metadata file.");
                    }
                }
                // An empty attribute map skips the write and leaves any existing attributes file
                // as it is.
                if (!map.isEmpty()) {
                    sessionFileStore.writeAttributes(sessionId, map, false);
                }
                if (!rollouts.isEmpty()) {
                    File rolloutsFile = sessionFileStore.rootDir.fileFor(sessionId, "rollouts-state");
                    if (rollouts.isEmpty()) {
                        SessionFileStore.deleteWithMessage(rolloutsFile, "Rollout state is empty for session: " + sessionId);
                    } else {
                        BufferedWriter bufferedWriter = null;
                        try {
                            // Rollouts are serialized to a JSON string first, so a serialization
                            // failure happens before the file is opened.
                            String json = SessionFileStore.serializeRollouts(rollouts);
                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsFile), SessionFileStore.charset));
                            bufferedWriter.write(json);
                            bufferedWriter.flush();
                        } catch (Exception e) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
                            // After a failed write the rollouts file is removed instead of being
                            // left with partial content.
                            SessionFileStore.deleteSafely(rolloutsFile);
                        } finally {
                            TimeUtil.closeSafely(bufferedWriter, "Failed to close rollouts state file.");
                        }
                    }
                }
                return;
            }
        }
    }
}
