/*
 * Computes heliocentric positions from a mean-motion expression plus four perturbation series,
 * then derives apparent quantities and an orbit state. positionAt builds the position and memoizes
 * the latest one in cache. fillBase calls positionAt twice, the second time at a light-time
 * corrected epoch, and combines the result with SunPlanet's position to fill an AngularValue.
 * getBody builds an orbit state from fixed constants and a rotation, without using positionAt. The
 * light-time step divides days by 36525, so the time argument d is in Julian centuries.
 */
package unnamed;

public class MarsEphemeris extends AbstractBodyModel {
    /**
     * Holds the time and position of the most recent positionAt computation; it is created lazily,
     * so it stays null until the first call.
     */
    public CachedState cache = null;

    public MarsEphemeris() {
        // Sets the inherited kind field to 5 for every instance.
        this.kind = 5;
    }

    /**
     * Heliocentric position: mean orbit plus the perturbation series of Venus, Earth, Jupiter and Saturn.
     * The result for the last requested time is cached.
     */
    @Override
    public final Vector33 positionAt(double d) {
        CachedState cachedState = this.cache;
        if (cachedState != null) {
            // The hit test is exact double equality, so a time that differs only by rounding
            // recomputes every series.
            if (cachedState.time == d) {
                // A fresh copy is returned so a caller that mutates the result cannot alter the
                // cached position.
                Vector33 copy = new Vector33();
                copy.copyFrom((Vector33) this.cache.value);
                return copy;
            }
        } else {
            // This happens on the first call only; afterwards the cache object is reused and
            // overwritten at the end of each full computation.
            this.cache = new CachedState(2);
        }
        PerturbationSeries venusSeries = new PerturbationSeries(0);
        PerturbationSeries earthSeries = new PerturbationSeries(0);
        PerturbationSeries jupiterSeries = new PerturbationSeries(0);
        PerturbationSeries saturnSeries = new PerturbationSeries(0);
        // Each body's angle comes from rate*d + offset passed with 2π to
        // AngleUtil2.fractionToAngle; here the expression is 0.1382208 at d = 0 and grows by
        // 162.5482542 per century.
        double venusPhase = (162.5482542d * d) + 0.1382208d;
        double venusAnomaly = AngleUtil2.fractionToAngle(venusPhase, venusPhase, 6.283185307179586d);
        double earthPhase = (99.9970236d * d) + 0.9926208d;
        double earthAnomaly = AngleUtil2.fractionToAngle(earthPhase, earthPhase, 6.283185307179586d);
        double marsPhase = (53.1662736d * d) + 0.0538553d;
        double marsAnomaly = AngleUtil2.fractionToAngle(marsPhase, marsPhase, 6.283185307179586d);
        double jupiterPhase = (8.4290611d * d) + 0.0548944d;
        double jupiterAnomaly = AngleUtil2.fractionToAngle(jupiterPhase, jupiterPhase, 6.283185307179586d);
        double saturnPhase = (3.393525d * d) + 0.8811167d;
        double saturnAnomaly = AngleUtil2.fractionToAngle(saturnPhase, saturnPhase, 6.283185307179586d);
        // The last four integers given to prepare bound the first two addTerm multipliers used
        // after it: here 0 to 7 and -2 to -1. The other series follow the same pattern. Each
        // addTerm adds three integer multipliers and six coefficients into the series' longitude,
        // radius and latitude fields.
        venusSeries.prepare(d, marsAnomaly, venusAnomaly, 0.0d, 0, 7, -2, -1);
        venusSeries.addTerm(0, -1, 0, -0.01d, -0.03d, 0.1d, -0.04d, 0.0d, 0.0d);
        venusSeries.addTerm(1, -1, 0, 0.05d, 0.1d, -2.08d, 0.75d, 0.0d, 0.0d);
        venusSeries.addTerm(2, -1, 0, -0.25d, -0.57d, -2.58d, 1.18d, 0.05d, -0.04d);
        venusSeries.addTerm(2, -2, 0, 0.02d, 0.02d, 0.13d, -0.14d, 0.0d, 0.0d);
        venusSeries.addTerm(3, -1, 0, 3.41d, 5.38d, 1.87d, -1.15d, 0.01d, -0.01d);
        venusSeries.addTerm(3, -2, 0, 0.02d, 0.02d, 0.11d, -0.13d, 0.0d, 0.0d);
        venusSeries.addTerm(4, -1, 0, 0.32d, 0.49d, -1.88d, 1.21d, -0.07d, 0.07d);
        venusSeries.addTerm(4, -2, 0, 0.03d, 0.03d, 0.12d, -0.14d, 0.0d, 0.0d);
        venusSeries.addTerm(5, -1, 0, 0.04d, 0.06d, -0.17d, 0.11d, -0.01d, 0.01d);
        venusSeries.addTerm(5, -2, 0, 0.11d, 0.09d, 0.35d, -0.43d, -0.01d, 0.01d);
        venusSeries.addTerm(6, -2, 0, -0.36d, -0.28d, -0.2d, 0.25d, 0.0d, 0.0d);
        venusSeries.addTerm(7, -2, 0, -0.03d, -0.03d, 0.11d, -0.13d, 0.0d, -0.01d);
        // The totals start from this first series, and each later series adds its three fields
        // into the same sums before the final assembly.
        double longitudeSum = venusSeries.longitude;
        double radiusSum = venusSeries.radius;
        double latitudeSum = venusSeries.latitude;
        // This is the only series with a nonzero third multiplier (0 to 2), and its leading
        // coefficients run into the tens of thousands, far beyond any other series.
        earthSeries.prepare(d, marsAnomaly, earthAnomaly, 0.0d, -1, 16, -9, 0);
        earthSeries.addTerm(1, 0, 0, -5.32d, 38481.97d, -141856.04d, 0.4d, -6321.67d, 1876.89d);
        earthSeries.addTerm(1, 0, 1, -1.12d, 37.98d, -138.67d, -2.93d, 37.28d, 117.48d);
        earthSeries.addTerm(1, 0, 2, -0.32d, -0.03d, 0.12d, -1.19d, 1.04d, -0.4d);
        earthSeries.addTerm(2, 0, 0, 28.28d, 2285.8d, -6608.37d, 0.0d, -589.35d, 174.81d);
        earthSeries.addTerm(2, 0, 1, 1.64d, 3.37d, -12.93d, 0.0d, 2.89d, 11.1d);
        earthSeries.addTerm(2, 0, 2, 0.0d, 0.0d, 0.0d, 0.0d, 0.1d, -0.03d);
        earthSeries.addTerm(3, 0, 0, 5.31d, 189.29d, -461.81d, 0.0d, -61.98d, 18.53d);
        earthSeries.addTerm(3, 0, 1, 0.31d, 0.35d, -1.36d, 0.0d, 0.25d, 1.19d);
        earthSeries.addTerm(4, 0, 0, 0.81d, 17.96d, -38.26d, 0.0d, -6.88d, 2.08d);
        earthSeries.addTerm(4, 0, 1, 0.05d, 0.04d, -0.15d, 0.0d, 0.02d, 0.14d);
        earthSeries.addTerm(5, 0, 0, 0.11d, 1.83d, -3.48d, 0.0d, -0.79d, 0.24d);
        earthSeries.addTerm(6, 0, 0, 0.02d, 0.2d, -0.34d, 0.0d, -0.09d, 0.03d);
        earthSeries.addTerm(-1, -1, 0, 0.09d, 0.06d, 0.14d, -0.22d, 0.02d, -0.02d);
        earthSeries.addTerm(0, -1, 0, 0.72d, 0.49d, 1.55d, -2.31d, 0.12d, -0.1d);
        earthSeries.addTerm(1, -1, 0, 7.0d, 4.92d, 13.93d, -20.48d, 0.08d, -0.13d);
        earthSeries.addTerm(2, -1, 0, 13.08d, 4.89d, -4.53d, 10.01d, -0.05d, 0.13d);
        earthSeries.addTerm(2, -2, 0, 0.14d, 0.05d, -0.48d, -2.66d, 0.01d, 0.14d);
        earthSeries.addTerm(3, -1, 0, 1.38d, 0.56d, -2.0d, 4.85d, -0.01d, 0.19d);
        earthSeries.addTerm(3, -2, 0, -6.85d, 2.68d, 8.38d, 21.42d, 0.0d, 0.03d);
        earthSeries.addTerm(3, -3, 0, -0.08d, 0.2d, 1.2d, 0.46d, 0.0d, 0.0d);
        earthSeries.addTerm(4, -1, 0, 0.16d, 0.07d, -0.19d, 0.47d, -0.01d, 0.05d);
        earthSeries.addTerm(4, -2, 0, -4.41d, 2.14d, -3.33d, -7.21d, -0.07d, -0.09d);
        earthSeries.addTerm(4, -3, 0, -0.12d, 0.33d, 2.22d, 0.72d, -0.03d, -0.02d);
        earthSeries.addTerm(4, -4, 0, -0.04d, -0.06d, -0.36d, 0.23d, 0.0d, 0.0d);
        earthSeries.addTerm(5, -2, 0, -0.44d, 0.21d, -0.7d, -1.46d, -0.06d, -0.07d);
        earthSeries.addTerm(5, -3, 0, 0.48d, -2.6d, -7.25d, -1.37d, 0.0d, 0.0d);
        earthSeries.addTerm(5, -4, 0, -0.09d, -0.12d, -0.66d, 0.5d, 0.0d, 0.0d);
        earthSeries.addTerm(5, -5, 0, 0.03d, 0.0d, 0.01d, -0.17d, 0.0d, 0.0d);
        earthSeries.addTerm(6, -2, 0, -0.05d, 0.03d, -0.07d, -0.15d, -0.01d, -0.01d);
        earthSeries.addTerm(6, -3, 0, 0.1d, -0.96d, 2.36d, 0.3d, 0.04d, 0.0d);
        earthSeries.addTerm(6, -4, 0, -0.17d, -0.2d, -1.09d, 0.94d, 0.02d, -0.02d);
        earthSeries.addTerm(6, -5, 0, 0.05d, 0.0d, 0.0d, -0.3d, 0.0d, 0.0d);
        earthSeries.addTerm(7, -3, 0, 0.01d, -0.1d, 0.32d, 0.04d, 0.02d, 0.0d);
        earthSeries.addTerm(7, -4, 0, 0.86d, 0.77d, 1.86d, -2.01d, 0.01d, -0.01d);
        earthSeries.addTerm(7, -5, 0, 0.09d, -0.01d, -0.05d, -0.44d, 0.0d, 0.0d);
        earthSeries.addTerm(7, -6, 0, -0.01d, 0.02d, 0.1d, 0.08d, 0.0d, 0.0d);
        earthSeries.addTerm(8, -4, 0, 0.2d, 0.16d, -0.53d, 0.64d, -0.01d, 0.02d);
        earthSeries.addTerm(8, -5, 0, 0.17d, -0.03d, -0.14d, -0.84d, 0.0d, 0.01d);
        earthSeries.addTerm(8, -6, 0, -0.02d, 0.03d, 0.16d, 0.09d, 0.0d, 0.0d);
        earthSeries.addTerm(9, -5, 0, -0.55d, 0.15d, 0.3d, 1.1d, 0.0d, 0.0d);
        earthSeries.addTerm(9, -6, 0, -0.02d, 0.04d, 0.2d, 0.1d, 0.0d, 0.0d);
        earthSeries.addTerm(10, -5, 0, -0.09d, 0.03d, -0.1d, -0.33d, 0.0d, -0.01d);
        earthSeries.addTerm(10, -6, 0, -0.05d, 0.11d, 0.48d, 0.21d, -0.01d, 0.0d);
        earthSeries.addTerm(11, -6, 0, 0.1d, -0.35d, -0.52d, -0.15d, 0.0d, 0.0d);
        earthSeries.addTerm(11, -7, 0, -0.01d, -0.02d, -0.1d, 0.07d, 0.0d, 0.0d);
        earthSeries.addTerm(12, -6, 0, 0.01d, -0.04d, 0.18d, 0.04d, 0.01d, 0.0d);
        earthSeries.addTerm(12, -7, 0, -0.05d, -0.07d, -0.29d, 0.2d, 0.01d, 0.0d);
        earthSeries.addTerm(13, -7, 0, 0.23d, 0.27d, 0.25d, -0.21d, 0.0d, 0.0d);
        earthSeries.addTerm(14, -7, 0, 0.02d, 0.03d, -0.1d, 0.09d, 0.0d, 0.0d);
        earthSeries.addTerm(14, -8, 0, 0.05d, 0.01d, 0.03d, -0.23d, 0.0d, 0.03d);
        earthSeries.addTerm(15, -8, 0, -1.53d, 0.27d, 0.06d, 0.42d, 0.0d, 0.0d);
        earthSeries.addTerm(16, -8, 0, -0.14d, 0.02d, -0.1d, -0.55d, -0.01d, -0.02d);
        earthSeries.addTerm(16, -9, 0, 0.03d, -0.06d, -0.25d, -0.11d, 0.0d, 0.0d);
        longitudeSum += earthSeries.longitude;
        radiusSum += earthSeries.radius;
        latitudeSum += earthSeries.latitude;
        // Jupiter's angle is paired with the same marsAnomaly used by every series, so all four
        // share one reference argument.
        jupiterSeries.prepare(d, marsAnomaly, jupiterAnomaly, 0.0d, -2, 5, -5, -1);
        jupiterSeries.addTerm(-2, -1, 0, 0.05d, 0.03d, 0.08d, -0.14d, 0.01d, -0.01d);
        jupiterSeries.addTerm(-1, -1, 0, 0.39d, 0.27d, 0.92d, -1.5d, -0.03d, -0.06d);
        jupiterSeries.addTerm(-1, -2, 0, -0.16d, 0.03d, 0.13d, 0.67d, -0.01d, 0.06d);
        jupiterSeries.addTerm(-1, -3, 0, -0.02d, 0.01d, 0.05d, 0.09d, 0.0d, 0.01d);
        jupiterSeries.addTerm(0, -1, 0, 3.56d, 1.13d, -5.41d, -7.18d, -0.25d, -0.24d);
        jupiterSeries.addTerm(0, -2, 0, -1.44d, 0.25d, 1.24d, 7.96d, 0.02d, 0.31d);
        jupiterSeries.addTerm(0, -3, 0, -0.21d, 0.11d, 0.55d, 1.04d, 0.01d, 0.05d);
        jupiterSeries.addTerm(0, -4, 0, -0.02d, 0.02d, 0.11d, 0.11d, 0.0d, 0.01d);
        jupiterSeries.addTerm(1, -1, 0, 16.67d, -19.15d, 61.0d, 53.36d, -0.06d, -0.07d);
        jupiterSeries.addTerm(1, -2, 0, -21.64d, 3.18d, -7.77d, -54.64d, -0.31d, 0.5d);
        jupiterSeries.addTerm(1, -3, 0, -2.82d, 1.45d, -2.53d, -5.73d, 0.01d, 0.07d);
        jupiterSeries.addTerm(1, -4, 0, -0.31d, 0.28d, -0.34d, -0.51d, 0.0d, 0.0d);
        jupiterSeries.addTerm(2, -1, 0, 2.15d, -2.29d, 7.04d, 6.94d, 0.33d, 0.19d);
        jupiterSeries.addTerm(2, -2, 0, -15.69d, 3.31d, -15.7d, -73.17d, -0.17d, -0.25d);
        jupiterSeries.addTerm(2, -3, 0, -1.73d, 1.95d, -9.19d, -7.2d, 0.02d, -0.03d);
        jupiterSeries.addTerm(2, -4, 0, -0.01d, 0.33d, -1.42d, 0.08d, 0.01d, -0.01d);
        jupiterSeries.addTerm(2, -5, 0, 0.03d, 0.03d, -0.13d, 0.12d, 0.0d, 0.0d);
        jupiterSeries.addTerm(3, -1, 0, 0.26d, -0.28d, 0.73d, 0.71d, 0.08d, 0.04d);
        jupiterSeries.addTerm(3, -2, 0, -2.06d, 0.46d, -1.61d, -6.72d, -0.13d, -0.25d);
        jupiterSeries.addTerm(3, -3, 0, -1.28d, -0.27d, 2.21d, -6.9d, -0.04d, -0.02d);
        jupiterSeries.addTerm(3, -4, 0, -0.22d, 0.08d, -0.44d, -1.25d, 0.0d, 0.01d);
        jupiterSeries.addTerm(3, -5, 0, -0.02d, 0.03d, -0.15d, -0.08d, 0.0d, 0.0d);
        jupiterSeries.addTerm(4, -1, 0, 0.03d, -0.03d, 0.08d, 0.08d, 0.01d, 0.01d);
        jupiterSeries.addTerm(4, -2, 0, -0.26d, 0.06d, -0.17d, -0.7d, -0.03d, -0.05d);
        jupiterSeries.addTerm(4, -3, 0, -0.2d, -0.05d, 0.22d, -0.79d, -0.01d, -0.02d);
        jupiterSeries.addTerm(4, -4, 0, -0.11d, -0.14d, 0.93d, -0.6d, 0.0d, 0.0d);
        jupiterSeries.addTerm(4, -5, 0, -0.04d, -0.02d, 0.09d, -0.23d, 0.0d, 0.0d);
        jupiterSeries.addTerm(5, -4, 0, -0.02d, -0.03d, 0.13d, -0.09d, 0.0d, 0.0d);
        jupiterSeries.addTerm(5, -5, 0, 0.0d, -0.03d, 0.21d, 0.01d, 0.0d, 0.0d);
        longitudeSum += jupiterSeries.longitude;
        radiusSum += jupiterSeries.radius;
        latitudeSum += jupiterSeries.latitude;
        saturnSeries.prepare(d, marsAnomaly, saturnAnomaly, 0.0d, -1, 3, -4, -1);
        saturnSeries.addTerm(-1, -1, 0, 0.03d, 0.13d, 0.48d, -0.13d, 0.02d, 0.0d);
        saturnSeries.addTerm(0, -1, 0, 0.27d, 0.84d, 0.4d, -0.43d, 0.01d, -0.01d);
        saturnSeries.addTerm(0, -2, 0, 0.12d, -0.04d, -0.33d, -0.55d, -0.01d, -0.02d);
        saturnSeries.addTerm(0, -3, 0, 0.02d, -0.01d, -0.07d, -0.08d, 0.0d, 0.0d);
        saturnSeries.addTerm(1, -1, 0, 1.12d, 0.76d, -2.66d, 3.91d, -0.01d, 0.01d);
        saturnSeries.addTerm(1, -2, 0, 1.49d, -0.95d, 3.07d, 4.83d, 0.04d, -0.05d);
        saturnSeries.addTerm(1, -3, 0, 0.21d, -0.18d, 0.55d, 0.64d, 0.0d, 0.0d);
        saturnSeries.addTerm(2, -1, 0, 0.12d, 0.1d, -0.29d, 0.34d, -0.01d, 0.02d);
        saturnSeries.addTerm(2, -2, 0, 0.51d, -0.36d, 1.61d, 2.25d, 0.03d, 0.01d);
        saturnSeries.addTerm(2, -3, 0, 0.1d, -0.1d, 0.5d, 0.43d, 0.0d, 0.0d);
        saturnSeries.addTerm(2, -4, 0, 0.01d, -0.02d, 0.11d, 0.05d, 0.0d, 0.0d);
        saturnSeries.addTerm(3, -2, 0, 0.07d, -0.05d, 0.16d, 0.22d, 0.01d, 0.01d);
        longitudeSum += saturnSeries.longitude;
        radiusSum += saturnSeries.radius;
        latitudeSum += saturnSeries.latitude;
        // Extra periodic longitude terms that belong to no series: 52.49 times one sine, then
        // sines scaled by 0.61 and 0.32 added through MathUtils.addSine, each with an angle linear
        // in d scaled by 2π.
        double correction = Math.sin(MathUtils.linearAngle(d, 0.0549d, 0.1868d, 6.283185307179586d)) * 52.49d;
        correction = MathUtils.addSine(MathUtils.linearAngle(d, 0.3307d, 0.922d, 6.283185307179586d), 0.61d, correction);
        correction = MathUtils.addSine(MathUtils.linearAngle(d, 2.1485d, 0.4731d, 6.283185307179586d), 0.32d, correction);
        // The bracket sums arcsecond terms: a secular polynomial, one more sine, the correction
        // and all four series. Dividing by 1296000, the arcseconds in a full turn, turns it into
        // revolutions, which are added to marsAnomaly/2π + 0.9334591. At d = 0.01 the 6615.5*d
        // term alone gives about 66.16 arcseconds, or about 0.000051 revolution.
        double longitudePhase = ((1.1d * d + 6615.5d) * d + (0.87d * d + 0.14d - 0.11d * d * d
                + (Math.sin(MathUtils.linearAngle(d, 0.1133d, 0.9467d, 6.283185307179586d)) * 0.28d + correction + longitudeSum))) / 1296000.0d
                + (marsAnomaly / 6.283185307179586d + 0.9334591d);
        double longitude = AngleUtil2.fractionToAngle(longitudePhase, longitudePhase, 6.283185307179586d);
        // Latitude is an arcsecond sum divided by 206264.806, the arcseconds per radian, so
        // 596.32″ becomes about 0.00289 rad. The radius series are summed in millionths and added
        // to 1.5303352, which grows by 1.31e-5 per unit of d.
        Vector32 vector31 = new Vector32(longitude, ((-2.92d - 0.1d * d) * d + 596.32d + latitudeSum) / 206264.80624709636d,
                radiusSum * 1.0E-6d + (1.31E-5d * d + 1.5303352d));
        // This converts the spherical triple to Cartesian, and the constructor marks the result
        // normalized because both forms agree.
        Vector33 vector33 = new Vector33(vector31);
        cachedState = this.cache;
        // The cache stores a copy rather than the returned object, so the caller owns vector33
        // outright.
        cachedState.time = d;
        ((Vector33) cachedState.value).copyFrom(vector33);
        return vector33;
    }

    @Override
    public final double getScale() {
        // Returns a fixed constant that does not depend on any time value.
        return 686.971d;
    }

    @Override
    public final void fillBase(double d, AngularValue angularValue) {
        SunPlanet sunPlanet = new SunPlanet();
        // Both positions pass through the same rotationMatrix(d), so the subtraction that follows
        // works in a single frame.
        Vector33 observer = Vector33.transform(DialogUtils.rotationMatrix(d), sunPlanet.positionAt(d));
        Vector33 toPlanet = Vector33.difference(Vector33.transform(DialogUtils.rotationMatrix(d), positionAt(d)), observer);
        // sqrt is the geometric distance in AU. Dividing by 173.14 AU per day gives light time in
        // days, and dividing by 36525 gives centuries, so 1.5 AU becomes about 0.00866 days, or
        // 2.37e-7 centuries subtracted from d.
        double sqrt = Math.sqrt(Vector33.dot(toPlanet, toPlanet));
        // Position again, corrected for light travel time
        Vector33 planet = Vector33.transform(DialogUtils.rotationMatrix(d), positionAt(d - sqrt / 173.14d / 36525.0d));
        Vector33 observerToPlanet = Vector33.difference(planet, observer);
        // Angular diameter in arcseconds: asin of 3393.4 km over the distance in km, times
        // 412529.61 (twice the arcseconds per radian). It uses the uncorrected sqrt, not
        // planetDistance.
        angularValue.diameter = Math.asin(3393.4d / (sqrt * 1.4959787E8d)) * 412529.6124941927d;
        double sunToPlanet = Math.sqrt(Vector33.dot(planet, planet));
        double sunToObserver = Math.sqrt(Vector33.dot(observer, observer));
        double planetDistance = Math.sqrt(Vector33.dot(observerToPlanet, observerToPlanet));
        double planetDistanceSq = planetDistance * planetDistance;
        double sunToObserverSq = sunToObserver * sunToObserver;
        double sunToPlanetSq = sunToPlanet * sunToPlanet;
        double twicePlanetDistance = 2.0d * planetDistance;
        // Law of cosines in the Sun–observer–planet triangle gives the angle at the observer
        // between Sun and planet in degrees, which is then multiplied by quadrant(d).
        angularValue.elongation = Math.acos((planetDistanceSq + sunToObserverSq - sunToPlanetSq) / (sunToObserver * twicePlanetDistance)) * 57.29577951308232d;
        angularValue.elongation *= quadrant(d);
        // Same triangle, angle at the planet. phase maps its cosine from -1..1 onto 0..100, so a
        // phase angle of 0 gives 100 and 90 degrees gives 50.
        double phaseCosine = (planetDistanceSq + sunToPlanetSq - sunToObserverSq) / (twicePlanetDistance * sunToPlanet);
        double phaseAngle = angularValue.phaseAngle = Math.acos(phaseCosine) * 57.29577951308232d;
        angularValue.phase = (phaseCosine + 1.0d) * 0.5d * 100.0d;
        // Magnitude is 5 log10 of the product of the two distances, plus 0.016 per degree of phase
        // angle, minus 1.52. For 1.5 AU and 0.5 AU at zero phase angle this is 5*log10(0.75) -
        // 1.52, about -2.14.
        angularValue.magnitude = Math.log10(sunToPlanet * planetDistance) * 5.0d + (phaseAngle / 100.0d * 1.6d + -1.52d);
    }

    @Override
    public final OrbitState getBody(double d) throws CalcException {
        // The first argument is 19.3879 degrees plus 19140.3023 degrees per unit of d, converted
        // to radians. The other two arguments are fixed constants.
        OrbitState orbit = AppUtils.computeOrbitState(((d - 0.0d) * 19140.3023d + 19.3879d) * 0.017453292519943295d, 1.523692d, 0.093405d);
        TaggedHolder rotation = AppUtils.rotationInverse(MathUtils.linearAngle(d, 1.397d, 49.557d, 0.017453292519943295d), 0.032281609844887114d, 5.000403213548794d);
        // The same rotation is applied to both position and velocity so they end up in one frame.
        // Only the first angle given to rotationInverse varies with d.
        orbit.position = Vector33.transform(rotation, (Vector33) orbit.position);
        orbit.velocity = Vector33.transform(rotation, (Vector33) orbit.velocity);
        return orbit;
    }
}
