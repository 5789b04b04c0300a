package unnamed;

/** MarsEphemeris under the name some screens use for it. */
public final class AsteroidCalc extends MarsEphemeris {
    public AsteroidCalc() {
        setNumber(kind);
    }
}
