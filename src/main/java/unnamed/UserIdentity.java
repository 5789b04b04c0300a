/*
 * Wraps a single identifier string as a value with equality, hash and string form; identifier must
 * not be null, because equals and hashCode call methods on it.
 */
package unnamed;

public final class UserIdentity extends IdentityBase
{
    public final String identifier;
    
    public UserIdentity(final String identifier) {
        this.identifier = identifier;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserIdentity) {
            return this.identifier.equals(((UserIdentity)o).identifier);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // 0xF4243 is 1000003, so the hash is the identifier's hash XOR 1000003.
        return this.identifier.hashCode() ^ 0xF4243;
    }
    
    @Override
    public final String toString() {
        return AngleUtil2.appendAndFinish(new StringBuilder("User{identifier="), this.identifier, "}");
    }
}
