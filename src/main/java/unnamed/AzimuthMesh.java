package unnamed;

import java.util.ArrayList;

/**
 * The daily path of a body across the 3-D sky: the circle a body of declination dec runs on at
 * the observer's latitude, as a line strip, with optional hour marks. The circle has radius
 * R·cos(dec), lies perpendicular to the celestial pole, which stands tiltDegrees (90 − latitude)
 * from the zenith, and its centre is moved by R·sin(dec) along the pole: offsetY up, offsetZ
 * north. Scene axes: y up, azimuth 0 (north) at +z, east at −x.
 */
public final class AzimuthMesh extends AngleUtil {
    public final double circleRadius;
    public final double offsetY;
    public final double offsetZ;
    /** Unit vectors: the pole, the meridian direction (hour angle 0) and west (hour angle 90°). */
    private final double[] pole;
    private final double[] meridian;
    /** Hour marks and their labels. */
    public final ArrayList connections = new ArrayList();
    /** Appended to the hour number in each label (for example "h"). */
    public String hourSuffix = "";

    public AzimuthMesh(double circleRadius, double stepDegrees, double tiltDegrees, double offsetY, double offsetZ, float lineWidth) {
        this.circleRadius = circleRadius;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        double latitude = Math.toRadians(90.0 - tiltDegrees);
        this.pole = new double[]{0.0, Math.sin(latitude), Math.cos(latitude)};
        this.meridian = new double[]{0.0, Math.cos(latitude), -Math.sin(latitude)};
        double step = Math.max(0.5, Math.min(stepDegrees > 0.0 ? stepDegrees : 2.0, 30.0));
        int segments = (int) Math.ceil(360.0 / step);
        float[] vertices = new float[(segments + 1) * 3];
        for (int i = 0; i <= segments; i++) {
            double hourAngle = Math.toRadians(360.0 * i / segments);
            float[] p = pointAt(hourAngle);
            vertices[i * 3] = p[0];
            vertices[i * 3 + 1] = p[1];
            vertices[i * 3 + 2] = p[2];
        }
        this.vertexCount = segments + 1;
        setVertices(vertices);
        computeBounds(vertices);
        this.lineWidth = lineWidth;
        this.primitive = 3; // GL_LINE_STRIP
    }

    /** The point of the circle at the given hour angle (radians, growing westward). */
    public float[] pointAt(double hourAngle) {
        double c = Math.cos(hourAngle) * circleRadius;
        double s = Math.sin(hourAngle) * circleRadius;
        return new float[]{
                (float) (s),
                (float) (offsetY + c * meridian[1]),
                (float) (offsetZ + c * meridian[2])};
    }

    /**
     * Puts a mark and a label on the circle at every whole hour from now: the body's hour angle now
     * is the sidereal time at the moment siderealTime (MJD, UT) + longitude − rightAscension
     * (radians), and k hours later it has grown by k·15°. Each label shows k and hourSuffix.
     */
    public void buildConnections(double rightAscension, double siderealTime, double longitude, float labelSize, float[] color) {
        connections.clear();
        double hourAngleNow = MoonTimeUtil.computeLocalAngle(longitude, siderealTime, rightAscension);
        float markSize = (float) Math.max(0.004, circleRadius * 0.012);
        for (int k = 0; k < 24; k++) {
            float[] p = pointAt(hourAngleNow + Math.toRadians(15.0 * k));
            GroundBall marker = new GroundBall(markSize, 30.0, false, lineWidth);
            marker.setColor(color);
            marker.setPosition(p[0], p[1], p[2]);
            TextTexture label = new TextTexture(k + hourSuffix, 0.12f, 0.04f, 0.0f, 0.0f, 0.0f,
                    lineWidth, labelSize, true, true, true, android.graphics.Color.rgb(
                    (int) (color[0] * 255), (int) (color[1] * 255), (int) (color[2] * 255)), true);
            label.setPosition(p[0], p[1] + markSize * 2.0f, p[2]);
            label.blendEnabled = true;
            label.screenAligned = true;
            connections.add(new Connection(marker, label));
        }
    }
}
