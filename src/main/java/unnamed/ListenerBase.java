/*
 * A fragment base that keeps listeners in insertion order and ignores duplicate additions.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ListenerBase extends BaseFragment {
    public final LinkedHashSet listeners = new LinkedHashSet();

    public void addListener(UnsetValues unsetValues) {
        this.listeners.add(unsetValues);
    }
}
