package unnamed;

/**
 * Working state of the lunar series in MoonCalculator.computeMoonState (Brown's theory as
 * truncated by Montenbruck and Pfleger). cosTable/sinTable row 6 + k, column c hold cos and sin
 * of k times argument c (0 = Moon's anomaly, 1 = Sun's anomaly, 2 = argument of latitude,
 * 3 = elongation); the caller fills them. Sums are in arcseconds.
 */
public final class MoonTheory {
    public final double[][] cosTable = new double[13][4];
    public final double[][] sinTable = new double[13][4];
    public double longitudeSum;
    public double latitudeSum;
    public double gammaSum;
    public double parallaxSum;
    public double nodeSum;
    public double meanLongitude;
    public double argumentOfLatitude;
    public double gammaCorrection;
    private double termCos;
    private double termSin;

    /** cos and sin of p*l + q*l' + r*F + s*D into termCos/termSin. */
    private void term(int p, int q, int r, int s) {
        double x = 1.0;
        double y = 0.0;
        int[] multiples = {p, q, r, s};
        for (int column = 0; column < 4; column++) {
            int k = multiples[column];
            if (k != 0) {
                double c = cosTable[6 + k][column];
                double sn = sinTable[6 + k][column];
                double nx = x * c - y * sn;
                y = x * sn + y * c;
                x = nx;
            }
        }
        termCos = x;
        termSin = y;
    }

    /** One term of longitude, latitude argument, gamma and parallax. */
    public final void addLongitudeTerm(double longitude, double latitude, double gamma, double parallax, int p, int q, int r, int s) {
        term(p, q, r, s);
        longitudeSum += longitude * termSin;
        latitudeSum += latitude * termSin;
        gammaSum += gamma * termCos;
        parallaxSum += parallax * termCos;
    }

    /** One term of the latitude series N; the multiple of F is always 1. */
    public final void addDistanceTerm(double coefficient, int p, int q, int s) {
        term(p, q, 1, s);
        nodeSum += coefficient * termSin;
    }
}
