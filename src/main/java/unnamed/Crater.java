package unnamed;

/** A crater of the lunar feature catalogue. */
public final class Crater extends LunarFeature {
    public Crater(String name, float latitude, float longitude, String diameter, String approvalYear, String nameOrigin) {
        super(name, latitude, longitude, diameter, approvalYear, nameOrigin);
    }
}
