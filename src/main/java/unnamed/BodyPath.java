package unnamed;

import java.util.ArrayList;

/**
 * Plain holder of fields. entries is a raw ArrayList, so its element type is unchecked.
 */
public final class BodyPath {

    public Point3 ephemeris;

    public String title;

    public ArrayList entries;

    public TextTexture settings;

}
