package unnamed;

/** SunPlanet (the Sun seen from the Earth) under the name some screens use for it. */
public final class EphemerisCache extends SunPlanet {
    public EphemerisCache() {
        setNumber(kind);
    }
}
