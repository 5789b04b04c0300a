package unnamed;

/**
 * Planetary perturbation terms in the form of Montenbruck and Pfleger: each term adds
 * dlc*u + dls*v to the longitude, drc*u + drs*v to the radius and dbc*u + dbs*v to the latitude,
 * where u and v are cos and sin of multiple1*M1 + multiple2*M2 (or the previous u, v times T when power > 0).
 * Kind 0 is used by MarsEphemeris and kind 1 by SolarEphemeris.
 */
public final class PerturbationSeries {
    public final int kind;
    public double longitude;
    public double radius;
    public double latitude;
    private double t;
    private double u;
    private double v;
    private double angle1;
    private double angle2;

    public PerturbationSeries(int kind) {
        this.kind = kind;
    }

    /** t in Julian centuries; angle1 and angle2 are the two mean anomalies in radians. */
    public final void prepare(double t, double angle1, int min1, int max1, double angle2, int min2, int max2) {
        this.t = t;
        this.angle1 = angle1;
        this.angle2 = angle2;
        longitude = 0.0;
        radius = 0.0;
        latitude = 0.0;
        u = 0.0;
        v = 0.0;
    }

    /** Same as the other form; start is the initial value of the three sums. */
    public final void prepare(double t, double angle1, double angle2, double start, int min1, int max1, int min2, int max2) {
        prepare(t, angle1, min1, max1, angle2, min2, max2);
        longitude = start;
        radius = start;
        latitude = start;
    }

    public final void addTerm(int multiple1, int multiple2, int power, double dlc, double dls, double drc, double drs, double dbc, double dbs) {
        if (power == 0) {
            double arg = multiple1 * angle1 + multiple2 * angle2;
            u = Math.cos(arg);
            v = Math.sin(arg);
        } else {
            u *= t;
            v *= t;
        }
        longitude += dlc * u + dls * v;
        radius += drc * u + drs * v;
        latitude += dbc * u + dbs * v;
    }
}
