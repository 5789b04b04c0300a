/*
 * Immutable status that passes the base code and text to StatusBase and adds its own code,
 * timestamp, message and detail, all fixed at construction.
 */
package unnamed;

public final class ExtendedStatus extends StatusBase {
    public final int code;
    public final long timestamp;
    public final String message, detail;

    public ExtendedStatus(int baseCode, String baseText, int code, long timestamp, String message, String detail) {
        super(baseCode, baseText);
        this.code = code;
        this.timestamp = timestamp;
        this.message = message;
        this.detail = detail;
    }
}
