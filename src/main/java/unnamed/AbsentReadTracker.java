/*
 * Tracks reads for a serial descriptor: builds a BitArray over the descriptor, wired to this
 * tracker's readIfAbsent method, plus an initialized flag.
 */
package unnamed;

public final class AbsentReadTracker {
    public boolean initialized;
    public final BitArray readGuard;

    public AbsentReadTracker(SerialDescriptor serialDescriptor) {
        serialDescriptor.getClass();
        this.readGuard = new BitArray(serialDescriptor, new AbsentReadReference(2, this, AbsentReadTracker.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0, 0));
    }
}
