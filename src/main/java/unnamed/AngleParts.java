package unnamed;

/**
 * An angle split into whole degrees and minutes (AppUtils.splitDegreesMinutes fills it).
 */
public final class AngleParts {
    public int degrees;
    public int minutes;
}
