package unnamed;

/**
 * A body of the event lists: the body models (AbstractBodyModel) under the name the event code
 * uses, identified by its body id (2 Mercury, 3 Venus, 4 the Sun/Earth, 5 Mars ... 10 Pluto).
 */
public abstract class CelestialBody extends Planet {
    public int id;

    /** Rise, set and transits of the day (times in local hours), as computeRiseSet. */
    public final void computeRiseSetTransit(final double jdate, final double longitude, final double latitude, final boolean all,
                                            final RiseSetResult out) {
        computeRiseSet(jdate, longitude, latitude, all, out);
    }
}
