package unnamed;

import com.selverel.android.moon_phase.MoonPhase;

public final class MoonEvents {
    public final EventHandle moonEvent0;
    public final EventHandle moonEvent1;
    public final EventHandle moonEvent2;
    public final EventHandle moonEvent3;
    public final EventHandle moonEvent4;
    public final EventHandle moonEvent5;
    public final EventHandle moonEvent6;
    public final EventHandle moonEvent7;
    public final EventHandle moonEvent8;
    public final EventHandle moonEvent9;
    public final EventHandle moonEvent10;
    public final EventHandle moonEvent11;
    public final EventHandle moonEvent12;
    public final EventHandle moonEvent13;
    public final EventHandle moonEvent14;
    public final EventHandle moonEvent15;
    public final EventHandle moonEvent16;
    public final EventHandle moonEvent17;
    public final EventHandle moonEvent18;
    public final EventHandle moonEvent19;
    public final EventHandle moonEvent20;
    public final EventHandle moonEvent21;
    public final EventHandle moonEvent22;
    public final EventHandle moonEvent23;

    /**
     * Each field holds the result of source.B with an IntentProvider0 for target and a fresh
     * EventSlot(1). Every index 0 to 23 is used exactly once.
     */
    public MoonEvents(MoonPhase source, MoonPhase target) {
        // A new slot per call; no slot is shared between handles.
        EventSlot moonevent0 = new EventSlot(1);
        IntentProvider0 cb0 = new IntentProvider0(target, 0);
        this.moonEvent0 = (EventHandle) source.B(cb0, moonevent0);
        moonevent0 = new EventSlot(1);
        // Field numbers do not follow the index: moonEvent1 takes index 2, and indices 7 to 10
        // follow.
        this.moonEvent1 = (EventHandle) source.B(new IntentProvider0(target, 2), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent2 = (EventHandle) source.B(new IntentProvider0(target, 7), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent3 = (EventHandle) source.B(new IntentProvider0(target, 8), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent4 = (EventHandle) source.B(new IntentProvider0(target, 9), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent5 = (EventHandle) source.B(new IntentProvider0(target, 10), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent6 = (EventHandle) source.B(new IntentProvider0(target, 12), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent7 = (EventHandle) source.B(new IntentProvider0(target, 13), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent8 = (EventHandle) source.B(new IntentProvider0(target, 14), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent9 = (EventHandle) source.B(new IntentProvider0(target, 15), moonevent0);
        moonevent0 = new EventSlot(1);
        // moonEvent10 takes index 11, placed between 15 and 16 in call order.
        this.moonEvent10 = (EventHandle) source.B(new IntentProvider0(target, 11), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent11 = (EventHandle) source.B(new IntentProvider0(target, 16), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent12 = (EventHandle) source.B(new IntentProvider0(target, 17), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent13 = (EventHandle) source.B(new IntentProvider0(target, 18), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent14 = (EventHandle) source.B(new IntentProvider0(target, 19), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent15 = (EventHandle) source.B(new IntentProvider0(target, 20), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent16 = (EventHandle) source.B(new IntentProvider0(target, 21), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent17 = (EventHandle) source.B(new IntentProvider0(target, 22), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent18 = (EventHandle) source.B(new IntentProvider0(target, 23), moonevent0);
        moonevent0 = new EventSlot(1);
        // Indices 1 and 3 to 6 come last, in fields 19 to 23; reordering these calls changes which
        // field gets which handle.
        this.moonEvent19 = (EventHandle) source.B(new IntentProvider0(target, 1), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent20 = (EventHandle) source.B(new IntentProvider0(target, 3), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent21 = (EventHandle) source.B(new IntentProvider0(target, 4), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent22 = (EventHandle) source.B(new IntentProvider0(target, 5), moonevent0);
        moonevent0 = new EventSlot(1);
        this.moonEvent23 = (EventHandle) source.B(new IntentProvider0(target, 6), moonevent0);
    }
}
