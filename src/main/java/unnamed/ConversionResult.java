package unnamed;

/**
 * Whole hours (or degrees) and minutes of a fractional value, rounded to the minute
 * (AppUtils.toDegreesMinutes fills it); sign is +1 or -1.
 */
public final class ConversionResult {
    public int sign;
    public int hours;
    public int minutes;

    public ConversionResult(int sign) {
        this.sign = sign;
    }
}
