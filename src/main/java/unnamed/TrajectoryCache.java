/*
 * Computes positions of one body over time by sampling it at two times half a minute apart
 * (converted by MoonTimeUtil.minutesToCenturies) and interpolating linearly between them. The
 * three public methods all call interpolate. It refills the window through sample whenever t
 * leaves the window or the edges recorded in values no longer match start and end. sample picks
 * the body's own calculation by its runtime class.
 */
package unnamed;

import java.util.HashMap;

/**
 * Half-minute window cache owned by one calculator (body): values between the window's two
 * samples are interpolated linearly. values maps each sample object to the window edge it was
 * computed for, so a window refilled by another method of the same owner is noticed.
 */
public final class TrajectoryCache {
    public final Object body;
    public double start = Double.NaN;
    public double end = Double.NaN;
    /**
     * Keys are the two private sample vectors; each value is the time that vector was last filled
     * for.
     */
    public final HashMap values = new HashMap();
    public Double startNewMoon;
    public Double endNewMoon;
    public final CameraPosition startPhase = new CameraPosition();
    public final CameraPosition endPhase = new CameraPosition();
    public final AngularValue first = new AngularValue();
    public final AngularValue second = new AngularValue();
    private final Vector3 startPosition = new Vector3(0);
    private final Vector3 endPosition = new Vector3(0);

    public TrajectoryCache(Object body) {
        this.body = body;
    }

    /** Moon position of a MoonCalculator owner. */
    public final void computeInto(double t, Vector3 out) throws CalcException, CalcException2 {
        interpolate(t, out);
    }

    /** Position of a SolarEphemeris owner. */
    public final void computePosition(double t, Vector3 out) throws CalcException, CalcException2 {
        interpolate(t, out);
    }

    /** Position of a planet model owner. */
    public final void fillPosition(double t, Vector3 out) throws CalcException, CalcException2 {
        interpolate(t, out);
    }

    /**
     * A body that is neither a MoonCalculator nor a SolarEphemeris is cast to AbstractBodyModel,
     * so any other type throws ClassCastException.
     */
    private void sample(double t, Vector3 out) throws CalcException, CalcException2 {
        if (body instanceof MoonCalculator) {
            ((MoonCalculator) body).computeGeocentricMoon(t, out);
        } else if (body instanceof SolarEphemeris) {
            ((SolarEphemeris) body).fillMoonPosition(t, out);
        } else {
            ((AbstractBodyModel) body).fillPosition(t, out);
        }
    }

    private void interpolate(double t, Vector3 out) throws CalcException, CalcException2 {
        // While start and end are still NaN both range tests are false, so the first call refills
        // only because values is still empty.
        if (t < start || t > end || values.get(startPosition) == null || values.get(endPosition) == null
                || ((Double) values.get(startPosition)).doubleValue() != start
                || ((Double) values.get(endPosition)).doubleValue() != end) {
            // The new window begins at t, so the call that fills it gets f = 0 and returns the
            // start sample's values.
            start = t;
            end = MoonTimeUtil.minutesToCenturies(0.5) + start;
            sample(start, startPosition);
            sample(end, endPosition);
            values.put(startPosition, start);
            values.put(endPosition, end);
        }
        double f = (t - start) / (end - start);
        // Fields not interpolated below keep the start sample's values.
        out.copyFrom(startPosition);
        out.rightAscension = angle(startPosition.rightAscension, endPosition.rightAscension, f);
        out.declination = lerp(startPosition.declination, endPosition.declination, f);
        out.longitude = angle(startPosition.longitude, endPosition.longitude, f);
        out.latitude = lerp(startPosition.latitude, endPosition.latitude, f);
        out.eclipticLongitude = angle(startPosition.eclipticLongitude, endPosition.eclipticLongitude, f);
        out.eclipticLatitude = lerp(startPosition.eclipticLatitude, endPosition.eclipticLatitude, f);
        out.distance = lerp(startPosition.distance, endPosition.distance, f);
        out.distanceAu = lerp(startPosition.distanceAu, endPosition.distanceAu, f);
        out.distanceKm = lerp(startPosition.distanceKm, endPosition.distanceKm, f);
    }

    private static double lerp(double a, double b, double f) {
        return (b - a) * f + a;
    }

    /** Interpolates an angle in radians across the 0 / 2π wrap. */
    private static double angle(double a, double b, double f) {
        // Takes the shorter way round: a = 6.2 and b = 0.1 give d = -6.1, corrected to about 0.18,
        // so f = 0.5 yields about 6.29, which is not reduced back below 2π.
        double d = b - a;
        if (d > Math.PI) {
            d -= 2.0 * Math.PI;
        } else if (d < -Math.PI) {
            d += 2.0 * Math.PI;
        }
        return a + d * f;
    }
}
