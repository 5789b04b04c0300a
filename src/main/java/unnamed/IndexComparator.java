/*
 * A comparator whose ordering is chosen by the mode given at construction; each mode expects its
 * own element type. The modes sort views by Z in descending order, scroll items by several keys,
 * variables by index, map entries by Integer key, and keyed or prioritized items through
 * ViewUtils.compare. The default mode sorts views by top edge.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public final class IndexComparator implements Comparator {
    // Selects which ordering compare() applies
    public final int mode;

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = ViewCompatStore.viewMap;
                float firstZ = ViewCompatHelper.getZ(view);
                float secondZ = ViewCompatHelper.getZ(view2);
                // Higher Z comes first: comparing a Z of 4.0 with a Z of 2.0 returns -1.
                if (firstZ > secondZ) {
                    return -1;
                }
                if (firstZ < secondZ) {
                    return 1;
                }
                return 0;
            case 1:
                ScrollItem scrollItem = (ScrollItem) obj;
                ScrollItem scrollItem2 = (ScrollItem) obj2;
                RecyclerView recyclerView = scrollItem.recyclerView;
                // Items that have a recyclerView sort before those that lack one. When both have
                // one or both lack it, urgent items come first, then higher weight, then smaller
                // distance. Example: with equal urgency and weights 3 and 5, the method returns 5
                // - 3 = 2, so the second item sorts first.
                if ((recyclerView == null) != (scrollItem2.recyclerView == null)) {
                    if (recyclerView == null) {
                        return 1;
                    }
                } else if (scrollItem.urgent == scrollItem2.urgent) {
                    int diff = scrollItem2.weight - scrollItem.weight;
                    if (diff != 0) {
                        return diff;
                    }
                    return scrollItem.distance - scrollItem2.distance;
                } else if (!scrollItem.urgent) {
                    return 1;
                }
                return -1;
            case 2:
                return ((LinearVariable) obj).index - ((LinearVariable) obj2).index;
            case 3:
                return ViewUtils.compare((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 4:
                return ViewUtils.compare((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 5:
                return ViewUtils.compare(((KeyedItem) obj).key, ((KeyedItem) obj2).key);
            case 6:
                return ViewUtils.compare(((PrioritizedItem) obj).priority, ((PrioritizedItem) obj2).priority);
            default:
                View view3 = (View) obj;
                View view4 = (View) obj2;
                // Sorts in ascending order of top edge: tops of 40 and 10 give 30, so the view at
                // 10 sorts first.
                return view3.getTop() - view4.getTop();
        }
    }

    public IndexComparator(int mode) {
        this.mode = mode;
    }
}
