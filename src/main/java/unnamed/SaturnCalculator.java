package unnamed;

/**
 * Saturn: heliocentric position from its mean orbital elements (JPL approximate elements, see
 * Planet.elements), referred to the mean ecliptic and equinox of date like MarsEphemeris.
 */
public class SaturnCalculator extends AbstractBodyModel {
    /** a, e, I, L, perihelion, node with their rates per century, then the b, c, s, f terms. */
    static final double[] ELEMENTS = {9.54149883, -0.00003065, 0.05550825, -0.00032044, 2.49424102, 0.00451969, 50.07571329, 1222.11494724, 92.86136063, 0.54179478, 113.63998702, -0.25015002, 0.00025899, -0.13434469, 0.87320147, 38.35125000};

    public SaturnCalculator() {
        this.kind = 7;
        setNumber(7);
    }

    @Override
    public Vector33 positionAt(final double t) {
        return keplerPosition(t, ELEMENTS);
    }

    @Override
    public double getScale() {
        // Sidereal period in days.
        return 10759.22;
    }

    /**
     * Radius 60268.0 km for the diameter; magnitude -8.88 + 5 log10(r delta) plus the phase term
     * a1 i + a2 i^2 + a3 i^3 and the ring term -2.60 sin|B| + 1.25 sin^2 B (Astronomical Almanac
     * formulae, i in degrees; B the Saturnicentric latitude of the Earth).
     */
    @Override
    public void fillBase(final double t, final AngularValue out) {
        apparent(this, t, out, 60268.0, new double[]{0.044, 0.0, 0.0}, -8.88);
        // Saturn->Earth from the ecliptic of date into the J2000 equator, against the pole at
        // RA 40.589, Dec 83.537 (J2000).
        final Vector33 toEarth = Vector33.transform(TaggedHolder.multiply(DialogUtils.precessionMatrix(0.0),
                TaggedHolder.transpose(DialogUtils.rotationMatrix(t))),
                Vector33.difference(new SunPlanet().positionAt(t), positionAt(t)));
        final Vector33 pole = new Vector33(Math.cos(83.537 * RAD) * Math.cos(40.589 * RAD),
                Math.cos(83.537 * RAD) * Math.sin(40.589 * RAD), Math.sin(83.537 * RAD));
        final double sinB = Vector33.dot(pole, toEarth) / Math.sqrt(Vector33.dot(toEarth, toEarth));
        out.magnitude += -2.60 * Math.abs(sinB) + 1.25 * sinB * sinB;
    }

    @Override
    public OrbitState getBody(final double t) throws CalcException {
        return keplerOrbit(t, ELEMENTS);
    }
}
