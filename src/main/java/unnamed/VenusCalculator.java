package unnamed;

/**
 * Venus: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class VenusCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {0.72332102, -0.00000026, 0.00676399, -0.00005107, 3.39777545, 0.00043494, 181.97970850, 58517.81560260, 131.76755713, 0.05679648, 76.67261496, -0.27274174, 0.0, 0.0, 0.0, 0.0};

    public VenusCalculator() {
        this.kind = 3;
        setNumber(3);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 224.701;
    }

    /**
     * Radius 6051.8 km for the diameter; magnitude -4.4 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 (Astronomical Almanac formulae, i in degrees).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 6051.8, new double[]{0.0009, 2.39e-4, -6.5e-7}, -4.4);
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
