/*
 * Two-way lookup between Priority constants and their stored int codes, filled once in the static
 * block. Unknown inputs are passed to the error helpers.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

/** Provides mapping to and from {@link Priority} to int value. */
public abstract class PriorityMapping {

    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // The inverse SparseArray is derived from the forward map, so the two agree. HashMap key
        // order is unspecified, and SparseArray.append falls back to an ordered insert when keys
        // arrive out of order.
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer priorityValue = valueByPriority.get(priority);
        if (priorityValue == null) {
            ErrorHelper.throwIllegalStateMessage(
                    priority, "PriorityMapping is missing known Priority value ");
            return 0;
        } else {
            return priorityValue;
        }
    }

    public static Priority fromValue(int priorityValue) {
        Priority priority = priorityByValue.get(priorityValue);
        if (priority != null) {
            return priority;
        } else {
            ErrorUtils.throwIllegalArgumentMessage(MathUtils.concat(priorityValue, "Unknown Priority for value "));
            return null;
        }
    }
}
