/*
 * Callback that receives a query result together with a list of opportunities.
 */
package unnamed;

import java.util.List;

public interface ResultCallback {
    void onResult(QueryResult response, List opportunities);
}
