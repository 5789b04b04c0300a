/*
 * Computes sunrise and sunset for a latitude, longitude and epoch-millisecond time. It uses the
 * sun's mean anomaly, ecliptic longitude and declination, with a -6 degree altitude limit. Each
 * call overwrites the rise, set and state fields of the instance.
 */
package unnamed;

public final class RiseSetCalculator {
    public static RiseSetCalculator sharedInstance;
    public long riseMillis;
    public long setMillis;
    // 0 when the sun is above the -6 degree limit at the given time, 1 otherwise
    public int riseSetState;

    public final void computeRiseSet(double latDeg, double lngDeg, long dateTime) {
        // days since J2000.0
        float n2 = (dateTime - 946728000000L) / 8.64E7f;
        // Mean anomaly in radians: about 0.0172 rad per day, roughly a full turn per year, added
        // to its value at J2000.
        float M = 0.01720197f * n2 + 6.24006f;
        double meanAnomaly = M;
        double center = MathUtils.addScaledSin(2.0f * M, 0.00034906598739326d, MathUtils.addScaledSin(meanAnomaly, 0.03341960161924362d, meanAnomaly));
        // ecliptic longitude of the sun
        double C = Math.sin(M * 3.0f) * 5.236000106378924E-6d + center + 1.796593063d + 3.141592653589793d;
        // Longitude as a fraction of a day, with west positive. Rounding n2 minus this picks the
        // whole-day cycle nearest to dateTime for the transit.
        double jn = -lngDeg / 360.0d;
        double meanTransit = MathUtils.addScaledSin(meanAnomaly, 0.0053d, Math.round(n2 - 0.0009f - jn) + 0.0009f + jn);
        double jTransit = Math.sin(2.0d * C) * -0.0069d + meanTransit;
        double sinC = Math.sin(C);
        double declination = Math.asin(Math.sin(0.4092797040939331d) * sinC);
        double latRad = 0.01745329238474369d * latDeg;
        // -6 degrees: civil twilight
        double sinAltitude = Math.sin(-0.10471975803375244d);
        double cosM = MathUtils.subtractScaledSin(declination, Math.sin(latRad), sinAltitude);
        double cosLat = Math.cos(latRad);
        double cosR = cosM / (Math.cos(declination) * cosLat);
        // The sun never climbs above the limit that day, so there is no rise or set. Both times
        // become -1.
        if (cosR >= 1.0d) {
            this.riseSetState = 1;
            this.setMillis = -1L;
            this.riseMillis = -1L;
            return;
        }
        // The sun never drops below the limit that day. The times become -1 and the state is 0.
        if (cosR <= -1.0d) {
            this.riseSetState = 0;
            this.setMillis = -1L;
            this.riseMillis = -1L;
            return;
        }
        // Half the time spent above the limit, as a fraction of a day. For example, cosR = 0 gives
        // acos = π/2 and R = 0.25, so rise and set fall six hours either side of transit.
        double R = (float) (Math.acos(cosR) / 6.283185307179586d);
        // Converts day fractions back to epoch milliseconds by adding the J2000 offset used at the
        // start.
        this.riseMillis = Math.round((jTransit - R) * 8.64E7d) + 946728000000L;
        this.setMillis = Math.round(8.64E7d * (jTransit + R)) + 946728000000L;
        // State 0 only when dateTime lies strictly between riseMillis and setMillis. Equal times
        // count as 1.
        if (this.riseMillis >= dateTime || this.setMillis <= dateTime) {
            this.riseSetState = 1;
        } else {
            this.riseSetState = 0;
        }
    }
}
