package unnamed;

/**
 * Pluto: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class PlutoCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {39.48686035, 0.00449751, 0.24885238, 0.00006016, 17.14104260, 0.00000501, 238.96535011, 145.18042903, 224.09702598, -0.00968827, 110.30167986, -0.00809981, -0.01262724, 0.0, 0.0, 0.0};

    public PlutoCalculator() {
        this.kind = 10;
        setNumber(10);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 90560.0;
    }

    /**
     * Radius 1188.3 km for the diameter; magnitude -1.0 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 (Astronomical Almanac formulae, i in degrees).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 1188.3, new double[]{0.041, 0.0, 0.0}, -1.0);
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
