package unnamed;

/**
 * A circle of the solar eclipse animation (EclipseSimulator): the Sun, or a contact point of the
 * Moon's path with its time and labels. x/y and radius (the full width, as the simulator stores
 * the size there) are on the tangent plane at unit distance; screen fields and distances along
 * the path are pixels.
 */
public final class BodySprite {
    public double x;
    public double y;
    public double radius;
    public boolean filled;
    public int color;
    public long timeMillis;
    public String symbolText;
    public String nameText;
    public double screenX;
    public double screenY;
    public double screenRadius;
    public double distance;
    public double segmentLength;
    public double timePerUnit;
    public double unitPerTime;
}
