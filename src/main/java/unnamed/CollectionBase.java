/*
 * Abstract base that declares Collection without implementing any of its methods.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionBase implements Collection {
}
