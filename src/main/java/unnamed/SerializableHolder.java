/*
 * A serializable subtype of BaseHolder that adds no members.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableHolder extends BaseHolder implements Serializable {
}
