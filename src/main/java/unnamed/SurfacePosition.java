package unnamed;

/**
 * The Moon's shadow against the whole Earth for the global solar eclipse search (the shadow
 * geometry of Montenbruck and Pfleger's eclipse program): where the shadow axis passes the
 * Earth's centre, how wide the umbra and penumbra are there, and when the shadow first and last
 * touches the Earth. The Moon and Sun come from the daily tables moonTable and sunTable; times
 * are Julian centuries from J2000 as in the theories, lengths in km. The Earth's flattening is
 * taken into account by stretching the polar coordinate, which makes the Earth a sphere.
 */
public final class SurfacePosition {
    public MoonCalculator moonCalculator;
    public SolarEphemeris solarEphemeris;
    public EphemerisTable moonTable;
    public EphemerisTable sunTable;

    /** Half a day either side of the new moon is searched, in samples of 10 minutes. */
    private static final double SEARCH_HALF_WIDTH = 0.5 / 36525.0;
    private static final double SAMPLE_STEP = 10.0 / 1440.0 / 36525.0;
    /** Contacts and the maximum are refined to about one second. */
    private static final double TOLERANCE = 1.0 / 86400.0 / 36525.0;

    /**
     * Shadow geometry at t: the axis distance from the Earth's centre, the umbra (positive beyond
     * the umbra's vertex, i.e. annular) and penumbra diameters on the fundamental plane, and the
     * eclipse type: 1 none, 2 partial, 3 non-central annular, 4 non-central total, 5 annular,
     * 6 total.
     */
    public void computeVisibility(double t, VisibilityInfo out) {
        double r = ObserverFrame.EARTH_RADIUS_KM;
        double scale = 1.0 / (1.0 - ObserverFrame.FLATTENING);
        Vector33 moon = moonTable.valueAt(t);
        Vector33 sun = sunTable.valueAt(t);
        moon.components[2] *= scale;
        sun.components[2] *= scale;
        Vector33 axis = Vector33.difference(moon, sun);
        axis.computeSpherical();
        double sunMoon = axis.radius;
        Vector33 direction = Vector33.multiply(1.0 / sunMoon, axis);
        // Distance of the fundamental plane (through the Earth's centre) behind the Moon.
        double behind = -Vector33.dot(moon, direction);
        double moonDistanceSq = Vector33.dot(moon, moon);
        out.axisDistance = Math.sqrt(Math.max(0.0, moonDistanceSq - behind * behind));
        double sunRadius = ObserverFrame.SUN_RADIUS_KM;
        out.umbraDiameter = 2.0 * (behind * (sunRadius - ObserverFrame.MOON_RADIUS_UMBRA * r) / sunMoon - ObserverFrame.MOON_RADIUS_UMBRA * r);
        out.penumbraDiameter = 2.0 * (behind * (sunRadius + ObserverFrame.MOON_RADIUS_PENUMBRA * r) / sunMoon + ObserverFrame.MOON_RADIUS_PENUMBRA * r);
        if (behind <= 0.0) {
            // The Earth is not behind the Moon: no shadow can reach it (full moon side).
            out.type = 1;
        } else if (out.axisDistance < r) {
            out.type = out.umbraDiameter > 0.0 ? 5 : 6;
        } else if (out.axisDistance < r + Math.abs(out.umbraDiameter) / 2.0) {
            out.type = out.umbraDiameter > 0.0 ? 3 : 4;
        } else if (out.axisDistance < r + out.penumbraDiameter / 2.0) {
            out.type = 2;
        } else {
            out.type = 1;
        }
    }

    /**
     * Searches half a day either side of t (a new moon) for the span in which the penumbra (mode
     * 2) or the umbra or antumbra (any other mode) touches the Earth: contacts.found, begin and
     * end, and maximum, the moment the shadow axis passes closest to the Earth's centre.
     */
    public void getRiseTransitSet(double t, int mode, RiseSetResult contacts) {
        VisibilityInfo info = new VisibilityInfo();
        contacts.found = false;
        double from = t - SEARCH_HALF_WIDTH;
        double to = t + SEARCH_HALF_WIDTH;
        double previousTime = from;
        double previous = reach(previousTime, mode, info);
        double closestTime = from;
        double closest = info.axisDistance;
        for (double time = from + SAMPLE_STEP; time <= to + SAMPLE_STEP / 2.0; time += SAMPLE_STEP) {
            double value = reach(time, mode, info);
            if (info.axisDistance < closest) {
                closest = info.axisDistance;
                closestTime = time;
            }
            if (previous >= 0.0 && value < 0.0) {
                contacts.begin = refine(previousTime, time, mode, info);
                contacts.found = true;
            } else if (previous < 0.0 && value >= 0.0 && contacts.found) {
                contacts.end = refine(previousTime, time, mode, info);
            }
            previous = value;
            previousTime = time;
        }
        contacts.maximum = closestApproach(closestTime - SAMPLE_STEP, closestTime + SAMPLE_STEP, info);
    }

    /** Axis distance minus the distance at which the chosen shadow just touches the Earth (km). */
    private double reach(double t, int mode, VisibilityInfo info) {
        computeVisibility(t, info);
        double diameter = mode == 2 ? info.penumbraDiameter : Math.abs(info.umbraDiameter);
        return info.axisDistance - (ObserverFrame.EARTH_RADIUS_KM + diameter / 2.0);
    }

    /** Bisection for the sign change of reach between low and high. */
    private double refine(double low, double high, int mode, VisibilityInfo info) {
        double fLow = reach(low, mode, info);
        while (high - low > TOLERANCE) {
            double middle = (low + high) / 2.0;
            double fMiddle = reach(middle, mode, info);
            if ((fMiddle < 0.0) == (fLow < 0.0)) {
                low = middle;
                fLow = fMiddle;
            } else {
                high = middle;
            }
        }
        return (low + high) / 2.0;
    }

    /** Golden-section search for the least axis distance between low and high. */
    private double closestApproach(double low, double high, VisibilityInfo info) {
        double ratio = (Math.sqrt(5.0) - 1.0) / 2.0;
        double a = high - ratio * (high - low);
        double b = low + ratio * (high - low);
        computeVisibility(a, info);
        double fa = info.axisDistance;
        computeVisibility(b, info);
        double fb = info.axisDistance;
        while (high - low > TOLERANCE) {
            if (fa < fb) {
                high = b;
                b = a;
                fb = fa;
                a = high - ratio * (high - low);
                computeVisibility(a, info);
                fa = info.axisDistance;
            } else {
                low = a;
                a = b;
                fa = fb;
                b = low + ratio * (high - low);
                computeVisibility(b, info);
                fb = info.axisDistance;
            }
        }
        return (low + high) / 2.0;
    }
}
