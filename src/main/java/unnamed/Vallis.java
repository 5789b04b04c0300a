package unnamed;

/** A vallis of the lunar feature catalogue. */
public final class Vallis extends LunarFeature {
    public Vallis(String name, float latitude, float longitude, String diameter, String approvalYear, String nameOrigin) {
        super(name, latitude, longitude, diameter, approvalYear, nameOrigin);
    }
}
