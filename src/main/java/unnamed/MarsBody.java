package unnamed;

/** Mars (MarsEphemeris) under the name the event lists use; id 5. */
public class MarsBody extends MarsEphemeris {
    public MarsBody() {
        id = 5;
    }
}
