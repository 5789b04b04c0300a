/*
 * Shared synchronized map whose entries disappear once their keys are otherwise unreachable.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakRegistry {
  public static final Map sharedCache =
      DesugarCollections.synchronizedMap(new WeakHashMap<>());
}
