package unnamed;

/** Thrown when no Delta T correction is known for a date; MoonTimeUtil then leaves the time unchanged. */
public class DeltaTException extends RuntimeException {
    public DeltaTException(String message) {
        super(message);
    }
}
