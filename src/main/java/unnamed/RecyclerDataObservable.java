/*
 * An Observable of RecyclerDataObserver entries that reports single-item changes to each
 * registered RecyclerView by queuing an update op in that view's update helper.
 */
package unnamed;

import android.database.Observable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class RecyclerDataObservable extends Observable {

    /**
     * True when at least one observer is registered.
     */
    public final boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    public final void notifyItemChanged(int position) {
        // Observers are walked from last to first. Each must be a RecyclerDataObserver, or the
        // cast fails.
        for (int size = mObservers.size() - 1; size >= 0; size--) {
            RecyclerView recyclerView = ((RecyclerDataObserver) mObservers.get(size)).recyclerView;
            recyclerView.i(null);
            AdapterUpdateHelper updateHelper = recyclerView.k;
            ArrayList pendingUpdates = (ArrayList) updateHelper.pendingUpdates;
            // queue a single-item update (type 4)
            pendingUpdates.add(updateHelper.obtainUpdateOp(null, 4, position, 1));
            updateHelper.existingUpdateTypes |= 4;
            // Work is scheduled only when this op is the first pending one; later ops join the
            // same pending batch.
            if (pendingUpdates.size() == 1) {
                if (recyclerView.z && recyclerView.y) {
                    recyclerView.postOnAnimation(recyclerView.o);
                } else {
                    recyclerView.G = true;
                    recyclerView.requestLayout();
                }
            }
        }
    }
}
