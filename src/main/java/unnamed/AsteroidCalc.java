package unnamed;

/** MarsEphemeris under the name some screens use for it (a MarsBody, as the event lists take it). */
public final class AsteroidCalc extends MarsBody {
    public AsteroidCalc() {
        setNumber(kind);
    }
}
