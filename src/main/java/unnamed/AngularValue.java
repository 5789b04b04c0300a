package unnamed;

/**
 * Apparent data of a planet for one time, as the body models fill it: equatorial position
 * (radians), ecliptic longitude and elongation (degrees), distances (AU), angular diameter
 * (arcseconds), phase angle, illuminated percent (phase), magnitude and colour
 * index.
 */
public final class AngularValue {
    public double rightAscension;
    public double declination;
    public double longitude;
    public double distance;
    public double radius;
    public double elongation;
    public double diameter;
    public double phaseAngle;
    public double phase;
    public double magnitude;
    public double colorIndex;
}
