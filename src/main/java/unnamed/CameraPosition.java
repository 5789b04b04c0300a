/*
 * Holds ten public double fields and no logic; whatever fills them sets their units and meaning.
 */
package unnamed;

public class CameraPosition {
    public double angleX;
    public double angleY;
    public double fraction;
    public double illumination;
    public double latitude;
    public double longitude;
    public double phase;
    public double phaseAngle;
    public double separationRad;
    public double time;
}
