/*
 * Runs one of two jobs on a BackgroundFetcher, chosen by selector. Case 0 drains the stored
 * heartbeats and returns them as a gzipped, Base64-encoded text payload. Any other selector
 * records one heartbeat for the current time and returns null. Both cases lock the fetcher itself,
 * so the two jobs never run at once on the same fetcher.
 */
package unnamed;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatsCallable implements Callable {

    public final BackgroundFetcher heartbeatStorage;
    public final int selector;

    public HeartbeatsCallable(BackgroundFetcher backgroundFetcher, int i) {
        this.selector = i;
        this.heartbeatStorage = backgroundFetcher;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, JSONException {
        switch (this.selector) {
            case 0:
                BackgroundFetcher storage = this.heartbeatStorage;
                // The heartbeats are read and then reset under the same lock, so a heartbeat
                // recorded by the other case cannot land between the two calls and be lost.
                synchronized (storage) {
                    HeartbeatStore store = (HeartbeatStore) storage.cacheStore.get();
                    ArrayList heartbeats = store.getHeartbeats();
                    store.reset();
                    JSONArray jsonArray = new JSONArray();
                    // Each record becomes an object holding its agent and a JSON array of its
                    // dates, and the payload wraps these under heartbeats with version 2.
                    for (int i = 0; i < heartbeats.size(); i++) {
                        HeartbeatRecord heartbeatResult = (HeartbeatRecord) heartbeats.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("agent", heartbeatResult.agent);
                        jsonObject.put("dates", new JSONArray(heartbeatResult.dates));
                        jsonArray.put(jsonObject);
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("heartbeats", jsonArray);
                    payload.put("version", "2");
                    // The Base64 flag value 11 combines NO_PADDING, NO_WRAP and URL_SAFE, which
                    // gives a single-line URL-safe string with no trailing padding.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Gzip the JSON and encode it as Base64
                    try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                         GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                        gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
                    }
                    // The buffer is read only after the try block has closed both streams, because
                    // the gzip trailer and the final Base64 bytes are written on close.
                    return byteArrayOutputStream.toString("UTF-8");
                }
            default:
                BackgroundFetcher fetcher = this.heartbeatStorage;
                synchronized (fetcher) {
                    HeartbeatStore store = (HeartbeatStore) fetcher.cacheStore.get();
                    long currentTimeMillis = System.currentTimeMillis();
                    HeartbeatSnapshot snapshot = (HeartbeatSnapshot) fetcher.listener.get();
                    EntryRegistry registry = snapshot.registry;
                    boolean empty = registry.getEntries().isEmpty();
                    String userAgent = snapshot.userAgent;
                    // The recorded agent is the user agent alone when the registry has no entries;
                    // otherwise it is the user agent, a space, and the joined entries.
                    store.record(currentTimeMillis, !empty ? userAgent + " " + HeartbeatSnapshot.joinEntries(registry.getEntries()) : userAgent);
                }
                return null;
        }
    }
}
