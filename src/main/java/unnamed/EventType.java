package unnamed;

/** Enum type representing the type of an event. */
public enum EventType implements ValueHolder {
    /**
     * getValue returns these explicit codes, not the ordinal, so reordering the constants does not
     * change them.
     */
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    public final int value;

    EventType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
