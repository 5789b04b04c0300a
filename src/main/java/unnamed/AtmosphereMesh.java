package unnamed;

/**
 * The sky's glow in the expanded sky view: a translucent dome over the horizon whose colour and
 * opacity follow the Sun's altitude - day blue above the horizon, fading through civil and nautical
 * twilight to nothing once the Sun is 18 degrees down (astronomical night).
 */
public final class AtmosphereMesh extends AngleUtil {
    private static final int RINGS = 9;     // altitude steps of 10 degrees
    private static final int SEGMENTS = 36; // azimuth steps of 10 degrees

    public double sunAltitude;

    public AtmosphereMesh(float radius) {
        name = "atmosphere";
        blendEnabled = true;
        depthTestEnabled = false;
        float[] vertices = new float[(RINGS + 1) * (SEGMENTS + 1) * 3];
        int v = 0;
        for (int ring = 0; ring <= RINGS; ring++) {
            double alt = Math.toRadians(ring * 90.0 / RINGS);
            for (int seg = 0; seg <= SEGMENTS; seg++) {
                double az = Math.toRadians(seg * 360.0 / SEGMENTS);
                vertices[v++] = (float) (radius * Math.cos(alt) * Math.sin(az));
                vertices[v++] = (float) (radius * Math.sin(alt));
                vertices[v++] = (float) (-radius * Math.cos(alt) * Math.cos(az));
            }
        }
        short[] indices = new short[RINGS * SEGMENTS * 6];
        int i = 0;
        for (int ring = 0; ring < RINGS; ring++) {
            for (int seg = 0; seg < SEGMENTS; seg++) {
                short a = (short) (ring * (SEGMENTS + 1) + seg);
                short b = (short) (a + SEGMENTS + 1);
                indices[i++] = a;
                indices[i++] = b;
                indices[i++] = (short) (a + 1);
                indices[i++] = (short) (a + 1);
                indices[i++] = b;
                indices[i++] = (short) (b + 1);
            }
        }
        setVertices(vertices);
        setIndices(indices);
        computeBounds(vertices);
        setSunAltitude(-90.0);
    }

    /** altitude in degrees; sets the dome's colour and opacity for it. */
    public void setSunAltitude(double altitude) {
        this.sunAltitude = altitude;
        // day: light blue at 0.45 opacity; -18 degrees and below: clear
        float day = (float) Math.max(0.0, Math.min(1.0, (altitude + 18.0) / 18.0));
        // a warmer, deeper tint through twilight
        float twilight = (float) Math.max(0.0, Math.min(1.0, -altitude / 12.0 + 0.5));
        float r = 0.35f + 0.25f * twilight * day;
        float g = 0.55f - 0.15f * twilight;
        float b = 0.95f - 0.35f * twilight;
        setColor(r, g, b, 0.45f * day);
        visible = day > 0.0f;
    }
}
