/*
 * Contract for turning an intent object into a TaskSource; it may block, fail or hit JSON errors.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ResultFetcher {
    TaskSource fetch(Object intent) throws
            InterruptedException, ExecutionException, JSONException;
}
