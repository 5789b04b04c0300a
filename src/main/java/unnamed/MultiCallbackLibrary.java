/*
 * Implements several callback interfaces on one class whose behavior is picked by the kind field
 * and three untyped slots, each method casting the slots to the types it needs without checking
 * them. The apply branches work on a SQLite event store: kind 9 writes one event with its context
 * row, chunked payload and metadata; kind 10 turns cursor rows back into stored events; any other
 * kind builds client metrics from dropped-event counts. storeEvent runs the kind 9 branch inside a
 * store transaction and then schedules upload work. onComplete counts down a batch of results, map
 * forwards a task outcome to a completer, and startJob launches a coroutine job, so callers must
 * fill the slots with the types the method they use expects.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.selverel.android.moon_phase.R;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Library members moved verbatim out of MultiCallback (left out of the build): DataTransport's
 * SQLite event store (apply kinds 9/10/default, storeEvent), a coroutine job launcher (startJob),
 * a Play Billing query counter (onComplete), Firebase's task race (map) with its 3-argument
 * constructor. The fields and the 4-argument constructor are MultiCallback's.
 */
final class MultiCallbackLibrary implements ResultCallback, Mapper, Cancellable2, CompletionListener, LifecycleHook {

    /**
     * Selects the apply branch: 9 stores an event, 10 loads events, and any other value, including
     * the 1 set by the three-argument constructor, takes the metrics branch.
     */
    public final int kind;

    /**
     * Holds a different type per use: SqliteStore for apply, AtomicBoolean for onComplete and map,
     * TaskRunnerSet for storeEvent, Transform for startJob.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Stores the slots in argument order; storeEvent calls it with kind 9 and the store, event and
     * context in that order, matching the casts in the kind 9 branch.
     */
    public MultiCallbackLibrary(Object obj, Object obj2, Object obj3, int i) {
        kind = i;
        first = obj;
        second = obj2;
        third = obj3;
    }

    /**
     * The completer goes into second and the flag into first, the positions map reads them from.
     */
    public MultiCallbackLibrary(TaskCompleter taskCompleter, AtomicBoolean atomicBoolean, OutputStreamWriter2 outputStreamWriter2) {
        kind = 1;
        second = taskCompleter;
        first = atomicBoolean;
        third = outputStreamWriter2;
    }

    /**
     * Each call reports one result; a response code of 0 marks the batch as successful, and the
     * call that brings the shared counter to zero hands the consumer whether any result succeeded.
     * Example: counter 3, codes 1, 0, 1 sets the flag on the second call and the third call passes
     * true. A counter starting at 0 goes to -1 and never reports.
     */
    @Override
    public void onComplete(CallResult callResult) {
        AtomicBoolean atomicBoolean = (AtomicBoolean) first;
        AtomicInteger atomicInteger = (AtomicInteger) second;
        ValueConsumer valueConsumer = (ValueConsumer) third;
        int i = callResult.responseCode;
        if (i == 0) {
            atomicBoolean.set(true);
        }
        if (atomicInteger.decrementAndGet() == 0) {
            atomicBoolean.get();
            valueConsumer.accept(atomicBoolean.get());
        }
    }

    /**
     * The argument is the SQLiteDatabase for kind 9 and a Cursor for the other kinds.
     */
    @Override
    public Object apply(Object d) {
        // Drop reason recorded when the store has reached its size limit.
        final ProtoEnumWrapper droppedReason = ProtoEnumWrapper.CACHE_FULL;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 9:
                SqliteStore store3 = (SqliteStore) first; // storeEvent()
                EventData eventInternal3 = (EventData) second;
                TransportContext transportContext3 = (TransportContext) third;
                Integer zero = 0;
                // Database size is page_count times page_size, e.g. 1000 pages of 4096 bytes is
                // 4,096,000 bytes; at or above the configured maximum the event is counted as one
                // drop and -1 is returned without writing anything.
                long pageCount2 = store3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize2 = store3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                if (pageCount2 * pageSize2 >= store3.config.maxStorageSizeInBytes) {
                    store3.recordDrop(1L, droppedReason, eventInternal3.transportName);
                    return Long.valueOf(-1L);
                }
                // An existing context row is reused; otherwise a new row is inserted with
                // next_request_ms 0 and with extras Base64-encoded only when present.
                Long contextIdIfPresent4 = SqliteStore.findContextId((SQLiteDatabase) d, transportContext3);
                long contextId;
                if (contextIdIfPresent4 != null) {
                    contextId = contextIdIfPresent4.longValue();
                } else {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("backend_name", transportContext3.backendName);
                    contentValues4.put("priority", Integer.valueOf(Encoders.toValue(transportContext3.priority)));
                    contentValues4.put("next_request_ms", zero);
                    if (transportContext3.extras != null) {
                        contentValues4.put("extras", Base64.encodeToString(transportContext3.extras, 0));
                    }
                    contextId = ((SQLiteDatabase) d).insert("transport_contexts", null, contentValues4);
                }
                byte[] payloadBytes = eventInternal3.payload.bytes;
                // A payload that fits in one row is stored inline; a larger one leaves an empty
                // payload in the events row and its bytes go to event_payloads.
                boolean inline = payloadBytes.length <= store3.config.maxBlobByteSizePerRow;
                final ContentValues values4 = new ContentValues();
                values4.put("context_id", contextId);
                values4.put("transport_name", eventInternal3.transportName);
                values4.put("timestamp_ms", eventInternal3.timestampMs);
                values4.put("uptime_ms", eventInternal3.uptimeMs);
                values4.put("payload_encoding", eventInternal3.payload.encoding.name);
                values4.put("code", eventInternal3.code);
                values4.put("num_attempts", zero); // num_attempt 0 次
                values4.put("inline", Boolean.valueOf(inline));
                values4.put("payload", inline ? payloadBytes : new byte[0]);
                values4.put("product_id", eventInternal3.productId);
                values4.put("pseudonymous_id", eventInternal3.pseudonymousId);
                values4.put("experiment_ids_clear_blob", eventInternal3.experimentIdsClearBlob);
                values4.put("experiment_ids_encrypted_blob", eventInternal3.experimentIdsEncryptedBlob);
                // The new row id becomes the event_id key for both payload chunks and metadata
                // rows.
                long insert = ((SQLiteDatabase) d).insert("events", null, values4);
                if (!inline) {
                    // payloads above the row limit are split into numbered chunks
                    int chunkCount = (int) Math.ceil(((double) payloadBytes.length) / ((double) store3.config.maxBlobByteSizePerRow));

                    final int firstChunk = 1;
                    for (int chunkIndex = (int) firstChunk; chunkIndex <= chunkCount; chunkIndex++) {
                        // Example with 250 bytes and a limit of 100: chunkCount is 3, copying
                        // ranges 0 to 100, 100 to 200 and 200 to 250, with sequence_num 1 to 3 so
                        // the loader can rejoin them in order.
                        byte[] chunkBytes = Arrays.copyOfRange(payloadBytes, (chunkIndex - firstChunk) * store3.config.maxBlobByteSizePerRow, Math.min(chunkIndex * store3.config.maxBlobByteSizePerRow, payloadBytes.length));
                        ContentValues values5 = new ContentValues();
                        values5.put("event_id", Long.valueOf(insert));
                        values5.put("sequence_num", Integer.valueOf(chunkIndex));
                        values5.put("bytes", chunkBytes);
                        ((SQLiteDatabase) d).insert("event_payloads", null, values5);
                    }
                }
                // One event_metadata row is written per metadata entry.
                for (Map.Entry<String, String> entry4 : ((Map<String, String>) DesugarCollections.unmodifiableMap(eventInternal3.metadata)).entrySet()) {
                    ContentValues values6 = new ContentValues();
                    values6.put("event_id", insert);
                    values6.put("name", entry4.getKey());
                    values6.put("value", entry4.getValue());
                    ((SQLiteDatabase) d).insert("event_metadata", null, values6);
                }
                // Returns the events row id, which storeEvent unboxes.
                return insert;

            case 10:
                SqliteStore store2 = (SqliteStore) first;
                // 遍历每个事件
                final ArrayList loadedEvents2 = (ArrayList) second;
                final TransportContext transportContext2 = (TransportContext) third;
                Object r = d;
                // Reads every remaining cursor row, appends a StoredEvent per row to the list in
                // second and returns null once the cursor is exhausted. Column layout: 0 id, 1
                // transport name, 2 timestamp, 3 uptime, 4 encoding, 5 inline payload, 6 code, 7
                // inline flag, 8 attempts, 9 product id, 10 and 11 experiment blobs.
                while (true) {
                    Cursor cursor5 = (Cursor) r;
                    if (!cursor5.moveToNext()) {
                        return null;
                    }
                    long entryLong3 = cursor5.getLong(0);
                    boolean entryBoolean4 = cursor5.getInt(7) != 0;
                    EventDataBuilder builder3 = new EventDataBuilder();
                    builder3.metadata = new HashMap<>();
                    final String str = "Null transportName";
                    String string3 = cursor5.getString(1);
                    // A null transport name is handed to ExceptionUtils.throwNullPointer and
                    // loading stops.
                    if (string3 == null) {
                        ExceptionUtils.throwNullPointer(str);
                        return null;
                    }
                    builder3.transportName = string3;
                    builder3.timestampMs = cursor5.getLong(2);
                    builder3.uptimeMs = cursor5.getLong(3);
                    if (entryBoolean4) {
                        String string4 = cursor5.getString(4);
                        // A missing encoding falls back to SqliteStore.DEFAULT_ENCODING.
                        Encoding moduleClient3 = string4 == null ? SqliteStore.DEFAULT_ENCODING : new Encoding(string4);
                        byte[] blob2 = cursor5.getBlob(5);
                        builder3.payload = new EncodedPayload(moduleClient3, blob2);
                    } else {
                        String string5 = cursor5.getString(4);
                        Encoding moduleClient4 = string5 == null ? SqliteStore.DEFAULT_ENCODING : new Encoding(string5);
                        // Chunks are ordered by sequence_num so concatenating them restores the
                        // original bytes; the first pass sums lengths and the second copies, e.g.
                        // chunks of 100, 100 and 50 fill a 250-byte array at offsets 0, 100 and
                        // 200.
                        Cursor payloadCursor = store2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(entryLong3)}, null, null, "sequence_num");
                        try {
                            ArrayList<byte[]> arrayList = new ArrayList<>();
                            int totalLength = 0;

                            while (payloadCursor.moveToNext()) {
                                byte[] blob3 = payloadCursor.getBlob(0);
                                arrayList.add(blob3);
                                totalLength += blob3.length;
                            }

                            final byte[] bs3 = new byte[totalLength];
                            int p2 = 0;

                            for (int i = 0; i < arrayList.size(); i++) {
                                byte[] payloadChunk2 = arrayList.get(i);
                                System.arraycopy(payloadChunk2, 0, bs3, p2, payloadChunk2.length);
                                p2 += payloadChunk2.length;
                            }
                            builder3.payload = new EncodedPayload(moduleClient4, bs3);

                        } finally {
                            // Closes the chunk cursor even when reading or copying throws.
                            payloadCursor.close();
                        }

                    }
                    // NULL columns leave the builder's field unset instead of storing a default.
                    if (!cursor5.isNull(6)) {
                        builder3.code = cursor5.getInt(6);
                    }
                    if (!cursor5.isNull(8)) {
                        builder3.numAttempts = cursor5.getInt(8);
                    }
                    if (!cursor5.isNull(9)) {
                        builder3.productId = cursor5.getString(9);
                    }
                    if (!cursor5.isNull(10)) {
                        builder3.experimentIdsClearBlob = cursor5.getBlob(10);
                    }
                    if (!cursor5.isNull(11)) {
                        builder3.experimentIdsEncryptedBlob = cursor5.getBlob(11);
                    }
                    // Pairs the row id with the context from third so the event can be addressed
                    // later.
                    loadedEvents2.add(new StoredEvent(entryLong3, transportContext2, builder3.build()));
                    r = d;
                }

            // Groups dropped-event rows by transport name, reading name, reason code and count
            // from columns 0, 1 and 2, then builds client metrics from those groups, the last
            // upload time and the database size.
            default:
                SqliteStore store4 = (SqliteStore) first;
                HashMap map2 = (HashMap) second;
                ExecutorConfig config2 = (ExecutorConfig) third;
                ArrayList droppedEventsGroupedByTransport = (ArrayList) config2.droppedEvents;
                Cursor cursor3 = (Cursor) d;
                store4.getClass();
                while (cursor3.moveToNext()) {
                    String dropedEventTransportName = cursor3.getString(0);
                    int reasonInNumber = cursor3.getInt(1);
                    ProtoEnumWrapper reason = ProtoEnumWrapper.REASON_UNKNOWN;
                    // Codes 1 to 6 map to specific reasons; 0 and any other value give
                    // REASON_UNKNOWN, and only the other values log a warning.
                    if (reasonInNumber == 0) {
                        // default
                    } else if (reasonInNumber == 1) {
                        reason = ProtoEnumWrapper.MESSAGE_TOO_OLD;
                    } else if (reasonInNumber == 2) {
                        reason = ProtoEnumWrapper.CACHE_FULL;
                    } else if (reasonInNumber == 3) {
                        reason = ProtoEnumWrapper.PAYLOAD_TOO_BIG;
                    } else if (reasonInNumber == 4) {
                        reason = ProtoEnumWrapper.MAX_RETRIES_REACHED;
                    } else if (reasonInNumber == 5) {
                        reason = ProtoEnumWrapper.INVALID_PAYLOD;
                    } else if (reasonInNumber == 6) {
                        reason = ProtoEnumWrapper.SERVER_ERROR;
                    } else {
                        Logging.logWarning("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(reasonInNumber));
                    }
                    long eventCount = cursor3.getLong(2);
                    // Creates a transport's list on first sight, so entries already in the map
                    // from second are kept and extended.
                    if (!map2.containsKey(dropedEventTransportName)) {
                        map2.put(dropedEventTransportName, new ArrayList<>());
                    }
                    ((List) map2.get(dropedEventTransportName)).add(new LogEvent(eventCount, reason));
                }
                // Adds one DroppedEventsBatch per transport to config2.droppedEvents.
                Iterator it2 = map2.entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry entry8 = (Map.Entry) it2.next();
                    int limit = DroppedEventsBatch.DEFAULT_LIMIT;
                    List events = new ArrayList();
                    DroppedEventsBatch droppedEventsBatch = new DroppedEventsBatch((String) entry8.getKey(), DesugarCollections.unmodifiableList((List) entry8.getValue()));
                    droppedEventsGroupedByTransport.add(droppedEventsBatch);
                }
                // The metrics window ends now and starts at last_metrics_upload_ms, read inside a
                // transaction.
                long next = store4.clock.now();
                SQLiteDatabase database = store4.getDatabase();
                database.beginTransaction();
                LogMetricsState metricsState;
                try {
                    Cursor lastUploadCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        lastUploadCursor.moveToNext();
                        long lastUpload = lastUploadCursor.getLong(0);
                        metricsState = new LogMetricsState(lastUpload, next);
                    } finally {
                        lastUploadCursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                config2.timeWindow = metricsState;
                long pageCount4 = store4.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize4 = store4.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long storageSize = pageCount4 * pageSize4;
                // The maximum comes from EventStoreConfig.DEFAULT, not from this store's own
                // config.
                long maxStorageSize = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                config2.storageMetrics = new MetricsWrapper(new StorageMetrics(storageSize, maxStorageSize));
                config2.namespace = (String) store4.nameProvider.get();
                // The metrics parts are also left in config2's fields before being combined into
                // the result.
                return new ClientMetrics((LogMetricsState) config2.timeWindow, DesugarCollections.unmodifiableList(droppedEventsGroupedByTransport), (MetricsWrapper) config2.storageMetrics, (String) config2.namespace);
        }
    }

    /**
     * Logs the store request only when debug level (3) is loggable for the tag, then runs the kind
     * 9 insert in the primary store's transaction.
     */
    @Override
    public Object storeEvent() {
        TaskRunnerSet taskRunnerSet = (TaskRunnerSet) first;
        final TransportContext transportContext = (TransportContext) second; // context
        final EventData event = (EventData) third; // event
        final SqliteStore primaryStore = taskRunnerSet.primaryStore;
        primaryStore.getClass();

        final Priority priority = transportContext.priority;
        String name = event.transportName;
        String destination = transportContext.backendName;
        String tag = Logging.tag("SQLiteEventStore");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination);
        }
        ((Long) primaryStore.runInTransaction(new MultiCallbackLibrary(primaryStore, event, transportContext, 9))).longValue();
        // Schedules upload work for the context whatever the insert returned, including -1 when
        // the store was full.
        taskRunnerSet.secondaryStore.scheduleJob(transportContext, 1, false);
        return null;
    }

    /**
     * Looks up a cancellable task from the transform by key and wraps it in a UiTask registered on
     * the request's listeners when there are any, then launches a coroutine in the transform's
     * scope on the scheduler with a JobBody built from the environment and request.
     */
    @Override
    public Object startJob(LifecycleCallbacks request) {
        Transform transform = (Transform) first;
        Scheduler scheduler = (Scheduler) this.second;
        Environment environment = (Environment) this.third;
        CancellableTask cancellableTask = (CancellableTask) transform.toSink(SystemBarsCallback.KEY);
        UiTask uiTask = new UiTask(12, cancellableTask);
        Listeners listener = request.listeners;
        if (listener != null) {
            listener.addListener(uiTask, Handlers.INSTANCE);
        }
        return Coroutines.launch(DateFormats.scopeOf(transform), null, scheduler, new JobBody(environment, request, null, 4), 1);
    }

    /**
     * Forwards a success result or an exception to the completer; a task with neither only acts
     * when the flag was already set, since getAndSet returns the old value. Example: the first
     * such task flips false to true and does nothing, the second finds true and completes the
     * other source's task with null. Always returns a completed null task.
     */
    @Override
    public Object map(TaskSource task) {
        TaskCompleter completer = (TaskCompleter) second;
        AtomicBoolean atomicBoolean = (AtomicBoolean) first;
        OutputStreamWriter2 outputStreamWriter = (OutputStreamWriter2) third;

        if (task.isSuccessful()) {
            completer.setResult(task.getResult());
        } else if (task.getException() != null) {
            completer.setException(task.getException());
        } else if (atomicBoolean.getAndSet(true)) {
            ((TaskSource) ((Symbol) outputStreamWriter.source).task).setResult(null);
        }
        return TaskUtils.forResult(null);
    }
}
