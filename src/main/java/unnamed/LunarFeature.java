package unnamed;

/**
 * A named lunar surface feature of the Moon globe's catalogue (res/raw lunar_*.txt): selenographic
 * latitude and longitude in degrees (east positive), diameter in km as written in the table, the
 * IAU approval year and the origin of the name (empty when the table gives none).
 */
public class LunarFeature {
    public final String name;
    public final float latitude;
    public final float longitude;
    public final String diameter;
    public final String approvalYear;
    public final String nameOrigin;

    public LunarFeature(String name, float latitude, float longitude, String diameter, String approvalYear, String nameOrigin) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.diameter = diameter;
        this.approvalYear = approvalYear;
        this.nameOrigin = nameOrigin;
    }
}
