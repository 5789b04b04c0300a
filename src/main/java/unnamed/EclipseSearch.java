package unnamed;

/**
 * Lunar eclipses: the circumstances of the eclipse at a full moon from the geocentric places of
 * the Moon and the Sun, with the Earth's shadow enlarged by 2 % for the atmosphere (Danjon's
 * rule as used in the almanacs). Times are Julian centuries from J2000 (dynamical time). Types
 * are 1 none, 2 penumbral, 3 partial, 4 total.
 */
public final class EclipseSearch {
    private static final double HOUR = 1.0 / 24.0 / 36525.0;
    private static final double PRECISION = 1.0 / 86400.0 / 36525.0;
    private static final double EARTH_RADIUS_KM = 6378.14;
    private static final double MOON_RADIUS_RATIO = 0.2725076;
    private static final double ARCSEC = 206264.80624709636;

    private static MoonCalculator moon = new MoonCalculator();
    private static SolarEphemeris sun = new SolarEphemeris();

    private EclipseSearch() {
    }

    /** Starts a search with fresh Moon and Sun models (their position caches start empty). */
    public static synchronized void reset() {
        moon = new MoonCalculator();
        sun = new SolarEphemeris();
    }

    /**
     * 1 when a Moon at this ecliptic latitude (radians) at full moon can meet the penumbra (the
     * ecliptic limit of about 1.6 degrees), 0 otherwise.
     */
    public static int signOf(double latitude) {
        return Math.abs(latitude) < 0.0285 ? 1 : 0;
    }

    /** The shadow geometry at one moment, radians. */
    private static final class Shadow {
        double separation;
        double north;
        double moonRadius;
        double umbra;
        double penumbra;
        double parallax;
    }

    private static Shadow shadowAt(double t) throws CalcException {
        Vector3 m = new Vector3(0);
        Vector3 s = new Vector3(0);
        moon.computeGeocentricMoon(t, m);
        sun.fillMoonPosition(t, s);
        // The shadow's centre is opposite the Sun.
        double shadowRa = s.rightAscension + Math.PI;
        double shadowDec = -s.declination;
        double cos = Math.sin(m.declination) * Math.sin(shadowDec)
                + Math.cos(m.declination) * Math.cos(shadowDec) * Math.cos(m.rightAscension - shadowRa);
        Shadow shadow = new Shadow();
        shadow.separation = Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
        shadow.north = m.declination - shadowDec;
        double moonKm = m.distanceAu * 1.4959787E08;
        shadow.parallax = Math.asin(EARTH_RADIUS_KM / moonKm);
        shadow.moonRadius = MOON_RADIUS_RATIO * shadow.parallax;
        double sunParallax = 8.794 / ARCSEC / s.distanceAu;
        double sunRadius = 959.63 / ARCSEC / s.distanceAu;
        shadow.umbra = 1.02 * (shadow.parallax - sunRadius + sunParallax);
        shadow.penumbra = 1.02 * (shadow.parallax + sunRadius + sunParallax);
        return shadow;
    }

    /** Moon-shadow distance minus the limit of a contact kind (0 penumbra, 1 umbra outer, 2 umbra inner). */
    private static double contactFunction(double t, int kind) throws CalcException {
        Shadow shadow = shadowAt(t);
        switch (kind) {
            case 0:
                return shadow.separation - (shadow.penumbra + shadow.moonRadius);
            case 1:
                return shadow.separation - (shadow.umbra + shadow.moonRadius);
            default:
                return shadow.separation - (shadow.umbra - shadow.moonRadius);
        }
    }

    /** Root of a contact function between an outside time and an inside time. */
    private static double contact(double outside, double inside, int kind) throws CalcException {
        double outValue = contactFunction(outside, kind);
        while (Math.abs(inside - outside) > PRECISION) {
            double middle = (outside + inside) * 0.5;
            double value = contactFunction(middle, kind);
            if ((value > 0.0) == (outValue > 0.0)) {
                outside = middle;
                outValue = value;
            } else {
                inside = middle;
            }
        }
        return (outside + inside) * 0.5;
    }

    /**
     * The eclipse at the full moon near fullMoon into out: greatest eclipse (MaxT), the
     * penumbral (P1_T, P4_T) and umbral (U1_T..U4_T) contacts, magnitudes and gamma (the Moon's
     * least distance from the shadow axis in Earth radii, negative south). Contacts that do not
     * happen are set to 0; eclipseType 1 means no eclipse.
     */
    public static synchronized void computeCrossing(double fullMoon, EclipseState out) {
        out.eclipseType = 1;
        out.P1_T = out.U1_T = out.U2_T = out.U3_T = out.U4_T = out.P4_T = 0.0;
        out.UmbralMag = out.PenumbralMag = out.gamma = 0.0;
        try {
            // Greatest eclipse: least Moon-shadow distance within 4 hours of the full moon.
            double low = fullMoon - 4.0 * HOUR;
            double high = fullMoon + 4.0 * HOUR;
            double golden = (Math.sqrt(5.0) - 1.0) * 0.5;
            while (high - low > PRECISION) {
                double a = high - golden * (high - low);
                double b = low + golden * (high - low);
                if (shadowAt(a).separation < shadowAt(b).separation) {
                    high = b;
                } else {
                    low = a;
                }
            }
            double maximum = (low + high) * 0.5;
            Shadow shadow = shadowAt(maximum);
            out.MaxT = maximum;
            out.PenumbralMag = (shadow.penumbra + shadow.moonRadius - shadow.separation) / (2.0 * shadow.moonRadius);
            out.UmbralMag = (shadow.umbra + shadow.moonRadius - shadow.separation) / (2.0 * shadow.moonRadius);
            out.gamma = Math.sin(shadow.separation) / Math.sin(shadow.parallax) * Math.signum(shadow.north);
            if (out.PenumbralMag <= 0.0) {
                return;
            }
            double before = maximum - 6.0 * HOUR;
            double after = maximum + 6.0 * HOUR;
            out.P1_T = contact(before, maximum, 0);
            out.P4_T = contact(after, maximum, 0);
            out.eclipseType = 2;
            if (out.UmbralMag > 0.0) {
                out.U1_T = contact(before, maximum, 1);
                out.U4_T = contact(after, maximum, 1);
                out.eclipseType = 3;
                if (out.UmbralMag >= 1.0) {
                    out.U2_T = contact(before, maximum, 2);
                    out.U3_T = contact(after, maximum, 2);
                    out.eclipseType = 4;
                }
            }
        } catch (CalcException e) {
            out.eclipseType = 1;
        }
    }
}
