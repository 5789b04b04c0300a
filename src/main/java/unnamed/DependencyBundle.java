/*
 * Bundles three store references per instance. registeredNames, an insertion-ordered set without
 * duplicates, and lock are static and so shared by every instance.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class DependencyBundle {
  public static final LinkedHashSet registeredNames;
  public final StoreHandle firstStore;
  public final ResultFunction secondStore;
  public static final Object lock;
  public final StoreOptions thirdStore;

  static {
    registeredNames = new LinkedHashSet();
    lock = new Object();
  }

  public DependencyBundle(StoreHandle firstStore, ResultFunction secondStore, StoreOptions thirdStore) {
    this.firstStore = firstStore;
    this.secondStore = secondStore;
    this.thirdStore = thirdStore;
  }
}
