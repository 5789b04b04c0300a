/*
 * Click handler bound to a MonthCalendar and an adapter, with action choosing one of two branches.
 * Each branch reads a position from the recycler's LinearLayoutManager, shifts it by one, sets the
 * adapter's i field, and passes the adapter's e result for that position to showMonth.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class MonthNavigationListener implements View.OnClickListener {
    public final int action;
    public final MonthCalendar host;
    public final com.google.android.material.datepicker.e monthsAdapter;

    public MonthNavigationListener(final MonthCalendar host, final com.google.android.material.datepicker.e monthsAdapter, final int action) {
        this.action = action;
        this.host = host;
        this.monthsAdapter = monthsAdapter;
    }

    @Override
    public final void onClick(final View view) {
        final int action = this.action;
        final com.google.android.material.datepicker.e monthsAdapter = this.monthsAdapter;
        final MonthCalendar host = this.host;
        switch (action) {
            default:
                // The position is what L0 reports minus one; the cast requires the recycler to use
                // a LinearLayoutManager.
                final int previousPosition = ((LinearLayoutManager) host.monthsRecycler.getLayoutManager()).L0() - 1;
                monthsAdapter.i = 1;
                host.showMonth(monthsAdapter.e(previousPosition));
                return;
            case 0:
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) host.monthsRecycler.getLayoutManager();
                final View firstVisible = linearLayoutManager.N0(0, linearLayoutManager.v(), false);
                int firstPosition;
                if (firstVisible == null) {
                    // When no view is returned, -1 is used, so the shifted position below becomes
                    // 0.
                    firstPosition = -1;
                }
                else {
                    firstPosition = RecyclerPositions.getPosition(firstVisible);
                }
                monthsAdapter.i = 2;
                // Example: a view at position 4 leads to showMonth for the adapter's entry at 5.
                host.showMonth(monthsAdapter.e(firstPosition + 1));
                return;
        }
    }
}
