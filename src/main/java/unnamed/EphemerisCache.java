package unnamed;

/** SunPlanet (the Sun seen from the Earth) under the name some screens use for it (a SunBody, as the event lists take it). */
public final class EphemerisCache extends SunBody {
    public EphemerisCache() {
        setNumber(kind);
    }
}
