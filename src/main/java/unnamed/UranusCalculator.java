package unnamed;

/**
 * Uranus: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class UranusCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {19.18797948, -0.00020455, 0.04685740, -0.00001550, 0.77298127, -0.00180155, 314.20276625, 428.49512595, 172.43404441, 0.09266985, 73.96250215, 0.05739699, 0.00058331, -0.97731848, 0.17689245, 7.67025000};

    public UranusCalculator() {
        this.kind = 8;
        setNumber(8);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 30688.5;
    }

    /**
     * Radius 25559.0 km for the diameter; magnitude -7.19 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 (Astronomical Almanac formulae, i in degrees).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 25559.0, new double[]{0.0, 0.0, 0.0}, -7.19);
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
