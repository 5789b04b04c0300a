/*
 * Fetch and flush both run a FetchCall on the supplied executor, but only once AppHelper reports
 * the context ready; otherwise they return a task that is already complete. FetchCall gets this
 * fetcher plus a selector: 0 for fetch and 1 for flush. Through that it can reach the pending-key
 * set, the provider and the store built in the constructor.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class BackgroundFetcher implements PayloadSource, PayloadController {
    public final Set pendingKeys;
    public final BackgroundExecutor cacheStore;
    public final Provider3 provider;
    public final Executor executor;
    public final Context context;

    public BackgroundFetcher(Context context, String storeName, Set pendingKeys, Provider3 provider, Executor executor) {
        // The store wraps a StoreLoader built from the same context and store name, with 1 passed
        // through unchanged.
        this.cacheStore = new BackgroundExecutor(new StoreLoader(context, 1, storeName));
        this.pendingKeys = pendingKeys;
        this.executor = executor;
        this.provider = provider;
        this.context = context;
    }

    public final TaskSource fetchPending() {
        if (!AppHelper.isContextReady(this.context)) {
            // When the context is not ready, callers get an already-completed task holding an
            // empty string instead of a fetch.
            return DisplayUtils.forResult("");
        }
        return DisplayUtils.callAsync(this.executor, new FetchCall(this, 0));
    }

    public final void flushPending() {
        // An empty key set returns before the readiness check, so no asynchronous work is queued
        // for it.
        if (this.pendingKeys.size() <= 0) {
            DisplayUtils.forResult(null);
        } else if (!AppHelper.isContextReady(this.context)) {
            DisplayUtils.forResult(null);
        } else {
            DisplayUtils.callAsync(this.executor, new FetchCall(this, 1));
        }
    }
}
