package unnamed;

/** Nutation in longitude (radians), as MoonTimeUtil.computeNutation returns it. */
public class Nutation {
    public double longitude;
}
