package unnamed;

/**
 * A saved observer location (a row of user_locations): id, name, latitude and longitude in
 * degrees, offset from GMT in hours and whether the offset follows the system time zone.
 */
public class PlanetInfo {
    public long id;
    public String name = "";
    public double latitude;
    public double longitude;
    public double gmtDiff;
    public boolean autoGmt;
    /** The same flag as autoGmt, under the name the main screen uses. */
    public boolean autoGmtDiff;

    public PlanetInfo() {
    }
}
