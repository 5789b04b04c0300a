package unnamed;

/**
 * BodyRiseSetCalc under the name some screens use for it, with its results under the names they
 * read: appearance (magnitude, diameter, phase), horizontal (altitude, azimuth) and riseSet.
 */
public final class PlanetCalc extends BodyRiseSetCalc {
    public final AngularValue appearance;
    public final Vector32 horizontal;
    public final RiseSetResult riseSet;

    public PlanetCalc(final int bodyId) {
        super(bodyId);
        appearance = rangeResult;
        horizontal = coordinates;
        riseSet = riseSetResult;
    }

    /** Mercury (body 2): MoonPhase hands it to EventCalculator in Mercury's place. */
    public PlanetCalc() {
        this(2);
    }
}
