/*
 * Builds SQLite cursors that first bind the query's parameters from a shared binding state.
 * newCursor reads a BoundQuery from the delegate's state, then walks its parallel arrays. In these
 * arrays a type code at each index picks which value array supplies that parameter. Values go
 * through a FrameworkStatementBinder wrapped around the query, and only then is a plain
 * SQLiteCursor made over the same query.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class BindingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final DelegatingFactory holder;

    public BindingCursorFactory(DelegatingFactory delegatingFactory) {
        this.holder = delegatingFactory;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String sql, SQLiteQuery query) {
        // The bindings are read at cursor-creation time, so they must be stored in the delegate's
        // state before the query runs.
        SettingsHolder settingsHolder = this.holder.delegate;
        SQLiteCursorDriver cursorDriver = driver;
        StatementBinder binder = new FrameworkStatementBinder(Objects.requireNonNull(query));
        BoundQuery bindings = (BoundQuery) settingsHolder.state;
        // Slot 0 is never read, so an array of length 4 binds parameters 1 to 3.
        int length = bindings.bindingTypes.length;
        // Binding indexes start at 1
        for (int i = 1; i < length; i++) {
            int type = bindings.bindingTypes[i];
            // Type codes: 1 long, 2 double, 3 string, 4 blob, 5 null; any other code binds nothing
            // at that index.
            if (type == 1) {
                binder.bindLong(i, bindings.longBindings[i]);
            } else if (type == 2) {
                // This binder method takes the value first and the index second, unlike the other
                // bind calls.
                binder.bindDouble(bindings.doubleBindings[i], i);
            } else if (type == 3) {
                String value = bindings.stringBindings[i];
                // Throws NullPointerException for a null string, so a type-3 slot must hold a
                // value.
                value.getClass();
                binder.bindString(i, value);
            } else if (type == 4) {
                byte[] blob = bindings.blobBindings[i];
                // Same null check as for strings: a type-4 slot needs a non-null array.
                blob.getClass();
                binder.bindBlob(i, blob);
            } else if (type == 5) {
                binder.bindNull(i);
            }
        }
        return new SQLiteCursor(cursorDriver, sql, query);
    }
}
