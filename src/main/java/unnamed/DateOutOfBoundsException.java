package unnamed;

/** Thrown by the tabulated planet-event searches for a start time past their last entry. */
public class DateOutOfBoundsException extends Exception {
    public DateOutOfBoundsException(String message) {
        super(message);
    }
}
