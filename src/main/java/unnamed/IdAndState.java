/*
 * Value pair of a work id and its WorkInfoState, with equality, hashing and a readable string
 * built from both fields.
 */
package unnamed;

public final class IdAndState {
    public String id;
    public WorkInfoState state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState idAndState = (IdAndState) obj;
        // Ids are compared through ViewUtils.equal, while states are compared by reference.
        if (!ViewUtils.equal(this.id, idAndState.id)) {
            return false;
        }
        return this.state == idAndState.state;
    }

    @Override
    public final int hashCode() {
        // Hash is id.hashCode()*31 + state.hashCode(), so both fields must be non-null here or a
        // NullPointerException follows.
        return (this.id.hashCode() * 31) + this.state.hashCode();
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + this.id + ", state=" + this.state + ")";
    }
}
