/*
 * Adds no methods of its own to the raw List type.
 */
package unnamed;

import java.util.List;

public interface ValueList extends List {
}
