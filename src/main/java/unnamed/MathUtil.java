package unnamed;

/**
 * Points on the wallpaper's equatorial sphere from right ascension and declination (radians), with
 * the axes of the sky views: y toward the pole, ra 0 / dec 0 at (0, 0, radius).
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static float sphereX(double rightAscension, double declination, float radius) {
        return (float) (-radius * Math.sin(rightAscension) * Math.cos(declination));
    }

    public static float sphereY(double declination, float radius) {
        return (float) (radius * Math.sin(declination));
    }

    public static float sphereZ(double rightAscension, double declination, float radius) {
        return (float) (radius * Math.cos(rightAscension) * Math.cos(declination));
    }
}
