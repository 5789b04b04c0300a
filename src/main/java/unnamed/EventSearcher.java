package unnamed;

/**
 * Finds the first moment in a time range at which a body (the Moon, the Sun or a planet model)
 * stands at a given azimuth for an observer, and gives its horizontal place then. Times are
 * Julian centuries from J2000 (dynamical time), angles in degrees: azimuth from north through
 * east, observer latitude and longitude east positive.
 */
public final class EventSearcher {
    /** Sampling step: 10 minutes in centuries. */
    private static final double STEP = 10.0 / 1440.0 / 36525.0;
    /** Precision of the refined time: about a second in centuries. */
    private static final double PRECISION = 1.0 / 86400.0 / 36525.0;

    private final MoonCalculator moon;
    private final SolarEphemeris sun;
    private final AbstractBodyModel planet;
    private final double latitude;
    private final double longitude;
    private final Vector3 geocentric = new Vector3(0);
    private final Vector3 topocentric = new Vector3(0);

    /** The Moon for an observer at latitude, longitude. */
    public EventSearcher(MoonCalculator moon, double latitude, double longitude) {
        this(moon, null, null, latitude, longitude);
    }

    /** The Sun for an observer at longitude, latitude (this order, as SolarEphemeris passes them). */
    public EventSearcher(SolarEphemeris sun, double longitude, double latitude) {
        this(null, sun, null, latitude, longitude);
    }

    /** A planet model for an observer at latitude, longitude. */
    public EventSearcher(AbstractBodyModel planet, double latitude, double longitude) {
        this(null, null, planet, latitude, longitude);
    }

    private EventSearcher(MoonCalculator moon, SolarEphemeris sun, AbstractBodyModel planet, double latitude, double longitude) {
        this.moon = moon;
        this.sun = sun;
        this.planet = planet;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The first time in [start, end] with the body at azimuth degrees, or null; out gets altitude and azimuth in degrees. */
    public Double search(double start, double end, double azimuth, Vector32 out) throws CalcException, CalcException2 {
        double previousTime = start;
        double previous = azimuthOffset(start, azimuth, out);
        while (previousTime < end) {
            double time = Math.min(previousTime + STEP, end);
            double current = azimuthOffset(time, azimuth, out);
            // A sign change counts unless it is the jump of the difference from +180 to -180.
            if (previous == 0.0) {
                return refine(previousTime, previousTime, azimuth, out);
            }
            if (previous * current <= 0.0 && Math.abs(current - previous) < 180.0) {
                return refine(previousTime, time, azimuth, out);
            }
            previousTime = time;
            previous = current;
        }
        return null;
    }

    public Double searchAzimuth(double start, double end, double azimuth, Vector32 out) throws CalcException, CalcException2 {
        return search(start, end, azimuth, out);
    }

    public Double findCrossing(double start, double end, double azimuth, Vector32 out) throws CalcException, CalcException2 {
        return search(start, end, azimuth, out);
    }

    private double refine(double low, double high, double azimuth, Vector32 out) throws CalcException, CalcException2 {
        double lowValue = azimuthOffset(low, azimuth, out);
        while (high - low > PRECISION) {
            double middle = (low + high) * 0.5;
            double value = azimuthOffset(middle, azimuth, out);
            if (lowValue * value <= 0.0) {
                high = middle;
            } else {
                low = middle;
                lowValue = value;
            }
        }
        double time = (low + high) * 0.5;
        azimuthOffset(time, azimuth, out);
        return time;
    }

    /** Body azimuth minus target at time t, in (-180, 180]; fills out in degrees. */
    private double azimuthOffset(double t, double azimuth, Vector32 out) throws CalcException, CalcException2 {
        if (moon != null) {
            moon.computeGeocentricMoon(t, geocentric);
        } else if (sun != null) {
            sun.fillMoonPosition(t, geocentric);
        } else {
            planet.fillPosition(t, geocentric);
        }
        // Universal time of the moment for the Earth's rotation.
        double mjd = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(t));
        double latRad = latitude * 0.017453292519943295;
        double lonRad = longitude * 0.017453292519943295;
        DialogUtils.toTopocentric(geocentric, topocentric, latRad, lonRad, geocentric.distanceAu, mjd);
        DialogUtils.toHorizontal(topocentric, mjd, latRad, lonRad, out);
        out.altitude *= 57.29577951308232;
        out.azimuth *= 57.29577951308232;
        double difference = out.azimuth - azimuth;
        difference -= 360.0 * Math.floor((difference + 180.0) / 360.0);
        return difference;
    }
}
