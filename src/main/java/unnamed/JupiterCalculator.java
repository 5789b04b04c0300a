package unnamed;

/**
 * Jupiter: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class JupiterCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {5.20248019, -0.00002864, 0.04853590, 0.00018026, 1.29861416, -0.00322699, 34.33479152, 3034.90371757, 14.27495244, 0.18199196, 100.29282654, 0.13024619, -0.00012452, 0.06064060, -0.35635438, 38.35125000};

    public JupiterCalculator() {
        this.kind = 6;
        setNumber(6);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 4332.59;
    }

    /**
     * Radius 71492.0 km for the diameter; magnitude -9.4 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 (Astronomical Almanac formulae, i in degrees).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 71492.0, new double[]{0.005, 0.0, 0.0}, -9.4);
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
