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
 * One class serves several callback roles. kind selects the branch in apply and onClick, and
 * first, second and third are cast differently for each kind.
 */
public final class MultiCallback implements ResultCallback, Mapper, Cancellable2, OnApplyWindowInsetsListener, ValueHandler, CompletionListener, OnSuccessListener, LifecycleHook {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * This constructor stores its arguments out of order: first holds the flag and second holds
     * the completer, which is the layout map() reads.
     */
    public MultiCallback(TaskCompleter taskCompleter, AtomicBoolean atomicBoolean, OutputStreamWriter2 outputStreamWriter2) {
        kind = 1;
        second = taskCompleter;
        first = atomicBoolean;
        third = outputStreamWriter2;
    }

    public MultiCallback(Object obj, Object obj2, Object obj3, int i) {
        kind = i;
        first = obj;
        second = obj2;
        third = obj3;
    }

    /**
     * Called once per outstanding call. Any response code 0 sets the flag. The consumer is
     * notified once, when the counter reaches exactly zero, so the counter must start at the
     * number of calls.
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

    @Override
    public Object apply(Object d) {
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
                // Database size is page_count * page_size. For example, 1000 pages of 4096 bytes
                // give 4,096,000 bytes.
                long pageCount2 = store3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize2 = store3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                // At or above the limit the event is not stored. One CACHE_FULL drop is recorded
                // and -1 is returned.
                if (pageCount2 * pageSize2 >= store3.config.maxStorageSizeInBytes) {
                    store3.recordDrop(1L, droppedReason, eventInternal3.transportName);
                    return Long.valueOf(-1L);
                }
                // An existing context row is reused. Otherwise a new one is inserted with
                // next_request_ms 0.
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
                        // Extras are stored as Base64 text with flags 0 (DEFAULT). Null extras
                        // leave the column unset.
                        contentValues4.put("extras", Base64.encodeToString(transportContext3.extras, 0));
                    }
                    contextId = ((SQLiteDatabase) d).insert("transport_contexts", null, contentValues4);
                }
                byte[] payloadBytes = eventInternal3.payload.bytes;
                // A payload exactly equal to the row limit is still stored inline.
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
                // Non-inline rows keep an empty payload. The bytes live only in event_payloads.
                values4.put("payload", inline ? payloadBytes : new byte[0]);
                values4.put("product_id", eventInternal3.productId);
                values4.put("pseudonymous_id", eventInternal3.pseudonymousId);
                values4.put("experiment_ids_clear_blob", eventInternal3.experimentIdsClearBlob);
                values4.put("experiment_ids_encrypted_blob", eventInternal3.experimentIdsEncryptedBlob);
                long insert = ((SQLiteDatabase) d).insert("events", null, values4);
                if (!inline) {
                    // payloads above the row limit are split into numbered chunks
                    int chunkCount = (int) Math.ceil(((double) payloadBytes.length) / ((double) store3.config.maxBlobByteSizePerRow));

                    // Chunks are numbered from 1. The reader orders them by sequence_num, so the
                    // numbers must follow byte order.
                    final int firstChunk = 1;
                    for (int chunkIndex = (int) firstChunk; chunkIndex <= chunkCount; chunkIndex++) {
                        byte[] chunkBytes = Arrays.copyOfRange(payloadBytes, (chunkIndex - firstChunk) * store3.config.maxBlobByteSizePerRow, Math.min(chunkIndex * store3.config.maxBlobByteSizePerRow, payloadBytes.length));
                        ContentValues values5 = new ContentValues();
                        values5.put("event_id", Long.valueOf(insert));
                        values5.put("sequence_num", Integer.valueOf(chunkIndex));
                        values5.put("bytes", chunkBytes);
                        ((SQLiteDatabase) d).insert("event_payloads", null, values5);
                    }
                }
                // One event_metadata row per metadata entry. Empty metadata adds no rows.
                for (Map.Entry<String, String> entry4 : ((Map<String, String>) DesugarCollections.unmodifiableMap(eventInternal3.metadata)).entrySet()) {
                    ContentValues values6 = new ContentValues();
                    values6.put("event_id", insert);
                    values6.put("name", entry4.getKey());
                    values6.put("value", entry4.getValue());
                    ((SQLiteDatabase) d).insert("event_metadata", null, values6);
                }
                // Returns the new event row id. SQLiteDatabase.insert returns -1 when the insert
                // fails.
                return insert;

            // Reads event rows from cursor d into the list. Expected columns are 0 id, 1
            // transport_name, 2 timestamp, 3 uptime, 4 encoding, 5 payload, 6 code, 7 inline, 8
            // num_attempts, 9 product_id, 10 clear blob and 11 encrypted blob. Returns null once
            // the cursor is exhausted.
            case 10:
                SqliteStore store2 = (SqliteStore) first;
                // 遍历每个事件
                final ArrayList loadedEvents2 = (ArrayList) second;
                final TransportContext transportContext2 = (TransportContext) third;
                Object r = d;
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
                    if (string3 == null) {
                        ExceptionUtils.throwNullPointer(str);
                        return null;
                    }
                    builder3.transportName = string3;
                    builder3.timestampMs = cursor5.getLong(2);
                    builder3.uptimeMs = cursor5.getLong(3);
                    if (entryBoolean4) {
                        String string4 = cursor5.getString(4);
                        // A null encoding column falls back to SqliteStore.DEFAULT_ENCODING.
                        Encoding moduleClient3 = string4 == null ? SqliteStore.DEFAULT_ENCODING : new Encoding(string4);
                        byte[] blob2 = cursor5.getBlob(5);
                        builder3.payload = new EncodedPayload(moduleClient3, blob2);
                    } else {
                        String string5 = cursor5.getString(4);
                        Encoding moduleClient4 = string5 == null ? SqliteStore.DEFAULT_ENCODING : new Encoding(string5);
                        // Ordering by sequence_num rebuilds the payload in the order the chunks
                        // were written.
                        Cursor payloadCursor = store2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(entryLong3)}, null, null, "sequence_num");
                        try {
                            ArrayList<byte[]> arrayList = new ArrayList<>();
                            int totalLength = 0;

                            while (payloadCursor.moveToNext()) {
                                byte[] blob3 = payloadCursor.getBlob(0);
                                arrayList.add(blob3);
                                totalLength += blob3.length;
                            }

                            // The first pass sums the chunk lengths so the buffer is allocated
                            // once. With no chunk rows the payload is empty.
                            final byte[] bs3 = new byte[totalLength];
                            int p2 = 0;

                            for (int i = 0; i < arrayList.size(); i++) {
                                byte[] payloadChunk2 = arrayList.get(i);
                                System.arraycopy(payloadChunk2, 0, bs3, p2, payloadChunk2.length);
                                p2 += payloadChunk2.length;
                            }
                            builder3.payload = new EncodedPayload(moduleClient4, bs3);

                        } finally {
                            // The chunk cursor is closed even if reading or copying throws.
                            payloadCursor.close();
                        }

                    }
                    // Null columns leave the builder's own defaults in place.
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
                    loadedEvents2.add(new StoredEvent(entryLong3, transportContext2, builder3.build()));
                    r = d;
                }

            // Builds client metrics from a cursor of drop counts: 0 transport name, 1 reason code
            // and 2 count.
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
                    // Codes 0 to 6 map to named reasons. Any other code logs a warning and stays
                    // REASON_UNKNOWN.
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
                    // Groups drops by transport name and keeps cursor order within each transport.
                    if (!map2.containsKey(dropedEventTransportName)) {
                        map2.put(dropedEventTransportName, new ArrayList<>());
                    }
                    ((List) map2.get(dropedEventTransportName)).add(new LogEvent(eventCount, reason));
                }
                Iterator it2 = map2.entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry entry8 = (Map.Entry) it2.next();
                    int limit = DroppedEventsBatch.DEFAULT_LIMIT;
                    List events = new ArrayList();
                    DroppedEventsBatch droppedEventsBatch = new DroppedEventsBatch((String) entry8.getKey(), DesugarCollections.unmodifiableList((List) entry8.getValue()));
                    droppedEventsGroupedByTransport.add(droppedEventsBatch);
                }
                long next = store4.clock.now();
                SQLiteDatabase database = store4.getDatabase();
                // The time window runs from the stored last upload time to now.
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
                // The maximum reported is EventStoreConfig.DEFAULT's value, not store4.config.
                long maxStorageSize = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                config2.storageMetrics = new MetricsWrapper(new StorageMetrics(storageSize, maxStorageSize));
                config2.namespace = (String) store4.nameProvider.get();
                return new ClientMetrics((LogMetricsState) config2.timeWindow, DesugarCollections.unmodifiableList(droppedEventsGroupedByTransport), (MetricsWrapper) config2.storageMetrics, (String) config2.namespace);
        }
    }

    /**
     * Logs at DEBUG level (3) only when that level is loggable. It then stores the event in one
     * transaction through kind 9 and schedules a job for its context.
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
        ((Long) primaryStore.runInTransaction(new MultiCallback(primaryStore, event, transportContext, 9))).longValue();
        taskRunnerSet.secondaryStore.scheduleJob(transportContext, 1, false);
        return null;
    }

    /**
     * The UI task is attached only when the request has a listener set. The job is launched either
     * way.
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
     * v is the id of the chosen action, add to calendar or go to date. The row view's id picks
     * which date is used. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(int v) {

        switch (this.kind) {

            // Equinox and solstice rows: each of the four row ids pairs with its own date and
            // title string.
            case 4:

                EquinoxAdapter dateRow = (EquinoxAdapter) first;

                View view = (View) second;

                EventRow datesToAdd = (EventRow) third;

                int viewId = view.getId();
                if (v == R.id.iAddToCal) {
                    if (viewId == R.id.trMarchEquinox) {
                        AppUtils2.addEvent(dateRow.getContext(), datesToAdd.marchEquinox, dateRow.getContext().getString(R.string.march_equinox));

                    } else if (viewId == R.id.trJuneSolstice) {
                        AppUtils2.addEvent(dateRow.getContext(), datesToAdd.juneSolstice, dateRow.getContext().getString(R.string.june_solstice));

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        AppUtils2.addEvent(dateRow.getContext(), datesToAdd.septemberEquinox, dateRow.getContext().getString(R.string.september_equinox));

                    } else if (viewId == R.id.trDecemberSolstice) {
                        AppUtils2.addEvent(dateRow.getContext(), datesToAdd.decemberSolstice, dateRow.getContext().getString(R.string.december_solstice));

                    }

                } else if (v == R.id.iGoToDate) {
                    if (viewId == R.id.trMarchEquinox) {
                        dateRow.goToEventDate(datesToAdd.marchEquinox);

                    } else if (viewId == R.id.trJuneSolstice) {
                        dateRow.goToEventDate(datesToAdd.juneSolstice);

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        dateRow.goToEventDate(datesToAdd.septemberEquinox);

                    } else if (viewId == R.id.trDecemberSolstice) {
                        dateRow.goToEventDate(datesToAdd.decemberSolstice);

                    }
                }
                break;

            // Rows tr1, tr2 and tr3 pair with latitude, longitude and elevation. Their titles are
            // taken from leftValue, secondValue and fourthValue.
            default:
                EquinoxAdapter dateRow1 = (EquinoxAdapter) first;
                View view1 = (View) second;
                MoonInfoTable moonPhasesDates = (MoonInfoTable) third;

                if (v == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = view1.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addEvent(dateRow1.getContext(), moonPhasesDates.latitude, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.leftValue.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addEvent(dateRow1.getContext(), moonPhasesDates.longitude, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.secondValue.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addEvent(dateRow1.getContext(), moonPhasesDates.elevation, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.fourthValue.getText().toString());

                    }
                } else if (v == R.id.iGoToDate) {
                    int vId1 = view1.getId();
                    if (vId1 == R.id.tr1) {
                        dateRow1.goToDate(moonPhasesDates.latitude);

                    } else if (vId1 == R.id.tr2) {
                        dateRow1.goToDate(moonPhasesDates.longitude);

                    } else if (vId1 == R.id.tr3) {
                        dateRow1.goToDate(moonPhasesDates.elevation);

                    }
                }
                break;

            // Same row mapping as the default case, using the holder's first, second and third
            // dates and texts.
            case 7:
                NodeListAdapter nodesAdapter = (NodeListAdapter) first;
                View view3 = (View) second;
                MoonRowHolder moonRowHolder = (MoonRowHolder) third;
                Context context1 = nodesAdapter.context;

                if (v == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = view3.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addEvent(context1, moonRowHolder.firstDate, context1.getString(R.string.moon) + ": " + moonRowHolder.firstText.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addEvent(context1, moonRowHolder.secondDate, context1.getString(R.string.moon) + ": " + moonRowHolder.secondText.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addEvent(context1, moonRowHolder.thirdDate, context1.getString(R.string.moon) + ": " + moonRowHolder.thirdText.getText().toString());

                    }
                } else if (v == R.id.iGoToDate) {
                    int vId1 = view3.getId();
                    if (vId1 == R.id.tr1) {
                        nodesAdapter.goToDate(moonRowHolder.firstDate);

                    } else if (vId1 == R.id.tr2) {
                        nodesAdapter.goToDate(moonRowHolder.secondDate);

                    } else if (vId1 == R.id.tr3) {
                        nodesAdapter.goToDate(moonRowHolder.thirdDate);

                    }
                }
                break;

        }

    }

    /**
     * A null location is ignored entirely and the runnable does not run. The runnable itself is
     * optional.
     */
    @Override
    public void onSuccess(Object obj) {
        SharedPreferences pContext = (SharedPreferences) first;
        Activity fragData = (Activity) second;
        Runnable runnable = (Runnable) third;

        if (obj != null) {
            MoonTimeUtil.storeLocation(pContext, (Location) obj);
            MoonTimeUtil.loadSettings(fragData, false);
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View rootView = (View) first;
        String string = (String) second;
        Activity activity = (Activity) third;
        // 519 = system bars and display cutout
        Insets insets = windowInsetsCompat.getInsets(519);
        // When the layout has vBottomSpace, that spacer absorbs the bottom inset and is coloured
        // to match the background. The view then gets no bottom padding. Without the spacer, all
        // four insets become padding.
        View findViewById = rootView.findViewById(R.id.vBottomSpace);

        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = insets.bottom;
            findViewById.setVisibility(0);
            int color2 = Color.BLACK;

            // "small_moon" leaves the spacer transparent. Unknown background names get 0xFF010101.
            switch (string) {
                case "small_moon":
                    color2 = Color.TRANSPARENT;
                    break;
                case "winter":
                    color2 = 0xFF020D26;
                    break;
                case "transparent1":
                case "transparent2":
                case "transparent3":
                case "transparent4":
                case "transparent5":
                case "evening":
                case "stars":
                case "3d_moon":
                    color2 = Color.BLACK;
                    break;
                default:
                    color2 = 0xFF010101;
                    break;
            }

            findViewById.setBackgroundColor(color2);
            view.setPadding(insets.left, insets.top, insets.right, 0);
        } else {
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();

        // The controller picks its implementation by SDK level; light status bars are turned off.
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);

        // The insets are returned unchanged.
        return windowInsetsCompat;
    }

    /**
     * On success the result is forwarded, and on failure the exception. The shared flag covers
     * tasks that end with neither: the first such task only sets it, and a later one completes the
     * shared source with null. A completed null task is always returned.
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
