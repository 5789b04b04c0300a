/*
 * Answers session id lookups through an EventBuilder cache backed by a file store. readSessionId
 * returns the cached id for the session last written and otherwise reads that session's directory.
 * writeSessionId writes a file for a new session and records it as current. Both methods lock the
 * same cache, so their steps never interleave.
 */
package unnamed;

import android.util.Log;

import j$.util.Objects;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class SessionIdStore
{
    public final CrashlyticsCore core;
    public final EventBuilder sessionCache;

    public SessionIdStore(CrashlyticsCore core, FileStore fileStore) {
        this.core = core;
        this.sessionCache = new EventBuilder(fileStore);
    }

    public final String readSessionId(String sessionId) {
        EventBuilder cache = this.sessionCache;
        synchronized (cache) {
            if (!Objects.equals((String) cache.sessionId, sessionId)) {
                FileStore fileStore = (FileStore) cache.fileStore;
                SessionFileFilter filter = EventBuilder.sessionFilter;
                File sessionDir = new File((File) fileStore.rootDirectory, sessionId);
                // mkdirs creates the session directory if it is absent, before it is listed.
                sessionDir.mkdirs();
                List files = FileStore.toList(sessionDir.listFiles(filter));
                if (files.isEmpty()) {
                    Log.w("FirebaseCrashlytics", "Unable to read App Quality Sessions session id.", null);
                    return null;
                } else {
                    // Takes the smallest file under fileComparator and drops the first four
                    // characters of its name; a shorter name makes substring throw.
                    File oldest = (File) Collections.min(files, EventBuilder.fileComparator);
                    return oldest.getName().substring(4);
                }
            } else {
                return (String) cache.cachedId;
            }
        }
    }

    public final void writeSessionId(String sessionId) {
        EventBuilder cache = this.sessionCache;
        synchronized (cache) {
            // Repeating the current session id skips the write, because the cache already holds
            // it.
            if (!Objects.equals((String) cache.sessionId, sessionId)) {
                FileStore fileStore = (FileStore) cache.fileStore;
                String cachedId = (String) cache.cachedId;
                EventBuilder.writeSessionFile(fileStore, sessionId, cachedId);
                cache.sessionId = sessionId;
            }
        }
    }
}
