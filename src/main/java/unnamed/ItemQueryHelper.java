/*
 * Wraps an AppDatabase so that a query string is run as a QueryBlock through
 * MoonTimeUtil.runInTransaction, with the result cast to a raw List.
 */
package unnamed;

import java.util.List;

public final class ItemQueryHelper {
    public final AppDatabase database;
    public final QueryCache cache;

    public ItemQueryHelper(AppDatabase database) {
        this.database = database;
        this.cache = new QueryCache(0);
    }

    public final List queryList(final String query) {
        QueryBlock event = new QueryBlock(1, query);
        return (List) MoonTimeUtil.runInTransaction(database, true, false, event);
    }
}
