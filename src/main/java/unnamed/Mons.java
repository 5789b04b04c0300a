package unnamed;

/** A mons of the lunar feature catalogue. */
public final class Mons extends LunarFeature {
    public Mons(String name, float latitude, float longitude, String diameter, String approvalYear, String nameOrigin) {
        super(name, latitude, longitude, diameter, approvalYear, nameOrigin);
    }
}
