/*
 * Holds two raw hash sets, one for active keys and one for pending keys, both created empty,
 * together with the owner given at construction.
 */
package unnamed;

import java.util.HashSet;

public final class ActiveKeySets {

    public final HashSet activeKeys;

    public final HashSet pendingKeys;

    public final Owner host;

    public ActiveKeySets(Owner owner) {
        this.activeKeys = new HashSet();
        this.pendingKeys = new HashSet();
        this.host = owner;
    }
}
