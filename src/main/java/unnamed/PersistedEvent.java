/*
 * Immutable value pairing a numeric id with an EventFactory and an EventPayload2. equals, hashCode
 * and toString all cover the three fields. The constructor does no null checks, so null fields
 * make equals and hashCode throw.
 */
package unnamed;

public final class PersistedEvent {

    public final long id;
    public final EventFactory transportContext;

    public final EventPayload2 event;

    public PersistedEvent(long id, EventFactory transportContext, EventPayload2 event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent that = (PersistedEvent) o;
            return this.id == that.id && this.transportContext.equals(that.transportContext) && this.event.equals(that.event);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, then mixes in each field with XOR
        // and multiplication by 1000003.
        return ((((((int) (this.id ^ (this.id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }

}
