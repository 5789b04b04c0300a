/*
 * Mutable holder for a table row, its title and value text views, and a numeric amount.
 */
package unnamed;

import android.widget.TableRow;
import android.widget.TextView;

public final class TableRowViews {
    public double amount;
    public TableRow row;
    public TextView titleView;
    public TextView valueView;
}
