/*
 * Orders the MaterialButtons of one toggle group: unchecked before checked, then unpressed before
 * pressed, and remaining ties by their child position within the group.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonComparator implements Comparator {
    public final MaterialButtonToggleGroup toggleGroup;
    public ButtonComparator(MaterialButtonToggleGroup paramMaterialButtonToggleGroup) {
        this.toggleGroup = paramMaterialButtonToggleGroup;
    }

    @Override
    public final int compare(Object param, Object param2) {
        MaterialButton button = (MaterialButton) param;
        MaterialButton otherButton = (MaterialButton) param2;

        // Boolean.compareTo ranks false below true, so a checked button sorts after an unchecked
        // one.
        int result = Boolean.valueOf(button.checked).compareTo(Boolean.valueOf(otherButton.checked));
        if (result != 0) {
            return result;
        } else {
            result = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(otherButton.isPressed()));
            if (result != 0) {
                return result;
            } else {
                // Final tie-break by child index, e.g. indices 0 and 2 give a negative result; a
                // button outside the group has index -1 and so sorts first.
                result = this.toggleGroup.indexOfChild(button);
                int otherIndex = this.toggleGroup.indexOfChild(otherButton);
                return Integer.compare(result, otherIndex);
            }
        }
    }
}
