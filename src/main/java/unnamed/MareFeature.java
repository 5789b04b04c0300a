package unnamed;

/**
 * A lunar feature whose kind is named by its table (typeName, e.g. "Mare", "Sinus"); built by
 * RawTableLoader.loadRawRecordsA.
 */
public final class MareFeature extends LunarFeature {
    public final String typeName;

    public MareFeature(String typeName, String name, float latitude, float longitude, String diameter, String approvalYear, String nameOrigin) {
        super(name, latitude, longitude, diameter, approvalYear, nameOrigin);
        this.typeName = typeName;
    }
}
