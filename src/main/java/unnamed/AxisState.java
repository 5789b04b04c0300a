package unnamed;

/**
 * A small holder of computed pairs: horizontal coordinates (azimuth, altitude), the Julian date and
 * centuries of a day start and of the next day (jd, centuries/t, nextCenturies/tAlt), or a plain
 * (first, second) pair such as an hour angle and a declination.
 */
public class AxisState {
    public double azimuth;
    public double altitude;
    public double jd;
    public double centuries;
    public double nextCenturies;
    public double t;
    public double tAlt;
    public double first;
    public double second;

    public AxisState() {
    }

    public AxisState(double first, double second) {
        this.first = first;
        this.second = second;
    }
}
