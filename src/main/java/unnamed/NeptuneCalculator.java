package unnamed;

/**
 * Neptune: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class NeptuneCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {30.06952752, 0.00006447, 0.00895439, 0.00000818, 1.77005520, 0.00022400, 304.22289287, 218.46515314, 46.68158724, 0.01009938, 131.78635853, -0.00606302, -0.00041348, 0.68346318, -0.10162547, 7.67025000};

    public NeptuneCalculator() {
        this.kind = 9;
        setNumber(9);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 60182.0;
    }

    /**
     * Radius 24764.0 km for the diameter; magnitude -6.87 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 (Astronomical Almanac formulae, i in degrees).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 24764.0, new double[]{0.0, 0.0, 0.0}, -6.87);
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
