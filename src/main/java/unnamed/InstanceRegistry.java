/*
 * Holds one static LinkedHashSet that keeps insertion order and ignores duplicates.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class InstanceRegistry {

    public static final LinkedHashSet instances = new LinkedHashSet();
}
